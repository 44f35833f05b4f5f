/*
 * Produces digest-based output buffers on Windows hosts. The constructor picks a digest by name.
 * fastMode hashes 100 bytes from a SecureRandom. slowMode hashes a string built from the clock,
 * free heap, more random bytes and the last 32 bytes of three Windows log files. normalMode calls
 * fastMode. When md is null or the digest does not fit inputSize, the modes fill the buffer with
 * raw random bytes, and each log reader returns 32 random bytes if its file cannot be read.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class WindowsEntropy
{
	/**
	 * Per instance, set by the constructor. An unrecognised name leaves it null.
	 */
	private transient MessageDigest md;

	/**
	 * Names match case-insensitively, and only the five SHA names set md.
	 */
	public WindowsEntropy(String Algorithm)
	{
		if (Algorithm.equalsIgnoreCase("SHA1"))
		{
			md = new SHA1();
		}
		if (Algorithm.equalsIgnoreCase("SHA224"))
		{
			md = new SHA224();
		}
		if (Algorithm.equalsIgnoreCase("SHA256"))
		{
			md = new SHA256();
		}
		if (Algorithm.equalsIgnoreCase("SHA384"))
		{
			md = new SHA384();
		}
		if (Algorithm.equalsIgnoreCase("SHA512"))
		{
			md = new SHA512();
		}
	}
	
	private byte[] memoryEntropy()
	{
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();
		
		return Hex.longToByteArray(freeMemory);
	}
	
	/**
	 * Tries the SHA1PRNG generator of the provider named LordaraProvider.NAME. If that algorithm
	 * is missing, or the lookup fails in any other way such as the provider not being registered,
	 * a default SecureRandom fills the array instead.
	 */
	private byte[] systemRandomGen(int randomSize)
	{
		byte[] randomNum = new byte[randomSize];
		try
		{
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", LordaraProvider.NAME);
			sr.nextBytes(randomNum);
		}
		catch (NoSuchAlgorithmException e)
		{
			SecureRandom ran = new SecureRandom();
			ran.nextBytes(randomNum);
		}
		catch (Exception e)
		{
			SecureRandom ran = new SecureRandom();
			ran.nextBytes(randomNum);
		}
		return randomNum;
	}
	
	private byte[] systemTimeMillisEntropy()
	{
		long currentTime = System.currentTimeMillis();

		return Hex.longToByteArray(currentTime);
	}
	
	/**
	 * Reads the last size bytes of the CBS log by skipping length - size bytes. Any exception,
	 * such as a missing file, returns 32 random bytes whatever size was asked for.
	 */
	private byte[] windowsCBSLogInfo(int size)
	{

		FileInputStream fs=null;
		byte[] buffer=null;
		try
		{
			Random ran = new Random();
			File file= new File("C:/Windows/Logs/CBS/CBS.log");
			buffer=new byte[size];
			
			fs = new FileInputStream("C:/Windows/Logs/CBS/CBS.log");
			fs.skip((int)file.length() - size);
			fs.read(buffer);
		}
		catch (Exception e)
		{
			buffer = systemRandomGen(32);
		}
		finally
		{
			try
			{
				if (fs != null) fs.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return buffer;
	}
	
	/**
	 * Does the same tail read as windowsCBSLogInfo over the DPX setup log, with the same 32-byte
	 * random result on failure.
	 */
	private byte[] windowsDPXLogInfo(int size)
	{

		FileInputStream fs=null;
		byte[] buffer=null;
		try
		{
			Random ran = new Random();
			File file= new File("C:/Windows/Logs/DPX/setupact.log");
			buffer=new byte[size];
			
			fs = new FileInputStream("C:/Windows/Logs/DPX/setupact.log");
			fs.skip((int)file.length() - size);
			fs.read(buffer);
		}
		catch (Exception e)
		{
			buffer = systemRandomGen(32);
		}
		finally
		{
			try
			{
				if (fs != null) fs.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return buffer;
	}
	
	/**
	 * Does the same tail read over WindowsUpdate.log, with the same 32-byte random result on
	 * failure.
	 */
	private byte[] windowsUpdateLogInfo(int size)
	{
		FileInputStream fs=null;
		byte[] buffer=null;
		try
		{
			Random ran = new Random();
			File file= new File("C:/Windows/WindowsUpdate.log");
			buffer=new byte[size];
			
			fs = new FileInputStream("C:/Windows/WindowsUpdate.log");
			fs.skip((int)file.length() - size);
			fs.read(buffer);
		}
		catch (Exception e)
		{
			buffer = systemRandomGen(32);
		}
		finally
		{
			try
			{
				if (fs != null) fs.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return buffer;
	}
	
	/**
	 * Uses the same layout as SolarisEntropy.fastMode: the digest of 100 random bytes at the start
	 * and zeros after it. It falls back to raw random bytes when md is null or the digest exceeds
	 * inputSize.
	 */
	ByteBuffer fastMode(final int flags, final int inputSize, final int inputHalfSize)
	{	
		ByteBuffer ret = ByteBuffer.allocate(inputSize);
		final int leftoverSize = inputSize - inputHalfSize;
		byte[] randData;
		byte[] hash = null;
		
		try
		{
			randData = systemRandomGen(100);
			hash = md.digest(randData);
			ret.put(hash);
			ret.rewind();

			// With flags 1, the first inputHalfSize digest bytes are XORed with the random bytes
			// leftoverSize further on in randData, and the results fill positions inputHalfSize
			// onward. E.g. inputSize 64 with half 32 and SHA512 replaces digest bytes 32 to 63.
			if (flags == 1)
			{
				ret.get(randData, 0, inputHalfSize);

				for (int i=0;i<leftoverSize;i++)
				{
					randData[i] = (byte)(randData[i] ^ randData[i + leftoverSize]);
				}
				ret.put(randData, 0, leftoverSize);
				ret.rewind();
			}			
		}
		catch (Exception e)
		{	
			randData = systemRandomGen(inputSize);
			ret.put(randData);
		}
		return ret;
	}
	/**
	 * Delegates to fastMode.
	 */
	ByteBuffer normalMode(int flags, int inputSize, int inputHalfSize)
	{
		return this.fastMode(flags, inputSize, inputHalfSize);
	}
	
	/**
	 * Works like fastMode, but the digest input is the default-charset encoding of a string built
	 * from time, free heap, 100 random bytes and the three 32-byte log reads, each decoded as a
	 * String first.
	 */
	ByteBuffer slowMode(final int flags, final int inputSize, final int inputHalfSize)
	{	
		ByteBuffer ret = ByteBuffer.allocate(inputSize);
		final int leftoverSize = inputSize - inputHalfSize;
		byte[] randData;
		byte[] hash = null;
		
		try
		{
			// Kept for the flags 1 step only.
			randData = systemRandomGen(100);
			
			String strHash = null;
			strHash += new String(this.systemTimeMillisEntropy());
			strHash += new String(this.memoryEntropy());
			strHash += new String(systemRandomGen(100));
			strHash += new String(this.windowsUpdateLogInfo(32));
			strHash += new String(this.windowsCBSLogInfo(32));
			strHash += new String(this.windowsDPXLogInfo(32));
			hash = md.digest(strHash.getBytes());
			ret.put(hash);
			ret.rewind();
			
			byte[] a = strHash.getBytes();
			byte[] b = new byte[a.length];
			
			for (int i=0;i<b.length;i++)
			{
				b[i] = 0;
			}
			
			strHash = new String(b);

			if (flags == 1)
			{
				ret.get(randData, 0, inputHalfSize);

				for (int i=0;i<leftoverSize;i++)
				{
					randData[i] = (byte)(randData[i] ^ randData[i + leftoverSize]);
				}
				ret.put(randData, 0, leftoverSize);	
				ret.rewind();
			}			
		}
		catch (Exception e)
		{	
			randData = systemRandomGen(inputSize);
			ret.put(randData);
		}
		return ret;
	}
}
