/*
 * Gathers bytes from a Unix-like host and turns them into digest-based output buffers. The
 * constructor picks a digest by name. fastMode hashes 100 bytes read from /dev/random. slowMode
 * hashes a string built from the JVM process id, free heap, several system properties, the clock
 * and more random bytes. normalMode simply calls fastMode. When md is null or its digest does not
 * fit the requested size, the modes fill the buffer with raw random bytes instead. Other helpers
 * read /proc entries, top and ps output, and log files under /var, and getCurrentJVMPid supplies
 * the pid to the /proc readers and to slowMode.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.StringTokenizer;

public class SolarisEntropy
{
	/**
	 * Per instance, so each instance keeps the digest chosen by its own constructor.
	 */
	private transient MessageDigest md;

	/**
	 * Names match case-insensitively, e.g. "sha256". An unrecognised name leaves md null; the mode
	 * methods then fall back to raw random bytes.
	 */
	public SolarisEntropy( String Algorithm)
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
	
	/**
	 * Worker for test: run loops forever and never returns. Every instance except the one built
	 * with ins 5 sleeps ten seconds per pass, while ins 5 spins without pausing. An interrupt only
	 * prints a stack trace before the loop goes on.
	 */
	public class TR implements Runnable
	{
		int ins;
	
		TR(int ins)
		{
			this.ins = ins;
		}
	
		@Override
		public void run()
		{
			while (true)
			{
				if ( ins != 5)
				{
					try
					{
						Thread.sleep(10000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Reads /proc/<pid>/stat for the pid from getCurrentJVMPid and returns the bytes of the last
	 * line read, in the platform default charset. An empty file gives null, and a missing file
	 * throws FileNotFoundException from the FileReader constructor.
	 */
	byte[] currentProcessStatInfo() throws IOException
	{
		String pidS = Integer.toString(getCurrentJVMPid());
		FileReader fr = null;
		BufferedReader br = null;
		byte[] tmp = null;
		
		try
		{
			fr = new FileReader("/proc/"+pidS+"/stat");
			br = new BufferedReader(fr);
			String line;
			
			while ((line = br.readLine()) != null)
			{
				tmp = line.getBytes();
			}
		}
		finally
		{
			if (fr != null && br != null)
			{
				fr.close();
				br.close();
			}
		}
		return tmp;
	}
	/**
	 * Works like currentProcessStatInfo but over /proc/<pid>/status, which has many lines; only
	 * the final line's bytes survive because each pass overwrites tmp.
	 */
	byte[] currentProcessStatusInfo() throws IOException
	{
		String pidS = Integer.toString(getCurrentJVMPid());
		FileReader fr = null;
		BufferedReader br = null;
		byte[] tmp = null;
		
		try
		{
			fr = new FileReader("/proc/"+pidS+"/status");
			br = new BufferedReader(fr);
			String line;
			
			while ((line = br.readLine()) != null)
			{
				tmp = line.getBytes();
			}
		}
		finally
		{
			if (br != null && fr != null)
			{
				br.close();
				fr.close();
			}
		}
		return tmp;
	}
	
	/**
	 * Run by getCpu; exec splits it on whitespace into the program and its arguments.
	 */
	static String cmdTop = "top -n 2 -b -d 0.2";
	
	/**
	 * Builds an inputSize buffer that starts with the digest of 100 bytes from systemRandomGen,
	 * and bytes past the digest length stay zero. If md is null, or the digest is longer than
	 * inputSize (e.g. SHA512's 64 bytes into a 32-byte buffer), put throws and the catch fills the
	 * buffer with inputSize random bytes instead.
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

			// With flags 1, e.g. inputSize 32 and inputHalfSize 16, randData[0..15] become the
			// first 16 digest bytes. Each is XORed with randData[16..31], which still hold the
			// original random bytes. The 16 results overwrite buffer positions 16 to 31, because
			// the get left the position at inputHalfSize.
			if (flags == 1)
			{
				ret.get(randData, 0, inputHalfSize);

				for (int i=0;i<leftoverSize;i++)
				{
					randData[i] = (byte)(randData[i] ^ randData[i + leftoverSize]);
				}
				ret.put(randData, 0, leftoverSize);			
			}			
		}
		catch (Exception e)
		{	
			randData = systemRandomGen(inputSize);
			ret.put(randData);
		}
		return (ByteBuffer) ret.rewind();
	}
	
	/**
	 * Runs top and reads until three empty lines have been seen, then skips two more lines. It
	 * parses the number just before the first '%' on the following line, taking its last
	 * space-separated token. Any failure, including a null line at end of output, prints a message
	 * and yields -1, and the double is truncated to long before conversion.
	 */
	byte[] getCpu()
	{
		double len = -1d;
		Process proc = null;
		try
		{	
			String cmd = SolarisEntropy.cmdTop;
			proc = Runtime.getRuntime().exec(cmd);
			
			InputStream inputstream = proc.getInputStream();
			InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
			BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
			String line;
			int k =0;
		    while (k < 3)
		    {
		    	line = bufferedreader.readLine();
		    	if (line.length() < 1)
		    	{
		    		k++;
		    	}
		    }
			bufferedreader.readLine();
			bufferedreader.readLine();
			String[] tmp = bufferedreader.readLine().split("%");
			tmp = tmp[0].split(" ");
			len = Double.parseDouble(tmp[tmp.length-1]);
		}
		catch (Exception err)
		{
			System.out.println("Command failed!");
			len = -1d;
		}
		finally
		{
			if (proc != null)
			{
				try
				{
					proc.getInputStream().close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				proc.destroy();
			}
		}
		return Hex.longToByteArray((long)len);
	}
	
	int getCurrentJVMPid()
	{
		Process p;
		SecureRandom sr = new SecureRandom();
		// non-negative random fallback if the shell output cannot be parsed
		int pid = sr.nextInt() & 0x7fffffff;
		InputStream stderr = null;
		
		// the shell reports the unknown command "@<ppid>@" on stderr
		String cmd = "/bin/sh -c @$PPID@";
		
		BufferedReader errReader = null;
		
	    try
	    {
	    	p = Runtime.getRuntime().exec( cmd );
	
	    	stderr = p.getErrorStream();
	    	errReader = new BufferedReader(new InputStreamReader(stderr));
	    	
			String line = errReader.readLine();
			// Splitting on '@' leaves the shell's message prefix as the first token and the
			// expanded $PPID, the pid of the JVM that started the shell, as the second; e.g. a
			// line "x: @4321@: y" gives "x: ", "4321" and ": y".
			StringTokenizer st = new StringTokenizer(line, "@");
			if (st.hasMoreTokens())
			{
			    st.nextToken();
			    int tempPid = Integer.parseInt(st.nextToken());
			    // A value that is not positive keeps the random default.
			    if (tempPid > 0) pid = tempPid;
			}
	    }
	    catch( Exception e )
	    {
	    	 // Any exception, such as a null first line or a non-numeric second token, gives 0
	    	 // rather than the random default.
	    	 pid = 0;
	    }
	    finally
	    {
	    	try
			{
	    		if(stderr != null && errReader != null )
	    		{
					stderr.close();
					errReader.close();
	    		}
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
	    }
		return pid;
	}
	
	/**
	 * Packs pid into the first four bytes in big-endian order, the buffer's default. The fifth
	 * byte stays zero, so the result is always five bytes long.
	 */
	byte[] getCurrentJVMPid(int pid)
	{
		ByteBuffer bb = ByteBuffer.allocate(5);
		bb.putInt(pid);
		bb.order(ByteOrder.BIG_ENDIAN);
		
		return bb.array();
	}
	
	/**
	 * Free heap of this JVM at call time, as bytes from Hex.longToByteArray.
	 */
	byte[] memoryEntropy()
	{
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();
		
		return Hex.longToByteArray(freeMemory);
	}
	
	/**
	 * Delegates entirely to fastMode, so normal and fast requests share one path.
	 */
	ByteBuffer normalMode(int flags, int inputSize, int inputHalfSize)
	{
		return this.fastMode(flags, inputSize, inputHalfSize); 
	}
	
	/**
	 * Runs the ps|grep pipeline through bash and keeps at most the bytes returned by one read into
	 * 100 bytes. Unread positions stay zero, and the process is destroyed afterwards.
	 */
	byte[] pidInfo() throws IOException
	{
		byte[] ret = new byte[100];
 
        String[] cmd = {"bash", "-c", "ps -ef|grep find"};
        Process proc = Runtime.getRuntime().exec(cmd);
 
        InputStream inputstream = proc.getInputStream();
        try
        {
            inputstream.read(ret);
        }
        finally
        {
            proc.destroy();
            inputstream.close();
        }
 
        return ret;
	}
	
	/**
	 * Works like fastMode, but the digest input is a string joining the five-byte pid, free heap,
	 * system properties, current time and 100 random bytes. Each part is decoded with the default
	 * charset and re-encoded by getBytes, so bytes that are not valid in that charset may not
	 * survive unchanged.
	 */
	ByteBuffer slowMode(final int flags, final int inputSize, final int inputHalfSize)
	{	
		ByteBuffer ret = ByteBuffer.allocate(inputSize);
		final int leftoverSize = inputSize - inputHalfSize;
		byte[] randData;
		byte[] hash = null;
		
		try
		{
			// Used only by the flags 1 step, as in fastMode.
			randData = systemRandomGen(100);
			
			String strHash = new String(this.getCurrentJVMPid(getCurrentJVMPid()));
			strHash += new String(memoryEntropy());
			strHash += new String(systemPropertyEntropy());
			strHash += new String(systemTimeMillisEntropy());
			strHash += new String(systemRandomGen(100));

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
			}			
		}
		catch (Exception e)
		{	
			randData = systemRandomGen(inputSize);
			ret.put(randData);
		}
		return (ByteBuffer) ret.rewind();
	}
	
	/**
	 * Reads size bytes from a random offset in /var/adm/lastlog, chosen below fileSize - size so
	 * that a full read fits. The file must be longer than size, or nextInt throws
	 * IllegalArgumentException, and the file size is printed to stdout. A single read may return
	 * fewer bytes, leaving the tail of buffer zero.
	 */
	byte[] sysLastLogInfo(int size) throws IOException
	{
		Random rnd = new SecureRandom();
	
		File file= new File("/var/adm/lastlog");
		FileInputStream fs= null;
		byte[] buffer=new byte[size];
		try
		{
			fs = new FileInputStream("/var/adm/lastlog");
			int fileSize = (int) file.length();
			System.out.println("file Size : "+fileSize);
			
			fs.skip(rnd.nextInt(fileSize - size));
			fs.read(buffer);
		}
		finally
		{
			if (fs != null) fs.close();
		}
		return buffer;
	}
	
	/**
	 * Uses the same random-offset read over /var/log/syslog, without printing the size.
	 */
	byte[] sysLogInfo(int size) throws IOException
	{
		Random rnd = new SecureRandom();
		
		File file= new File("/var/log/syslog");
		FileInputStream fs= null;
		byte[] buffer=new byte[size];
		try
		{
			fs = new FileInputStream("/var/log/syslog");
			fs.skip(rnd.nextInt((int)file.length() - size));
			fs.read(buffer);
		}
		finally
		{
			if (fs != null) fs.close();
		}
		return buffer;
	}
	
	/**
	 * Uses the same random-offset read over /var/adm/messages, printing the file size first.
	 */
	byte[] sysMessageLogInfo(int size) throws IOException
	{
		Random rnd = new SecureRandom();
		
		File file= new File("/var/adm/messages");
		FileInputStream fs= null;
		byte[] buffer=new byte[size];
		try
		{
			fs = new FileInputStream("/var/adm/messages");
			int fileSize = (int) file.length();
			System.out.println("file Size : "+fileSize);
			fs.skip(rnd.nextInt(fileSize - size));
			fs.read(buffer);
		}
		finally
		{
			if (fs != null) fs.close();
		}
		return buffer;
	}
	
	/**
	 * Reads /var/log/syslog in size-byte chunks, printing each as hex, and returns the chunk read
	 * on pass dice, where dice = gap - (millis % gap) lies in 1..gap. E.g. a 10000-byte file with
	 * size 100 gives gap 100; at a millisecond count ending in 37, dice is 63 and the 64th chunk
	 * is returned. If the file ends first, buffer keeps the last chunk read. A file shorter than
	 * size makes gap 0, and % then throws ArithmeticException.
	 */
	byte[] systemLogInfo(int size) throws IOException
	{	
		FileInputStream fs=null;
		byte[] buffer=new byte[size];
		try
		{
			fs = new FileInputStream("/var/log/syslog");
			long gap = new File("/var/log/syslog").length() / size;
			int dice = (int)(gap - (System.currentTimeMillis() % gap));
			
			int i=0;
			int readSize = 0;
			for (i=0;;i++)
			{
				readSize = fs.read(buffer);
				if (readSize == -1)
				{
					break;
				}

				System.out.println("System Log[Hex]-[readCount : "+i+"] : " + Hex.byteArrayToHex(buffer));
				if (i >= dice)
				{
					break;
				}
			}
		}
		finally
		{
			if (fs != null) fs.close();
		}
		return buffer;
	}
	
	/**
	 * Joins seven system properties with no separators and returns their default-charset bytes. If
	 * any property is unset, new String(null) throws NullPointerException.
	 */
	byte[] systemPropertyEntropy()
	{
		String strProperty = null;
		strProperty  = new String(System.getProperty("user.name"));
		strProperty += new String(System.getProperty("user.dir"));
		strProperty += new String(System.getProperty("user.home"));

		strProperty += new String(System.getProperty("java.library.path"));
		strProperty += new String(System.getProperty("os.arch"));
		strProperty += new String(System.getProperty("java.vm.specification.version"));
		strProperty += new String(System.getProperty("java.vm.name"));
		
		return strProperty.getBytes();
	}
	
	/**
	 * Fills randomSize bytes from /dev/random, which may block until enough are available. If the
	 * file cannot be opened or a read fails, SecureRandom overwrites the whole array. If end of
	 * file comes first, the unfilled bytes stay zero.
	 */
	byte[] systemRandomGen(int randomSize)
	{

		byte[] randomNum = new byte[randomSize];

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream("/dev/random");
	
			int readSize = 0;
			int offset = 0;
			while (readSize != -1 && offset < randomSize)
			{
				readSize = fis.read(randomNum, offset, randomSize - offset);
				// Reads continue until randomSize bytes are filled. End of file also ends the loop.
				if (readSize > 0)
				{
					offset += readSize;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(randomNum);
		}
		catch (IOException e)
		{
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(randomNum);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return randomNum;
	}
	
	byte[] systemTimeMillisEntropy()
	{
		long currentTime = System.currentTimeMillis();

		return Hex.longToByteArray(currentTime);
	}

	/**
	 * Starts ten TR threads with ins 0 to 9, printing a label for each. It then calls run directly
	 * on the last Thread object, which executes TR(9)'s endless loop on the calling thread, so
	 * test does not return.
	 */
	void test()
	{
		Thread thread = null;
		for (int i =0;i < 10;i++)
		{			
			thread = new Thread(new TR(i));
			System.out.println("MyThread-"+(1000+i));
			thread.start();
		}
		if (thread != null)
		{
			thread.run();
		}
	}
}
