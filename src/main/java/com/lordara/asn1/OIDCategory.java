package com.lordara.asn1;

/**
 * Categories of object identifiers, as OIDDictionary stores them: 0 others, 1 CA-related,
 * 2 encryption, 3 hash, 4 key, 5 message, 6 signature algorithm.
 */
public interface OIDCategory {
}
