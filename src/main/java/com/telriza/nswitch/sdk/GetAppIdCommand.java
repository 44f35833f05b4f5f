/*
 * Reads the App ID from the application's manifest meta-data and stores the part after the first
 * colon in preferences under PREFS_APP_ID. A missing bundle, a missing or empty value, or a value
 * without a colon becomes an exception that the catch logs, so nothing is written; fire() runs
 * either way.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

// 개발자가 설정한 App ID 를 읽어들이는 Command 입니다.
public class GetAppIdCommand extends ThreadCommand 
{
	int pos = -1;
	Context context;

	public GetAppIdCommand(Context context) 
	{
		super();

		this.context = context;
	}

	@Override
	public void handleCommand() 
	{
		try
		{
			final String appId = "com.telriza.nswitch.sdk.AppId";
			String packageName = context.getPackageName();
			final PackageManager packageManager = context.getPackageManager();
			final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			final Bundle bundle = applicationInfo.metaData;

			if (bundle == null)
			{
				throw new Resources.NotFoundException();
			}
			
			String configValue = bundle.getString(appId);

			if (configValue != null && configValue.length() > 0)
			{
				pos = configValue.indexOf(":");

				if(pos == -1)
				{
					throw new Resources.NotFoundException();
				}

				// Example: a meta-data value "key: abc" gives "abc"; a value ending in the colon
				// stores an empty string, which InstallReferrer treats as missing.
				String value = configValue.substring(pos + 1).trim();
				Log.d(Constants.LOG_TAG, "App ID : " + value);

                PrefsManager.writePrefs(context, Constants.PREFS_APP_ID, value);
			}
			else
			{
				throw new Resources.NotFoundException();
			}
		}
		catch(Throwable e)
		{
			Log.e(Constants.LOG_TAG, "Get App ID Fail");
		}

		this.fire();
	}
}
