/*
 * Collects install attribution data from the Android install referrer client and stores it.
 * fetchReferrer opens a connection, and when setup reports OK, processReferrer reads the referrer
 * details, the package's first install time and the current time. It writes each value into both
 * the caller's map and the DataRegistry before the callback receives that map. On a missing
 * factory or context, an unsupported or unavailable service, or an exception from startConnection,
 * the install-referrer-completed flag is stored as true and the callback still runs. The factory
 * is expected to be a ServiceContainer, whose context and dataRegistry are used throughout.
 */
package io.selvedex.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public final class InstallReferrerHandler
{


    public InstallReferrerClient referrerClient;
    public final Context context;
    public final ComponentsFactory factory;

    public InstallReferrerHandler(Context context, ComponentsFactory componentsFactory)
    {
        this.context = context;
        factory = componentsFactory;
        // The client is built from the ServiceContainer's own context, not from the context
        // argument, so the factory must already be a ServiceContainer here.
        referrerClient = InstallReferrerClient.newBuilder(((ServiceContainer) factory).context).build();
    }


    public final void fetchReferrer(final ReferrerCallback callback)
    {
        // One map is passed to the callback on every exit path; only the OK path fills it, so in
        // the guard and exception paths it arrives empty.
        final HashMap<String, Object> propertyMap = new HashMap<>();

        if (factory == null)
        {
            AbxLog.w("ComponentsFactory is null", true);
            reportReferrerCompleted(true);
            callback.onReferrerResult(propertyMap, this);
            return;
        }

        if (CommonUtils.isNull(context))
        {
            AbxLog.w("Context is null", true);
            reportReferrerCompleted(true);
            callback.onReferrerResult(propertyMap, this);
            return;
        }

        try
        {
            referrerClient.startConnection(new InstallReferrerStateListener()
            {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode)
                {

                    // Only OK fills the map, and only the two failure codes listed below mark
                    // completion; any other code reaches the callback with the map untouched.
                    switch (responseCode)
                    {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            processReferrer(InstallReferrerHandler.this, propertyMap, referrerClient);

                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            reportReferrerCompleted(true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            reportReferrerCompleted(true);
                            break;
                    }

                    // For OK this runs after processReferrer has returned, so the callback sees
                    // the filled map.
                    callback.onReferrerResult(propertyMap, InstallReferrerHandler.this);

                }

                @Override
                public void onInstallReferrerServiceDisconnected()
                {

                }
            });
        }
        catch (Exception e)
        {
            AbxLog.w(e, true);
            reportReferrerCompleted(true);
            callback.onReferrerResult(propertyMap, this);
        }
    }


    public static void processReferrer(InstallReferrerHandler proxy, HashMap<String, Object> property, InstallReferrerClient referrerClient)
    {
        String referrer = null;

        String abx_tid = null;
        // Timestamps default to -1 and referrer and tid stay null when the response is null or a
        // value is missing, and these defaults are what gets stored.
        long marketClick = -1L;
        long installStart = -1L;

        try
        {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            if (response != null)
            {
                referrer = response.getInstallReferrer();

                if (!CommonUtils.isNullOrEmpty(referrer))
                {
                    try
                    {
                        // The referrer is a bare query string, so a placeholder host prefix lets
                        // Uri parse it. If abx_tid is not found, the URL-decoded form is tried for
                        // referrers whose separators arrive percent-encoded. Example: abx_tid%3D9
                        // yields nothing first, then abx_tid=9 gives 9.
                        Uri uri = Uri.parse("http://referrer.example?" + referrer);
                        String tid = uri.getQueryParameter("abx_tid");
                        if (CommonUtils.isNullOrEmpty(tid))
                        {
                            // retry with the URL-decoded referrer
                            uri = Uri.parse("http://referrer.example?" + URLDecoder.decode(referrer));
                            tid = uri.getQueryParameter("abx_tid");
                        }
                        if (!CommonUtils.isNullOrEmpty(tid))
                        {
                            abx_tid = tid;
                        }
                    }
                    catch (Exception e)
                    {
                        AbxLog.e(e, true);
                    }
                }

                marketClick = response.getReferrerClickTimestampSeconds();            // user clicking referral url time
                // A zero timestamp is stored as -1, the same value used when no response arrived.
                if (marketClick == 0) marketClick = -1L;

                installStart = response.getInstallBeginTimestampSeconds();            // play store 앱으로 마켓 링크를 클릭 후 설치 시작한 시간
                if (installStart == 0) installStart = -1L;
            }

            final DataRegistry storage = ((ServiceContainer) proxy.factory).dataRegistry;

            // Play Store 에서 Install Referrer 클릭한 시간
            property.put("abx:market_install_btn_clicked", marketClick);
            PersistentParam prop = new PersistentParam(
                    StorageKey.LONG_MARKET_INSTALL_BTN_CLICKED,
                    marketClick,
                    5,
                    InstallReferrerHandler.class.getName(),
                    true);
            storage.put(prop);

            property.put("abx:app_install_start", installStart);
            prop = new PersistentParam(
                    StorageKey.LONG_APP_INSTALL_START,
                    installStart,
                    5,
                    InstallReferrerHandler.class.getName(),
                    true);
            storage.put(prop);

            int completedTime;
            try
            {
                PackageInfo packageInfo = proxy.context.getPackageManager().getPackageInfo(proxy.context.getPackageName(), 0);
                // firstInstallTime is in milliseconds and is divided down to seconds to match the
                // referrer timestamps. Example: 1700000000123 becomes 1700000000.
                completedTime = (int) (packageInfo.firstInstallTime / 1000L);            // 패키지 매니저를 통해 획득한 토탈 앱 설치시간
                property.put("abx:app_install_completed", completedTime);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // A missing package records 0 here, unlike the -1 default used for the referrer
                // timestamps.
                completedTime = 0;
                property.put("abx:app_install_completed", completedTime);
            }

            prop = new PersistentParam(
                    StorageKey.INT_APP_INSTALL_COMPLETED,
                    completedTime,
                    5,
                    InstallReferrerHandler.class.getName(),
                    true);
            storage.put(prop);

            property.put("abx:referrer", referrer);
            prop = new PersistentParam(
                    StorageKey.STRING_REFERRER,
                    referrer,
                    5,
                    InstallReferrerHandler.class.getName(),
                    true);
            storage.put(prop);

            // The first-open time is taken as now, in seconds, at the moment the referrer is
            // processed.
            int firstOpenTimes = (int) (System.currentTimeMillis() / 1000L);
            property.put("abx:app_first_open", firstOpenTimes);
            prop = new PersistentParam(
                    StorageKey.INT_APP_FIRST_OPEN,
                    firstOpenTimes,
                    5,
                    InstallReferrerHandler.class.getName(),
                    true);
            storage.put(prop);

            // tid 저장
            property.put("abx:click_adkey", abx_tid);
            // Stored even when null, so a referrer without abx_tid records a null click key.
            prop = new PersistentParam(
                    StorageKey.STRING_CLICK_ADKEY,
                    abx_tid,
                    5,
                    InstallReferrerHandler.class.getName(),
                    true);
            storage.put(prop);
        }
        catch (RemoteException exception)
        {
            // getInstallReferrer is the first call in the try, so on a RemoteException nothing has
            // been stored and the map stays empty.
            AbxLog.e(exception, true);
        }
    }

    /**
     * Every caller in this class passes true, including the failure paths, so the stored flag
     * marks that the attempt ended rather than that it succeeded.
     */
    public final void reportReferrerCompleted(boolean success)
    {
        PersistentParam prop = new PersistentParam(StorageKey.BOOLEAN_IS_INSTALL_REFERRER_COMPLETED,
                success,
                5,
                InstallReferrerHandler.class.getName(),
                true);
        ((ServiceContainer) factory).dataRegistry.put(prop);
    }


}
