package com.lordara.provider.crypto.interfaces;

import java.math.BigInteger;

/** KCDSA domain parameters p, q, g. */
public interface KCDSAParams {
	BigInteger getP();

	BigInteger getQ();

	BigInteger getG();
}
