/*
 * Gathers seed material from the local system: /dev/urandom bytes, JVM process and property data,
 * free memory, the clock, command output and random windows of system log files. fastMode hashes
 * 100 urandom bytes with the digest chosen by the constructor, and normalMode simply delegates to
 * it. slowMode instead hashes a string joined from the pid, free memory, system properties, the
 * current time and another 100 urandom bytes. Both fold the digest into a buffer of the requested
 * length, and if the digest step fails they fill that buffer with fresh urandom bytes.
 * systemRandomGen falls back to a SHA-224 HashDRBG when /dev/urandom cannot be opened or read.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;
import com.lordara.provider.crypto.random.HashDRBG;

import java.io.BufferedReader;
import java.io.File;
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

/**
 * Turns operating-system and JVM state into seed bytes. Each instance keeps the digest its
 * constructor chose.
 */
public class AixEntropy {
	
	/**
	 * Set only by the constructor and read by fastMode and slowMode; it stays null for an
	 * unrecognised name, so the digest call there throws and the urandom fallback is used.
	 */
	private transient MessageDigest digest = null;
	
	/**
	 * Names match case-insensitively. An unrecognised name leaves the digest null.
	 */
	public AixEntropy(String algName) {
		if(algName.equalsIgnoreCase("SHA1")){
			this.digest = new SHA1();
		}
		if(algName.equalsIgnoreCase("SHA224")){
			this.digest = new SHA224();
		}
		if(algName.equalsIgnoreCase("SHA256")){
			this.digest = new SHA256();
		}
		if(algName.equalsIgnoreCase("SHA384")){
			this.digest = new SHA384();
		}
		if(algName.equalsIgnoreCase("SHA512")){
			this.digest = new SHA512();
		}
	}
	
	/**
	 * Returns a buffer of exactly length bytes, rewound to position 0. The digest output is
	 * written first, so length must be at least the digest size, or the put overflows and the
	 * catch fills the whole buffer from systemRandomGen. When seedType is not 1, the bytes after
	 * the digest stay zero from allocation.
	 */
	ByteBuffer fastMode(int seedType, int length, int outLength) {
		ByteBuffer bb = ByteBuffer.allocate(length);

		int cutLength = length - outLength;
		try {
			// These 100 bytes are both the digest input and the scratch array for the seedType 1
			// folding below.
			byte[] cutByte = systemRandomGen(100);
			byte[] bufDigest = this.digest.digest(cutByte);

			bb.put(bufDigest);
			// Without rewinding, the get below would start reading after the digest instead of at
			// its first byte.
			bb.rewind();

			// With length 32, outLength 20 and a 32-byte digest, cutLength is 12. bb keeps
			// digest[0..19], and the XORed cutByte[0..11] are written over bb[20..31]. length must
			// not exceed the 100-byte cutByte.
			if (seedType == 1) {
				bb.get(cutByte, 0, outLength);

				for (int i = 0; i < cutLength; i++) {
					// Each of the first cutLength bytes is XORed with the byte cutLength places
					// later. For cutLength 12 and outLength 20, bytes 0..7 become
					// digest[i]^digest[i+12] and bytes 8..11 become digest[i] XOR the original
					// urandom bytes 20..23, since indexes from 20 were never overwritten.
					cutByte[i] = (byte) (cutByte[i] ^ cutByte[(i + cutLength)]);
				}

				bb.put(cutByte, 0, cutLength);
			}
		} catch (Exception e) {
			// When the digest or its put fails, nothing has been written to bb yet, so length
			// urandom bytes fill it completely.
			bb.put(systemRandomGen(length));
		}

		// Rewinding hands the caller a buffer that reads from the start.
		bb.rewind();

		return bb;
	}

	/**
	 * Runs top and parses one CPU percentage from its output, then converts it, truncated to a
	 * whole number, with Hex.longToByteArray. If anything fails, cpuUsage keeps -1.0, so -1 is
	 * converted.
	 */
	byte[] getCpu()
	{
		String cmdTop = AixEntropy.cmdTop;

		double cpuUsage = -1.0D;
		Process proc = null;
		try
		{
			Runtime rt = Runtime.getRuntime();

			proc = rt.exec(cmdTop);
			InputStream in = proc.getInputStream();

			InputStreamReader inr = new InputStreamReader(in);
			BufferedReader lineInfo = new BufferedReader(inr);
			// Reads until three empty lines have been seen; if output ends early, readLine returns
			// null and the length call throws into the catch.
			for (int cpuInf = 0; cpuInf < 3; ) {
				int linesize = lineInfo.readLine().length();

				if (linesize < 1)
					cpuInf++;
			}
			// Two more lines are skipped, so the parsed line is the third one after the third
			// blank line.
			lineInfo.readLine();
			lineInfo.readLine();

			String line = lineInfo.readLine();

			System.out.println(new StringBuilder().append("Parsing line ").append(line).toString());
			// Keeps the text before the first '%' and parses its last space-separated word, so a
			// line starting "Cpu(s):  3.2%us," yields 3.2.
			String[] regex = line.split("%");
			System.out.println(new StringBuilder().append("Parsing fragment ").append(regex[0]).toString());

			line = regex[0];
			regex = line.split(" ");

			cpuUsage = Double.parseDouble(regex[(regex.length - 1)]);
		} catch (Exception e) {
			System.out.println("Command failed!");
		} finally {
			// Runs on success and failure alike, closing top's streams and destroying the process.
			closeProcess(proc);
		}
		byte[] cpuinfo = Hex.longToByteArray((long)cpuUsage);
		System.out.println (new StringBuilder().append ("CPU Info :").append(Hex.byteArrayToHex(cpuinfo)).toString());
		return cpuinfo;
	}
	
	/**
	 * Reads /proc/<pid>/stat using the pid from getCurrentJVMPid and returns the last line read as
	 * bytes in the platform charset. An empty file gives null, and a missing file throws
	 * FileNotFoundException to the caller.
	 */
	byte[] currentProcessStatInfo() throws IOException {
		FileReader ostatinput = null;
		BufferedReader bufstatinput = null;
		String pid = Integer.toString(getCurrentJVMPid());
		byte[] currentProcessStatInfoByte = null;
		System.out.println("Current Process ID Info = " + pid);
		try {
			ostatinput = new FileReader("/proc/" + pid + "/" + "stat");
			bufstatinput = new BufferedReader(ostatinput);
			String line = "";
			while ((line=bufstatinput.readLine())!=null) {
				System.out.println("Current Process Stat Info = " + line);
				// Each line replaces the previous result, so only the last line survives.
				currentProcessStatInfoByte = line.getBytes();
			}
		} finally {
			// The readers are closed only when both were created.
			if (bufstatinput != null && ostatinput != null) {
				try {
					bufstatinput.close();
					ostatinput.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return currentProcessStatInfoByte;
	}

	/**
	 * Reads /proc/<pid>/status the same way as currentProcessStatInfo; that file has many lines,
	 * and only the last one is returned.
	 */
	byte[] currentProcessStatusInfo() throws IOException {
		FileReader ostatusinput = null;
		BufferedReader bufstatusinput = null;
		String pid = Integer.toString(getCurrentJVMPid());
		byte[] currentProcessStatusInfoByte = null;
		try {
			ostatusinput = new FileReader("/proc/" + pid + "/" + "status");
			bufstatusinput = new BufferedReader(ostatusinput);
			String line = "";
			while ((line=bufstatusinput.readLine())!=null) {
				System.out.println("Current Process Status Info = " + line);
				currentProcessStatusInfoByte = line.getBytes();
			}
		} finally {
			if (bufstatusinput != null && ostatusinput != null) {
				try {
					bufstatusinput.close();
					ostatusinput.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return currentProcessStatusInfoByte;
	}

	/**
	 * Returns i bytes read from a random offset in /etc/diskinfo. The offset is drawn from 0 up to
	 * fileSize - i, exclusive, so the file must be longer than i bytes or nextInt throws
	 * IllegalArgumentException. With a 1000-byte file and i 64, the read starts somewhere in
	 * 0..935. One read may fill fewer than i bytes, and any unfilled bytes stay zero.
	 */
	byte[] diskInfo(int i) throws IOException {
		FileInputStream osdisk = null;
		Random rnd = new SecureRandom();
		File diskinfo = new File("/etc/diskinfo");
		byte[] diskByte = new byte[i];

		try {
			osdisk = new FileInputStream("/etc/diskinfo");

			int fileSize = (int) diskinfo.length();
			System.out.println("file Size : " + fileSize);
			fileSize = fileSize - i;
			System.out.println("File Size : " + fileSize);

			int seekByte = rnd.nextInt(fileSize);
			System.out.println("skipPosition : " + seekByte);
			osdisk.skip(seekByte);
			osdisk.read(diskByte);
			System.out.println("System Disk Info Log[Hex]-[readPosition : "+seekByte+"] : " + Hex.byteArrayToHex(diskByte));

			System.out.println("File Size : " + fileSize);
		} finally {
			if (osdisk != null) {
				try {
					osdisk.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return diskByte;
	}

	/**
	 * Returns the shell's parent pid when it parses as a positive number. An empty line or a
	 * non-positive value returns the random fallback. Any exception, such as a null line, a
	 * missing second token or non-numeric text, returns 0.
	 */
	int getCurrentJVMPid() {
		// Masking the sign bit keeps the fallback non-negative.
		int pid = (new SecureRandom().nextInt()) & 0x7FFFFFFF;
		Process proc = null;
		try {
			// The shell rejects "@<ppid>@" as a command and reports it on stderr,
			// so the parent pid can be cut out between the '@' marks.
			proc = Runtime.getRuntime().exec("/bin/sh -c @$PPID@");
			InputStream input = proc.getErrorStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					input));
			String line = br.readLine();
			StringTokenizer token = new StringTokenizer(line, "@");
			if (token.hasMoreTokens()) {
				// Discards the text before the first '@'.
				token.nextToken();
				int parsedPid = Integer.parseInt(token.nextToken());
				if (parsedPid > 0) {
					return parsedPid;
				}
			}
			return pid;
		} catch (Exception e) {
		} finally {
			closeProcess(proc);
		}
		return 0;
	}

	/**
	 * Packs the pid into four bytes, most significant first, since a new ByteBuffer is big-endian;
	 * 1234 becomes 00 00 04 D2.
	 */
	byte[] getCurrentJVMPid(int pid) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putInt(pid);

		buffer.order(ByteOrder.BIG_ENDIAN);

		return buffer.array();
	}

	byte[] memoryEntropy() {
		return Hex.longToByteArray(Runtime.getRuntime().freeMemory());
	}

	/**
	 * Runs netstat -n through bash, collects stdout into a string one character at a time and
	 * reads stderr to its end. It then prints the text after the first ':' on each line starting
	 * with "Physical Address", and returns nothing.
	 */
	void networkIpTcpUdpEntropy() throws IOException {
		int data;
		Process p = Runtime.getRuntime().exec(new String[] { "bash", "-c", "netstat -n" });
		InputStream p_in = p.getInputStream();
		InputStream p_err = p.getErrorStream();

		String buff = "";
		while ((data = p_in.read()) != -1) {
			Character c = (char) data;
			buff = buff + c.toString();
		}
		while ((data = p_err.read()) != -1) {
			p_in.close();
		}
		p_err.close();
		p_in.close();

		BufferedReader reader = new BufferedReader(new StringReader(buff));
		String line;
		System.out.println("MAC Address Test0");
		while ((line = reader.readLine()) != null) {
			if (line.trim().startsWith("Physical Address")) {
				String mac = line.substring(line.indexOf(":") + 1,
						line.length()).trim();
				System.out.println("MAC Address : " + mac);
			}
		}
	}

	/**
	 * Identical to fastMode, so the result depends only on urandom and the digest.
	 */
	ByteBuffer normalMode(int seedType, int length, int outLength) {
		return fastMode(seedType, length, outLength);
	}

	/**
	 * Starts ten TR threads with indexes 0 to 9, then calls run of the last one, index 9, on the
	 * calling thread as well; TR.run never ends, so this call does not return.
	 */
	public void test() {
		Thread t = null;

		for (int i = 0; i < 10; i++) {
			t = new Thread(new TR(i));
			System.out.println("MyThread-" + (1000 + i));
			t.start();
		}

		if (t != null)
			t.run();
	}

	/**
	 * Returns what one read of the ps -ef | grep output yields, at most 100 bytes; unfilled bytes
	 * stay zero.
	 */
	byte[] pidInfo() throws IOException {
		byte[] pidInfo = new byte[100];
		String[] cmd = { "bash", "-c", "ps -ef|grep find" };
		Process p = Runtime.getRuntime().exec(cmd);
		try {
			InputStream pidIn = p.getInputStream();
			pidIn.read(pidInfo);
		} finally {
			closeProcess(p);
		}
		return pidInfo;
	}

	/**
	 * Same random-window read as diskInfo, applied to /var/adm/ptydaemonlog; the file must be
	 * longer than i bytes.
	 */
	byte[] ptyDaemonLogInfo(int i) throws IOException {
		FileInputStream osptydaemonlog = null;
		Random rnd = new SecureRandom();
		File ptydaemonlog = new File("/var/adm/ptydaemonlog");
		byte[] ptyDaemonLogByte = new byte[i];

		try {
			osptydaemonlog = new FileInputStream("/var/adm/ptydaemonlog");

			int fileSize = (int) ptydaemonlog.length();
			System.out.println("file Size : " + fileSize);

			int seekByte = rnd.nextInt(fileSize - i);
			System.out.println("skipPosition : " + seekByte);
			osptydaemonlog.skip(seekByte);
			osptydaemonlog.read(ptyDaemonLogByte);
			System.out.println("System ptyDaemon Log[Hex]-[readPosition : "+seekByte+"] : " + Hex.byteArrayToHex(ptyDaemonLogByte));
		} finally {
			if (osptydaemonlog != null) {
				try {
					osptydaemonlog.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return ptyDaemonLogByte;
	}

	/**
	 * Same random-window read as diskInfo, applied to /etc/shutdownlog; the file must be longer
	 * than i bytes.
	 */
	byte[] shutdownLogInfo(int i) throws IOException {
		FileInputStream osshutdownlog = null;
		Random rnd = new SecureRandom();
		File shutdownlog = new File("/etc/shutdownlog");
		byte[] shutdownByte = new byte[i];

		try {
			osshutdownlog = new FileInputStream("/etc/shutdownlog");

			int fileSize = (int) shutdownlog.length();
			System.out.println("file Size : " + fileSize);
			fileSize = fileSize - i;
			System.out.println("File Size : " + fileSize);

			int seekByte = rnd.nextInt(fileSize);
			System.out.println("skipPosition : " + seekByte);
			osshutdownlog.skip(seekByte);
			osshutdownlog.read(shutdownByte);
			System.out.println("System Shutdown Log[Hex]-[readPosition : "+seekByte+"] : " + Hex.byteArrayToHex(shutdownByte));

			System.out.println("File Size : " + fileSize);
		} finally {
			if (osshutdownlog != null) {
				try {
					osshutdownlog.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return shutdownByte;
	}

	/**
	 * Produces the same length-byte layout as fastMode, but the digest input is a string built
	 * from the four pid bytes, free memory, system properties, the current time and 100 urandom
	 * bytes. Each array is decoded with the platform charset before joining, and the joined string
	 * is encoded again for the digest.
	 */
	ByteBuffer slowMode(int seedType, int length, int outLength) {
		ByteBuffer bb = ByteBuffer.allocate(length);

		int cutLength = length - outLength;
		try {
			// Here cutByte only serves as scratch space for the seedType 1 folding; the digest
			// input comes from jvmData.
			byte[] cutByte = systemRandomGen(100);
			
			// The inner call spawns a shell to get the pid; the outer overload packs it into four
			// bytes.
			byte[] process = getCurrentJVMPid(getCurrentJVMPid());
			String jvmData = new String(process);
			byte[] memory = memoryEntropy();
			jvmData += new String(memory);
			byte[] systemproperty = systemPropertyEntropy();
			jvmData += new String(systemproperty);
			byte[] systemTimeMills = systemTimeMillisEntropy();
			jvmData += new String(systemTimeMills);
			byte[] systemRun = systemRandomGen(100);
			jvmData += new String(systemRun);

			byte[] bufDigest = this.digest.digest(jvmData.getBytes());

			bb.put(bufDigest);
			bb.rewind();

			int byteLength = jvmData.getBytes().length;

			byte[] tempByte = new byte[byteLength];
			for (int i = 0; i < tempByte.length; i++) {
				tempByte[i] = 0;
			}
			String temp = new String(tempByte);

			// This applies the same folding as fastMode: the digest's first outLength bytes stay,
			// and the next cutLength bytes become XORed pairs.
			if (seedType == 1) {
				bb.get(cutByte, 0, outLength);

				for (int i = 0; i < cutLength; i++) {
					cutByte[i] = (byte) (cutByte[i] ^ cutByte[(i + cutLength)]);
				}

				bb.put(cutByte, 0, cutLength);
			}
		} catch (Exception e) {
			// Same fallback as fastMode: if the digest or its put fails, nothing has been written,
			// so length urandom bytes fill the buffer.
			bb.put(systemRandomGen(length));
		}

		bb.rewind();

		return bb;
	}

	/**
	 * Same random-window read as diskInfo, applied to /var/adm/syslog/mail.log; the file must be
	 * longer than i bytes.
	 */
	byte[] sysMailLogInfo(int i) throws IOException {
		FileInputStream osmaillog = null;
		Random rnd = new SecureRandom();
		File maillog = new File("/var/adm/syslog/mail.log");

		byte[] maillogByte = new byte[i];

		try {
			osmaillog = new FileInputStream("/var/adm/syslog/mail.log");

			int fileSize = (int) maillog.length();
			System.out.println("file Size : " + fileSize);

			int seekByte = rnd.nextInt(fileSize - i);
			System.out.println("skipPosition : " + seekByte);
			osmaillog.skip(seekByte);
			osmaillog.read(maillogByte);
			System.out.println("System Mail Log[Hex]-[readPosition : "+seekByte+"] : " + Hex.byteArrayToHex(maillogByte));
		} finally {
			if (osmaillog != null) {
				try {
					osmaillog.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return maillogByte;
	}

	/**
	 * Joins user name, working and home directories, library path, architecture, VM specification
	 * version and VM name with no separators, and returns them as platform-charset bytes. A
	 * missing property makes new String(null) throw NullPointerException.
	 */
	byte[] systemPropertyEntropy() {
		String systemproperty = new String(System.getProperty("user.name"));
		systemproperty = new StringBuilder().append(systemproperty)
				.append(new String(System.getProperty("user.dir"))).toString();
		systemproperty = new StringBuilder()
				.append(systemproperty)
				.append(new String(System.getProperty("user.home"))).toString();
		systemproperty = new StringBuilder()
				.append(systemproperty)
				.append(new String(System.getProperty("java.library.path")))
				.toString();

		systemproperty = new StringBuilder().append(systemproperty)
				.append(new String(System.getProperty("os.arch"))).toString();
		systemproperty = new StringBuilder()
				.append(systemproperty)
				.append(new String(System
						.getProperty("java.vm.specification.version"))).toString();
		systemproperty = new StringBuilder().append(systemproperty)
				.append(new String(System.getProperty("java.vm.name")))
				.toString();

		return systemproperty.getBytes();
	}

	/**
	 * Returns length bytes from /dev/urandom, stopping after the first read that returns more than
	 * one byte, or at end of stream. If the file cannot be opened or read, a new SHA-224 HashDRBG
	 * fills the same array, and a failure there becomes a RuntimeException.
	 */
	byte[] systemRandomGen(int length) {
		FileInputStream oshead = null;
		byte[] randomByte = new byte[length];
		try {
			oshead = new FileInputStream("/dev/urandom");
			randomByte = new byte[length];
			int retVal = 0;

			do {
				retVal = oshead.read(randomByte);
				// A read of 0 or 1 bytes retries, and each retry writes from index 0 again.
				if ((retVal != -1) && (retVal > 1)) {
					break;
				}
			} while (retVal != -1);
		} catch (FileNotFoundException ex) {
			try {
				HashDRBG DRBG = new HashDRBG("SHA224");
				DRBG.nextBytes(randomByte);
			} catch (Exception e1) {
				throw new RuntimeException(
						"can not used SystemRandom for Entropy");
			}
		} catch (IOException ioex) {
			try {
				HashDRBG DRBG = new HashDRBG("SHA224");
				DRBG.nextBytes(randomByte);
			} catch (Exception ex2) {
				throw new RuntimeException(
						"can not used SystemRandom for Entropy");
			}
		} finally {
			if (oshead != null) {
				try {
					oshead.close();
				} catch (IOException e) {
					e.printStackTrace(); //TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return randomByte;
	}

	byte[] systemTimeMillisEntropy() {
		long systemTimeMillis = System.currentTimeMillis();
		return Hex.longToByteArray(systemTimeMillis);
	}

	/**
	 * Closes all three process streams, ignoring each error so the others still close, then
	 * destroys the process.
	 */
	private static void closeProcess(Process p) {
		if (p == null)
			return;
		try { p.getInputStream().close(); } catch (IOException e) { }
		try { p.getErrorStream().close(); } catch (IOException e) { }
		try { p.getOutputStream().close(); } catch (IOException e) { }
		p.destroy();
	}

	/**
	 * Returns i bytes from /var/adm/wtmp; the file must be longer than i bytes for nextInt to
	 * accept the bound. The stream skips tmpSize bytes, so the read covers the file's last i
	 * bytes, and the drawn seekByte appears only in the log line.
	 */
	byte[] wtmpLogInfo(int i) throws IOException {
		FileInputStream oswtmp = null;
		Random rnd = new SecureRandom();
		File wtmp = new File("/var/adm/wtmp");
		byte[] wtmpByte = new byte[i];

		try {
			oswtmp = new FileInputStream("/var/adm/wtmp");

			int fileSize = (int) wtmp.length();
			System.out.println("file Size : " + fileSize);

			int tmpSize = fileSize - i;
			int seekByte = rnd.nextInt(tmpSize);
			System.out.println("skipPosition : " + seekByte);
			oswtmp.skip(tmpSize);
			oswtmp.read(wtmpByte);
			System.out.println("Wtmp Log[Hex]-[readPosition : "+seekByte+"] : " + Hex.byteArrayToHex(wtmpByte));
		} finally {
			if (oswtmp != null) {
				try {
					oswtmp.close();
				} catch (IOException e) {
					e.printStackTrace();//TODO 꼭 프린트 스텍트레이스를 해야할까?
				}
			}
		}
		return wtmpByte;
	}
	
	/**
	 * Command used by getCpu: two batch-mode iterations of top, 0.2 seconds apart.
	 */
	static String cmdTop = "top -n 2 -b -d 0.2";

	/**
	 * Runnable started by test. Its run loops forever, sleeping ten seconds per pass unless index
	 * is 5, in which case it spins without sleeping.
	 */
	public class TR implements Runnable {
		int index;

		TR(int index) {
			this.index = index;
		}

		public void run() {
			while (true)
				if (index != 5) {
					try {
						Thread.sleep(10000L);
					} catch (Exception e) {
						e.printStackTrace();//TODO 꼭 프린트 스텍트레이스를 해야할까?
					}
				}
		}
	}
}
