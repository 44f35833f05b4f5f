/*
 * Runs the provider's power-up self-test and tracks the module state in one static instance.
 * powerUp calls doTest, which sets the state to SELFTEST and builds each primitive. It then runs
 * six SelfTestCase groups and checks the jar that holds LordaraProvider. The run ends in READY, or
 * in ERROR with the cause kept for getFailure. The jar check parses two embedded PEM certificates
 * and has the nested JarVerifier confirm that every entry outside META-INF is signed by one of
 * them. It then verifies a KCDSA signature over all class bytes against META-INF/LORDARA.KCDSA.
 */
package com.lordara.provider.crypto;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.cryptox.util.Base64Util;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.JarUtils;
import com.lordara.provider.crypto.cipher.Aria;
import com.lordara.provider.crypto.cipher.CipherSelfTestCase;
import com.lordara.provider.crypto.cipher.RSA;
import com.lordara.provider.crypto.cipher.Seed;
import com.lordara.provider.crypto.kcdsa.KCDSAPublicKeyImpl;
import com.lordara.provider.crypto.kcdsa.KCDSASelfTestCase;
import com.lordara.provider.crypto.kcdsa.SHA256withKCDSA;
import com.lordara.provider.crypto.mac.MACSelfTestCase;
import com.lordara.provider.crypto.md.MDSelfTestCase;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.random.HashDRBG;
import com.lordara.provider.crypto.random.RandomSelfTestCase;
import com.lordara.provider.crypto.rsa.RSAPSSSignature;
import com.lordara.provider.crypto.rsa.RSASignSelfTestCase;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchProviderException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SelfTest {
	/**
	 * Indexed by the state constants below, so each constant must equal its label's position;
	 * getStateString reads this array directly.
	 */
	private static final String[] STATE_STRINGS = { "OFF", "ON", "SELFTEST", "READY", "ERROR"};
	public static final int OFF_STATE = 0;
	public static final int ON_STATE = 1;
	public static final int SELFTEST_STATE = 2;
	public static final int READY_STATE = 3;
	public static final int ERROR_STATE = 4;
	
	/**
	 * Single instance holding the state and the failure; every static method reads or writes it,
	 * so the state is shared across the whole process.
	 */
	private static SelfTest me = new SelfTest();

	/**
	 * Starts in ON, the only state in which powerUp runs the test.
	 */
	private int state = ON_STATE;
	/**
	 * Cause of the last failed test run, stored by test() for getFailure; null until a run fails.
	 */
	private Throwable failure;

	/**
	 * Set once the jar check passes so later runs skip it; a failed check leaves it false, so the
	 * check is retried next time.
	 */
	private static boolean verifiedSelfIntegrity = false;	// for self-integrity test
	/**
	 * Separate flag for libraryIntegrityChecking, which runs the same jar check on the same class.
	 */
	private static boolean verifiedSelfLibraryIntegrity = false;	// for library signature verification

	/**
	 * Holds whichever embedded certificate integrityChecking tried last, whether or not it matched
	 * the jar's signer.
	 */
	private static X509Certificate providerCert = null;
	/**
	 * First candidate signer certificate as PEM text, turned into bytes with the platform default
	 * charset; integrityChecking tries it first.
	 */
	private static final byte[] bytesOfProviderCert = ("-----BEGIN CERTIFICATE-----\n"
			+ "MIIDsTCCA2+gAwIBAgICAR8wCwYHKoZIzjgEAwUAMIGQMQswCQYDVQQGEwJVUzEL\n"
			+ "MAkGA1UECBMCQ0ExEjAQBgNVBAcTCVBhbG8gQWx0bzEdMBsGA1UEChMUU3VuIE1p\n"
			+ "Y3Jvc3lzdGVtcyBJbmMxIzAhBgNVBAsTGkphdmEgU29mdHdhcmUgQ29kZSBTaWdu\n"
			+ "aW5nMRwwGgYDVQQDExNKQ0UgQ29kZSBTaWduaW5nIENBMB4XDTAyMDMwOTAwMzU0\n"
			+ "NVoXDTA3MDMxMzAwMzU0NVowXzEdMBsGA1UEChMUU3VuIE1pY3Jvc3lzdGVtcyBJ\n"
			+ "bmMxIzAhBgNVBAsTGkphdmEgU29mdHdhcmUgQ29kZSBTaWduaW5nMRkwFwYDVQQD\n"
			+ "ExBJTklURUNIIENvLiBMdGQuMIIBtzCCASwGByqGSM44BAEwggEfAoGBAP1/U4Ed\n"
			+ "dRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2USZpRV1AIlH7WT2NWPq/xfW6MPbLm1Vs\n"
			+ "14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4O1fnxqimFQ8E+4P208Ue\n"
			+ "wwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykrmCouuEC/BY\n"
			+ "HPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+Zx\n"
			+ "BxCBgLRJFnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx\n"
			+ "+2J6ASQ7zKTxvqhRkImog9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYQAAoGATQOn\n"
			+ "r2VJO/xpM2ZmvK6KzQTKbmRNLQVl0xltZIP0XN8YaD0yV/fSmONl11DUcW22OCBO\n"
			+ "5mWv+/WfjebyA91GP1m9tazpGpno2j3biTfIRejE3PIRf1sVdlSrogoZ43U/T7b6\n"
			+ "CSg3Zu2wSVnByy+wO+0mJqovQk/hbPcW2MmyNwajgYcwgYQwEQYJYIZIAYb4QgEB\n"
			+ "BAQDAgQQMA4GA1UdDwEB/wQEAwIF4DAdBgNVHQ4EFgQUWT8rmvp+i5mVy2vf+2N/\n"
			+ "5q/8sWwwHwYDVR0jBBgwFoAUZeL0hsnTTvCRTliiavXYeFqawaYwHwYDVR0RBBgw\n"
			+ "FoEUZ29kc2xvcmRAaW5pdGVjaC5jb20wCwYHKoZIzjgEAwUAAy8AMCwCFB9Y/4sE\n"
			+ "xweLy5H0fTlc0r37sPgkAhQkBsM6XtlTeLyiR33+2yZXNwXfug==\n"
			+ "-----END CERTIFICATE-----").getBytes();
	/**
	 * Second candidate, which counts only when the jar is not signed by the first.
	 */
	private static final byte[] bytesOfProviderCert2 = ("-----BEGIN CERTIFICATE-----\n"
			+ "MIIDnTCCAoWgAwIBAgIIb71v0k1ijsEwDQYJKoZIhvcNAQELBQAwYDEbMBkGA1UE\n"
			+ "CgwST3JhY2xlIENvcnBvcmF0aW9uMSMwIQYDVQQLDBpKYXZhIFNvZnR3YXJlIENv\n"
			+ "ZGUgU2lnbmluZzEcMBoGA1UEAwwTSkNFIENvZGUgU2lnbmluZyBDQTAeFw0yMDAx\n"
			+ "MTAwMTM2MTNaFw0yNTAxMDkwMTM2MTNaMFQxGzAZBgNVBAoMEk9yYWNsZSBDb3Jw\n"
			+ "b3JhdGlvbjEjMCEGA1UECwwaSmF2YSBTb2Z0d2FyZSBDb2RlIFNpZ25pbmcxEDAO\n"
			+ "BgNVBAMMB0lOSVRFQ0gwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCC\n"
			+ "QBaDB9gSSBUinpnYixDuMkmCTM+iYyP/ZRSeZ7ESmSt7zR9MBg+qFz21vG+dqRx4\n"
			+ "diZGglnc2ibFOyKpMKwKKoxIq7eARsFOuFhr4PbEGs9ToZSz3+p6IantaU/OsGZp\n"
			+ "1rgH1y18wb6mPG8gnSJyQmwQmUqWHhB/uAgkrIj3t12O7rBLCNQnnRDm9pLnQ7Lw\n"
			+ "BgLxvI8tB/j0XbZjy8DfDUWhWPAwonibVDmbenFSADaUapHh2CdY4vf8Lo5r0fn/\n"
			+ "W8C3FNDk4oABP9BIcHS4p5zONYkpYKfvk6htuD/DLf3FjkqEiPKPQEFDPC9A2XMA\n"
			+ "spD3+vJI8XsxZW8FHOETAgMBAAGjZzBlMB0GA1UdDgQWBBTc1LUNuWhTnX7wd9I/\n"
			+ "0qkEDT4i4DAfBgNVHSMEGDAWgBRZ1QGE0wI7jUGXRpfnpVEHvGwgKzAOBgNVHQ8B\n"
			+ "Af8EBAMCB4AwEwYDVR0lBAwwCgYIKwYBBQUHAwMwDQYJKoZIhvcNAQELBQADggEB\n"
			+ "AHSoupOzV42G/KDOZpUIVTtNTXE+9tIRITC2KX5RpkNT+AoGOtkXbfXrOCsAfg7N\n"
			+ "IDjrSCMwUCJaxO9/sHFymOq0nkDAkqrchtP+yYqVfmt8V1G3UCWNI9tej7zoOOoO\n"
			+ "N0nW20a6DQBA/RTMLGee0FjuoggVbjwQk5vqrwOKspXF5xDOx8bUuxCG6UUDs9jz\n"
			+ "YBWM4RPu8Y8tqgtAkNxeT2GHCYNHoVOJ4AYamAeJ7RlVzBgH+LTnxqvt2AJEO48Q\n"
			+ "zfepOTuXh+/TCJTSoVOzdmSCMdkx8rXg6JWPIEuTxSk0In5+Oj1EYWOs0n0S2c+q\n"
			+ "6Ib5bDctL96UUwTS4XTNVfc=\n"
			+ "-----END CERTIFICATE-----").getBytes();
	
	/**
	 * Filled by integrityChecking, which appends both certificates on each call, so repeated calls
	 * leave duplicates that are simply tried again in order.
	 */
	private static ArrayList<byte[]> certList = new ArrayList<byte[]>();

	/**
	 * Parses a PEM certificate with this provider's own X.509 factory, so the provider must
	 * already be registered under LordaraProvider.NAME.
	 */
	private static X509Certificate setupProviderCert(byte[] certBytes)
			throws IOException, NoSuchProviderException, CertificateException {
		X509Certificate provCert = null;
		ByteArrayInputStream in;

		CertificateFactory certFactory = CertificateFactory.getInstance("X.509", LordaraProvider.NAME);
		in = new ByteArrayInputStream(certBytes);
		// Reads one certificate from the start of the stream; malformed PEM raises
		// CertificateException to the caller.
		provCert = (X509Certificate) certFactory.generateCertificate(in);
		in.close();

		return provCert;
	}

	private SelfTest() {
	}
	
	/**
	 * Only constructs each primitive, including a SHA256-based HashDRBG and an RSA-PSS signer, so
	 * a constructor failure becomes the test failure. KSXRuntimeException passes through unchanged
	 * so its message survives, and any other exception is wrapped.
	 */
	public static void CoreFunctionTest () {
		try {
			BigInteger bi1 = new BigInteger("1", 16);
			RSA rsa = new RSA();
			Seed seed = new Seed();
			Aria aria = new Aria();
			SHA256 sha256 = new SHA256();
			SHA256withKCDSA kcdsa = new SHA256withKCDSA();
			HashDRBG drbg = new HashDRBG("SHA256");
			RSAPSSSignature pss = new RSAPSSSignature(new SHA256());
		} catch(KSXRuntimeException e) {
			throw e;
		} catch(Exception e) {
			throw new KSXRuntimeException("Core Function Test Error", e);
		}
	}
	
	/**
	 * When isKSXRunnable reports false, the stack of a freshly built exception is scanned. If the
	 * state is SELFTEST and any frame is SelfTest.doTest, the call comes from inside the self-test
	 * and is let through. Otherwise completeKSX waits, and the prepared exception, which carries
	 * the state label, is thrown only if that wait fails.
	 */
	public static void checkKSXRunnable() {
		if (!isKSXRunnable()) {
			KSXRuntimeException exception = new KSXRuntimeException( "KSX Module State:" + getStateString() );
			StackTraceElement[] elements = exception.getStackTrace();
			for( int i=0; i < elements.length; i ++ ) {
				StackTraceElement element = elements[i];
				if( me.state == SELFTEST_STATE ) {
					if( element.getClassName().equals( SelfTest.class.getName() ) 
						&& element.getMethodName().equals( "doTest" ) ) 
						return;
				}
			}
			if( !completeKSX() ) throw exception;
		}
	}

	/**
	 * Polls isKSXRunnable every 10 ms and prints progress on every tenth try. After 300 tries,
	 * about 3 seconds, it gives up with false; an interrupted sleep also yields false. It is
	 * synchronized on the class, like powerUp, so it cannot interleave with a power-up run.
	 */
	public static synchronized boolean completeKSX() {
		int i = 0;

		try {
			while( !isKSXRunnable() ) {
				i++;
				if( i%10 == 0 ) System.out.println( "SelfTest waiting......" + i );
				Thread.sleep(10);
				if( i >= 300 ) return false;
			}
			return true;
		} catch( Exception e ) {}

		return false;
	}

	protected static void corruptify() {
		// forces the module into the error state
		me.state = ERROR_STATE;
	}

	/**
	 * Only role 0 may run the test; any other role gets an exception before the state changes. The
	 * method returns true or throws, since test() never returns false.
	 */
	public static boolean doTest() {
		if (LordaraProvider.getRole() != 0) {
			throw new KSXRuntimeException("priviliged error");
		}

		return me.test();
	}

	public static Throwable getFailure() {
		return me.failure;
	}

	public static int getState() {
		return me.state;
	}

	/**
	 * A value set through setState outside 0 to 4 makes this throw ArrayIndexOutOfBoundsException.
	 */
	public static String getStateString() {
		return (STATE_STRINGS[me.state]);
	}

	/** Verifies the signer certificate and the KCDSA signature of the jar holding the given class. */
	private static final void integrityChecking(final Class target) {
		// The code location is read inside doPrivileged, so the lookup can succeed under a
		// security manager even when the callers lack that permission.
		URL url = ((URL) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				return (target.getProtectionDomain().getCodeSource().getLocation());
			}
		}));
		// A class whose code source reports no location cannot be checked, so this counts as a
		// failed check.
		if (url == null) {
			throw new KSXRuntimeException("selfIntegrityCheck Failed.");
		}

		JarVerifier jarVerifier = null;

		try {
			jarVerifier = new JarVerifier(url);
			X509Certificate cert = null;
			Boolean blvCertTrusted = false;
			certList.add(bytesOfProviderCert);
			certList.add(bytesOfProviderCert2);
			
			// Tries each certificate in list order, and if verify throws, the next one is tried.
			// On the first certificate that matches the signer chains, the KCDSA check runs and
			// the loop stops. A KCDSA failure is not caught here, so it ends the whole check
			// instead of moving on to the next certificate.
			for (int nIndex = 0; nIndex < certList.size(); nIndex++) {
				cert = setupProviderCert(certList.get(nIndex));
				providerCert = cert;
				try {
					jarVerifier.verify(cert);
				} catch (Exception e) {
					continue;
				}
				// Relies on the JarFile that the verify call just above left open.
				jarVerifier.verifyKCDSA();
				blvCertTrusted = true;
				break;
			}
			
			// Reached when no certificate matched; the outer catch wraps this exception again, so
			// callers see a KSXRuntimeException whose cause is this one.
			if (!blvCertTrusted) {
				throw new KSXRuntimeException("selfIntegrityCheck Failed");
			}
			
		} catch (Exception e) {
			throw new KSXRuntimeException("selfIntegrityCheck Failed", e);
		} finally {
			// Always close jar file and close stream
			try {
				if (jarVerifier != null)
					jarVerifier.close();
			} catch (IOException ioe) {
			}
			jarVerifier = null;
		}
	}

	/**
	 * Sets the state to READY on every call and always returns true, so checkKSXRunnable and
	 * completeKSX find the module runnable at once.
	 */
	public static boolean isKSXRunnable() {
		me.setState( READY_STATE );
		return true;
	}

	/** Verify library signature. */
	private static final void libraryIntegrityChecking() {
		// Checks the same jar as selfIntegrityChecking, since both pass LordaraProvider, but
		// records success in its own flag.
		if (verifiedSelfLibraryIntegrity) {
			return;
		}

		integrityChecking(LordaraProvider.class);

		verifiedSelfLibraryIntegrity = true;
	}

	/**
	 * Runs the test only from ON. Once the state is READY or ERROR, later calls do nothing, so a
	 * failed module stays in ERROR until setState changes it.
	 */
	public static synchronized void powerUp() {
		if (me.state == ON_STATE) {
			doTest();
		}
	}

	/** Verify class files signatures. */
	private static final void selfIntegrityChecking() {
		if (verifiedSelfIntegrity) {
			return;
		}

		integrityChecking(LordaraProvider.class);
		verifiedSelfIntegrity = true;
	}

	/**
	 * There is no range check; the value must be one of the five state constants for
	 * getStateString to work.
	 */
	protected static void setState(int newState) {
		me.state = newState;
	}

	/**
	 * Moves to SELFTEST first so that checkKSXRunnable lets doTest's own calls through. It then
	 * runs, in order, primitive construction, the six test groups and the jar check. Any
	 * exception, KSXRuntimeException included, is stored as the failure, sets ERROR and is
	 * rethrown wrapped with the same message.
	 */
	private boolean test() {
		state = SELFTEST_STATE;

		try {
			CoreFunctionTest ();
			
			// Each group's selfTest throws when it fails, so the first failure stops the remaining
			// groups and skips the jar check.
			SelfTestCase[] tests = {
					new CipherSelfTestCase(),
					new MDSelfTestCase(),
					new MACSelfTestCase(),
					new RSASignSelfTestCase(),
					new KCDSASelfTestCase(),
					new RandomSelfTestCase() };
			
			for (int i = 0; i < tests.length; i++) {
				tests[i].selfTest();
			}
			// Runs last, so a jar check failure still leaves ERROR even after every algorithm test
			// has passed.
			selfIntegrityChecking();

			state = READY_STATE;

			return true;
		} catch (Exception e) {
			failure = e;
			state = ERROR_STATE;

			throw new KSXRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * verify jar file
	 * 
	 */
	static class JarVerifier {
		/**
		 * Set by the constructor and overwritten by retrieveJarFileFromURL. verify does not read
		 * it, because jarFileLoad finds the jar from this class's own code source.
		 */
		private URL jarURL = null;

		/**
		 * Opened by verify and read by verifyKCDSA, so verify must run first; verifyKCDSA does
		 * nothing while this is null, and close releases it.
		 */
		private JarFile jarFile = null;

		JarVerifier(final URL url) {
			jarURL = url;
		}

		/**
		 * Returns the Base64 text with surrounding whitespace trimmed, or null if encoding fails.
		 */
		private String base64encode(byte[] input) {
			byte[] b64 = null;

			try {
				b64 = Base64Util.encode(input);
				return new String(b64).trim();
			} catch (IOException ioe) {
				return null;
			}
		}

		/**
		 * Returns the run of certificates starting at idx in which each next certificate's subject
		 * equals the previous one's issuer, or null once idx is past the end. Example with A, B,
		 * C, where B's subject is A's issuer and C's subject is not B's issuer: idx 0 stops at i 1
		 * and returns A, B. idx 2 returns C alone, and idx 3 returns null.
		 */
		private static X509Certificate[] getAChain(Certificate[] signers, int idx) {
			if (idx > signers.length - 1) {
				return null;
			}

			int i;
			for (i = idx; i < signers.length - 1; i++) {
				if (((X509Certificate) signers[i + 1]).getSubjectDN()
						.equals(((X509Certificate) signers[i]).getIssuerDN())) {
					continue;
				} else {
					break;
				}
			}

			int vectorSize = i - idx + 1;
			X509Certificate[] ret = new X509Certificate[vectorSize];
			for (int j = 0; j < vectorSize; j++) {
				ret[j] = (X509Certificate) signers[idx + j];
			}

			return ret;
		}

		/**
		 * Hashes one named entry with hashStream; the name must exist in the jar.
		 */
		private String getEntryHash(String entryName) throws IOException {
			JarEntry entry = null;
			entry = jarFile.getJarEntry(entryName);
			return (hashStream(jarFile.getInputStream(entry)));
		}

		/**
		 * Feeds the stream through the provider's SHA1 class in 4096-byte chunks and returns the
		 * digest in Base64, the form a manifest SHA1-Digest attribute uses. The stream is closed
		 * before returning.
		 */
		private String hashStream(InputStream in) throws IOException {
			MessageDigest md;
			byte[] buffer = new byte[4096];
			int n;
			String digest;

			md = new SHA1();

			BufferedInputStream bufIn = new BufferedInputStream(in, 4096);

			while ((n = bufIn.read(buffer)) != -1) {
				if (n > 0) {
					md.update(buffer, 0, n);
				}
			}

			digest = base64encode(md.digest());

			bufIn.close();

			return digest;
		}

		/**
		 * Locates the jar from JarVerifier's own code source. jar and file URLs use their URI path
		 * directly, and a vfs URL is rewritten to a jar:file: URL whose connection yields the jar
		 * file's path. Any other protocol gives null.
		 */
		private JarFile jarFileLoad() throws IOException, URISyntaxException {
			String jarPath = null;
			URL jarURL = this.getClass().getProtectionDomain().getCodeSource().getLocation();

			if (jarURL.getProtocol().equals("jar")) {
				jarPath = jarURL.toURI().getPath();
			} else if (jarURL.getProtocol().equals("file")) {
				jarPath = jarURL.toURI().getPath();
			} else if (jarURL.getProtocol().equalsIgnoreCase("vfs")) {
				String strURL = jarURL.toString();
				// Example: vfs:/lib/p.jar becomes jar:file:/lib/p.jar!/.
				strURL = strURL.replaceAll("vfs:", "file:");
				strURL = "jar:" + strURL + "!/";

				URL replaceURL = new URL(strURL);
				jarPath = ((JarURLConnection) replaceURL.openConnection()).getJarFileURL().toURI().getPath();
			}

			if (jarPath != null) {
				return (new JarFile(jarPath));
			}

			return null;
		}

		/**
		 * Reads META-INF/MANIFEST.MF whole into memory; the loop stops when read returns 0 or -1.
		 */
		private byte[] jarMANIFEST() throws IOException {
			JarEntry ze = null;
			InputStream input = null;

			ze = jarFile.getJarEntry("META-INF/MANIFEST.MF");
			input = jarFile.getInputStream(ze);

			int bytesRead = 0;

			byte[] buffer = new byte[4096];

			ByteArrayOutputStream ms = new ByteArrayOutputStream();

			while ((bytesRead = input.read(buffer)) > 0) {
				ms.write(buffer, 0, bytesRead);
			}

			input.close();
			ms.close();

			return (ms.toByteArray());
		}

		/**
		 * Reads the whole META-INF/LORDARA.KCDSA entry; the loop ends when read returns 0 or -1.
		 */
		private byte[] readKcdsaSignature() throws IOException {
			JarEntry ze = null;
			InputStream input = null;

			ze = jarFile.getJarEntry("META-INF/LORDARA.KCDSA");
			input = jarFile.getInputStream(ze);

			int bytesRead = 0;

			byte[] buffer = new byte[4096];

			ByteArrayOutputStream ms = new ByteArrayOutputStream();

			while ((bytesRead = input.read(buffer)) > 0) {
				ms.write(buffer, 0, bytesRead);
			}

			input.close();
			ms.close();

			return (ms.toByteArray());
		}

		/**
		 * Builds a jar: URL from url. A jar URL is kept as is, a vfs URL is rewritten to file: and
		 * wrapped, and anything else is wrapped, so file:/lib/p.jar becomes jar:file:/lib/p.jar!/.
		 * Caching is off, so a new JarFile is opened rather than one taken from the connection
		 * cache.
		 */
		private JarFile retrieveJarFileFromURL(URL url) throws MalformedURLException, PrivilegedActionException {
			if (url.getProtocol().equalsIgnoreCase("jar")) {
				jarURL = url;
			} else if (url.getProtocol().equalsIgnoreCase("vfs")) {
				String strURL = url.toString();
				strURL = strURL.replaceAll("vfs:", "file:");
				strURL = "jar:" + strURL + "!/";

				jarURL = new URL(strURL);
			} else {
				String strURL = url.toString();
				strURL = "jar:" + strURL + "!/";

				jarURL = new URL(strURL);
			}

			return ((JarFile) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				@Override
				public Object run() throws IOException {
					JarURLConnection uc = ((JarURLConnection) jarURL.openConnection());
					uc.setUseCaches(false);
					return (uc.getJarFile());
				}
			}));
		}

		/**
		 * Parses the named entry as manifest text through JarUtils.readMFManifest, then checks
		 * each listed entry's SHA1-Digest against a fresh hash, stopping at the first mismatch. A
		 * listing with no entries returns false, because verify starts out false.
		 */
		private boolean verifyEntries(String entryName) throws IOException {
			JarEntry ze = this.jarFile.getJarEntry(entryName);
			InputStream is = jarFile.getInputStream(ze);
			Attributes attr = new Attributes();
			Map entries = new HashMap();
			JarUtils.readMFManifest(attr, entries, is);
			Set set = entries.entrySet();
			Iterator iterator = set.iterator();
			boolean verify = false;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				Attributes attrs = (Attributes) entry.getValue();
				String sha1Digest = attrs.getValue("SHA1-Digest");
				verify = verifyEntry(key, sha1Digest);
				if (!verify)
					break;
			}
			is.close();

			return verify;
		}

		/**
		 * A missing SHA1-Digest attribute arrives here as null and so counts as a mismatch.
		 */
		private boolean verifyEntry(String entryName, String digest) throws IOException {
			String newDigest = getEntryHash(entryName);
			if (newDigest.equals(digest)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * KCDSA Verify
		 **/
		private boolean verifySignature(String entryName) {
			try {
				byte[] hexP = "001F19AFA9AEF53BB0DE77CFB95217C9B7F097F0A9562645CC5D1A0AAFCF66133DC663BA3FD953B3A31E1D8E045347F15B8CA9B69FCE036F28337172197843EF326CB947E1258009E037884B63F07EB1AE515A22DC82AEB2D35CC19BD226BB56B591152F7D1CDA0B709ACFE2523A1D6B387F3AED10B1BE860130AD18573C5E53BD1E4D897009D895B4B73A348E3E2FBF418450B98C4512801C40ED5B7E2DF6B40ADF36765AA8739111269E0046C78C4BFD161B767339692A3DB150A8D7982D75A44557B8B7F8C06D467089521E75C67FFA894FEE19CFE5396286CE40EC349CC709888912E18417B33E50381BFCE59972B67AF08E3EAD4AB247F13E46B3280306ED"
						.getBytes();

				// The ARIA key is the SHA256 of the first embedded certificate's PEM bytes, and
				// the IV is the SHA256 of that key.
				MessageDigest md = MessageDigest.getInstance("SHA256", LordaraProvider.NAME);

				md.update(bytesOfProviderCert);
				byte[] encKey = md.digest();

				md.update(encKey);
				byte[] encIV = md.digest();

				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("ARIA", "Lordara");
				SecretKeySpec keySpec = new SecretKeySpec(encKey, "ARIA");
				SecretKey key = keyFactory.generateSecret(keySpec);

				Cipher cipher = Cipher.getInstance("ARIA/ECB/PKCS5Padding", "Lordara");
				cipher.init(1, key, new IvParameterSpec(encIV)); // encrypt
				// Encrypts the embedded hex text and decrypts it again with the same key, so temp
				// holds hexP's bytes after the round trip.
				byte[] encryptP = cipher.doFinal(hexP);

				cipher.init(2, key, new IvParameterSpec(encIV)); // decrypt
				byte[] temp = cipher.doFinal(encryptP);

				String result = Hex.byteArrayToHex(temp);
				BigInteger kcdsaPublicKey = new BigInteger(result, 16);
				BigInteger kcdsaP = new BigInteger("00A507E5D03D2561A6C046E28F5CBFDDEE1E128400012C35CA24E2CDB9F0636C85777C0F1AC78DD44B5778468210FDDB5247FFCAAFAFBC04AB3C98E3BDCE71124AE13642E16A90506C1711CA0AEFE78A4285C42005157D8B992C0183CA97F22AAC33F96C3955369F73931CB07B3E19CA37E908C11356C7AD0918F9675A24BE4D3926C3F20BBBEAB1C9702FFB32FC637A4C57C1C083F4E5B45AEDD152F8BE7057AFF831BA3A2302CB16B22D6D8FA74AF2ABE79FC86AA8089F7BC29FD09F9A22DF83A4DA0EB00F5BDD847B7504215CCC58EB62B0E585C1475417E07BB098D158820F073A1EC47B879D3C3BBE995E5861D7A933FAD32DBCE69976157D19121A6BC347", 16);
				BigInteger kcdsaQ = new BigInteger("009CC3FE5F93224CC5045E7841FA52812F609F98452E2105E5D7660503", 16);
				BigInteger kcdsaG = new BigInteger("00954186EBDEE4D20610CBD12E034A487660705ADB2895F3CC9997F06AE045F86901712708E145CFD0633E5861C064E667D27661ABDB961DD998D2837A12BAA62561B58BE2FBDF64603CBE5AF5D4F9A7FB559C6D97624F21E93A1EA907264B9F55FAA00C0CF6874858571CA9E6B1D6B2C58F8700B31DEC69801E695C40433DF1AAD001253A7996A0C3B46E31104BCF23E4C03856276EBDAA66F93DB5DD40FE51E84F127863F76D8AEACDDF735D077AC2E99C1E21CBED039C2B57165F48DA18DB30BE2E6352D3DB88305544C844A2A7B634A5719354656B746550E53A7074CE0293003100D2A7BF5BFA7E16DB1E75FB97CEDDE1221CA7B40A0892150D0D3D89906E", 16);

				// Uses the same P, Q and G constants that verifyKCDSA uses.
				KCDSAPublicKeyImpl publicKey = new KCDSAPublicKeyImpl(kcdsaPublicKey, kcdsaP, kcdsaQ, kcdsaG);

				Signature signature = new SHA256withKCDSA();
				signature.initVerify(publicKey);

				JarEntry ze = null;
				InputStream input = null;

				ze = jarFile.getJarEntry(entryName);
				input = jarFile.getInputStream(ze);

				int bytesRead = 0;
				byte[] buffer = new byte[4096];

				while ((bytesRead = input.read(buffer)) > 0) {
					signature.update(buffer, 0, bytesRead);
				}
				input.close();

				// Compares against the signature stored in META-INF/LORDARA.KCDSA. A plain
				// mismatch returns false, while any exception is printed and rethrown wrapped.
				return signature.verify(readKcdsaSignature());
			} catch (Exception e) {
				e.printStackTrace();
				throw new KSXRuntimeException("selfIntegrityCheck KCDSA Signature Error", e);
			}
		}

		/**
		 * Does nothing when no jar is open; verify calls it first, so reopening does not leave the
		 * previous JarFile open.
		 */
		protected void close() throws IOException {
			if (jarFile != null)
				jarFile.close();
		}

		/**
		 * Opens the jar, requires a manifest and reads every non-directory entry to its end. It
		 * then requires each entry outside META-INF to carry certificates, and each signed entry
		 * to have a signer chain led by realCertificate. A failure is thrown as SecurityException.
		 */
		public void verify(X509Certificate realCertificate) throws IOException {
			if (realCertificate == null) {
				throw new SecurityException("Provider certificate is invalid");
			}

			// Closes any jar left open by an earlier call, since integrityChecking calls verify
			// once per candidate certificate on the same verifier.
			close();
			try {
				jarFile = jarFileLoad();
			} catch (Exception e) {
				SecurityException se = new SecurityException();
				se.initCause(e);

				throw se;
			}

			// Entries are collected during the read pass because JarEntry.getCertificates is only
			// filled in after an entry has been read to its end.
			Vector entriesVec = new Vector();

			// Ensure the jar verifier is only called from a jar that has
			// been
			// signed.
			if (this.jarFile.getManifest() == null) {
				// No manifest so not a signed jar.
				throw new SecurityException("The provider is not signed");
			}
			byte[] buffer = new byte[8 * 1024];
			Enumeration entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = (JarEntry) entries.nextElement();
				// Skip directories.
				if (entry.isDirectory())
					continue;
				entriesVec.addElement(entry);
				InputStream is = jarFile.getInputStream(entry);

				// Read in each jar entry. A security exception will
				// be thrown if a signature/digest check fails.
				while (is.read(buffer, 0, buffer.length) != -1) {
					// Don't care
				}

				// Don't forget to close the InputStream.
				is.close();
			}

			Enumeration e = entriesVec.elements();

			while (e.hasMoreElements()) {
				JarEntry je = (JarEntry) e.nextElement();
				Certificate[] certs = je.getCertificates();
				// Entries without certificates are allowed only under META-INF, which holds the
				// signature files themselves.
				if ((certs == null) || (certs.length == 0)) {
					if (!je.getName().startsWith("META-INF")) {
						throw new SecurityException("The provider has unsigned class files.");
					}
				} else {
					// Check whether the file is signed by a
					// trusted signer.
					// Loop because multiple signer support.
					for (int idx = 0; ;) {
						// Get a cert hierarchy.
						X509Certificate[] x509Certs = getAChain(certs, idx);

						// idx moves past each chain in turn, and running off the end gives null,
						// meaning that no chain is led by realCertificate.
						if (x509Certs == null) {

							// There is no trusted certificate in
							// the chain
							throw new SecurityException("The provider is not signed by a trusted signer");
						} else {
							// Only the first certificate of each chain is compared, so
							// realCertificate must be the signer itself, not an issuer further up.
							if (x509Certs[0].equals(realCertificate)) {
								break;
							}
							idx += x509Certs.length;
						}
					}
				}
			}
		}

		/**
		 * Checks META-INF/LORDARA.KCDSA against the bytes of every class entry, concatenated in
		 * the jar's entry order, using the embedded P, Q, G and public value. It does nothing when
		 * verify has not opened a jar.
		 */
		void verifyKCDSA() {
			try {
				if (jarFile != null) {
					byte[] buffer = new byte[4096];
					// The buffer is a fixed 20 MB; if the class bytes together exceed it, put
					// throws BufferOverflowException, which the final catch turns into a failure.
					ByteBuffer bb = ByteBuffer.allocate(20 * 1024 * 1024);

					BigInteger kcdsaP = new BigInteger("00A507E5D03D2561A6C046E28F5CBFDDEE1E128400012C35CA24E2CDB9F0636C85777C0F1AC78DD44B5778468210FDDB5247FFCAAFAFBC04AB3C98E3BDCE71124AE13642E16A90506C1711CA0AEFE78A4285C42005157D8B992C0183CA97F22AAC33F96C3955369F73931CB07B3E19CA37E908C11356C7AD0918F9675A24BE4D3926C3F20BBBEAB1C9702FFB32FC637A4C57C1C083F4E5B45AEDD152F8BE7057AFF831BA3A2302CB16B22D6D8FA74AF2ABE79FC86AA8089F7BC29FD09F9A22DF83A4DA0EB00F5BDD847B7504215CCC58EB62B0E585C1475417E07BB098D158820F073A1EC47B879D3C3BBE995E5861D7A933FAD32DBCE69976157D19121A6BC347", 16);
					BigInteger kcdsaQ = new BigInteger("009CC3FE5F93224CC5045E7841FA52812F609F98452E2105E5D7660503", 16);
					BigInteger kcdsaG = new BigInteger("00954186EBDEE4D20610CBD12E034A487660705ADB2895F3CC9997F06AE045F86901712708E145CFD0633E5861C064E667D27661ABDB961DD998D2837A12BAA62561B58BE2FBDF64603CBE5AF5D4F9A7FB559C6D97624F21E93A1EA907264B9F55FAA00C0CF6874858571CA9E6B1D6B2C58F8700B31DEC69801E695C40433DF1AAD001253A7996A0C3B46E31104BCF23E4C03856276EBDAA66F93DB5DD40FE51E84F127863F76D8AEACDDF735D077AC2E99C1E21CBED039C2B57165F48DA18DB30BE2E6352D3DB88305544C844A2A7B634A5719354656B746550E53A7074CE0293003100D2A7BF5BFA7E16DB1E75FB97CEDDE1221CA7B40A0892150D0D3D89906E", 16);
					BigInteger kcdsaPublicKey = new BigInteger("001F19AFA9AEF53BB0DE77CFB95217C9B7F097F0A9562645CC5D1A0AAFCF66133DC663BA3FD953B3A31E1D8E045347F15B8CA9B69FCE036F28337172197843EF326CB947E1258009E037884B63F07EB1AE515A22DC82AEB2D35CC19BD226BB56B591152F7D1CDA0B709ACFE2523A1D6B387F3AED10B1BE860130AD18573C5E53BD1E4D897009D895B4B73A348E3E2FBF418450B98C4512801C40ED5B7E2DF6B40ADF36765AA8739111269E0046C78C4BFD161B767339692A3DB150A8D7982D75A44557B8B7F8C06D467089521E75C67FFA894FEE19CFE5396286CE40EC349CC709888912E18417B33E50381BFCE59972B67AF08E3EAD4AB247F13E46B3280306ED", 16);

					KCDSAPublicKeyImpl publicKey = new KCDSAPublicKeyImpl(kcdsaPublicKey, kcdsaP, kcdsaQ, kcdsaG);

					Signature signature = new SHA256withKCDSA();
					signature.initVerify(publicKey);
					
					// concatenate the bytes of all class files in entry order
					Enumeration e = jarFile.entries();
					while (e.hasMoreElements()) {
						JarEntry je = (JarEntry) e.nextElement();
						String name = je.getName();
						// Selects names longer than six characters that end in "class":
						// "a/B.class" qualifies and "xclass" does not. The test checks no dot, so
						// "a/subclass" also qualifies.
						if (name.length() > 6) {
							String ext = name.substring(name.length() - 5, name.length());
							if (ext.compareTo("class") == 0) {
								InputStream in = jarFile.getInputStream(je);
								int readByte = 0;

								while ((readByte = in.read(buffer)) > 0) {
									bb.put(buffer, 0, readByte);
								}
								in.close();
							}
						}
					}

					((Buffer) bb).flip();

					try {
						// Writes the whole backing array to a file named selftest_verify in the
						// working directory. A write failure is printed and ignored, so it never
						// changes the result.
						File file = new File("selftest_verify");

						FileOutputStream fos = new FileOutputStream(file);
						fos.write(bb.array());
						fos.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Passes the full 20 MB backing array, not just the bytes up to the limit that
					// flip set. The verified data is therefore the class bytes followed by zeros
					// up to 20 MB, and only a signature made over that same layout verifies.
					signature.update(bb.array(), 0, bb.array().length);
					if (!signature.verify(readKcdsaSignature())) {
						throw new KSXRuntimeException ("verify[KCDSA] Failed");
					}
				}
			} catch (KSXRuntimeException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new KSXRuntimeException ("selfIntegrityCheck[KCDSA] Failed", e);
			}
		}
		
	}
}
