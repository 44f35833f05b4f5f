/*
 * Wraps a raw 16-, 24- or 32-byte ARIA key and copies the bytes both in and out. It serializes the
 * key as one length byte followed by the key bytes, and zeroize overwrites the array in place.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

public class AriaKey implements Externalizable, SecretKey, com.lordara.cryptox.SecretKey, Zeroizable {
	static final long serialVersionUID = 1L;
	
	private byte[] key;

	/**
	 * for externalize only
	 */
	public AriaKey() {}
	
	public AriaKey(byte[] k) {
		try {
			// Any other length is rejected, and the checked InvalidKeyException leaves the
			// constructor through sneakyThrow even though no throws clause declares it.
			if (k.length != 16 && k.length != 24 && k.length != 32) {
				throw new InvalidKeyException(
						"Invaild key size." +
						"('ARIA ??\u6028?\u7531\u044a??? ?\u317b?? 128,192,256 bit \uf9cd? \uf9de????\u2478????.')");
			}
			this.key=new byte[k.length];
			System.arraycopy(k, 0, this.key, 0, k.length);
		} catch (InvalidKeyException ike) { throw sneakyThrow(ike); }
	}

	/**
	 * 선언하지 않은 검사 예외(InvalidKeyException)를 그대로 던진다.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is erased at runtime, so the exception is rethrown unchanged while the
		// compiler treats the call as unchecked.
		throw (T) t;
	}
	
	public String getAlgorithm() {
		return "ARIA";
	}

	public byte[] getEncoded() {
		byte[] r=new byte[key.length];
		System.arraycopy(key, 0, r, 0, key.length);
		return r;
	}

	public String getFormat() {
		return "RAW";
	}

	public void readExternal(ObjectInput in) throws IOException {
		// read returns -1 at end of stream, which fails the size check and becomes an IOException.
		int i = (int) in.read();
		if (i != 16 && i != 24 && i != 32) {
			throw new IOException("InvalidKeyException : Invaild key size."
					+ "('ARIA ??\u6028?\u7531\u044a??? ?\u317b?? 128,192,256 bit \uf9cd? \uf9de????\u2478????.')");
		}
		key = new byte[i];
		in.readFully(key, 0, i);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.write((byte) key.length); //대칭키 길이는 255바이트를 넘지 않을 것이다.
		out.write(key);
	}

	/**
	 * After this, getEncoded returns a zero-filled array of the original length.
	 */
	public void zeroize() {
		for (int i = 0; i < key.length; i++) key[i] = 0;
	}
}
