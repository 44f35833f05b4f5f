/*
 * Looks up the device's advertising ID through Google Play services, tags it with the
 * limit-ad-tracking flag, and hands the result to NSWTrackManager and to preferences. Availability
 * is checked once in the constructor by probing for the client class, so handleCommand only reads
 * the stored flag. Every path through handleCommand, including failures recorded in errorCode,
 * ends by calling fire().
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class GetAndroidAdIdCommand extends ThreadCommand 
{
    public static final int ERR_GAID_EXCEPTION = 2000;
    public static final int ERR_UNAVAILABLE_GOOGLE_PLAY_SERVICE = 2001;
    public static final int ERR_GAID_TIMEOUT = 2002;
	
	Context context;
    boolean isGooglePlay;
	
    public GetAndroidAdIdCommand(Context context) 
    {
		super();

		this.context = context;
		this.isGooglePlay = this.checkGooglePlay(context);
    }
	
	public boolean checkGooglePlay(Context context) 
	{
		try
		{
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			isGooglePlay = true;
		}
		catch (ClassNotFoundException e) 
		{
		    isGooglePlay = false;
		} 

		return isGooglePlay;
	}

	@Override
	public void handleCommand()
	{
		try
		{
            if(isGooglePlay)
            {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context.getApplicationContext());
				int limitAdTracking = 1;

                if(!adInfo.isLimitAdTrackingEnabled())
                {
                	limitAdTracking = 0;
                }
                
                // The flag prefixes the ID: limited tracking gives "1_" plus the ID, otherwise
                // "0_" plus the ID.
                String advertisingID = limitAdTracking + "_" + adInfo.getId();

				NSWTrackManager.getInstance().setAdvertisingId(advertisingID);
				Log.d(Constants.LOG_TAG, "GAID : " + advertisingID);

				if(this.context != null)
				{
					// Stored under the key InstallReferrer reads, so a later handleTrackInstall
					// sees a non-empty advertising ID and stops running this command.
					PrefsManager.writePrefs(this.context, Constants.PREFS_ADVERTISING_ID, advertisingID);
				}
            }
            else
            {
				errorCode = ERR_UNAVAILABLE_GOOGLE_PLAY_SERVICE;
                Log.e(Constants.LOG_TAG, "Google Play Service Ads API Class is not found");
            }
		}
		catch(Throwable exception)
		{
			// Any failure, including errors thrown by the Play services call, is caught here so
			// that fire() below still runs.
			errorCode = ERR_GAID_EXCEPTION;
			Log.e(Constants.LOG_TAG, "Get GAID Fail");
			exception.printStackTrace();
		}

		this.fire();
	}
}
