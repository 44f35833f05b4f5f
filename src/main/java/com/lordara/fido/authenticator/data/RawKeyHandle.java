package com.lordara.fido.authenticator.data;

import java.io.Serializable;
import java.security.SecureRandom;

/** The authenticator's key handle before it is wrapped: access token, user key, user name, key ID. */
public class RawKeyHandle implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] khAccessToken;
    private byte[] uAuthPrivateKey;
    private byte[] username;
    private byte[] keyID;
    private int signCounter;

    public byte[] getKhAccessToken() {
        return khAccessToken;
    }

    public byte[] getuAuthPrivateKey() {
        return uAuthPrivateKey;
    }

    public byte[] getUsername() {
        return username;
    }

    public byte[] getKeyID() {
        return keyID;
    }

    public int getSignCounter() {
        return signCounter;
    }

    public static class Builder {
        private final RawKeyHandle handle = new RawKeyHandle();

        public Builder setKhAccessToken(byte[] khAccessToken) {
            handle.khAccessToken = khAccessToken;
            return this;
        }

        public Builder setuAuthPrivateKey(byte[] uAuthPrivateKey) {
            handle.uAuthPrivateKey = uAuthPrivateKey;
            return this;
        }

        public Builder setUsername(byte[] username) {
            handle.username = username;
            return this;
        }

        public Builder setSignCounter(int signCounter) {
            handle.signCounter = signCounter;
            return this;
        }

        /** A new handle gets a random 32-byte key ID. */
        public RawKeyHandle create() {
            handle.keyID = new byte[32];
            new SecureRandom().nextBytes(handle.keyID);
            return handle;
        }
    }
}
