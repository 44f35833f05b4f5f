package com.lordara.cryptox;

/** Secret key of the module; also a javax.crypto.SecretKey. */
public interface SecretKey extends javax.crypto.SecretKey {
}
