package com.lordara.provider.crypto.interfaces;

import java.math.BigInteger;
import java.security.PrivateKey;

/** KCDSA private key x (0 < x < q). */
public interface KCDSAPrivateKey extends PrivateKey {
	KCDSAParams getParams();

	BigInteger getX();
}
