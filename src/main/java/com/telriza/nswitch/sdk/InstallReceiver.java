/*
 * Handles the Play Store install-referrer broadcast. It decodes and stores the referrer and its
 * arrival time, finds an app id and an optional forward receiver class in manifest meta-data,
 * passes the same intent to that receiver, and reports the install through NSWTrackManager.
 * Reporting needs an advertising id: a stored one is used at once, otherwise GetAndroidAdIdCommand
 * runs asynchronously and onCommandCompleted either retries or proceeds. The instance fields carry
 * state from onReceive into that callback.
 */
package com.telriza.nswitch.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class InstallReceiver extends BroadcastReceiver implements ThreadCommand.OnCommandCompletedListener {
	/**
	 * Static, so every receiver instance in the process shares the retry budget and it is not
	 * reset per broadcast; starting from 5, a run that never finds a stored id fetches five times
	 * before tracking proceeds.
	 */
	static int retryCount = 5;
	Context context = null;
	Intent intent = null;

	NSWTrackManager manager = null;
	String advertisingId = null;
	String packageName = null;
	
	String referrer = null;
	String appId = null;
	String forwardReceiverClass = null;
	
	String receiverName = null;
	int colonIndex = -1;

	@Override
	public void onCommandCompleted(ThreadCommand task) {
		String value = PrefsManager.readPrefs(context, "GLAdvertisingID");

		if (value == null || value.length() == 0) {
			if(retryCount > 0){
				this.fetchAdvertisingId();
			} else {
				// Retries are used up, so the device id is derived from the empty or null stored
				// value.
				advertisingId = UserDevice.getDeviceUDID(context, value);
				this.trackInstall();
			}
		} else {
			advertisingId = UserDevice.getDeviceUDID(context, value);
			this.trackInstall();
		}		
	}
	
	public void trackInstall(){
		// Requires manager, context, appId and advertisingId, while packageName and referrer are
		// passed as they are; each missing requirement gets its own log line and nothing is sent.
		if(manager != null && context != null && appId != null && advertisingId != null){
			manager.trackInstall(context, appId, advertisingId, packageName, referrer);
		} else {
			if(manager == null) Log.v("NSW", "Failed to trackInstall, InavlidManager.");
			if(context == null) Log.v("NSW", "Failed to trackInstall, InvalidContext.");
			if(appId == null) Log.v("NSW", "Failed to trackInstall, NotFoundAppID.");
			if(advertisingId == null) Log.v("NSW", "Failed to trackInstall InvalidUserInfo.");
		}
	}

	public void fetchAdvertisingId(){
		// Decremented before each fetch; the result comes back through this listener in
		// onCommandCompleted.
		retryCount--;
		
		ThreadCommand advertisingIdTask = new GetAndroidAdIdCommand(context);
		advertisingIdTask.setOnCommandResult(this);
		advertisingIdTask.execute();
	}

	public void onReceive(Context context, Intent intent) {
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			return;
		}

		this.context = context;
		this.intent = intent;
		manager = NSWTrackManager.getInstance();
		packageName = context.getPackageName();
		
		if (intent.hasExtra("referrer"))
			referrer = intent.getStringExtra("referrer");
		
		// A missing extra becomes an empty string, so decoding and storage still run.
		if (referrer == null) referrer = "";
		
		referrer = Utils.decodeUrl(referrer).trim();
		Log.v("NSW", "Install Referrer Received: " + referrer);
		PrefsManager.writePrefs(context, "IR_", referrer);
		// Arrival time in whole epoch seconds, for example 1700000000123 ms is stored as
		// "1700000000".
		PrefsManager.writePrefs(context, "IRT_", String.valueOf((long) (System.currentTimeMillis() / 1000.0D)));

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS);
			for(int i =0; i < packageInfo.receivers.length; i++){
				receiverName = packageInfo.receivers[i].name;
				// Only receivers whose class name contains the SDK package are consulted, the
				// first value found for each key wins, and the loop stops once both are set. A
				// missing key makes toString throw, and the catch blocks below log it while
				// keeping any value already read.
				if(receiverName != null && receiverName.indexOf("com.telriza.nswitch.sdk") != -1){
					if(appId == null){
						appId = packageInfo.receivers[i].metaData.get("com.telriza.nswitch.sdk.AppId").toString();
						if(appId != null && appId.length() > 0){
							// Only the text after the first colon is kept, trimmed, so "app: abc"
							// becomes "abc"; a value without a colon is kept as is.
							colonIndex = appId.indexOf(":");
							if (colonIndex != -1) {
								appId = appId.substring(colonIndex + 1).trim();
							}
						}
					}
					if(forwardReceiverClass == null){
						forwardReceiverClass = packageInfo.receivers[i].metaData.get("com.telriza.nswitch.sdk.ForwardInstallReceiver").toString();
					}
				}
				if(appId != null && forwardReceiverClass != null) break;
			}
		} catch(PackageManager.NameNotFoundException ex){
			Log.e("NSW", "(1)Failed to load meta-data, NameNotFound: " + ex.getMessage());
		} catch(NullPointerException ex){
			Log.e("NSW", "(1)Failed to load meta-data, NullPointer: " + ex.getMessage());
		} catch(Exception ex){
			Log.e("NSW", "(1)Failed to load meta-data : " + ex.getMessage());
		}

		// Application-level meta-data fills in whichever of the two values the receiver entries
		// did not supply.
		if(appId == null || forwardReceiverClass == null){
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle aData = applicationInfo.metaData;
				
				if(appId == null){
					appId = aData.getString("com.telriza.nswitch.sdk.AppId");
					if(appId != null && appId.length() > 0){
						colonIndex = appId.indexOf(":");
						if (colonIndex != -1) {
							appId = appId.substring(colonIndex + 1).trim();
						}
					}
				}
				
				if(forwardReceiverClass == null)
					forwardReceiverClass = aData.getString("com.telriza.nswitch.sdk.ForwardInstallReceiver");
			} catch(PackageManager.NameNotFoundException ex){
				Log.e("NSW", "(2)Failed to load meta-data, NameNotFound: " + ex.getMessage());
			} catch(NullPointerException ex){
				Log.e("NSW", "(2)Failed to load meta-data, NullPointer: " + ex.getMessage());
			} catch(Exception ex){
				Log.e("NSW", "(2)Failed to load meta-data : " + ex.getMessage());
			}
		}
		
		if(forwardReceiverClass != null && forwardReceiverClass.length() > 0){
			try {
				// The forward receiver is created by reflection through its no-argument
				// constructor and gets the same context and intent synchronously; any failure is
				// logged and does not stop tracking.
				Class forwarder = Class.forName(forwardReceiverClass);
				BroadcastReceiver forwardReceiver = (BroadcastReceiver)forwarder.newInstance();
				forwardReceiver.onReceive(context, intent);
			} catch (ClassNotFoundException ex) {
				Log.e("NSW", "Fail to broadcasting, ClassNotFound: " + ex.getMessage());				
			} catch (IllegalAccessException ex) {
				Log.e("NSW", "Fail to broadcasting, IllegalAccess: " + ex.getMessage());				
			} catch (InstantiationException ex) {
				Log.e("NSW", "Fail to broadcasting, Instantiation: " + ex.getMessage());				
			} catch (Exception ex) {
				Log.e("NSW", "Fail to broadcasting : " + ex.getMessage());				
			}
		}

		// A stored id is used right away. Otherwise it is fetched asynchronously and tracking
		// continues in onCommandCompleted.
		String value = PrefsManager.readPrefs(context, "GLAdvertisingID");
		if (value == null || value.length() == 0) {
			if(this.context != null) this.fetchAdvertisingId();
		} else {
			advertisingId = UserDevice.getDeviceUDID(this.context, value);
			this.trackInstall();
		}
	}
}
