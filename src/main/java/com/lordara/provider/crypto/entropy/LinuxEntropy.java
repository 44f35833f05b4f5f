/*
 * Gathers bytes from the running Linux process and host (free heap, clock, system properties,
 * /proc lines, shell output and /dev/urandom) and condenses them with a SHA digest chosen at
 * construction. fastMode and slowMode fill a buffer of the requested length by hashing their
 * input, topping up any shortfall from systemRandomGen and, for method 1, folding bytes together
 * with XOR. An exception inside them leads to filling from systemRandomGen instead. Helpers that
 * spawn shells pass each process to release so its streams are closed and it is waited for.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.StringTokenizer;

public class LinuxEntropy {

	/**
	 * Set per instance by the constructor; an unmatched algorithm name leaves it null.
	 */
	private transient MessageDigest md = null;

	/**
	 * Two batch-mode iterations 0.2 seconds apart; getCpu finds its line by counting blank lines
	 * in this output.
	 */
	static String cmdTop = "top -n 2 -b -d 0.2";

	/**
	 * Runs several collectors once with SHA256 and discards every result.
	 */
	public static void main(String[] args) throws IOException {
		LinuxEntropy t = new LinuxEntropy ("SHA256");

		t.pidInfo ();

		t.getCurrentJVMPid ();
		t.memoryEntropy ();
		t.systemPropertyEntropy ();
		t.systemTimeMillisEntropy ();
		t.systemRandomGen (64);
		t.currentProcessStatInfoEntropy ();
	}

	/**
	 * Worker whose run never returns; each index except 5 sleeps in 10-second steps, while index 5
	 * loops without sleeping.
	 */
	public class TR implements Runnable {
		int threadIndex;

		TR(int tIndex) {
			threadIndex = tIndex;

		}

		public void run() {

			while (true) {
				if (threadIndex != 5) {
					try {
						Thread.sleep (10000);
					} catch (Exception e) {
						e.printStackTrace ();
					}
				}
			}// end of while

		}// end of run()

	}

	/**
	 * Starts ten TR threads, then calls run of the last one (index 9) on the calling thread, so
	 * this method never returns.
	 */
	public void test() {

		Thread t = null;

		for (int i = 0; i < 10; i++) {
			t = new Thread (new TR (i));
			t.start ();

		}

		if (t != null) {
			t.run ();

		}

	}

	/**
	 * Matching ignores case, so "sha256" selects SHA256; the checks are independent and at most
	 * one name can match.
	 */
	public LinuxEntropy(String algorithmType) {

		if (algorithmType.equalsIgnoreCase ("SHA1")) {
			md = new SHA1 ();
		}
		if (algorithmType.equalsIgnoreCase ("SHA224")) {
			md = new SHA224 ();
		}
		if (algorithmType.equalsIgnoreCase ("SHA256")) {
			md = new SHA256 ();
		}
		if (algorithmType.equalsIgnoreCase ("SHA384")) {
			md = new SHA384 ();
		}
		if (algorithmType.equalsIgnoreCase ("SHA512")) {
			md = new SHA512 ();
		}

	}

	/**
	 * The masked Random value is the result only if the shell line yields no positive number; e.g.
	 * a line "x@1234@y" splits on @ and the second token gives 1234. Any exception, including an
	 * absent line, makes the result 0.
	 */
	int getCurrentJVMPid() {
		int result = 0;
		int mod = 0;
		Random randomGenerator = new Random ();
		mod = randomGenerator.nextInt ();
		mod &= 0x7fffffff;

		result = mod;

		Process p = null;
		try {
			// the shell reports "@<parent pid>@" on stderr, i.e. the pid of this JVM
			p = Runtime.getRuntime ().exec ("/bin/sh -c @$PPID@");
			InputStream err = p.getErrorStream ();
			BufferedReader br = new BufferedReader (new InputStreamReader (err));
			String readline = null;
			readline = br.readLine ();
			StringTokenizer st = new StringTokenizer (readline, "@");
			if (st.hasMoreTokens ()) {
				st.nextToken ();
				int replacePID = Integer.parseInt (st.nextToken ());
				if (replacePID > 0) {
					result = replacePID;
				}
			}
		} catch (Exception e) {
			result = 0;
		} finally {
			if (p != null) {
				release (p);
			}
		}

		return result;
	}

	/**
	 * ByteBuffer is big-endian by default, so the put already uses that order; 1234 (0x4D2)
	 * becomes 00 00 04 D2.
	 */
	byte[] getCurrentJVMPid(int pid) {

		ByteBuffer bb = ByteBuffer.allocate (4);
		bb.putInt (pid);
		bb.order (ByteOrder.BIG_ENDIAN);
		return bb.array ();
	}

	ByteBuffer normalMode(int method, int len, int half) {
		return fastMode (method, len, half);
	}

	/**
	 * The digest length depends on md (32 bytes for SHA256). If len is smaller, the put throws
	 * before writing and the catch fills all len bytes from systemRandomGen. For method 1 with len
	 * 32 and half 16, the first 16 buffer bytes are XORed with bytes 16 to 31 of the 100 random
	 * bytes and written over buffer positions 16 to 31.
	 */
	ByteBuffer fastMode(int method, int len, int half) {
		ByteBuffer b = ByteBuffer.allocate (len);
		int remain = len - half;

		try {

			byte[] random = systemRandomGen (100);

			b.put (md.digest (random));
			if (b.hasRemaining ()) {
				b.put (systemRandomGen (b.remaining ()));
			}

			b.rewind ();

			if (method == 1) {

				b.get (random, 0, half);
				for (int i = 0; i < remain; i++) {
					random[i] ^= random[i + remain];
				}
				b.put (random, 0, remain);
			}
		} catch (Exception e) {
			b.put (systemRandomGen (len));
		}
		b.rewind ();
		return b;

	}

	/**
	 * The pieces are joined as Strings decoded with the platform charset and encoded back before
	 * hashing. Here half is len minus halfL, the reverse of fastMode's naming, and the XOR source
	 * is a separate 100-byte random array.
	 */
	ByteBuffer slowMode(int method, int len, int halfL) {
		ByteBuffer b = ByteBuffer.allocate (len);
		String entEntropy = new String ("");

		int half = len - halfL;

		try {

			byte[] randomGen = systemRandomGen (100);

			// Runs a shell for the pid, then packs it into four bytes.
			entEntropy += new String (getCurrentJVMPid (getCurrentJVMPid ()));
			entEntropy += new String (memoryEntropy ());
			entEntropy += new String (systemPropertyEntropy ());
			entEntropy += new String (systemTimeMillisEntropy ());
			entEntropy += new String (currentProcessStatInfoEntropy ());
			entEntropy += new String (systemRandomGen (100));

			b.put (md.digest (entEntropy.getBytes ()));
			if (b.hasRemaining ()) {
				b.put (systemRandomGen (b.remaining ()));
			}
			b.rewind ();

			int size = entEntropy.getBytes ().length;

			byte[] bb = new byte[size];
			for (int i = 0; i < size; i++) {
				bb[i] = 0x00;

			}

			String space = new String (bb);

			if (method == 1) {

				b.get (randomGen, 0, halfL);
				for (int i = 0; i < half; i++) {
					randomGen[i] ^= randomGen[i + half];
				}
				b.put (randomGen, 0, half);
			}

		} catch (Exception e) {

			// Clearing first resets the position, so all len random bytes fit whatever was written
			// before the failure.
			b.clear ();
			b.put (systemRandomGen (len));

		}
		b.rewind ();
		return b;

	}

	/**
	 * Free heap bytes as converted by Hex.longToByteArray.
	 */
	byte[] memoryEntropy() {
		return Hex.longToByteArray (Runtime.getRuntime ().freeMemory ());
	}

	/**
	 * Each loop pass overwrites result, so only the last line of /proc/<pid>/status is returned; a
	 * failure to open the file propagates as IOException.
	 */
	byte[] currentProcessStatusInfo() throws IOException {

		String pid = Integer.toString (getCurrentJVMPid ());
		String result = null;

		FileReader fr = null;
		BufferedReader br = null;

		try {
			fr = new FileReader ("/proc/" + pid + "/status");
			br = new BufferedReader (fr);

			while (true) {
				String line = br.readLine ();

				if (line == null)
					break;
				result = line;

			}

		} finally {
			// Both readers are closed only when both were created.
			if (br != null && fr != null) {
				try {
					br.close ();
					fr.close ();
				} catch (IOException ioe) {
					ioe.printStackTrace ();
				}
			}
		}
		return result.getBytes ();

	}
	/**
	 * Same last-line scheme on /proc/<pid>/stat; any exception, such as a pid with no /proc entry,
	 * yields 100 bytes from systemRandomGen.
	 */
	byte[] currentProcessStatInfoEntropy() {

		int returnLength = 100;
		BufferedReader br = null;
		FileReader fr = null;
		byte[] result = null;
		try {
			String pid = Integer.toString (getCurrentJVMPid ());

			fr = new FileReader ("/proc/" + pid + "/stat");
			br = new BufferedReader (fr);
			String statInfo = null;
			while (true) {
				statInfo = br.readLine ();
				if (statInfo != null) {
					result = statInfo.getBytes ();
				} else
					break;
			}

		} catch (Exception e) {
			result = systemRandomGen (returnLength);
		} finally {
			if (br != null && fr != null) {
				try {
					br.close ();
					fr.close ();
				} catch (IOException ioe) {
					ioe.printStackTrace ();
				}
			}
		}

		return result;

	}

	/**
	 * Concatenates seven system properties in a fixed order and returns the bytes of the whole
	 * string.
	 */
	byte[] systemPropertyEntropy() {

		int lengthOfReturn = 10;

		String propertyEntropy = new String (System.getProperty ("user.name"));
		propertyEntropy += new String (System.getProperty ("user.dir"));
		propertyEntropy += new String (System.getProperty ("user.home"));
		propertyEntropy += new String (System
				.getProperty ("java.library.path"));
		propertyEntropy += new String (System.getProperty ("os.arch"));
		propertyEntropy += new String (System
				.getProperty ("java.vm.specification.version"));
		propertyEntropy += new String (System.getProperty ("java.vm.name"));

		byte[] result = new byte[lengthOfReturn];
		byte[] propertyEntropyB = propertyEntropy.getBytes ();

		System.arraycopy (propertyEntropyB, 0, result, 0, lengthOfReturn);
		return propertyEntropyB;
	}

	/**
	 * Only one read normally runs: any count above 1, or end of file, ends the loop even if fewer
	 * than returnLength bytes arrived.
	 */
	byte[] systemRandomGen(int returnLength) {
		byte[] b = null;
		FileInputStream fis = null;
		try {
			b = new byte[returnLength];
			fis = new FileInputStream ("/dev/urandom");

			while (true) {
				int len = fis.read (b);
				if (len == -1 || len > 1) {
					break;
				}
			}
			fis.close ();
		} catch (FileNotFoundException e) {
			// /dev/urandom is not available, fall back to java.security.SecureRandom
			SecureRandom r = new SecureRandom ();
			r.nextBytes (b);
		} catch (IOException ignore) {
			SecureRandom r = new SecureRandom ();
			r.nextBytes (b);
		} finally {
			if (fis != null) {
				try {
					fis.close ();
				} catch (IOException igonred) {
					igonred.printStackTrace ();
				}
			}
		}
		return b;
	}

	/**
	 * Current time in milliseconds as converted by Hex.longToByteArray.
	 */
	byte[] systemTimeMillisEntropy() {
		long l = System.currentTimeMillis ();
		byte[] resultA = Hex.longToByteArray (l);
		return resultA;
	}

	/**
	 * Stdout is read to the end before stderr is drained, then the collected text is scanned line
	 * by line for the part after the colon of "Physical Address" lines.
	 */
	void networkIpTcpUdpEntropy() throws IOException {
		Process p = Runtime.getRuntime ().exec (new String[] { "bash", "-c", "netstat -n" });
		InputStream is = p.getInputStream ();
		InputStream err = p.getErrorStream ();

		int j = -1;
		String outMsg = "";
		while ((j = is.read ()) != -1) {
			Character chr = new Character ((char) j);
			outMsg = outMsg + chr.toString ();
		}

		while ((j = err.read ()) != -1) {
			is.close ();
		}
		is.close ();
		err.close ();

		BufferedReader bufferedReader = new BufferedReader (new StringReader (
				outMsg));

		String line;

		while (true) {
			line = bufferedReader.readLine ();
			if (line == null) {
				break;
			} else {
				if (line.trim ().startsWith ("Physical Address")) {
					line = line.substring (line.indexOf (":") + 1, line
							.length ());
				}
			}
		}

	}

	/**
	 * A single read fills at most 100 bytes; positions it does not reach stay zero.
	 */
	byte[] pidInfo() throws IOException {

		byte[] b = new byte[100];

		String[] args = { "bash", "-c", "ps -ef|grep find" };
		Process proc = Runtime.getRuntime ().exec (args);

		InputStream is = proc.getInputStream ();
		try {
			is.read (b);
		} finally {
			release (proc);
		}

		return b;
	}

	/**
	 * After three blank lines and two more lines, the next line is cut at its first % and the last
	 * space-separated token is parsed; e.g. "x y 12.7% z" gives 12.7, truncated to 12. Any
	 * failure, including running out of lines, leaves -1.
	 */
	byte[] getCpu() {
		double result = -1;

		Process p = null;
		try{
			p = Runtime.getRuntime ().exec (cmdTop);
			InputStream is = p.getInputStream ();
			InputStreamReader isr = new InputStreamReader (is);
			BufferedReader br = new BufferedReader (isr);
			// skip the first three blank-line separated blocks of top output
			for (int i = 0; i < 3;) {
				String line = br.readLine ();
				if (line.length ()<1) {
					i += 1;
				}
			}
			br.readLine ();
			br.readLine ();
			String line = br.readLine ();
			String[] ss = line.split ("%")[0].split (" ");
			result = Double.parseDouble (ss[ss.length-1]);
		}catch(Exception e){

		} finally {
			if (p != null) {
				release (p);
			}
		}
		return Hex.longToByteArray ((long)(result));
	}

	/**
	 * Closes all three streams before waiting for exit. An interruption restores the thread's
	 * interrupt flag, and an IO error while closing destroys the process instead of waiting.
	 */
	private static void release(Process p) {
		try {
			p.getOutputStream ().close ();
			p.getInputStream ().close ();
			p.getErrorStream ().close ();
			p.waitFor ();
		} catch (InterruptedException e) {
			Thread.currentThread ().interrupt ();
		} catch (IOException e) {
			p.destroy ();
		}
	}
}
