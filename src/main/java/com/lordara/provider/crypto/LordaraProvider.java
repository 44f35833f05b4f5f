/*
 * Builds and registers a JCA security provider whose property table maps "Type.Algorithm" keys to
 * implementation class names, and "Alg.Alias.Type.Name" keys to other names. The constructor looks
 * for a provider already registered under NAME. It keeps that provider if the version rule and a
 * SHA256 known-answer check pass; otherwise it removes it, fills this instance's table with puts()
 * and adds it to the JVM-wide Security list. The static PROVIDER_STATUS is shared with
 * checkProviderObject, which waits while a registration is in progress. getImplementation resolves
 * names through the same table, following aliases, and instantiates the class by reflection.
 */
package com.lordara.provider.crypto;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Java Security Provider.
 * This provider supports SEED and LEA Cipher Algorithm, ESDH(Ephemeral Static Diffie-Hellman), KCDSA and DSA.
 * See also java.security.Provider
 */
public final class LordaraProvider extends java.security.Provider 
{
	/**
	 * Provider extends Properties and is therefore Serializable, so this value fixes the stream
	 * identity of serialized instances.
	 */
	private static final long serialVersionUID = 5895060222437845497L;

	/** 제품 버전 */
	public static final String VERSION = "4.2.10";

	/** 제품 버전 (double) */
	public static final double VERSION_DOUBLE = 4.206;
	
	/** 제품명 */
	public static final String PRODUCT_NAME = "EXAMPLECORP INISAFECryptoForJava";

	/** 업데이트 날짜 */
	public static final String PRODUCT_UPDATE_DATE = "2022.10.21";

	
	/** provider info */
	public static final String INFO = "Examplecorp Security Provider(INISAFE Crypto) v"+VERSION+", SEED, ARIA, AES, 3DES, RSA, KCDSA, DSA, ECDSA, SHA and SecureRandom .... support";

	/** Provider 이름 */
	public static String NAME="Lordara";
	
	/**
	 * Set only by the static initializer below, from a system property read once when the class is
	 * loaded.
	 */
	public static boolean isPrint = false;	
	
	static {
		// Only the value "on", in any letter case, turns the flag on; a missing property defaults
		// to "off", and any other value leaves the flag false. Because this runs once at class
		// initialization, calling System.setProperty afterwards has no effect on the flag.
		String flag = System.getProperty("com.lordara.crypto.log", "off");
		if (flag.equalsIgnoreCase("on")) {
			isPrint = true;
		}
	}
	
	
	/**
	 * Registration state shared by every instance and by checkProviderObject: 0 before any
	 * attempt, 1 while a constructor is adding the provider, 2 once the add succeeded or a
	 * registered provider was found. A failed add leaves it at 1, so a later checkProviderObject
	 * call polls its full limit before doing its own lookup.
	 */
	private static int PROVIDER_STATUS = 0;
	private static int PROVIDER_NOT = 0;
	private static int PROVIDER_ING = 1;
	private static int PROVIDER_END = 2;
	
	/**
	 * Instance flag returned by getMode; the constructor sets it to false, both before and inside
	 * the registration block.
	 */
	private boolean mode = false;

	/**
	 * 유저 권한
	 */
	public final static int USER =1;
	
	/**
	 * 관리자 권한 Administrator 권한으로 설정
	 */
	public final static int ADMIN=0;

	


	/**
	 * Prints a banner line and then delegates to changeMode, so it registers a provider without
	 * running the power-up self test and without replacing an older registered version.
	 */
	static void SelfTestProvider(){
		System.out.println("EXAMPLECORP Provider SelfTest Mode");
		changeMode();
	}
	

	/**
	 * provider의 role setting. 아무 동작도 하지 않는다.
	 */
	public static void setRole(int role){
	}

	/**
	 * provider 를 add한다. (자가시험 수행)
	 * 
	 * @param isProvenMode 
	 *                   사용되지 않는다.
	 */
	public LordaraProvider(boolean isProvenMode) {
		// Always requests the self test and passes upgrade as false, so an older registered
		// provider is kept if its known-answer check passes.
		this(true, isProvenMode);
	}

	/**
	 * provider 를 add한다.
	 * 
	 * @param isSelfTest 
	 *                   true 일시 SelfTest.powerUp()으로 자가시험을 수행한다.
	 * @param isProvenMode 
	 *                   사용되지 않는다.
	 */
	public LordaraProvider(boolean isSelfTest, boolean isProvenMode) {
		this(isSelfTest, isProvenMode, false);		
	}

	/**
	 * Drives the whole registration. With upgrade false, a provider already under NAME is never
	 * replaced on version grounds alone; it is replaced only when its SHA256 known-answer check
	 * fails. The new instance is registered only if no provider remains under NAME after those
	 * checks.
	 */
	public LordaraProvider(boolean isSelfTest, boolean isProvenMode, boolean upgrade) {
		// The superclass records the name, numeric version and description that
		// Security.getProvider and getVersion later report for this instance.
		super(NAME, VERSION_DOUBLE, INFO);
		this.mode = false;
		
		// The lock is the instance being built, which no other thread can reach yet, so two
		// threads running constructors do not exclude each other; coordination with readers goes
		// through PROVIDER_STATUS instead.
		synchronized (this) {
			Provider provider = null;
			
			try {
				provider = Security.getProvider(NAME);
			} catch (Exception e) {
				Provider otherProvider = Security.getProvider(NAME);
				System.out.println("WARN : " + e);
				System.out.println("WARN : Other Version Examplecorp Provider was Added - remove other version crypto module(jar) " + otherProvider);
			}
			// The branches pick whether the registered provider is kept. With VERSION_DOUBLE at
			// 4.206: a registered 4.206 or 5.0 is kept; a registered 4.1 is kept when upgrade is
			// false; a registered 4.1 with upgrade true is removed at once, and the known-answer
			// check is skipped for it.
			if(provider != null) {
				double version = provider.getVersion();
				boolean isExist = true;
				if(version >= VERSION_DOUBLE) {
					isExist = true;
				} else if(version < VERSION_DOUBLE && !upgrade) {
					isExist = true;
				} else {
					isExist = false;
					System.out.println("It will delete the old provider("+version+") and register the new one("+VERSION_DOUBLE+").");
					Security.removeProvider(NAME);
			    }
				
				// A kept provider is checked by digesting through the provider registered under
				// NAME, which may be an instance of another version. On success the constructor
				// returns without adding this instance, without running the self test and without
				// touching PROVIDER_STATUS or SelfTest state. On any of the caught failures the
				// old provider is removed and this instance is registered below.
				if(isExist) {
					try {
						if(!providerVectorTest()) {
							throw new RuntimeException("Provider vector test value is invalid.");
						}

						System.out.println("Examplecorp Provider("+version+") is already working."); 
						return;
					} catch (NoSuchAlgorithmException e) {
						System.out.println("Failed to selfVectorTest. The provider("+version+")will be deleted and re-registered. errorMessage : "+e.getMessage());
					} catch (NoSuchProviderException e) {
						System.out.println("Failed to selfVectorTest. The provider("+version+")will be deleted and re-registered. errorMessage : "+e.getMessage());
			    	} catch (RuntimeException e) {
			    		System.out.println("Failed to selfVectorTest. The provider("+version+")will be deleted and re-registered. errorMessage : "+e.getMessage());
					}
					Security.removeProvider(NAME);
				}
			} 

			try {
				// Marks registration in progress before the table is filled, so a concurrent
				// checkProviderObject call starts polling instead of creating a second provider.
				PROVIDER_STATUS = PROVIDER_ING;
				
				this.mode = false;
					
				// Fills this instance's table before it is added, so the first lookup through
				// Security after addProvider already finds every service.
				puts();
				// Up to 10 attempts, 10 ms apart. Security.addProvider appends at the end of the
				// preference order and does nothing when a provider with the same name is already
				// installed; the loop stops as soon as any provider is found under NAME, which may
				// be one added by another thread. An interrupted sleep is printed and the loop
				// continues.
				for (int i = 0; i < 10; i++) {
					Security.addProvider(this);
					provider = Security.getProvider(NAME);
					if(provider != null) {
						break;
					}
					try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace();}
				}				
				
				// After 10 attempts with nothing under NAME, the failure goes to the catch block
				// below rather than out of the constructor.
				if(provider == null) {
					throw new KSXRuntimeException();
				}
				// Waiters in checkProviderObject are released here, before the self test below has
				// run.
				PROVIDER_STATUS = PROVIDER_END;
				
				// SelfTest.setState(1) is set just before powerUp, and setState(3) follows whether
				// or not the self test was requested.
				if (isSelfTest) {
					SelfTest.setState(1);			
					SelfTest.powerUp();
				}
					
				SelfTest.setState(3);
				
				System.out.println("Examplecorp Crypto Provider v"+VERSION+" succeeded in adding provider."); 
			} catch (KSXRuntimeException e) {
				// The constructor reports the failure by printing a wrapped exception's stack
				// trace instead of throwing, so callers such as addAsProvider return normally.
				// Whatever provider is then registered under NAME, this instance or another, is
				// removed.
				System.out.println("ERROR : Failed to addProvider LordaraProvider V"+VERSION+". " + e.getMessage());
				if(provider != null) {
					Security.removeProvider(NAME);
				}
				
				new KSXRuntimeException("Failed to addProvider LordaraProvider V"+VERSION+". " + e.getMessage(), e).printStackTrace();
			}
		}
	}
	/**
	 * 자가시험 없이 provider를 add한다.
	 */
	public static void changeMode() {
		// Goes through the two-argument addAsProvider, so upgrade is false and an older registered
		// provider is kept if its known-answer check passes.
		addAsProvider(false, false);
	}

	/**
	 * provider를 add한다.
	 * 
	 * @param isSelfTest 
	 *                   true 일시 SelfTest.powerUp()으로 자가시험을 수행한다.
	 * @param isProvenMode 
	 *                   사용되지 않는다.
	 */
	public static void addAsProvider(boolean isSelfTest, boolean isProvenMode) {
		// The new instance is discarded; its only effect is the registration side effect of the
		// constructor.
		new LordaraProvider(isSelfTest, isProvenMode);
	}	

	/**
	 * provider를 add한다. 
	 * 
	 * @param isSelfTest 
	 *                   true 일시 SelfTest.powerUp()으로 자가시험을 수행한다.
	 * @param isProvenMode 
	 *                   사용되지 않는다.
	 * @param upgrade     
	 *                   true  일시 기 등록된 버전이 이전버전의 Provider 일 경우 삭제하고 다시 등록. 
	 *                   false 일시 기 등록된 버전이 이전버전의 Provider 이더라도 재등록하지 않음. - default
	 */
	public static void addAsProvider(boolean isSelfTest, boolean isProvenMode, boolean upgrade) {
		new LordaraProvider(isSelfTest, isProvenMode, upgrade);	
	}	
	
	
	/**
	 * provider를 add한다.
	 */
	public static void addAsProvider() {
		// Default entry point: self test on and no version upgrade.
		addAsProvider(true, false);
	}

	
	/**
	 * Create a new Provider object without self test and return the one registered under NAME.
	 */
	private static Provider addProvider() {
		// Returns the provider registered under NAME, or the new instance if none is registered.
		Provider created = new LordaraProvider(false, false);
		// The constructor can return early with another provider kept under NAME, or can fail to
		// add this one, so the registry is queried after construction. The new instance is
		// returned only when nothing is registered under NAME at this point.
		Provider registered = Security.getProvider(NAME);
		return registered != null ? registered : created;
	}
	/**
	 * Check exist provider. 
	 */
	public static Provider checkProviderObject() {
		// Uses NAME, so the lookup name and the name addProvider registers under are the same.
		return checkProviderObject(NAME);
	}
	
		
    /**
     *  Check exist provider.  <br>
	 * 등록 중이면 최대 1000회(10ms 간격) 대기한 후, 등록된 Provider가 없으면 새로 등록한다.
	 */
    public static Provider checkProviderObject(String provider_name) {

    	// Counts 10 ms polls for this call only; each caller waits independently.
    	int waitCount = 0;
		try {
    		// The loop runs only while a constructor is registering (PROVIDER_ING). It polls
    		// every 10 ms, logs every 500 polls and gives up after 1000 polls, about 10 seconds.
    		if (PROVIDER_STATUS == PROVIDER_ING) {
				while (true) {
					if (PROVIDER_STATUS == PROVIDER_END) break;
					
					waitCount++;
					if(waitCount%500 == 0) {
						System.out.println("["+PROVIDER_STATUS+"]Add Provider waiting......"+waitCount);							
					}

					Thread.sleep(10);
					
					if (waitCount >= 1000) break;
				}
    		}
		} catch (Exception e) {}
		
		
        // The lookup uses provider_name, but addProvider() always registers under NAME. When the
        // two differ and provider_name is absent, a new provider under NAME is built and the
        // provider registered under NAME is returned.
        Provider provider = Security.getProvider(provider_name);
        // A provider found under the requested name moves PROVIDER_STATUS to the finished state,
        // so later calls skip the polling loop even if no constructor ever reached that state.
        if (provider == null)
        	provider = addProvider();
        else 
        	PROVIDER_STATUS = PROVIDER_END;
        
        return provider;
    }

    /**
     * Checks that the given SecureRandom is not null and comes from this provider.
     */
    public static void checkKSXRandom(SecureRandom random) {
    	// A null argument is rejected before getProvider is called on it; the exception text keeps
    	// its spelling as written.
    	if (random == null) {
    		throw new KSXRuntimeException("KS X ISO/IEC 24759 - SecurenRandom is null");
    	}
    	// Accepts any SecureRandom whose provider is an LordaraProvider instance, whether or not
    	// that instance is the one registered under NAME.
    	if (!(random.getProvider() instanceof LordaraProvider)) {
    		throw new KSXRuntimeException("KS X ISO/IEC 24759 - SecurenRandom is not LordaraProvider : " + random.getProvider().getClass().getName());
    	}
    }

	/**
	 * Builds the product banner, including the current local time in the pattern year/month/day
	 * hour:minute, then seconds after a space, and prints it in one println call so the lines stay
	 * together.
	 */
	private static void printInfo() {

    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm ss");
    	
    	StringBuffer appendStr = new StringBuffer();
    	appendStr.append("\n");
    	appendStr.append("\n#################################################");
    	appendStr.append("\n#######      EXAMPLECORP Product Info     #######");
    	appendStr.append("\n");
    	appendStr.append("\n    Package Name : " + PRODUCT_NAME);
    	appendStr.append("\n    Version Info : " + VERSION +  " release");
    	appendStr.append("\n    Update Date  : " + PRODUCT_UPDATE_DATE);
    	appendStr.append("\n    Current Time : " + sdf.format(new Date()));
    	appendStr.append("\n");
    	appendStr.append("\n####### "+INFO+" #######");
    	appendStr.append("\n##################################################");
    	appendStr.append("\n\n");

    	System.out.println(appendStr.toString());
    	
	}
    
   /**
    * Instantiates the class registered for the algorithm, following aliases.
    */
   public static final Object getImplementation(String algorithm, String serviceType, Provider p) throws NoSuchAlgorithmException {
	   
	   // Runs before each table lookup, including every recursive step taken through an alias, so
	   // each hop repeats this check.
	   SelfTest.checkKSXRunnable();

	   // Keys are matched exactly, and a direct entry wins over an alias of the same name. Aliases
	   // are followed recursively. For example, with serviceType "Cipher" and algorithm "SEEDcbc"
	   // there is no direct key, so "Alg.Alias.Cipher.SEEDcbc" gives "SEED/CBC", and
	   // "Cipher.SEED/CBC" gives com.lordara.provider.crypto.cipher.Seedcbc.
	   String clsName = p.getProperty(serviceType + "." + algorithm);
	   if (clsName == null) {
		   // An alias value is looked up again as a plain algorithm name under the same service
		   // type. A chain must end at a direct entry; a chain that comes back to a name with no
		   // direct entry recurses without bound.
		   String aliasName = p.getProperty("Alg.Alias." + serviceType + "." + algorithm);
		   if (aliasName == null) {
			   // At this point neither a direct entry nor an alias exists for this name. After
			   // alias steps, the message names the last alias target tried, not the name the
			   // caller passed.
			   throw new NoSuchAlgorithmException("No such entry in provider db :" + serviceType + "." + algorithm);	   
		   } else {
			   return getImplementation(aliasName, serviceType, p);
		   }
	   }

	   try {
		   // Loads the class with this class's loader and calls its public no-argument
		   // constructor, giving a new object on each call. Any failure, such as an unknown class,
		   // a missing constructor or an exception thrown while constructing, is printed and
		   // reported as NoSuchAlgorithmException without the cause attached.
		   return Class.forName(clsName).newInstance();
	   } catch (Exception e) {
		   e.printStackTrace();
		   throw new NoSuchAlgorithmException("Failed to load " + serviceType + "." + algorithm + " specified:" + clsName);
	   }

	}
   
	/**
	 * Get kryptonVersion.<br>
	 */   
   public static String getKryptonVersion() {
	   // Built from VERSION_DOUBLE, so it shows the numeric form, not the dotted VERSION string.
	   return "INISAFE Crypto for Java with JCEX Version "+VERSION_DOUBLE;
   }

	/**
	 * 항상 false를 반환한다.
	 */
	public static boolean isProvenMode() {
		return false;
	}

	public static int getRole() {
		// setRole has an empty body, so the role reported here does not change whatever setRole is
		// given.
		return ADMIN;
	}
	
	public static void printMode() {
		System.out.println("Deprecated method");
	}

	
	/**
	 * Known-answer check against the provider registered under NAME, not necessarily this
	 * instance. getInstance throws NoSuchProviderException when nothing is registered under NAME,
	 * and NoSuchAlgorithmException when that provider has no "SHA256" digest; puts supplies that
	 * entry. The fixed hex message is decoded, digested and compared with the decoded expected
	 * digest; a mismatch throws, otherwise TRUE is returned.
	 */
	private final static Boolean providerVectorTest() throws NoSuchAlgorithmException, NoSuchProviderException  {
		String msg = "51b85221c6f06d6ef07b752e9473e3ab524da1da";
		String expt   = "edd3b2b52cf10582c56491ccce2ee54c9fd429c7e9c7aff2b5456cebabf83715";
		MessageDigest md = MessageDigest.getInstance("SHA256", NAME);
		byte[] data = Hex.parseHexaString(msg);
		md.update(data, 0, data.length);
		byte[] dig = md.digest();
		byte[] hdig = Hex.parseHexaString(expt);
		if (!Arrays.equals(hdig, dig)) throw new KSXRuntimeException("Failed provider vector test(SHA256) ");
		return Boolean.TRUE;
	}

    /**
     * Builds class names by suffix. For SEED with realClass "Seed", "Cipher.SEED/CBC" maps to
     * com.lordara.provider.crypto.cipher.Seedcbc, and "KeyGenerator.SEED" maps to
     * com.lordara.provider.crypto.cipher.SeedKeyGenerator. A realClass containing a dot selects a
     * subpackage: "jni.NSeed" gives com.lordara.provider.crypto.cipher.jni.NSeedcbc.
     */
    private void putBlockCipher(String alg, String realClass) {
        // The NoPadding form maps to the class named by realClass with no suffix; each mode below
        // appends a lowercase suffix to the same base.
        put("Cipher." + alg + "/ECB/NoPadding", "com.lordara.provider.crypto.cipher." + realClass);
        put("Cipher." + alg + "/ECB", "com.lordara.provider.crypto.cipher." + realClass + "ecb");
        put("Cipher." + alg + "/CBC", "com.lordara.provider.crypto.cipher." + realClass + "cbc");
        // OFB and OFBISO share one class, and CFB, CFB8 and CFB128 share the cfbiso class, so the
        // segment size in the name does not choose a different implementation.
        put("Cipher." + alg + "/OFB", "com.lordara.provider.crypto.cipher." + realClass + "ofbiso");
        put("Cipher." + alg + "/OFBISO", "com.lordara.provider.crypto.cipher." + realClass + "ofbiso");        
        put("Cipher." + alg + "/CFB", "com.lordara.provider.crypto.cipher." + realClass + "cfbiso");
        put("Cipher." + alg + "/CFB8", "com.lordara.provider.crypto.cipher." + realClass + "cfbiso");
        put("Cipher." + alg + "/CFB128", "com.lordara.provider.crypto.cipher." + realClass + "cfbiso");
        put("Cipher." + alg + "/CTR", "com.lordara.provider.crypto.cipher." + realClass + "ctriso");
        
        // A bare algorithm name resolves to ECB, so "SEED" gives SEED/ECB. The lowercase forms
        // such as "SEEDcbc" resolve to the slash forms registered above.
        put("Alg.Alias.Cipher." + alg, alg + "/ECB");
        put("Alg.Alias.Cipher." + alg + "ecb", alg + "/ECB");
        put("Alg.Alias.Cipher." + alg + "cbc", alg + "/CBC");
        put("Alg.Alias.Cipher." + alg + "ofb", alg + "/OFB");
        // This key was written on the previous line; Hashtable put replaces the value, so "ofb"
        // ends up resolving to /OFBISO.
        put("Alg.Alias.Cipher." + alg + "ofb", alg + "/OFBISO");
        put("Alg.Alias.Cipher." + alg + "ofbiso", alg + "/OFBISO");
        put("Alg.Alias.Cipher." + alg + "ofb128", alg + "/OFBISO");
        // Every OFB segment size named here resolves to the single OFBISO mapping, e.g.
        // "SEED/OFB64" leads to the Seedofbiso class.
        put("Alg.Alias.Cipher." + alg + "/OFB128", alg + "/OFBISO");
        put("Alg.Alias.Cipher." + alg + "/OFB64", alg + "/OFBISO");
        put("Alg.Alias.Cipher." + alg + "/OFB32", alg + "/OFBISO");
        put("Alg.Alias.Cipher." + alg + "/OFB16", alg + "/OFBISO");
        put("Alg.Alias.Cipher." + alg + "/OFB8", alg + "/OFBISO");
        // These alias keys share their names with direct entries written above (/CTR, /CFB8,
        // /CFB128). getImplementation reads the direct entry first, so "Cipher.SEED/CTR" resolves
        // to the ctriso class there without using this alias.
        put("Alg.Alias.Cipher." + alg + "/CTR", alg + "/CTRISO");
        put("Alg.Alias.Cipher." + alg + "cfb", alg + "/CFB");
        put("Alg.Alias.Cipher." + alg + "/CFB8", alg + "/CFBISO");
        put("Alg.Alias.Cipher." + alg + "/CFB128", alg + "/CFBISO");

        // The key generator is named from realClass plus "KeyGenerator". The aliases let a
        // transformation-style name such as "SEED/CBC" or "SEEDcbc" reach the same generator.
        put("KeyGenerator." + alg, "com.lordara.provider.crypto.cipher." + realClass + "KeyGenerator");
        put("Alg.Alias.KeyGenerator." + alg + "/CTR", alg);
        put("Alg.Alias.KeyGenerator." + alg + "/ECB", alg);
        put("Alg.Alias.KeyGenerator." + alg + "/CBC", alg);
        put("Alg.Alias.KeyGenerator." + alg + "/OFB", alg);
        put("Alg.Alias.KeyGenerator." + alg + "/CFB", alg);
        put("Alg.Alias.KeyGenerator." + alg + "ecb", alg);
        put("Alg.Alias.KeyGenerator." + alg + "cbc", alg);
        put("Alg.Alias.KeyGenerator." + alg + "ofb", alg);
        put("Alg.Alias.KeyGenerator." + alg + "cfb", alg);

        // The same alias pattern as the key generator, so any mode-qualified name reaches the
        // single key factory for the algorithm.
        put("SecretKeyFactory." + alg, "com.lordara.provider.crypto.cipher." + realClass + "KeyFactory");
        put("Alg.Alias.SecretKeyFactory." + alg + "/CTR", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "/ECB", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "/CBC", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "/OFB", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "/CFB", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "ecb", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "cbc", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "ofb", alg);
        put("Alg.Alias.SecretKeyFactory." + alg + "cfb", alg);
    }
	
    /** Service 등록.*/
	private void puts() {
        // Order matters because a later put replaces an earlier value for the same key. For
        // example, putBlockCipher("SEEDX", "SSSS") writes KeyGenerator.SEEDX as the
        // SSSSKeyGenerator class, and the put below replaces it with SeedKeyGenerator; SSSS is
        // treated the same way.
        putBlockCipher("SEED", "Seed");
        putBlockCipher("ARIA", "Aria");
        putBlockCipher("LEA", "Lea");  		
        putBlockCipher("SSSS", "SSSS");
        putBlockCipher("SEEDX", "SSSS");
        putBlockCipher("DES", "DES");
        putBlockCipher("DESede", "DESede");
        putBlockCipher("RC2", "RC2");
        putBlockCipher("RC5", "RC5");
        putBlockCipher("Rijndael", "Rijndael");
        // AES reuses the Rijndael classes, so "Cipher.AES/CBC" and "Cipher.Rijndael/CBC" name the
        // same class, Rijndaelcbc.
        putBlockCipher("AES", "Rijndael");
        // The dot in realClass puts these classes in the jni subpackage, e.g. "Cipher.NSEED/ECB"
        // maps to the jni.NSeedecb class.
        putBlockCipher("NSEED", "jni.NSeed");

        put("SEED/CBC/PKCS5Padding",          "com.lordara.provider.crypto.cipher.sun.Seedcbcpk5");
        put("SecretKeyFactory.SSSS",          "com.lordara.provider.crypto.cipher.SeedKeyFactory");
        put("KeyGenerator.SSSS",              "com.lordara.provider.crypto.cipher.SeedKeyGenerator");
        put("SecretKeyFactory.SEEDX",          "com.lordara.provider.crypto.cipher.SeedKeyFactory");
        put("KeyGenerator.SEEDX",              "com.lordara.provider.crypto.cipher.SeedKeyGenerator");
        put("Cipher.RC4",                     "com.lordara.provider.crypto.cipher.RC4");
        put("Cipher.RSA",                     "com.lordara.provider.crypto.cipher.RSA");
        put("KeyGenerator.RC4",               "com.lordara.provider.crypto.cipher.RC4KeyGenerator");

        // Key Agreement Services
        put("KeyAgreement.DH",                "com.lordara.provider.crypto.dh.DHKeyAgreement");
        put("KeyAgreement.ESDH",              "com.lordara.provider.crypto.dh.ESDHKeyAgreement");

        // Key Pair Generator Services
        put("KeyPairGenerator.RSA",           "com.lordara.provider.crypto.rsa.RSAKeyPairGenerator");
        put("KeyPairGenerator.RSASSA-PSS",    "com.lordara.provider.crypto.rsa.RSAPSSKeyPairGenerator");
        put("KeyPairGenerator.KCDSA",         "com.lordara.provider.crypto.kcdsa.KCDSAKeyPairGenerator");
        put("KeyPairGenerator.DH",            "com.lordara.provider.crypto.dh.DHKeyPairGenerator");
        put("KeyPairGenerator.DSA",           "com.lordara.provider.crypto.dsa.DSAKeyPairGenerator");
        put("KeyPairGenerator.ECDSA",         "com.lordara.provider.crypto.ecdsa.ECDSAKeyPairGenerator");
        // Signature-style names are accepted for key pair generation and resolve to the DSA
        // generator.
        put("Alg.Alias.KeyPairGenerator.MD5withDSA", "DSA");
        put("Alg.Alias.KeyPairGenerator.SHA1withDSA", "DSA");

        // Secret Key Factory Services
        put("SecretKeyFactory.RC4",           "com.lordara.provider.crypto.cipher.RC4KeyFactory");
        put("SecretKeyFactory.PKCS5",		  "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd3KeyTripleDES", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd2KeyTripleDES", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd128BitRC2", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd40BitRC2", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        
        // Secret Key Factory Services
        put("SecretKeyFactory.DEScbc",        "com.lordara.provider.crypto.cipher.DESKeyFactory");
        put("SecretKeyFactory.DESedecbc",        "com.lordara.provider.crypto.cipher.DESedeKeyFactory");
        put("SecretKeyFactory.RC2cbc",        "com.lordara.provider.crypto.cipher.RC2KeyFactory");
        put("SecretKeyFactory.RC5cbc",        "com.lordara.provider.crypto.cipher.RC5KeyFactory");
        put("SecretKeyFactory.Rijndaelcbc",    "com.lordara.provider.crypto.cipher.RijndaelKeyFactory");
        
        // Every PBE name in this group resolves to the one PKCS5 key factory registered above.
        put("Alg.Alias.SecretKeyFactory.PBEWithSHA1AndDES",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithSHA1AndRC2",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithMD5AndDES",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithMD5AndRC2",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithMD2AndDES",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithMD2AndRC2",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithHmacSHA1AndDES",  "PKCS5");
        put("Alg.Alias.SecretKeyFactory.PBEWithHmacSHA1AndDESede",  "PKCS5");
        put ("Alg.Alias.SecretKeyFactory.PBEWithHmacSHA1AndDESede3",  "PKCS5");
        put ("Alg.Alias.SecretKeyFactory.PBEWithHmacSHA1AndRC2",  "PKCS5");
        put ("Alg.Alias.SecretKeyFactory.PBEWithHmacSHA1AndRC5",  "PKCS5");
        
        // A single HMAC key factory serves every digest variant; each HMACwith name below is only
        // an alias of "HMAC".
        put("SecretKeyFactory.HMAC",			"com.lordara.provider.crypto.mac.HMACKeyFactory");                
        put("Alg.Alias.SecretKeyFactory.HMACwithMD5", "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithHAS160", "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA1", "HMAC");        
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA224",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA256",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA384",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA512",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_224",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_256",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_384",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_512",  "HMAC");   
        put("Alg.Alias.SecretKeyFactory.HMACwithLSH256_224",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH256_256",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_224",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_256",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_384",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_512",   "HMAC");
        
        // These resolve to the DES and DESede key factories that putBlockCipher registered earlier
        // in this method.
        put("Alg.Alias.SecretKeyFactory.MACwithDES", "DES");
        put("Alg.Alias.SecretKeyFactory.MACwithDESede", "DESede");

        // Key Factory Services
        put("KeyFactory.RSA",                 "com.lordara.provider.crypto.rsa.RSAKeyFactory");          
        put("KeyFactory.RSASSA-PSS",          "com.lordara.provider.crypto.rsa.RSAPSSKeyFactory");                
        put("KeyFactory.KCDSA",               "com.lordara.provider.crypto.kcdsa.KCDSAKeyFactory");
        put("KeyFactory.KCDSA1",              "com.lordara.provider.crypto.kcdsa.KCDSAKeyFactory");
        put("KeyFactory.DH",                  "com.lordara.provider.crypto.dh.DHKeyFactory");
        put("KeyFactory.DSA",                 "com.lordara.provider.crypto.dsa.DSAKeyFactory");
        put("KeyFactory.ECDSA",               "com.lordara.provider.crypto.ecdsa.ECDSAKeyFactory");

        // Digest Services
        put("MessageDigest.HAS160",           "com.lordara.provider.crypto.md.HAS160");
        put("MessageDigest.SHA-1",            "com.lordara.provider.crypto.md.SHA1");
        put("MessageDigest.SHA-256",          "com.lordara.provider.crypto.md.SHA256");
        put("MessageDigest.SHA-384",          "com.lordara.provider.crypto.md.SHA384");
        put("MessageDigest.SHA-512",          "com.lordara.provider.crypto.md.SHA512");
        put("MessageDigest.SHA-224",          "com.lordara.provider.crypto.md.SHA224");                
        put("MessageDigest.SHA256", "com.lordara.provider.crypto.md.SHA256");
        put("MessageDigest.SHA384", "com.lordara.provider.crypto.md.SHA384");
        put("MessageDigest.SHA512", "com.lordara.provider.crypto.md.SHA512");                
        put("MessageDigest.SHA224",           "com.lordara.provider.crypto.md.SHA224");        
        put("Alg.Alias.MessageDigest.SHA1",   "SHA-1");
        put("MessageDigest.MD5",              "com.lordara.provider.crypto.md.MD5");
        put("MessageDigest.RIPEMD160",        "com.lordara.provider.crypto.md.RIPEMD160");
        put("MessageDigest.SM3",        	  "com.lordara.provider.crypto.md.SM3");
        put("MessageDigest.SHA3-224",         "com.lordara.provider.crypto.md.SHA3_224");
        put("MessageDigest.SHA3-256",         "com.lordara.provider.crypto.md.SHA3_256");
        put("MessageDigest.SHA3-384",         "com.lordara.provider.crypto.md.SHA3_384");
        put("MessageDigest.SHA3-512",         "com.lordara.provider.crypto.md.SHA3_512");   
    	// LSH256 and LSH-256 both map to the 256-bit output class, and LSH512 and LSH-512 to the
    	// 512-bit output class.
    	put("MessageDigest.LSH256",           "com.lordara.provider.crypto.md.LSH256_256");
    	put("MessageDigest.LSH-256",          "com.lordara.provider.crypto.md.LSH256_256");
    	put("MessageDigest.LSH256-256",       "com.lordara.provider.crypto.md.LSH256_256");
    	put("MessageDigest.LSH256-224",       "com.lordara.provider.crypto.md.LSH256_224");
    	put("MessageDigest.LSH512",           "com.lordara.provider.crypto.md.LSH512_512");
    	put("MessageDigest.LSH-512",          "com.lordara.provider.crypto.md.LSH512_512");
    	put("MessageDigest.LSH512-512",       "com.lordara.provider.crypto.md.LSH512_512");
    	put("MessageDigest.LSH512-384",       "com.lordara.provider.crypto.md.LSH512_384");
    	put("MessageDigest.LSH512-256",       "com.lordara.provider.crypto.md.LSH512_256");
    	put("MessageDigest.LSH512-224",       "com.lordara.provider.crypto.md.LSH512_224");  
        // Parameter Services
        put("AlgorithmParameters.KCDSA",      "com.lordara.provider.crypto.kcdsa.KCDSAParameters");
        put("AlgorithmParameters.KCDSA1",     "com.lordara.provider.crypto.kcdsa.KCDSAParameters");
        put("AlgorithmParameterGenerator.KCDSA",
                                              "com.lordara.provider.crypto.kcdsa.KCDSAParameterGenerator");
        put("AlgorithmParameterGenerator.KCDSA1",
                                              "com.lordara.provider.crypto.kcdsa.KCDSAParameterGenerator");
        put("AlgorithmParameters.DSA",        "com.lordara.provider.crypto.dsa.DSAParameters");
        put("AlgorithmParameterGenerator.DSA",
                                              "com.lordara.provider.crypto.dsa.DSAParameterGenerator");
    
        put("AlgorithmParameters.DH",         "com.lordara.provider.crypto.dh.DHParameters");
        put("AlgorithmParameterGenerator.DH", "com.lordara.provider.crypto.dh.DHParameterGenerator");

    	put("AlgorithmParameters.PBE",		 "com.lordara.provider.crypto.cipher.PBEParameters");	
    	put("AlgorithmParameterGenerator.PBE", "com.lordara.provider.crypto.cipher.PBEParameterGenerator");

        // The AES parameter aliases point at "Rijndael", not "AES". For example, "AEScbc" resolves
        // to "Rijndael" and then to RijndaelParameters, the same class as the direct AES entry.
        put("AlgorithmParameters.AES",        "com.lordara.provider.crypto.cipher.RijndaelParameters");
        put("Alg.Alias.AlgorithmParameters.AESecb",        "Rijndael");
        put("Alg.Alias.AlgorithmParameters.AEScbc",        "Rijndael");
        put("Alg.Alias.AlgorithmParameters.AESofb",        "Rijndael");
        put("Alg.Alias.AlgorithmParameters.AEScfb",        "Rijndael");

        put("AlgorithmParameters.Rijndael",        "com.lordara.provider.crypto.cipher.RijndaelParameters");
        put("Alg.Alias.AlgorithmParameters.Rijndaelecb",        "Rijndael");
        put("Alg.Alias.AlgorithmParameters.Rijndaelcbc",        "Rijndael");
        put("Alg.Alias.AlgorithmParameters.Rijndaelofb",        "Rijndael");
        put("Alg.Alias.AlgorithmParameters.Rijndaelcfb",        "Rijndael");

        put("AlgorithmParameters.DES",		  "com.lordara.provider.crypto.cipher.DESParameters");
        put("Alg.Alias.AlgorithmParameters.DESecb",        "DES");
        put("Alg.Alias.AlgorithmParameters.DEScbc",        "DES");
        put("Alg.Alias.AlgorithmParameters.DESofb",        "DES");
        put("Alg.Alias.AlgorithmParameters.DEScfb",        "DES");

        put("AlgorithmParameters.SEED",       "com.lordara.provider.crypto.cipher.SEEDParameters");
        put("Alg.Alias.AlgorithmParameters.SEEDecb",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDcbc",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDofb",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDcfb",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDctr",        "SEED");

        put("AlgorithmParameters.ARIA",       "com.lordara.provider.crypto.cipher.ARIAParameters");
        put("Alg.Alias.AlgorithmParameters.ARIAecb",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIAcbc",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIAofb",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIAcfb",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIActr",        "ARIA");
        
        put("AlgorithmParameters.LEA",        "com.lordara.provider.crypto.cipher.LEAParameters");
        put("Alg.Alias.AlgorithmParameters.LEAecb",        "LEA");
        put("Alg.Alias.AlgorithmParameters.LEAcbc",        "LEA");
        put("Alg.Alias.AlgorithmParameters.LEAofb",        "LEA");
        put("Alg.Alias.AlgorithmParameters.LEAcfb",        "LEA");
        put("Alg.Alias.AlgorithmParameters.LEActr",        "LEA");
        
        put("AlgorithmParameters.DESede",		  "com.lordara.provider.crypto.cipher.DESedeParameters");
        put("Alg.Alias.AlgorithmParameters.DESedeecb",        "DESede");
        put("Alg.Alias.AlgorithmParameters.DESedecbc",        "DESede");
        put("Alg.Alias.AlgorithmParameters.DESedeofb",        "DESede");
        put("Alg.Alias.AlgorithmParameters.DESedecfb",        "DESede");

        put("AlgorithmParameters.RC2",        "com.lordara.provider.crypto.cipher.RC2Parameters");
        put("Alg.Alias.AlgorithmParameters.RC2cbc",        "RC2");
        put("Alg.Alias.AlgorithmParameters.RC2ofb",        "RC2");
        put("Alg.Alias.AlgorithmParameters.RC2cfb",        "RC2");

        put("AlgorithmParameters.RC5",        "com.lordara.provider.crypto.cipher.RC5Parameters");
        put("Alg.Alias.AlgorithmParameters.RC5cbc",        "RC5");
        put("Alg.Alias.AlgorithmParameters.RC5ofb",        "RC5");
        put("Alg.Alias.AlgorithmParameters.RC5cfb",        "RC5");        
        
        // MAC Services
        put("Mac.HMACwithHAS160",             "com.lordara.provider.crypto.mac.HMACwithHAS160");
        put("Mac.HMACwithSHA1",               "com.lordara.provider.crypto.mac.HMACwithSHA1");
        put("Alg.Alias.Mac.HmacSHA1",		"HMACwithSHA1");
        put("Mac.HMACwithMD5",                "com.lordara.provider.crypto.mac.HMACwithMD5");
        put("Alg.Alias.Mac.HmacMD5",		"HMACwithMD5");               
        put("Mac.MACwithDES",                 "com.lordara.provider.crypto.mac.MACwithDES");
        put("Mac.MACwithDESede",              "com.lordara.provider.crypto.mac.MACwithDESede");
        // MACwithTDES is a second name for the DESede MAC class.
        put("Mac.MACwithTDES",                "com.lordara.provider.crypto.mac.MACwithDESede");
        put("Mac.PBMAC1", 					"com.lordara.provider.crypto.mac.PBMAC1");
 
        put("Mac.HMACwithSHA224",	"com.lordara.provider.crypto.mac.HMACwithSHA224");
        put("Alg.Alias.Mac.HmacSHA224",	        "HMACwithSHA224");
        put("Mac.HMACwithSHA256",	"com.lordara.provider.crypto.mac.HMACwithSHA256");
        put("Alg.Alias.Mac.HmacSHA256",	        "HMACwithSHA256");
        put("Mac.HMACwithSHA384",	"com.lordara.provider.crypto.mac.HMACwithSHA384");
        put("Alg.Alias.Mac.HmacSHA384",	        "HMACwithSHA384");
        put("Mac.HMACwithSHA512",	"com.lordara.provider.crypto.mac.HMACwithSHA512");
        put("Alg.Alias.Mac.HmacSHA512",	        "HMACwithSHA512");   
        put("Mac.HMACwithSHA3_224",	"com.lordara.provider.crypto.mac.HMACwithSHA3_224");
        put("Alg.Alias.Mac.HmacSHA3-224",	        "HMACwithSHA3_224");
        put("Mac.HMACwithSHA3_256",	"com.lordara.provider.crypto.mac.HMACwithSHA3_256");
        put("Alg.Alias.Mac.HmacSHA3-256",	        "HMACwithSHA3_256");
        put("Mac.HMACwithSHA3_384",	"com.lordara.provider.crypto.mac.HMACwithSHA3_384");
        put("Alg.Alias.Mac.HmacSHA3-384",	        "HMACwithSHA3_384");
        put("Mac.HMACwithSHA3_512",	"com.lordara.provider.crypto.mac.HMACwithSHA3_512");
        put("Alg.Alias.Mac.HmacSHA3-512",	        "HMACwithSHA3_512");           
        
    	put("Mac.HMACwithLSH256_224",     "com.lordara.provider.crypto.mac.HMACwithLSH256_224");
    	put("Alg.Alias.Mac.HmacLSH256-224",        "HMACwithLSH256_224");
    	put("Mac.HMACwithLSH256_256",     "com.lordara.provider.crypto.mac.HMACwithLSH256_256");
    	put("Alg.Alias.Mac.HmacLSH256-256",        "HMACwithLSH256_256");
    	put("Mac.HMACwithLSH512_224",     "com.lordara.provider.crypto.mac.HMACwithLSH512_224");
    	put("Alg.Alias.Mac.HmacLSH512-224",        "HMACwithLSH512_224");    	
    	put("Mac.HMACwithLSH512_256",     "com.lordara.provider.crypto.mac.HMACwithLSH512_256");
    	put("Alg.Alias.Mac.HmacLSH512-256",        "HMACwithLSH512_256");
    	put("Mac.HMACwithLSH512_384",     "com.lordara.provider.crypto.mac.HMACwithLSH512_384");
    	put("Alg.Alias.Mac.HmacLSH512-384",        "HMACwithLSH512_384");    	
    	put("Mac.HMACwithLSH512_512",     "com.lordara.provider.crypto.mac.HMACwithLSH512_512");
    	put("Alg.Alias.Mac.HmacLSH512-512",        "HMACwithLSH512_512");    
    	
        put("Mac.HmacSHA1",               "com.lordara.provider.crypto.mac.HMACwithSHA1");
        put("Alg.Alias.Mac.HMACwithSHA1",		"HmacSHA1");
        put("Mac.HmacSHA224",	"com.lordara.provider.crypto.mac.HMACwithSHA224");
        put("Alg.Alias.Mac.HMACwithSHA224",	        "HmacSHA224");
        put("Mac.HmacSHA256",	"com.lordara.provider.crypto.mac.HMACwithSHA256");
        put("Alg.Alias.Mac.HMACwithSHA256",	        "HmacSHA256");
        put("Mac.HmacSHA384",	"com.lordara.provider.crypto.mac.HMACwithSHA384");
        put("Alg.Alias.Mac.HMACwithSHA384",	        "HmacSHA384");
        put("Mac.HmacSHA512",	"com.lordara.provider.crypto.mac.HMACwithSHA512");
        put("Alg.Alias.Mac.HMACwithSHA512",	        "HmacSHA512"); 
        put("Mac.HmacSHA3-224",	"com.lordara.provider.crypto.mac.HMACwithSHA3_224");
        put("Alg.Alias.Mac.HMACwithSHA3_224",	        "HmacSHA3-224");
        put("Mac.HmacSHA3-256",	"com.lordara.provider.crypto.mac.HMACwithSHA3_256");
        put("Alg.Alias.Mac.HMACwithSHA3_256",	        "HmacSHA3-256");
        put("Mac.HmacSHA3-384",	"com.lordara.provider.crypto.mac.HMACwithSHA3_384");
        put("Alg.Alias.Mac.HMACwithSHA3_384",	        "HmacSHA3-384");
        put("Mac.HmacSHA3-512",	"com.lordara.provider.crypto.mac.HMACwithSHA3_512");
        put("Alg.Alias.Mac.HMACwithSHA3_512",	        "HmacSHA3-512");      
        
    	put("Mac.HmacLSH256-224",     "com.lordara.provider.crypto.mac.HMACwithLSH256_224");
    	put("Alg.Alias.Mac.HMACwithLSH256_224", "HmacLSH256-224");    	
    	put("Mac.HmacLSH256-256",     "com.lordara.provider.crypto.mac.HMACwithLSH256_256");
    	put("Alg.Alias.Mac.HMACwithLSH256_256", "HmacLSH256-256");  
    	put("Mac.HmacLSH512-224",     "com.lordara.provider.crypto.mac.HMACwithLSH512_224");
    	put("Alg.Alias.Mac.HMACwithLSH512_224", "HmacLSH512-224");
    	put("Mac.HmacLSH512-256",     "com.lordara.provider.crypto.mac.HMACwithLSH512_256");
    	put("Alg.Alias.Mac.HMACwithLSH512_256", "HmacLSH512-256");
    	put("Mac.HmacLSH512-384",     "com.lordara.provider.crypto.mac.HMACwithLSH512_384");
    	put("Alg.Alias.Mac.HMACwithLSH512_384", "HmacLSH512-384");
    	put("Mac.HmacLSH512-512",     "com.lordara.provider.crypto.mac.HMACwithLSH512_512");
    	put("Alg.Alias.Mac.HMACwithLSH512_512", "HmacLSH512-512");      
        
        // Signature Services
        put("Signature.MD5withRSA",           "com.lordara.provider.crypto.rsa.MD5withRSA");
        put("Signature.SHA1withRSA",          "com.lordara.provider.crypto.rsa.SHA1withRSA");
        put("Signature.RSA",                  "com.lordara.provider.crypto.rsa.NonHashedRSASignature");
        put("Signature.NonHashedRSASignature", "com.lordara.provider.crypto.rsa.NonHashedRSASignature");

        put("Signature.MD5withDSA",           "com.lordara.provider.crypto.dsa.MD5withDSA");                
        put("Signature.SHA1withDSA",          "com.lordara.provider.crypto.dsa.SHA1withDSA");
        put("Signature.NonHashedDSA",         "com.lordara.provider.crypto.dsa.NonHashedDSA");
        put("Signature.SHA1withKCDSA",        "com.lordara.provider.crypto.kcdsa.SHA1withKCDSA");
        put("Signature.MD5withKCDSA", 		    "com.lordara.provider.crypto.kcdsa.MD5withKCDSA");
        put("Signature.HAS160withKCDSA", 		"com.lordara.provider.crypto.kcdsa.HAS160withKCDSA");
        put("Signature.SHA1withKCDSA1",       "com.lordara.provider.crypto.kcdsa.SHA1withKCDSA");
        put("Signature.HAS160withKCDSA1",     "com.lordara.provider.crypto.kcdsa.HAS160withKCDSA");
        put("Signature.SHA1withECDSA",        "com.lordara.provider.crypto.ecdsa.SHA1withECDSA");
        put("Signature.SHA224withECDSA",      "com.lordara.provider.crypto.ecdsa.SHA224withECDSA");
        put("Signature.SHA256withECDSA",      "com.lordara.provider.crypto.ecdsa.SHA256withECDSA");
        put("Signature.SHA384withECDSA",      "com.lordara.provider.crypto.ecdsa.SHA384withECDSA");
        put("Signature.SHA512withECDSA",      "com.lordara.provider.crypto.ecdsa.SHA512withECDSA");
        put("Signature.SM3withECDSA", 		  "com.lordara.provider.crypto.ecdsa.SM3withECDSA");

        put("Signature.SHA1withRSAPSS",        "com.lordara.provider.crypto.rsa.RSAPSSSignatureSHA1");
        put("Signature.SHA256withRSAPSS",        "com.lordara.provider.crypto.rsa.RSAPSSSignatureSHA256");
        put("Signature.SHA1withRSAandMGF1",        "com.lordara.provider.crypto.rsa.RSAPSSSignatureSHA1");
        put("Signature.SHA256withRSAandMGF1",        "com.lordara.provider.crypto.rsa.RSAPSSSignatureSHA256");
        put("Signature.SHA1withRSAPKCS1v1_5",        "com.lordara.provider.crypto.rsa.RSAPKCS1v15Signature");
        
        put("Signature.SHA224withKCDSA",        "com.lordara.provider.crypto.kcdsa.SHA224withKCDSA");
        put("Signature.SHA256withKCDSA",        "com.lordara.provider.crypto.kcdsa.SHA256withKCDSA");
        put("Signature.SHA224withRSA",        "com.lordara.provider.crypto.rsa.SHA224withRSA");
        put("Signature.SHA256withRSA",        "com.lordara.provider.crypto.rsa.SHA256withRSA");
        
        
        // Hash DRBG variants are registered with and without a hyphen in the digest name, each
        // pair mapping to one class. checkKSXRandom accepts any SecureRandom from this provider
        // regardless of which of these names created it.
        put("SecureRandom.FIPS186-2Appendix3", "com.lordara.provider.crypto.random.FIPS186_2Appendix3");
        put("SecureRandom.X9.17",            "com.lordara.provider.crypto.random.X9_17");
        put("SecureRandom.HashDRBG",      "com.lordara.provider.crypto.random.HashDRBG");    
        put("SecureRandom.HASHDRBGSHA1",        "com.lordara.provider.crypto.random.HASHDRBGSHA1"); 
        put("SecureRandom.HASHDRBGSHA-1",        "com.lordara.provider.crypto.random.HASHDRBGSHA1");
        put("SecureRandom.HASHDRBGSHA224",        "com.lordara.provider.crypto.random.HASHDRBGSHA224"); 
        put("SecureRandom.HASHDRBGSHA-224",        "com.lordara.provider.crypto.random.HASHDRBGSHA224");
        put("SecureRandom.HASHDRBGSHA256",        "com.lordara.provider.crypto.random.HASHDRBGSHA256"); 
        put("SecureRandom.HASHDRBGSHA-256",        "com.lordara.provider.crypto.random.HASHDRBGSHA256");
        put("SecureRandom.HASHDRBGSHA384",        "com.lordara.provider.crypto.random.HASHDRBGSHA384"); 
        put("SecureRandom.HASHDRBGSHA-384",        "com.lordara.provider.crypto.random.HASHDRBGSHA384");
        put("SecureRandom.HASHDRBGSHA512",        "com.lordara.provider.crypto.random.HASHDRBGSHA512"); 
        put("SecureRandom.HASHDRBGSHA-512",        "com.lordara.provider.crypto.random.HASHDRBGSHA512");

        put("CertificateFactory.X.509", "com.lordara.x509.X509CertificateFactory");
        	
    	// Password-based cipher services
    	put("Cipher.PBEWithSHA1AndSeedcbc", "com.lordara.vendor.kftc.PBEWithSHA1AndSeedcbc");
    	put("Cipher.PBEWithSHA1AndSeedcbcKICA",	"com.lordara.vendor.kica.PBEWithSHA1AndSeedcbc");
    	put("Cipher.PBEWithMD2AndDES",  "com.lordara.provider.crypto.cipher.PBEWithMD2AndDES");
    	put("Cipher.PBEWithMD5AndDES",  "com.lordara.provider.crypto.cipher.PBEWithMD5AndDES");
    	put("Cipher.PBEWithSHA1AndDES", "com.lordara.provider.crypto.cipher.PBEWithSHA1AndDES");
    	put("Cipher.PBEWithMD2AndRC2",  "com.lordara.provider.crypto.cipher.PBEWithMD2AndRC2");
    	put("Cipher.PBEWithMD5AndRC2",  "com.lordara.provider.crypto.cipher.PBEWithMD5AndRC2");
    	put("Cipher.PBEWithSHA1AndRC2", "com.lordara.provider.crypto.cipher.PBEWithSHA1AndRC2");
    	put("Cipher.PBEWithSHAAnd3KeyTripleDES", "com.lordara.provider.crypto.cipher.PBEWithSHAAnd3KeyTripleDES");
    	put("Cipher.PBEWithSHAAnd2KeyTripleDES", "com.lordara.provider.crypto.cipher.PBEWithSHAAnd2KeyTripleDES");
    	put("Cipher.PBEWithSHAAnd128BitRC2", "com.lordara.provider.crypto.cipher.PBEWithSHAAnd128BitRC2");
    	put("Cipher.PBEWithSHAAnd40BitRC2", "com.lordara.provider.crypto.cipher.PBEWithSHAAnd40BitRC2");
    	put("Cipher.PBES2", "com.lordara.provider.crypto.cipher.PBES2");

    	// These keys were already written earlier in this method with the same values, so the puts
    	// leave the table unchanged; the same holds for the PBE parameter and PKCS5 entries below.
    	put("SecretKeyFactory.PBEWithSHAAnd3KeyTripleDES", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd2KeyTripleDES", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd128BitRC2", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
        put("SecretKeyFactory.PBEWithSHAAnd40BitRC2", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");

    	put("AlgorithmParameters.PBE",		 "com.lordara.provider.crypto.cipher.PBEParameters");	
    	put("AlgorithmParameterGenerator.PBE", "com.lordara.provider.crypto.cipher.PBEParameterGenerator");
    	
    	put("SecretKeyFactory.PKCS5", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
    	
    	// PEOBE
    	put("AlgorithmParameters.PEOBE",		 "com.lordara.provider.crypto.cipher.PEOBEParameters");	
    	put("Cipher.PEOBEWithSHA1AndSeedcbc", "com.lordara.vendor.lordara.PEOBEWithSHA1AndSeedcbc");
    }

	/**
	 * Returns mode.
	 */
    public boolean getMode () {
    	return mode;
    }

	/**
	 * Writes a subset of the keys that puts writes, e.g. MessageDigest.SHA256 maps to the same
	 * class in both. The constructor calls puts, not this method, so anything registered here goes
	 * into whatever instance it is called on.
	 */
	public void puts2() {
        putBlockCipher("SEED", "Seed");
        putBlockCipher("ARIA", "Aria");
        
        put("Cipher.RSA",                     "com.lordara.provider.crypto.cipher.RSA");

        put("KeyPairGenerator.RSA",           "com.lordara.provider.crypto.rsa.RSAKeyPairGenerator");
        put("KeyPairGenerator.RSASSA-PSS",    "com.lordara.provider.crypto.rsa.RSAPSSKeyPairGenerator");
        put("KeyPairGenerator.KCDSA",         "com.lordara.provider.crypto.kcdsa.KCDSAKeyPairGenerator");


        put("SecretKeyFactory.HMAC",			"com.lordara.provider.crypto.mac.HMACKeyFactory");                
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA224",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA256",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA384",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA512",  "HMAC");     
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_224",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_256",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_384",  "HMAC");
        put("Alg.Alias.SecretKeyFactory.HMACwithSHA3_512",  "HMAC"); 
        put("Alg.Alias.SecretKeyFactory.HMACwithLSH256_224",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH256_256",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_224",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_256",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_384",   "HMAC");
    	put("Alg.Alias.SecretKeyFactory.HMACwithLSH512_512",   "HMAC");
 
        put("KeyFactory.RSA",                 "com.lordara.provider.crypto.rsa.RSAKeyFactory");          
        put("KeyFactory.RSASSA-PSS",          "com.lordara.provider.crypto.rsa.RSAPSSKeyFactory");                
        put("KeyFactory.KCDSA",               "com.lordara.provider.crypto.kcdsa.KCDSAKeyFactory");
        put("KeyFactory.KCDSA1",              "com.lordara.provider.crypto.kcdsa.KCDSAKeyFactory");
        put("MessageDigest.SHA-224",          "com.lordara.provider.crypto.md.SHA224");  
        put("MessageDigest.SHA224",          "com.lordara.provider.crypto.md.SHA224"); 
        put("MessageDigest.SHA-256",          "com.lordara.provider.crypto.md.SHA256");
        put("MessageDigest.SHA256", "com.lordara.provider.crypto.md.SHA256");
        put("MessageDigest.SHA-384",          "com.lordara.provider.crypto.md.SHA384");
        put("MessageDigest.SHA384", "com.lordara.provider.crypto.md.SHA384");  
        put("MessageDigest.SHA-512",          "com.lordara.provider.crypto.md.SHA512");
        put("MessageDigest.SHA512", "com.lordara.provider.crypto.md.SHA512");    
        put("MessageDigest.SM3",        	  "com.lordara.provider.crypto.md.SM3");
        put("MessageDigest.SHA3-224",         "com.lordara.provider.crypto.md.SHA3_224");
        put("MessageDigest.SHA3-256",         "com.lordara.provider.crypto.md.SHA3_256");
        put("MessageDigest.SHA3-384",         "com.lordara.provider.crypto.md.SHA3_384");
        put("MessageDigest.SHA3-512",         "com.lordara.provider.crypto.md.SHA3_512");   
    	put("MessageDigest.LSH256",           "com.lordara.provider.crypto.md.LSH256_256");
    	put("MessageDigest.LSH-256",          "com.lordara.provider.crypto.md.LSH256_256");
    	put("MessageDigest.LSH256-256",       "com.lordara.provider.crypto.md.LSH256_256");
    	put("MessageDigest.LSH256-224",       "com.lordara.provider.crypto.md.LSH256_224");
    	put("MessageDigest.LSH512",           "com.lordara.provider.crypto.md.LSH512_512");
    	put("MessageDigest.LSH-512",          "com.lordara.provider.crypto.md.LSH512_512");
    	put("MessageDigest.LSH512-512",       "com.lordara.provider.crypto.md.LSH512_512");
    	put("MessageDigest.LSH512-384",       "com.lordara.provider.crypto.md.LSH512_384");
    	put("MessageDigest.LSH512-256",       "com.lordara.provider.crypto.md.LSH512_256");
    	put("MessageDigest.LSH512-224",       "com.lordara.provider.crypto.md.LSH512_224");

        put("AlgorithmParameters.KCDSA",      "com.lordara.provider.crypto.kcdsa.KCDSAParameters");
        put("AlgorithmParameters.KCDSA1",     "com.lordara.provider.crypto.kcdsa.KCDSAParameters");
        put("AlgorithmParameterGenerator.KCDSA",
                                              "com.lordara.provider.crypto.kcdsa.KCDSAParameterGenerator");
        put("AlgorithmParameterGenerator.KCDSA1",
                                              "com.lordara.provider.crypto.kcdsa.KCDSAParameterGenerator");
        put("AlgorithmParameters.SEED",       "com.lordara.provider.crypto.cipher.SEEDParameters");
        put("Alg.Alias.AlgorithmParameters.SEEDecb",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDcbc",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDofb",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDcfb",        "SEED");
        put("Alg.Alias.AlgorithmParameters.SEEDctr",        "SEED");

        put("AlgorithmParameters.ARIA",       "com.lordara.provider.crypto.cipher.ARIAParameters");
        put("Alg.Alias.AlgorithmParameters.ARIAecb",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIAcbc",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIAofb",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIAcfb",        "ARIA");
        put("Alg.Alias.AlgorithmParameters.ARIActr",        "ARIA");

        put("Mac.HMACwithSHA224",	"com.lordara.provider.crypto.mac.HMACwithSHA224");
        put("Alg.Alias.Mac.HmacSHA224",	        "HMACwithSHA224");
        put("Mac.HMACwithSHA256",	"com.lordara.provider.crypto.mac.HMACwithSHA256");
        put("Alg.Alias.Mac.HmacSHA256",	        "HMACwithSHA256");
        put("Mac.HMACwithSHA384",	"com.lordara.provider.crypto.mac.HMACwithSHA384");
        put("Alg.Alias.Mac.HmacSHA384",	        "HMACwithSHA384");
        put("Mac.HMACwithSHA512",	"com.lordara.provider.crypto.mac.HMACwithSHA512");
        put("Alg.Alias.Mac.HmacSHA512",	        "HMACwithSHA512");   
        put("Mac.HMACwithSHA3_224",	"com.lordara.provider.crypto.mac.HMACwithSHA3_224");
        put("Alg.Alias.Mac.HmacSHA3-224",	        "HMACwithSHA3_224");
        put("Mac.HMACwithSHA3_256",	"com.lordara.provider.crypto.mac.HMACwithSHA3_256");
        put("Alg.Alias.Mac.HmacSHA3-256",	        "HMACwithSHA3_256");
        put("Mac.HMACwithSHA3_384",	"com.lordara.provider.crypto.mac.HMACwithSHA3_384");
        put("Alg.Alias.Mac.HmacSHA3-384",	        "HMACwithSHA3_384");
        put("Mac.HMACwithSHA3_512",	"com.lordara.provider.crypto.mac.HMACwithSHA3_512");
        put("Alg.Alias.Mac.HmacSHA3-512",	        "HMACwithSHA3_512");           
        
    	put("Mac.HMACwithLSH256_224",     "com.lordara.provider.crypto.mac.HMACwithLSH256_224");
    	put("Alg.Alias.Mac.HmacLSH256-224",        "HMACwithLSH256_224");
    	put("Mac.HMACwithLSH256_256",     "com.lordara.provider.crypto.mac.HMACwithLSH256_256");
    	put("Alg.Alias.Mac.HmacLSH256-256",        "HMACwithLSH256_256");
    	put("Mac.HMACwithLSH512_224",     "com.lordara.provider.crypto.mac.HMACwithLSH512_224");
    	put("Alg.Alias.Mac.HmacLSH512-224",        "HMACwithLSH512_224");    	
    	put("Mac.HMACwithLSH512_256",     "com.lordara.provider.crypto.mac.HMACwithLSH512_256");
    	put("Alg.Alias.Mac.HmacLSH512-256",        "HMACwithLSH512_256");
    	put("Mac.HMACwithLSH512_384",     "com.lordara.provider.crypto.mac.HMACwithLSH512_384");
    	put("Alg.Alias.Mac.HmacLSH512-384",        "HMACwithLSH512_384");    	
    	put("Mac.HMACwithLSH512_512",     "com.lordara.provider.crypto.mac.HMACwithLSH512_512");
    	put("Alg.Alias.Mac.HmacLSH512-512",        "HMACwithLSH512_512");           
        // Only the SHA-256 RSA-PSS signatures are included here; the SHA-1 forms from puts are
        // not.
        put("Signature.SHA256withRSAPSS",        "com.lordara.provider.crypto.rsa.RSAPSSSignatureSHA256");
        put("Signature.SHA256withRSAandMGF1",        "com.lordara.provider.crypto.rsa.RSAPSSSignatureSHA256");
        
        put("Signature.SHA224withKCDSA",        "com.lordara.provider.crypto.kcdsa.SHA224withKCDSA");
        put("Signature.SHA256withKCDSA",        "com.lordara.provider.crypto.kcdsa.SHA256withKCDSA");
        put("Signature.SHA224withRSA",        "com.lordara.provider.crypto.rsa.SHA224withRSA");
        put("Signature.SHA256withRSA",        "com.lordara.provider.crypto.rsa.SHA256withRSA");
        // SHA-1 based DRBG entries are left out of this set, while the SHA-224 through SHA-512
        // variants match those in puts.
        put("SecureRandom.HashDRBG",      "com.lordara.provider.crypto.random.HashDRBG");    
        put("SecureRandom.HASHDRBGSHA224",        "com.lordara.provider.crypto.random.HASHDRBGSHA224"); 
        put("SecureRandom.HASHDRBGSHA-224",        "com.lordara.provider.crypto.random.HASHDRBGSHA224");      	
        put("SecureRandom.HASHDRBGSHA256",        "com.lordara.provider.crypto.random.HASHDRBGSHA256"); 
        put("SecureRandom.HASHDRBGSHA-256",        "com.lordara.provider.crypto.random.HASHDRBGSHA256");
        put("SecureRandom.HASHDRBGSHA384",        "com.lordara.provider.crypto.random.HASHDRBGSHA384"); 
        put("SecureRandom.HASHDRBGSHA-384",        "com.lordara.provider.crypto.random.HASHDRBGSHA384");
        put("SecureRandom.HASHDRBGSHA512",        "com.lordara.provider.crypto.random.HASHDRBGSHA512"); 
        put("SecureRandom.HASHDRBGSHA-512",        "com.lordara.provider.crypto.random.HASHDRBGSHA512"); 

        put("CertificateFactory.X.509", "com.lordara.x509.X509CertificateFactory");
    	put("Cipher.PBES2", "com.lordara.provider.crypto.cipher.PBES2");
    	
    	put("AlgorithmParameters.PBE",		 "com.lordara.provider.crypto.cipher.PBEParameters");	
    	put("AlgorithmParameterGenerator.PBE", "com.lordara.provider.crypto.cipher.PBEParameterGenerator");
    	
    	put("SecretKeyFactory.PKCS5", "com.lordara.provider.crypto.cipher.PKCS5KeyFactory");
    	
    	// PEOBE
    	put("AlgorithmParameters.PEOBE",		 "com.lordara.provider.crypto.cipher.PEOBEParameters");	
    	put("Cipher.PEOBEWithSHA1AndSeedcbc", "com.lordara.vendor.lordara.PEOBEWithSHA1AndSeedcbc");
	}

}
