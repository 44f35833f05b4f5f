/*
 * Receives the Play install referrer, stores it with its install timestamp, then drives an
 * install-tracking report that needs an App ID and an advertising ID from preferences.
 * handleTrackInstall fetches whichever ID is missing by running the matching command with this
 * object as listener. onCommandCompleted calls handleTrackInstall again, so the loop repeats until
 * both IDs are present or the static retry counters run out. The connection is started in the
 * constructor, and setup or disconnect is reported through the listener callbacks.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrer implements InstallReferrerStateListener, ThreadCommand.OnCommandCompletedListener
{
	/**
	 * These counters are static, so the retry budgets are shared by every instance in the process
	 * and are not reset when a new InstallReferrer is created.
	 */
	static int tryAppIdCount = Constants.RETRY_APPID_CHECK;
	static int tryAdIdCount = Constants.RETRY_GAID_CHECK;
	static int tryReferrerCount = Constants.RETRY_INSTALL_REFERRER;
	
	Context ctxt;
	String referrer;
	InstallReferrerClient referrerClient;

	public InstallReferrer(Context context) 
	{
		ctxt = context;

        if(Constants.isReferrerApi())
        {
            referrerClient = InstallReferrerClient.newBuilder(ctxt).build();

            try 
            {
                referrerClient.startConnection(this);
            } 
            catch (Throwable e) 
            {
                e.printStackTrace();
            } 
        }
	}

	public void handleReferrer(final ReferrerDetails response) 
	{
		referrer = response.getInstallReferrer();
		long installTs = response.getInstallBeginTimestampSeconds();
		
		if (referrer == null)
		{
			referrer = "";
		}

		// A null referrer becomes empty before decoding, so an empty string, not null, is stored
		// and later passed to trackInstall.
		referrer = Utils.decodeUrl(referrer).trim();

		Log.v(Constants.LOG_TAG, "Install Referrer Received: " + referrer);

		PrefsManager.writePrefs(ctxt, Constants.PREFS_INSTALL_REFERRER, referrer);
		PrefsManager.writePrefs(ctxt, Constants.PREFS_INSTALL_TIME, String.valueOf(installTs));
		handleTrackInstall();
	}
	
	public void handleTrackInstall()
	{
		NSWTrackManager nswTrackManager = NSWTrackManager.getInstance();
		String appId = PrefsManager.readPrefs(ctxt, Constants.PREFS_APP_ID);
        String advertisingId = PrefsManager.readPrefs(ctxt, Constants.PREFS_ADVERTISING_ID);
        String userInfo = UserDevice.getDeviceUDID(ctxt, advertisingId);

		// IDs are fetched one at a time, App ID first and then advertising ID, with each call
		// retrying only one of them. Example: if no App ID is ever found, ten command runs drop
		// tryAppIdCount to 0, and the next call moves on to the advertising ID check.
		if((appId == null || appId.length() == 0) && tryAppIdCount > 0)
		{
			setAppIdCommand();
		}
		else if((advertisingId == null || 	advertisingId.length() == 0) && tryAdIdCount > 0)
		{
			setAdIdCommand();
		}
		else if(nswTrackManager != null && ctxt != null && appId != null && appId.length() > 0 && userInfo != null)
        {    
            String packageName = ctxt.getPackageName();       

			nswTrackManager.trackInstall(ctxt, appId, userInfo, packageName, referrer);
		}
		else 
        {
			if(nswTrackManager == null)
			{
				Log.e(Constants.LOG_TAG, "track install failed, InvalidManager.");
            }
            
			if(ctxt == null)
            {
                Log.e(Constants.LOG_TAG, "track install failed, InvalidContext.");
            }

			if(appId == null || appId.length() == 0)
            {
                Log.e(Constants.LOG_TAG, "track install failed, InvalidAppId.");
            }

			if(userInfo == null)
            {
                Log.e(Constants.LOG_TAG, "track install failed, InvalidUserInfo.");
            }
		}
	}

	public void setAppIdCommand()
	{
		tryAppIdCount--;

		ThreadCommand appIdCommand = new GetAppIdCommand(ctxt);
		appIdCommand.setOnCommandResult(this);
		appIdCommand.execute();
	}

	public void setAdIdCommand()
	{
		tryAdIdCount--;

		ThreadCommand adIdCommand = new GetAndroidAdIdCommand(ctxt);
		adIdCommand.setOnCommandResult(this);
		adIdCommand.execute();
	}

	@Override
	public void onCommandCompleted(ThreadCommand command) 
	{
		handleTrackInstall();
	}

	@Override
	public void onInstallReferrerServiceDisconnected() 
	{
		try 
		{
			if(tryReferrerCount > 0)
			{
				// Set to -1 rather than decremented, so at most one reconnect is attempted, after
				// the first disconnect.
				tryReferrerCount = -1;
				referrerClient.startConnection(this);        
			}
        }
        catch (Throwable e)
         {
            e.printStackTrace();
        } 
	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode) 
	{
        // Any response code other than OK (0) closes the connection without reading a referrer, so
        // this path tracks no install.
        if (responseCode != 0)
         {
            referrerClient.endConnection();
            return;
        }

        try 
        {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            handleReferrer(response);
        }
        catch (Throwable e)
         {
            e.printStackTrace();
        }
        finally
        {
            referrerClient.endConnection();
        }
	}
}
