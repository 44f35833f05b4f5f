/*
 * Picks a VMEntropy implementation at construction and returns its data hashed with a chosen SHA
 * digest. loadEntropyClass checks the java.version property and the major version in this class's
 * own class file, then loads VMEntropy14 or VMEntropy15 by reflection. collection(algo) joins two
 * getSystementropy samples into a 128-byte buffer and digests it. If the class cannot be found or
 * instantiated, the error is printed and entropy stays null.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class EntropyAdapter implements Entropy {
	private VMEntropy entropy = null;

	public EntropyAdapter()
	{
		loadEntropyClass();
	}
	
	
	/**
	 * Reads the header of EntropyAdapter.class, where the four magic bytes are followed by the
	 * minor and major numbers as unsigned shorts, and returns the major number. A wrong magic
	 * number gives 0, and a read or close failure gives 1.
	 */
	private int getComplierVersion()
	{
		DataInputStream in = null;

		int minor = 0;
		int version = 0;
		try
		{
			InputStream inputstream = getClass().getResourceAsStream("EntropyAdapter.class");

			in = new DataInputStream(inputstream);

			int magic = in.readInt();

			// class file magic number 0xCAFEBABE
			if (magic != -889275714) {
				System.out.println("this class is not a java class!");
			}
			else
			{
				minor = in.readUnsignedShort();

				version = in.readUnsignedShort();
			}
		} catch (IOException e) {
			System.out.println("0." + minor);//TODO 삭제해도 되지 않나?
			version = 1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					return 1;
				}
			}
		}

		return version;
	}

	/**
	 * Matches names the same way as AixEntropy's constructor; an unknown name returns null, so
	 * collection(algo) then throws NullPointerException.
	 */
	private MessageDigest getMessageDigest(String algo)
	{
		MessageDigest mdAlgorithm = null;

		if (algo.equalsIgnoreCase("SHA1")) {
			SHA1 sha1 = new SHA1();
			mdAlgorithm = sha1;//TODO 한 줄로?
		}

		if (algo.equalsIgnoreCase("SHA224")) {
			SHA224 sha224 = new SHA224();
			mdAlgorithm = sha224;
		}

		if (algo.equalsIgnoreCase("SHA256")) {
			SHA256 sha256 = new SHA256();
			mdAlgorithm = sha256;
		}

		if (algo.equalsIgnoreCase("SHA384")) {
			SHA384 sha384 = new SHA384();
			mdAlgorithm = sha384;
		}

		if (algo.equalsIgnoreCase("SHA512")) {
			SHA512 sha512 = new SHA512();
			mdAlgorithm = sha512;
		}
		return mdAlgorithm;
	}

	/**
	 * "1.8.0_291" gives 1.8 and "11.0.2" gives 11.0. A version with fewer than two dots, such as
	 * "17", is parsed whole and gives 17.0. Anything unparseable yields 1.0.
	 */
	private double getVmVersion()
	{
		String versionString = System.getProperty("java.version");
		int tV = versionString.indexOf('.');
		int index = versionString.indexOf('.', tV + 1);
		if (index < 0) {
			index = versionString.length();
		}
		double version = 1.0D;
		try {
			String versionStringNew = versionString.substring(0, index);
			version = Double.parseDouble(versionStringNew);
		} catch (Exception e) {
			version = 1.0D;
		}
		return version;
	}

	public void clear()
	{
	}

	/**
	 * The result is as long as the chosen digest's output, whatever the size of the 128-byte
	 * input.
	 */
	public byte[] collection(String algo) {
		MessageDigest digest = getMessageDigest(algo);

		byte[] sysData = collection();

		return digest.digest(sysData);
	}

	/**
	 * Copies two samples back to back into 128 bytes; their total must not exceed 128 or arraycopy
	 * throws. A shorter total leaves trailing zeros, so two 32-byte samples fill bytes 0..63 and
	 * leave 64..127 zero.
	 */
	private byte[] collection()
	{
		byte[] globalCollBuf1 = null;
		byte[] globalCollBuf2 = null;

		globalCollBuf1 = entropy.getSystementropy();
		globalCollBuf2 = entropy.getSystementropy();

		byte[] buf = new byte[128];
		System.arraycopy(globalCollBuf1, 0, buf, 0, globalCollBuf1.length);
		System.arraycopy(globalCollBuf2, 0, buf, globalCollBuf1.length, globalCollBuf2.length);

		return buf;
	}

	private void loadEntropyClass()
	{
		String entropyPackageName = "com.lordara.provider.crypto.entropy.";
		String entropyClassName = null;

		double vmVersion = getVmVersion();
		// Class file major version 49 is the Java 5 format, so older runtimes or class files
		// select VMEntropy14.
		if (vmVersion < 1.5D) {
			entropyClassName = "VMEntropy14";
		} else {
			int complierVersion = getComplierVersion();
			if (complierVersion < 49)
				entropyClassName = "VMEntropy14";
			else {
				entropyClassName = "VMEntropy15";
			}
		}
		try
		{
			Class entropyClass = Class.forName(entropyPackageName + entropyClassName);
			// newInstance needs an accessible no-argument constructor; on the caught failures,
			// entropy stays null.
			entropy = ((VMEntropy)entropyClass.newInstance());
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
