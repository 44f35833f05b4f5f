/*
 * Holds the fixed values shared across the SDK: version and log tag, retry limits, tracking
 * indices, the server address and the preference keys under which commands store results for later
 * readers. The class cannot be instantiated, so callers use its static members directly.
 */
package com.telriza.nswitch.sdk;

final class Constants 
{
    public static final String SDK_VERSION = "1.2.3";
    public static final String SDK_PACKAGE_NAME = "com.telriza.nswitch.sdk";
    public static final String LOG_TAG = "NSW";
    public static final long SESSION_EXPIRATION = 60;
    public static final boolean IS_TEST_MODE = false;
    public static final boolean IS_LOGGABLE = true;
    public static final int HTTP_SOCKET_TIMEOUT = 5000;    
    public static final int DEFAULT_RETRIES = 30;

    /**
     * RETRY_APPID_CHECK, RETRY_GAID_CHECK and RETRY_INSTALL_REFERRER seed InstallReferrer's static
     * counters, so these limits hold per process, not per instance.
     */
    public static final int RETRY_APPID_CHECK = 10;
    public static final int RETRY_GAID_CHECK = 10;
    public static final int RETRY_INSTALL_CHECK = 30;
    public static final int RETRY_INSTALL_REFERRER = 10;

    public static final int IDX_TRACK_START = 0;
    public static final int IDX_TRACK_EVENT = 1;
    public static final int IDX_TRACK_PURCHASE = 2;
    public static final int IDX_TRACK_CONVERSION = 4;
    public static final int IDX_TRACK_MAX = 5;
    public static final int IDX_GAID_MAX = 6;

    public static final String SERVER_URL = "https://tracker.example:4430";
    
    public static final String PREFS_GENDER = "Gender";
    public static final String PREFS_AGE = "Age";
    public static final String PREFS_INSTALL_TIME = "IRT_";
    public static final String PREFS_INSTALL_REFERRER = "IR_";    
	/**
	 * These keys are written by the ID commands and read back by
	 * InstallReferrer.handleTrackInstall, so writer and reader must use the same constant.
	 */
	public static final String PREFS_APP_ID = "AppID";
	public static final String PREFS_ADVERTISING_ID = "GLAdvertisingID";
    public static final String PREFS_SID = "SessionID";
        
    private Constants() 
    {
        throw new UnsupportedOperationException("This class is non-instantiable");
    }

    /**
     * Always true, so InstallReferrer's constructor always builds and connects a referrer client.
     */
    public static boolean isReferrerApi()
    {
        return true;
    }
}
