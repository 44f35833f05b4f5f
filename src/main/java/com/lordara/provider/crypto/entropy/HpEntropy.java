/*
 * Collects bytes from HP-UX system sources and condenses them into key-sized buffers. Log and
 * configuration files are read at a random offset and /dev/random supplies raw bytes. Shell
 * commands (ps, netstat, top, sh), JVM properties, free memory and the clock add more, and most
 * file readers fall back to SecureRandom when a read fails. fastMode and slowMode hash a mix of
 * these bytes with the digest chosen by the constructor, put the digest at the front of a
 * keyLength buffer, fill the rest from /dev/random, and in mode 1 fold the tail with XOR. Both
 * modes use the md field, so an instance must be built with a recognized hash name before either
 * is called.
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
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.StringTokenizer;

// OS 별 엔트로피 소스 모듈 중 HP-UX 용으로 구현.
public class HpEntropy {


	/**
	 * Run by getCpu through Runtime.exec, which splits it on spaces with no shell: batch output
	 * (-b) without a terminal, two iterations (-n 2) 0.2 seconds apart (-d 0.2).
	 */
	static String cmdTop = "top -n 2 -b -d 0.2";

	/**
	 * Each instance keeps the digest that its own constructor selected.
	 */
	private transient MessageDigest md;

	/**
	 * A hashType that matches none of the names leaves md null.
	 */
	public HpEntropy( String hashType ) {

		// The checks are independent and case-insensitive, so "sha256" selects SHA256 but
		// "SHA-256" matches none; a null hashType throws NullPointerException here.
		if ( hashType.equalsIgnoreCase("SHA1") ) {
			md = new SHA1();
		}
		if ( hashType.equalsIgnoreCase("SHA224") ) {
			md = new SHA224();
		}
		if ( hashType.equalsIgnoreCase("SHA256") ) {
			md = new SHA256();
		}
		if ( hashType.equalsIgnoreCase("SHA384") ) {
			md = new SHA384();
		}
		if ( hashType.equalsIgnoreCase("SHA512") ) {
			md = new SHA512();
		}
	}
	/**
	 * Calls each collector once in sequence and discards what each returns.
	 */
	public static void main(String args[]) throws java.io.IOException {

		HpEntropy en = new HpEntropy( "SHA256");

		System.currentTimeMillis();	
		en.pidInfo();
		System.currentTimeMillis();

		System.currentTimeMillis();
		en.getCurrentJVMPid();

		System.currentTimeMillis();
		System.currentTimeMillis();
		en.memoryEntropy();
		System.currentTimeMillis();
		System.currentTimeMillis();
		en.systemPropertyEntropy( );
		System.currentTimeMillis();
		System.currentTimeMillis();
		en.systemTimeMillisEntropy();
		System.currentTimeMillis();

		System.currentTimeMillis();
		en.networkIpTcpUdpEntropy();
		System.currentTimeMillis();

		System.currentTimeMillis();
		en.getCpu(); 	
		System.currentTimeMillis();

		System.currentTimeMillis();
		en.systemRandomGen( 100 );
		System.currentTimeMillis();

		System.currentTimeMillis();
		en.sysLogInfoEntropy( 100 );
		System.currentTimeMillis();
		System.currentTimeMillis();
		en.sysMailLogInfo( 100 );
		System.currentTimeMillis();
		System.currentTimeMillis();
		en.ptyDaemonLogInfo( 100 );
		System.currentTimeMillis();

		System.currentTimeMillis();
		en.diskInfo( 100 );

		System.currentTimeMillis();
		System.currentTimeMillis();
		en.shutdownLogInfo( 100 );

		System.currentTimeMillis();


	}


	/**
	 * Keeps only the bytes of the last line of /proc/<pid>/stat, in the platform charset, or null
	 * for an empty file. The pid can be 0 or a random value, so the path may not exist; FileReader
	 * then throws FileNotFoundException to the caller.
	 */
	byte[] currentProcessStatInfo() throws java.io.IOException {

		String PidFileName;
		FileReader fr = null;
		BufferedReader br = null;
		String line;
		String pid = Integer.toString(getCurrentJVMPid());
		byte[] temp = null;

		try {
			PidFileName = "/proc/" + pid + "/stat";
			fr = new FileReader(PidFileName);
			br = new BufferedReader( fr );
			// 마지막 라인의 바이트를 사용
			while( (line = br.readLine()) != null){
				temp = line.getBytes();
			}

		} finally {
			// Both readers are closed only when both were created; if opening the file threw,
			// neither exists and nothing is closed.
			if( br != null && fr != null ) {
				br.close();
				fr.close();
			}
		}
		return temp;
	}

	/**
	 * Same as currentProcessStatInfo, but reads /proc/<pid>/status.
	 */
	byte[] currentProcessStatusInfo() throws java.io.IOException {

		String PidFileName;
		FileReader fr = null;
		BufferedReader br = null;
		String line;
		String pid = Integer.toString(getCurrentJVMPid());
		byte[] temp = null;

		try {
			PidFileName = "/proc/" + pid + "/status";
			fr = new FileReader(PidFileName);
			br = new BufferedReader( fr );
			// 마지막 라인의 바이트를 사용
			while( (line = br.readLine()) != null){
				temp = line.getBytes();
			}

		} finally {
			if( br != null && fr != null ) {
				br.close();
				fr.close();
			}
		}
		return temp;
	}





	/**
	 * Returns byteNum bytes read from a random offset in /etc/diskinfo, or SecureRandom bytes when
	 * the file cannot be used.
	 */
	byte[] diskInfo( int byteNum ){

		File fp = new File("/etc/diskinfo");
		// File.length gives 0 for a missing file, but the stream below is opened first, so a
		// missing file is caught as FileNotFoundException before nextInt sees that 0.
		long byteSize = fp.length(); // Byte Size
		byte[] random = new byte[ byteNum ];

		FileInputStream fis = null;

		int skip = 0;
		SecureRandom alg = new SecureRandom();

		try {

			fis = new FileInputStream( "/etc/diskinfo" );

			/*
			 * /etc/diskinfo 파일에서 임의의 위치만큼 Skip한 후
			 * N 길이의 바이트를 읽어오는 코드
			 */
			skip = alg.nextInt((int)byteSize - byteNum ); 
			// skip is drawn from [0, size - byteNum). The file must be longer than byteNum, or
			// nextInt throws IllegalArgumentException and the bytes come from SecureRandom instead.
			fis.skip(skip);
			// With a 5000-byte file and byteNum 100, skip falls in [0, 4900) and a single read
			// takes up to 100 bytes from that offset.
			fis.read( random );
			// The finally block closes the stream again; a second close on a FileInputStream has
			// no effect.
			fis.close();

		} catch( FileNotFoundException fe ) {
			// Each failure path overwrites the whole array with SecureRandom bytes, so any bytes
			// already read are replaced.
			alg.nextBytes(random);

		} catch( IllegalArgumentException iae ) {
			alg.nextBytes(random);
		} catch( IOException ie ) {
			alg.nextBytes(random);
		} finally {
			if(fis != null) {

				try {
					fis.close();
				} catch( IOException ieee ) {
					ieee.printStackTrace();
				}
			}
		}
		return random;
	}  

	/**
	 * Hashes 100 bytes from /dev/random with md, stores the digest at the front of a keyLength
	 * buffer and tops the rest up from /dev/random. With SHA256 and keyLength 48 that is 32 digest
	 * bytes then 16 random bytes; if the digest alone fills the buffer, systemRandomGen(0) adds
	 * nothing.
	 */
	ByteBuffer fastMode( int mode, int keyLength, int keyBlockLength ) {

		ByteBuffer entropy = ByteBuffer.allocate( keyLength );
		// Number of tail bytes replaced in mode 1, for example 32 - 24 = 8.
		int blockCount = keyLength - keyBlockLength;
		byte[] temp = null;
		byte[] temp2 = null;

		try {
			temp = systemRandomGen(100);
			md.update( temp ); // 키 데이터 원본 갱신
			temp2 = md.digest(); // 다이제스트 호출

			entropy.put( temp2 );	// 다이제스트 데이터 복사 저장
			entropy.put( systemRandomGen( entropy.remaining() ) );
			// Position 0 lets the mode-1 get read from the start; afterwards the position is
			// keyBlockLength, which is where the put below writes.
			entropy.rewind();  

			if( mode == 1) {

				// 1. KEYBLOCK 수만큼 읽어들이고
				// 2. 그것과 KEYLENGTH의 차이만큼 대응하여
				// 3. XOR 로직 을 적용하고 
				// 4. 결과를 복사 저장
				entropy.get( temp, 0, keyBlockLength );

				// temp is the 100-byte array drawn above, so 2 * blockCount must stay within both
				// keyBlockLength and 100 for every XOR input to come from the buffer. With
				// blockCount 8, temp[0..7] ^= temp[8..15].
				for( int i = 0 ; i < blockCount ; i++ ) {
					temp[i] = (byte)( temp[i] ^ temp[i + blockCount]);
				}
				// Writes the blockCount XORed bytes at positions keyBlockLength to keyLength - 1,
				// exactly the tail.
				entropy.put( temp , 0, blockCount );
			}

		} catch( Exception e ) {

			// Reached when md is null, the digest is longer than keyLength, or an index falls
			// outside temp; keyLength random bytes are put at the buffer's current position.
			entropy.put( systemRandomGen( keyLength ) );
		}

		// Callers receive the buffer positioned at 0; the cast is needed where rewind is declared
		// to return Buffer.
		return (ByteBuffer)entropy.rewind();

	}




	/**
	 * Takes the same path as fastMode with the same arguments.
	 */
	ByteBuffer normalMode( int mode, int keyLength, int keyBlockLength ) {
		return fastMode(mode, keyLength, keyBlockLength );
	}

	/**
	 * A single read call takes at most 100 bytes of the bash pipeline's output; array slots it
	 * does not reach stay 0. Failure to start bash propagates as IOException.
	 */
	byte[] pidInfo() throws java.io.IOException {

		String[] args = {"bash","-c", "ps -ef|grep find"};
		byte[] pidInfo = new byte[100];
		InputStream fi = null;
		Process proc = Runtime.getRuntime().exec( args );
		fi = proc.getInputStream();
		try {
			fi.read(pidInfo);
		} finally {
			fi.close();
			proc.destroy();
		}
		return pidInfo;

	}




	/**
	 * Like diskInfo, but IllegalArgumentException from nextInt is not caught here, so a log no
	 * longer than byteNum makes it propagate to the caller.
	 */
	byte[] ptyDaemonLogInfo( int byteNum)  {

		File fp = new File("/var/adm/ptydaemonlog");
		long byteSize = fp.length();
		byte[] random = new byte[ byteNum ];

		FileInputStream fis = null;

		int skip = 0;
		SecureRandom alg = new SecureRandom();
		try {

			fis = new FileInputStream( "/var/adm/ptydaemonlog");
			skip = alg.nextInt((int)byteSize - byteNum ); 
			fis.skip(skip);
			fis.read( random );
			fis.close();

		} catch( FileNotFoundException fe ) {
			alg.nextBytes(random);
		} catch( IOException ie ) {
			alg.nextBytes(random);
		} finally {
			if(fis != null) {

				try {
					fis.close();

				} catch( IOException ieee ) {
					ieee.printStackTrace();
				}
			}
		}
		return random;
	}


	/**
	 * Same pattern as diskInfo over /etc/shutdownlog, including the IllegalArgumentException
	 * fallback to SecureRandom.
	 */
	byte[] shutdownLogInfo( int byteNum)  {

		File fp = new File("/etc/shutdownlog");
		long byteSize = fp.length();
		byte[] random = new byte[ byteNum ];

		FileInputStream fis = null;

		int skip = 0;
		SecureRandom alg = new SecureRandom();
		try {

			fis = new FileInputStream( "/etc/shutdownlog");
			skip = alg.nextInt((int)byteSize - byteNum ); 
			fis.skip(skip);
			fis.read( random );

		} catch( FileNotFoundException fe ) {
			alg.nextBytes(random);
		} catch( IllegalArgumentException iae ) {
			alg.nextBytes(random);
		} catch( IOException ie ) {
			alg.nextBytes(random);
		} finally {
			if(fis != null) {

				try {
					fis.close();

				} catch( IOException ieee ) {
					ieee.printStackTrace();
				}
			}
		}
		return random;
	}

	/**
	 * Like fastMode, but the digest input is the PID bytes, free memory, system properties,
	 * current time, 100 syslog bytes and 100 /dev/random bytes joined together. The 100 bytes in
	 * temp serve only as scratch space for the mode-1 fold.
	 */
	ByteBuffer slowMode( int mode, int keyLength, int keyBlockLength ) {

		ByteBuffer entropy = ByteBuffer.allocate( keyLength );
		byte[] temp = null;
		byte[] temp2 = null;
		int blockCount = keyLength - keyBlockLength;

		try {

			temp = systemRandomGen(  100 );

			// 여러 엔트로피를 묶어서 하나의 문자열에 저장
			String ch = new String(  getCurrentJVMPid( getCurrentJVMPid()), "ISO-8859-1" ) 
					+  new String(  memoryEntropy(), "ISO-8859-1")  
					+ new String(  systemPropertyEntropy(), "ISO-8859-1")
					+ new String(  systemTimeMillisEntropy(), "ISO-8859-1");
			// ISO-8859-1 maps each byte to one char and back unchanged, so the joined string's
			// bytes equal the concatenated source bytes.
			String ch2 = 
					new String(  sysLogInfoEntropy( 100 ), "ISO-8859-1")
					+ new String(  systemRandomGen(100 ), "ISO-8859-1");
			String ch3 = ch + ch2;

			md.update( ch3.getBytes("ISO-8859-1")); // 키 데이터 원본 갱신
			temp2 = md.digest(); // 다이제스트 호출

			entropy.put( temp2 );	// 다이제스트 데이터 복사 저장
			entropy.put( systemRandomGen( entropy.remaining() ) );

			entropy.rewind();

			int length = ch3.getBytes().length;
			byte[] garage = new byte[ length ];

			// 입력 길이만큼의 배열을 0으로 채움
			for( int i = 0; i < length; i++ )
				garage[i] = 0;		

			new String(garage );

			if( mode == 1) {

				// 엔트로피에서 기본 키 블럭 수만큼 읽어들이고
				entropy.get( temp, 0, keyBlockLength );

				// 그것과 KEYLENGTH의 차이만큼 대응하여  XOR 로직 
				for( int i = 0 ; i < blockCount ; i++ ) {
					// Same fold as fastMode: the first blockCount bytes are XORed with the next
					// blockCount and written over the tail.
					temp[i] = (byte)( temp[i] ^ temp[i + blockCount]);
				}
				entropy.put( temp, 0 , blockCount );
			}
		} catch( Exception e ) {
			// This also covers a syslog no longer than 100 bytes, whose IllegalArgumentException
			// propagates out of sysLogInfoEntropy and lands here.
			entropy.put( systemRandomGen( keyLength ) );
		}

		// 결괏값 반환
		return (ByteBuffer)entropy.rewind();
	}


	/**
	 * Same pattern as ptyDaemonLogInfo: a missing file or I/O error yields SecureRandom bytes,
	 * while a short file lets IllegalArgumentException reach the caller.
	 */
	byte[] sysLogInfoEntropy( int byteNum)  {

		File fp = new File("/var/adm/syslog/syslog.log");
		long byteSize = fp.length();
		byte[] random = new byte[ byteNum ];

		FileInputStream fis = null;

		int skip = 0;
		SecureRandom alg = new SecureRandom();
		try {

			fis = new FileInputStream( "/var/adm/syslog/syslog.log");
			skip = alg.nextInt((int)byteSize - byteNum ); 
			fis.skip(skip);
			fis.read( random );

		} catch( FileNotFoundException fe ) {
			alg.nextBytes(random);
		} catch( IOException ie ) {
			alg.nextBytes(random);
		} finally {
			if(fis != null) {

				try {
					fis.close();

				} catch( IOException ieee ) {
					ieee.printStackTrace();
				}
			}
		}
		return random;
	}



	/**
	 * Same pattern as diskInfo over the mail log, with the IllegalArgumentException fallback.
	 */
	byte[] sysMailLogInfo( int byteNum) {

		File fp = new File("/var/adm/syslog/mail.log");
		long byteSize = fp.length();
		byte[] random = new byte[ byteNum ];

		FileInputStream fis = null;

		int skip = 0;
		SecureRandom alg = new SecureRandom();
		try {

			fis = new FileInputStream( "/var/adm/syslog/mail.log");
			skip = alg.nextInt((int)byteSize - byteNum ); 
			fis.skip(skip);
			fis.read( random );

		} catch( FileNotFoundException fe ) {
			alg.nextBytes(random);

		} catch( IllegalArgumentException iae ) {
			alg.nextBytes(random);
		} catch( IOException ie ) {
			alg.nextBytes(random);
		} finally {
			if(fis != null) {

				try {
					fis.close();

				} catch( IOException ieee ) {
					ieee.printStackTrace();
				}
			}
		}
		return random;
	}


	/**
	 * Joins seven JVM properties and encodes them in the platform charset; if any is absent,
	 * getProperty returns null and the String constructor throws NullPointerException.
	 */
	byte[] systemPropertyEntropy( ){

		return (new String( System.getProperty("user.name") ) 
				+ new String( System.getProperty("user.dir") )
				+ new String( System.getProperty("user.home")   )
				+ new String( System.getProperty("java.library.path")   )
				+ new String( System.getProperty("os.arch")   )
				+ new String( System.getProperty("java.vm.specification.version")  ) 
				+ new String( System.getProperty("java.vm.name"))).getBytes();
	}


	/**
	 * byteNum 0 skips the loop and returns an empty array. Reads from /dev/random can block until
	 * the kernel has enough entropy, and end of stream leaves the remaining slots 0.
	 */
	byte[] systemRandomGen( int byteNum)  {

		byte[] random = new byte[ byteNum ];
		FileInputStream fis = null;
		SecureRandom alg = new SecureRandom();
		try {
			fis = new FileInputStream( "/dev/random");
			int filled = 0;
			while( filled < byteNum ){

				// 배열이 다 채워지거나 스트림이 끝날 때까지 반복
				int readByte = fis.read( random, filled, byteNum - filled );
				// Each read continues at the first byte the earlier reads left unfilled.
				if( readByte == -1 ) {	
					break;
				}	
				filled += readByte;
			}

		} catch( FileNotFoundException fe ) {
			// A failure to open or read replaces the whole array with SecureRandom bytes.
			alg.nextBytes(random);
		} catch( IOException ie ) {
			alg.nextBytes(random);
		} finally {
			if(fis != null) {

				try {
					fis.close();

				} catch( IOException ieee ) {
					ieee.printStackTrace();
				}
			}
		}
		return random;
	}

	byte[] systemTimeMillisEntropy( ){

		// The wall-clock time in milliseconds, converted by Hex.longToByteArray.
		return Hex.longToByteArray(System.currentTimeMillis());
	}

	byte[] memoryEntropy( ){

		// The JVM's current free heap in bytes, which changes as objects are allocated and
		// collected.
		return Hex.longToByteArray(Runtime.getRuntime().freeMemory());
	}



	void networkIpTcpUdpEntropy() throws java.io.IOException {


		String ofTheJedi = "";
		// Reads all of standard output before the error stream.
		Process p = Runtime.getRuntime().exec(new String[] { "bash", "-c", "netstat -n" });
		InputStream is = p.getInputStream();
		InputStream errIs = p.getErrorStream();

		boolean finished = false;
		// 표준 출력을 모두 문자열로 읽음
		while(!finished){
			int c = is.read();

			if( c == -1 ) break;
			// Each byte read becomes one char directly, with no charset decoding.
			ofTheJedi += new Character( (char)c ).toString();
		}

		// Drains the error stream to its end before the streams are closed.
		while( errIs.read() != -1 ) {
			is.close();
		}	
		is.close();
		errIs.close();

		BufferedReader stdResult = new BufferedReader( new StringReader(ofTheJedi ));
		for (String line = stdResult.readLine(); line != null; line = stdResult.readLine()) {

			// Looks for lines whose trimmed text begins with "Physical Address" and takes the text
			// after the first colon.
			if (line.trim().startsWith("Physical Address")) {
				line.substring(line.indexOf(":") + 1, line.length());
			}

		}
	}


	byte[] getCpu() {

		Process process = null;
		InputStream output = null;
		InputStreamReader input_stream = null;
		BufferedReader buff_reader = null;
		double cpu = -1;

		try {

			// -b 를 이용해서 tty가 필요 없는 배치형태로 구성
			process = Runtime.getRuntime().exec(cmdTop);
			// Runtime.exec(String) splits cmdTop on whitespace and starts top directly, with no
			// shell.
			output = process.getInputStream();
			input_stream = new InputStreamReader(output);
			buff_reader = new BufferedReader(input_stream);
			// 헤더정보가 나오지 않도록 하기 위해 3개의 빈공백 라인을 만나면
			// 전체 Top 화면에서 CPU 사용율 파악을 위한 작업을 수행함.
			int lineNum = 0;
			// Counts empty lines until three have been read; if output ends first, readLine
			// returns null and the NullPointerException goes to the catch.
			while(lineNum < 3) {

				if(buff_reader.readLine().length() < 1) {
					lineNum++;
				}
			}

			// sampling 된 2개의 process list에서 2번째 값을 사용.
			buff_reader.readLine();
			// Skips two more lines, then takes the text before the first '%' on the next line and
			// parses its last space-separated token. For "CPU  3.2% idle" the tokens are "CPU", ""
			// and "3.2", giving 3.2.
			buff_reader.readLine();
			// 첫 번째 % 앞의 마지막 값을 추출한다.
			String tempData = buff_reader.readLine().split("%")[0];
			// 형변환
			String[] swapArray = tempData.split(" ");
			cpu = Double.parseDouble(swapArray[swapArray.length - 1]);

		} catch(Exception ie) {
			// Any parse or I/O failure leaves cpu at -1, so the method returns the bytes of -1.
			System.out.println("Command failed!");
		}  
		finally {
			// 자원 반환
			try {

				if(output != null && input_stream != null && buff_reader != null) {

					output.close();
					input_stream.close();
					buff_reader.close();
				}

			} catch(IOException ie) {
				ie.printStackTrace();
			}
		}

		// The cast drops the fraction, so 3.2 becomes 3.
		return Hex.longToByteArray( (long)cpu ); 
	}


	/**
	 * JVM 에서 제공하는 라이브러리를 사용하지 않고 현재 프로세스의 PID 를 가져옴.
	 * 
	 * 불가능할 경우 0을 리턴함.
	 * 
	 * @return /bin/sh 을 구동해서 에러 스트림에 출력된 PPID로 부터 가져온 JVM PID.
	 *         PID를 얻지 못하면 임의의 양수 값.
	 */
	int getCurrentJVMPid( ) {

		// Masking clears the sign bit, so the default is a random value from 0 to 2147483647; it
		// is kept when the parsed value is not positive.
		int pid = new SecureRandom().nextInt() & 0x7FFFFFFF;
		Process p = null;
		InputStream is = null;
		BufferedReader br = null;
		String line = null;
		StringTokenizer st = null;

		try {
			// exec splits this on spaces, so sh gets -c and @$PPID@; the shell expands it to @<its
			// parent pid>@, that parent being the JVM, and reports the unknown command on stderr.
			// For "/bin/sh: @4321@: not found" the tokens are "/bin/sh: ", "4321" and ": not
			// found", giving 4321.
			p = Runtime.getRuntime().exec("/bin/sh -c @$PPID@");
			is = p.getErrorStream();
			br = new BufferedReader(new InputStreamReader(is));
			line = br.readLine();
			st = new StringTokenizer(line, "@");

			if( st.hasMoreTokens() ) {
				st.nextToken();
				int p2 = Integer.parseInt(st.nextToken());
				if(p2 > 0) {
					pid = p2;
				}
			}
		}
		// 예외 발생시 0을 반환
		catch(Exception ie) {
			// A line without a second '@' token, or a non-numeric one, ends here with 0.
			pid = 0;
		} 
		finally {
			try {
				if(is != null && br != null) {
					is.close();
					br.close();
				}
			} catch(IOException ie) {
				ie.printStackTrace();
			}
		}

		return pid;
	}
	/**
	 * Packs the int into Integer.SIZE / Byte.SIZE = 4 bytes. putInt uses the buffer's default
	 * big-endian order, so 4321 (0x000010E1) becomes 00 00 10 E1; the order call comes after the
	 * write and changes none of these bytes.
	 */
	byte[] getCurrentJVMPid( int inputPid ) {


		ByteBuffer pool = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
		pool.putInt(inputPid);
		pool.order(ByteOrder.BIG_ENDIAN);

		return pool.array() ;
	}
}
