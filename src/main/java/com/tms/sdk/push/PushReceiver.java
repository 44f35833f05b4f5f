/*
 * Turns incoming push broadcasts into launcher badge updates or shown notifications. Badge
 * broadcasts are handled directly by type. Any other action except registration is parsed from an
 * MQTT JSON payload and may be vetoed by an optional interceptor. Accepted messages are validated,
 * de-duplicated, checked against the notification and do-not-disturb settings, then either handed
 * to a rich-push service or passed through a chain. In that chain the message is saved, the main
 * image and then the thumbnail are loaded, the notification is built and posted, and the screen
 * wake, popup and listener broadcast follow. prefs and the image flags are reset at each broadcast
 * and filled along the chain, so the chain's methods assume onReceive ran first on the same
 * instance.
 */
package com.tms.sdk.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.QueueManager;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.NotificationHelper;
import com.tms.sdk.common.util.DeviceInfo;
import com.tms.sdk.db.TMSDB;
import com.tms.sdk.push.mqtt.RestartReceiver;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONObject;

/**
 * 푸시 이벤트 핸들러 및 기능 구현체
 */
public class PushReceiver extends BroadcastReceiver implements ITMSConsts {

    /**
     * Recreated in every non-registration onReceive; the badge helpers read and write through it,
     * so they must not run before onReceive has set it.
     */
    private Prefs prefs;
    /**
     * Bound to the looper of the thread that constructs the receiver; it only schedules the
     * delayed wake lock release.
     */
    private final Handler handler = new Handler();
    /**
     * Holds only the most recently created lock; each acquireWakeLock call replaces it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * This belongs to each receiver instance. onReceive resets it to null for each non-badge
     * broadcast, and the image chain later fills it.
     */
    private Bitmap notiImage;
    /**
     * Set only when the main notification image downloads; it selects the image builders over the
     * text builder in showStyledNotification and buildNotification.
     */
    private boolean isImage = false;
    /**
     * Set only when the thumbnail downloads; it is passed to every builder and also lets
     * showStyledNotification pick an image style.
     */
    private boolean isThumbnail = false;

    /**
     * Scheduled 30 seconds after the lock is acquired; the isHeld check avoids releasing a lock
     * that is not held, which throws on a reference-counted wake lock.
     */
    private final Runnable releaseWakeLockTask = new Runnable() {
        @Override
        public void run() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    };

    /**
     * 메시지 내용을 SQLite 디비에 저장한다.
     *
     * @param context Context
     * @param intent  수신한 푸시 메시지 Intent
     */
    protected void saveMsg(Context context, Intent intent) {
        // Stores only the message id taken from the "i" extra; read, delete, group and expiry
        // fields are always fixed defaults, so later reads know nothing of the message body.
        TMSDB db = TMSDB.getInstance(context);

        String strMsgId = intent.getExtras().getString("i");
        CLog.i("msg inserted");

        // insert msg
        Msg msg = new Msg();
        msg.readYn = "N";
        msg.delYn = "N";
        msg.msgGrpCd = "999999";
        msg.expireDate = "0";
        msg.msgId = strMsgId;

        db.insertMsg(msg);
    }

    /**
     * 메시지를 노티하거나 팝업 또는 TOAST 등으로 표시한다.
     *
     * @param context Context
     * @param intent  수신한 Intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A broadcast without an action cannot be routed and is dropped before any state is reset.
        if (TextUtils.isEmpty(intent.getAction())) {
            CLog.w("action is empty");
            return;
        }
        // Registration broadcasts fall through with nothing done, so prefs and the image flags
        // stay as they were.
        if (!"com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {

            CLog.i("onReceive() -> " + intent.toString());

            // Resets the per-broadcast state so that image results from an earlier message on this
            // instance cannot leak into this one.
            prefs = new Prefs(context);
            notiImage = null;
            isImage = false;
            isThumbnail = false;

            // Badge actions carry a numeric type: 1 throttled decrement, 2 notification click, 3
            // set exact count, 4 clear, 5 increment; any other value does nothing.
            if (intent.getAction().equals("pushreceiver.badge.action")) {
                // Type 1 keeps a window start time and a counter in prefs. The first call records
                // the time and decrements. Within 5000 ms of the recorded time, each call
                // decrements and bumps the counter until it exceeds 40. Then the badge is reset to
                // 0 without cancelling notifications, and the window restarts. Example: starting
                // from count 0, calls 1 to 41 in one window decrement, and call 42 (count 41)
                // clears. A call after the window decrements and restarts the window with count 0.
                int msgType = intent.getIntExtra("pushreceiver.badge.type", 0);

                if (msgType == 1) {
                    long lastBadgeUpdateTypeTime = prefs.getLong("pushreceiver.badge.type.time");
                    long currentTimeMillis = new Date().getTime();
                    int countInTime = prefs.getInt("pushreceiver.badge.update.countInTime");
                    if (lastBadgeUpdateTypeTime == 0) {
                        prefs.putLong("pushreceiver.badge.type.time", currentTimeMillis);
                        countInTime = countInTime + 1;
                        prefs.putInt("pushreceiver.badge.update.countInTime", countInTime);

                        decrementBadge(context);
                    } else if ((currentTimeMillis - lastBadgeUpdateTypeTime) < 5000) {
                        // The window start is not moved by in-window calls, so 5000 ms is measured
                        // from the first call of the window and not from the previous call.
                        if(countInTime > 40) {
                            clearNotifications(context, false);
                            prefs.putLong("pushreceiver.badge.type.time", currentTimeMillis);
                            countInTime = 0;
                            prefs.putInt("pushreceiver.badge.update.countInTime", countInTime);
                        } else {
                            decrementBadge(context);
                            countInTime = countInTime + 1;
                            prefs.putInt("pushreceiver.badge.update.countInTime", countInTime);
                        }
                    } else {
                        decrementBadge(context);

                        prefs.putLong("pushreceiver.badge.type.time", currentTimeMillis);
                        countInTime = 0;
                        prefs.putInt("pushreceiver.badge.update.countInTime", countInTime);
                    }
                } else if (msgType == 2) {
                    // The click listener broadcast is sent only when no click activity is
                    // configured.
                    if (TextUtils.isEmpty(TMSUtil.getNotificationClickActivityClass(context))) {
                        Bundle extras = intent.getExtras();
                        // click 이벤트 브로드캐스트
                        sendClickEvent(context, extras);
                    }
                    // Clicks marked with richPushType skip the decrement; the A and S paths in
                    // showCategoryNotification hand the push to a service without calling
                    // incrementBadge here.
                    String richPushType = intent.getStringExtra("richPushType");
                    if (TextUtils.isEmpty(richPushType)) {
                        decrementBadge(context);
                    }
                } else if (msgType == 3) {
                    int count = intent.getIntExtra("pushreceiver.badge.extra", 0);
                    setBadgeCount(context, count);
                } else if (msgType == 4) {
                    // For type 4 the extra is passed as clearNotifications' cancel-all flag, so
                    // true cancels every notification as well as zeroing the badge, and false only
                    // zeroes the badge.
                    boolean isClearBadgeOnly = intent.getBooleanExtra("pushreceiver.badge.extra", false);
                    clearNotifications(context, isClearBadgeOnly);
                } else if (msgType == 5) {
                    // 뱃지카운트 하나 증가
                    incrementBadge(context);
                }
            } else {
                try {
                    // The payload is a JSON string whose keys become intent extras; a missing or
                    // malformed payload throws, is logged, and the broadcast is dropped.
                    String strMsg = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");
                    CLog.i("onReceive() message : " + strMsg);
                    intent.putExtras(TMSUtil.jsonToBundle(new JSONObject(strMsg)));
                } catch (Exception e) {
                    CLog.e(e.toString());
                    return;
                }

                // Passes a copy of the extras, so the interceptor sees the parsed fields but
                // cannot change the intent used afterwards.
                if (shouldShowNotification(context, intent.getExtras())) {
                    onPushMessage(context, intent);
                }
            }
        }
    }

    /**
     * Uses the big-image style only when the main image downloaded; a thumbnail alone still
     * produces the text style.
     */
    private Notification buildNotification(Context context, Bundle bundle) {
        if (isImage) {
            return NotificationHelper.getInstance().buildStyledNotification(context, bundle, notiImage, isThumbnail).build();
        } else {
            return NotificationHelper.getInstance().buildTextStyleNotification(context, bundle, false, isThumbnail).build();
        }
    }

    /**
     * Returns true, so the notification is shown, when no interceptor receiver is configured or
     * when it is not declared in the manifest. Otherwise it builds an intent with the configured
     * action and extras, creates the class by its no-argument constructor, calls its onReceive,
     * and returns its showNotification answer. Access or instantiation exceptions keep the default
     * of true.
     */
    private boolean shouldShowNotification(Context context, Bundle bundle) {
        String notificationInterceptorAction = TMSUtil.getNotificationInterceptorAction(context);
        String notificationInterceptorReceiver = TMSUtil.getNotificationInterceptorReceiver(context);
        if (TextUtils.isEmpty(notificationInterceptorReceiver)) {
            return true;
        }

        if (!TMSUtil.hasReceiverNamed(context, notificationInterceptorReceiver)) {
            CLog.w("you must declare " + notificationInterceptorReceiver + " on your AndroidManifest.xml first");
            return true;
        }
        Class<?> c = null;
        Intent innerIntent = null;
        try {
            c = Class.forName(notificationInterceptorReceiver);
            innerIntent = new Intent(context, c).putExtras(bundle);
            innerIntent.setAction(notificationInterceptorAction);
        } catch (ClassNotFoundException e) {
            CLog.i("NotificationInterceptor is not set or cannot found (" + notificationInterceptorReceiver + ")");
        }
        // The fallback implicit intent only carries the action and extras; the interceptor
        // instance is still created from c below.
        if (innerIntent == null) {
            CLog.d("innerIntent == null");
            innerIntent = new Intent(notificationInterceptorAction).putExtras(bundle);
        }

        boolean showNoti = true;
        NotificationInterceptor notificationInterceptor;
        try {
            notificationInterceptor = (NotificationInterceptor) c.newInstance();
            notificationInterceptor.onReceive(context, innerIntent);
            showNoti = notificationInterceptor.showNotification();
            if (!showNoti) {
                CLog.i("Notification won't be notified because NotificationInterceptor#showNotification() return false");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return showNoti;
    }

    /**
     * Last link of the image chain: every branch ends in showStyledNotification, with isThumbnail
     * set only on a successful download.
     */
    private void loadThumbnail(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();

        String thumbnail = bundle.getString("thumbnail");

        if (!isValidImageUrl(thumbnail)) {
            showStyledNotification(context, intent);
        } else {
            try {
                RequestQueue mRequestQueue = QueueManager.getInstance().getRequestQueueForApplication();
                ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new imagecache.BitmapCache());

                // Volley may call onResponse at once with a null bitmap when the image is not
                // cached and then again when it arrives, so the null check keeps the notification
                // from being posted twice or without the image.
                mImageLoader.get(thumbnail, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = APIManager.getInstance(context).getVolleyErrorMessage(error);
                        CLog.e("onErrorResponse:" + errorMessage);

                        showStyledNotification(context, intent);
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response != null && response.getBitmap() != null) {
                            isThumbnail = true;
                            Bitmap bitmap = response.getBitmap();
                            // The bitmap is not kept in a field; it is handed to TMSUtil, and only
                            // isThumbnail tells the builders that one exists.
                            TMSUtil.saveThumbnailBitmap(context, bitmap);

                            showStyledNotification(context, intent);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(e.getMessage());
                showStyledNotification(context, intent);
            }
        }
    }

    /**
     * Saves the message id before any download, so the record exists even if both image requests
     * fail. It then loads the main image and always continues to loadThumbnail, whether or not the
     * image arrived.
     */
    private void loadNotiImage(final Context context, final Intent intent) {
        saveMsg(context, intent);

        Bundle bundle = intent.getExtras();
        String strImgUrl = bundle.getString("notiImg");
        if (!isValidImageUrl(strImgUrl)) {
            loadThumbnail(context, intent);
            return;
        }
        try {
            RequestQueue mRequestQueue = QueueManager.getInstance().getRequestQueueForApplication();
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new imagecache.BitmapCache());
            mImageLoader.get(strImgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMessage = APIManager.getInstance(context).getVolleyErrorMessage(error);
                    CLog.e("onErrorResponse:" + errorMessage);
                    loadThumbnail(context, intent);
                }

                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Same immediate-null guard as the thumbnail listener; only a real bitmap sets
                    // isImage and notiImage.
                    if (response != null && response.getBitmap() != null) {
                        isImage = true;
                        notiImage = response.getBitmap();
                        loadThumbnail(context, intent);
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(e.getMessage());
            loadThumbnail(context, intent);
        }
    }

    /**
     * Shows a short toast when the toast setting is on and the message type is "T". Otherwise it
     * starts the configured popup activity with the push extras, either always or, in heads-up
     * mode, only when isLauncherOnTop allows it. Any exception is logged and no popup is shown.
     */
    private void showPopup(final Context context, final Bundle intentBundle) {
        try {

            PushMsg pushMsg = new PushMsg(intentBundle);

            // 폰에서 제공되는 Toast 사용시
            if (TMSUtil.isNotiOrPopupSetting(context) && pushMsg.msgType.equals("T")) {
                Toast.makeText(context, pushMsg.notiMsg, Toast.LENGTH_SHORT).show();
            } else {

                String pushPopupActivity = TMSUtil.getPushPopupActivity(context);
                if (!StringUtil.isEmpty(pushPopupActivity)) {

                    Class<?> cellClass = null;
                    try {
                        cellClass = Class.forName(pushPopupActivity);
                    } catch (ClassNotFoundException e) {
                        CLog.i("PopupActivity is not set or cannot found (" + pushPopupActivity + ")");
                        // A configured but unloadable popup class stops the popup; the
                        // notification itself is already posted by then.
                        return;
                    }

                    CLog.i("pushPopupActivity :" + pushPopupActivity);

                    Intent i = new Intent(context, cellClass);
                    // NEW_TASK is required to start an activity from a receiver context;
                    // NO_HISTORY keeps the popup out of the back stack once it is left.
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    i.putExtras(intentBundle);

                    if (!TMSUtil.isNotificationClickActivityIsHeadsUp(context)) {
                        context.startActivity(i);
                    } else {
                        if (isLauncherOnTop(context)) {
                            context.startActivity(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CLog.e(e.getMessage());
        }
    }

    /**
     * 화면이 꺼져 있으면 WakeLock 으로 화면을 깨운다.
     * WakeLock 사용을 위해서는 android.Manifest.permission.WAKE_LOCK 설정이 필요
     *
     * @param context Context
     */
    private void acquireWakeLock(Context context) {
        // The lock wakes the screen dimly and is acquired only when the screen is off; a lock
        // created while the screen is on is never acquired, so the release task is not scheduled.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "myapp:tag");

        // 스크린 ON 상태가 아닌 경우에만 WakeLock 사용
        if (!powerManager.isScreenOn()) {
            wakeLock.acquire(); // 깨우기
            handler.postDelayed(releaseWakeLockTask, 30 * 1000); // 30초 후에 release
        }
    }

    /**
     * 노티 표시 후 WakeLock, 팝업, 리스너 브로드캐스트를 처리한다.
     *
     * @param context    Context
     * @param intentData 푸시 메시지 데이터
     */
    public void processPush(final Context context, final Bundle intentData) {
        // Called from postNotification after the notification is posted, so the wake lock, popup
        // and listener run only for messages that got a notification through the image chain.
        CLog.i("ALERT FLAG : " + DataKeyUtil.getDBKey(context, "alert_flag"));

        // wakelock 사용 가능 여부 확인
        if (TMSUtil.isScreenWakeupEnabled(context)) {
            acquireWakeLock(context);
        }

        // 푸시 공지창 설정이 ON 이거나 설정값이 없을 경우 알림창 표시
        if ("Y".equals(DataKeyUtil.getDBKey(context, "alert_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "alert_flag"))) {
            showPopup(context, intentData);
        }
        // 공지 리스너 실행
        sendNotificationBroadcast(context, intentData);
    }

    /**
     * initialize notification id
     *
     * @param extras
     * @return intId
     */
    public int getNotificationId(Bundle extras) {
        // A zero or missing id is replaced by the current time modulo Integer.MAX_VALUE, which
        // stays in the non-negative int range. Two pushes in the same millisecond would share an
        // id.
        int intId = extras.getInt("notificationId");
        if (intId == 0) { // PUSH 데이터에 notificationId 가 없을 때
            intId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        }
        return intId;
    }

    /**
     * Badge zeroing always happens; cancelAll runs only when the flag is true, which also removes
     * notifications posted before this one.
     */
    private void clearNotifications(Context context, boolean clearAllNotifications) {
        if (clearAllNotifications) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }

        setBadgeCount(context, 0);
    }

    /**
     * The stored count is read only when auto-update is on. setBadgeCount saves it only when
     * badges are enabled, so with badges off the stored value stays unchanged.
     */
    private void incrementBadge(Context context) {
        if (TMSUtil.isLauncherBadgeAutoUpdateEnabled(context)) {
            int badgeCount = prefs.getInt("pref_badge_count", 0);
            badgeCount = badgeCount + 1;
            setBadgeCount(context, badgeCount);
        }
    }

    /**
     * Clamps at 0 so a click or throttled decrement never stores a negative count.
     */
    private void decrementBadge(Context context) {
        if (TMSUtil.isLauncherBadgeAutoUpdateEnabled(context)) {
            int badgeCount = prefs.getInt("pref_badge_count", 0);
            if (badgeCount > 0) {
                badgeCount = badgeCount - 1;
            } else {
                badgeCount = 0;
            }
            setBadgeCount(context, badgeCount);
        }
    }

    /**
     * 런처 아이콘 뱃지 건수를 설정한다.
     * Android 8.0 이상에서는 0 으로 설정된다.
     *
     * @param context Context
     * @param count   뱃지 건수
     */
    private void setBadgeCount(Context context, int count) {
        // On API 26 and above both the stored and the broadcast count are forced to 0. The
        // increment and decrement helpers therefore always start from 0 there, e.g. increment
        // reads 0, computes 1, and stores 0.
        if (TMSUtil.isLauncherBadgeEnabled(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                count = 0;
            }

            // save badge count
            prefs.putInt("pref_badge_count", count);

            // set badge count
            PackageManager packageManager = context.getPackageManager();
            // The launcher component of this package is taken from its launch intent and sent in a
            // BADGE_COUNT_UPDATE broadcast; with no launch intent the count is still saved but
            // nothing is broadcast.
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                ComponentName componentName = intent.getComponent();
                intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count_package_name", componentName.getPackageName());
                intent.putExtra("badge_count_class_name", componentName.getClassName());
                intent.putExtra("badge_count", count);

                CLog.d("badge : " + count + " package : " + componentName.getPackageName() + " class : " + componentName.getClassName());

                context.sendBroadcast(new Intent(intent));
            }
        }
    }

    /**
     * 잠금화면이 아니고 최상단 프로세스가 런처 등 팝업을 노출해도 되는 앱인지 확인한다
     *
     * @param context Context
     * @return 팝업을 노출해도 되면 true
     */
    private boolean isLauncherOnTop(Context context) {

        // Returns false on a locked screen, on API 28 and above by isKeyguardLocked and before
        // that by inKeyguardRestrictedInputMode, so the popup never starts over the lock screen.
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Android P 부터 분기, 잠금화면 상태 확인
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (myKM.isKeyguardLocked()) {
                CLog.d("screen is locked");
                return false;
            } else {
                CLog.d("screen is unlocked");
            }
        } else {
            if (myKM.inKeyguardRestrictedInputMode()) {
                CLog.d("screen is locked");
                return false;
            } else {
                CLog.d("screen is unlocked");
            }
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        Field processStateField = null;

        try {
            // processState is read by reflection from the running process info. If the field is
            // missing, the loop below finds no match and the method returns false.
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (NoSuchFieldException e) {
            CLog.e(e.getMessage()); // processStateField maybe null
        }


        ActivityManager.RunningAppProcessInfo currentInfo = null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Only foreground-importance processes are examined, and the first whose state reads 2
            // is taken as the top process.
            if (processStateField != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Integer state = null;
                try {
                    state = processStateField.getInt(info);
                } catch (IllegalAccessException e) {
                    CLog.e(e.getMessage());
                } catch (IllegalArgumentException e) {
                    CLog.e(e.getMessage());
                }
                // processState 2 : 최상단 프로세스
                if (state != null && state == 2) {
                    currentInfo = info;
                    break;
                }
            }
        }
        if (currentInfo == null) {
            return false;
        }
        String strTopActivity = currentInfo.processName;

        CLog.i("TOP Activity : " + strTopActivity);

        // The top process qualifies when its name contains "launcher" or "locker" in any case,
        // equals one of a few fixed package names, or is this app's own process.
        if (strTopActivity.toLowerCase().indexOf("launcher") != -1
                || strTopActivity.toLowerCase().indexOf("locker") != -1
                || strTopActivity.equals("com.google.android.googlequicksearchbox")
                || strTopActivity.equals("com.cashslide") || strTopActivity.equals("com.kakao.home")
                || strTopActivity.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 수신한 푸시 메시지의 노출 처리
     *
     * @param context Context
     * @param intent  수신한 푸시 메시지 Intent
     */
    private void onPushMessage(Context context, Intent intent) {
        // The resolved id is written back into the intent before the extras are copied, so the
        // chain and postNotification all use the same id.
        int intId = getNotificationId(intent.getExtras());
        intent.putExtra("notificationId", intId);

        Bundle bundle = intent.getExtras();
        PushMsg pushMsg = new PushMsg(bundle);
        CLog.d("onPushMessage pushMsg : " + pushMsg);

        // 필수 값 체크, 값이 없으면 설정에 따라 MQTT 강제 재시작
        if (!pushMsg.isAvailable()) {
            CLog.i("msgId or notiTitle or notiMsg or msgType is null");
            if ("Y".equals(TMSUtil.getMqttFlag(context)) && "Y".equals(TMSUtil.getMqttForceStartFlag(context))) {
                Intent restartIntent = new Intent(context, RestartReceiver.class);
                restartIntent.setAction("MQTT.FORCE_START");
                context.sendBroadcast(restartIntent);
            }
            return;
        }

        // 수신된 메시지가 DB에 중복 여부 확인
        if (TMSDB.getInstance(context).isDuplicateMsgForPushReceiver(pushMsg.msgId)) {
            CLog.i("already exist msg");
            return;
        }

        CLog.i("NOTI FLAG : " + DataKeyUtil.getDBKey(context, "noti_flag"));

        // 공지 설정이 OFF 일 경우 이벤트 처리 중단
        if ("N".equals(DataKeyUtil.getDBKey(context, "noti_flag"))) {
            CLog.w("NotiFlag is N, notification won't be shown.");
            return;
        }

        if (DataKeyUtil.getDBKey(context, "do_not_disturb_flag").equals("Y") && isDoNotDisturbTime(context)) {
            CLog.w("it's DoNotDisturb time. notification won't be shown.");
            return;
        }

        showCategoryNotification(context, intent);
    }

    /**
     * Reads an eight-digit HHmmHHmm value, e.g. "22300700" becomes a start of 22:30 and an end of
     * 07:00 on today's date, with seconds kept from now. The range decision is left to DateUtil. A
     * short or non-numeric value throws, is logged, and counts as outside do-not-disturb.
     */
    private boolean isDoNotDisturbTime(Context context) {
        try {
            String doNotDisturbTimeStr = DataKeyUtil.getDBKey(context, "do_not_disturb_time"); // HHmmHHmm

            String fromHour = doNotDisturbTimeStr.substring(0, 2);
            String fromMinute = doNotDisturbTimeStr.substring(2, 4);
            Date fromDate = new Date();
            fromDate.setHours(Integer.parseInt(fromHour));
            fromDate.setMinutes(Integer.parseInt(fromMinute));

            String endHour = doNotDisturbTimeStr.substring(4, 6);
            String endMinute = doNotDisturbTimeStr.substring(6, 8);
            Date endDate = new Date();
            endDate.setHours(Integer.parseInt(endHour));
            endDate.setMinutes(Integer.parseInt(endMinute));

            return DateUtil.isDoNotDisturb(fromDate, endDate, new Date());
        } catch (Exception e) {
            CLog.e(e.getMessage()); // bad data.
            return false;
        }
    }

    /**
     * 타입에 준하는 푸시 메시지 타입별 노티피케이션 처리
     *
     * @param context Context
     * @param intent  수신한 푸시 메시지 Intent
     */
    private void showCategoryNotification(Context context, Intent intent) {
        // Each call reads a copy of the extras, so the ids and flags put into this bundle reach
        // only the service intent, not the original intent.
        Bundle bundle = intent.getExtras();

        PushMsg pushMsg = new PushMsg(bundle);

        // Messages without a category skip the rich-push checks and go straight into the image
        // chain.
        if (TextUtils.isEmpty(pushMsg.category)) {
            loadNotiImage(context, intent);
            return;
        }

        // FOREGROUND_SERVICE 권한이 없을때 예외처리
        if (NotificationHelper.getInstance().lacksForegroundServicePermission(context)) {
            CLog.e("If you want to use NotificationAnimatedService, " +
                    "you must declare FOREGROUND_SERVICE permission in AndroidManifest.xml");
            loadNotiImage(context, intent);
            return;
        }
        if (NotificationHelper.getInstance().lacksSpecialUsePermission(context)) {
            CLog.e("If you want to use NotificationAnimatedService, " +
                    "you must declare FOREGROUND_SERVICE_SPECIAL_USE permission in AndroidManifest.xml");
            loadNotiImage(context, intent);
            return;
        }

        // rp_ty = A : 애니메이션, S : 슬라이드, 그 외 : 기본 노티
        if ("A".equals(pushMsg.category)) {
            Intent service = new Intent(context, NotificationAnimatedService.class);
            bundle.putInt("notificationId", 236);
            bundle.putString("richPushType", "A");
            bundle.putBoolean("EXTRA_KEY_HAS_THUMBNAIL", isThumbnail);
            service.putExtras(bundle);
            service.setAction("NotificationAnimatedService.ACTION_START");

            startServiceCompat(context, service);

            // In non-stacking mode existing notifications are cancelled just after the service is
            // started.
            if (!TMSUtil.isNotificationStackable(context)) {
                clearNotifications(context, true);
            }
        } else if ("S".equals(pushMsg.category)){
            /**
             * S / slide type
             */
            Intent service = new Intent(context, NotificationSlideService.class);
            bundle.putInt("notificationId", 235);
            bundle.putString("richPushType", "S");
            bundle.putBoolean("EXTRA_KEY_HAS_THUMBNAIL", isThumbnail);
            service.putExtras(bundle);
            service.setAction("NotificationSlideService.ACTION_START");
            startServiceCompat(context, service);
            if (!TMSUtil.isNotificationStackable(context)) {
                clearNotifications(context, true);
            }
        } else {
            // Unknown categories get the same treatment as no category.
            loadNotiImage(context, intent);
        }
    }

    /**
     * 푸시 클릭 핸들러 broadcast send
     */
    private void sendClickEvent(Context context, Bundle bundle) {
        String notiReceiverAction = TMSUtil.getNotiReceiverAction(context);
        String notiReceiverClass = TMSUtil.getNotiReceiverClass(context);

        if (TextUtils.isEmpty(notiReceiverClass)) {
            return;
        }

        if (!TMSUtil.hasReceiverNamed(context, notiReceiverClass)) {
            CLog.w("you must declare " + notiReceiverClass + " on your AndroidManifest.xml first");
            return;
        }

        Class<?> c = null;
        Intent intent = null;
        try {
            c = Class.forName(notiReceiverClass);
            intent = new Intent(context, c).putExtras(bundle);
            intent.setAction(notiReceiverAction);
        } catch (ClassNotFoundException e) {
            CLog.i("cannot found (" + notiReceiverClass + ")");
        }

        if (intent == null) {
            intent = new Intent(notiReceiverAction).putExtras(bundle);
        }
        CLog.i("sendClickEvent " + intent.toString());
        context.sendBroadcast(intent);
    }

    /**
     * Same delivery rules as sendClickEvent, for received pushes. The package name is added as a
     * category so receivers filtering on it can pick these broadcasts out.
     */
    private void sendNotificationBroadcast(Context context, Bundle bundle) {
        String pushReceiverAction = TMSUtil.getPushReceiverAction(context);
        String pushReceiverClass = TMSUtil.getPushReceiverClass(context);
        if (TextUtils.isEmpty(pushReceiverClass)) {
            return;
        }

        if (!TMSUtil.hasReceiverNamed(context, pushReceiverClass)) {
            CLog.w("you must declare " + pushReceiverClass + " on your AndroidManifest.xml first");
            return;
        }

        Class<?> c = null;
        Intent intent = null;
        try {
            c = Class.forName(pushReceiverClass);
            intent = new Intent(context, c).putExtras(bundle);
            intent.setAction(pushReceiverAction);
        } catch (ClassNotFoundException e) {
            CLog.i("cannot found (" + pushReceiverClass + ")");
        }

        if (intent == null) {
            intent = new Intent(pushReceiverAction).putExtras(bundle);
        }

        if (intent != null) {
            intent.addCategory(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * From API 26 a background start must use startForegroundService, and the started service is
     * then expected to call startForeground promptly.
     */
    private void startServiceCompat(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }else{
            context.startService(intent);
        }
    }

    /**
     * Rejects images when DeviceInfo disallows loading, when the string is empty, or when it does
     * not contain "http" anywhere. "https" therefore passes, since it contains "http".
     */
    private boolean isValidImageUrl(String thumbnail) {
        if(!DeviceInfo.canLoadImage()){
            return false;
        }
        if (TextUtils.isEmpty(thumbnail)) {
            return false;
        }
        if (!thumbnail.contains("http")) {
            return false;
        }
        return true;
    }

    /**
     * Order matters: older notifications are cleared before this one is posted so it is not
     * cancelled itself. The badge is raised next, then the wake, popup and listener steps run with
     * the same extras.
     */
    private void postNotification(Context context, Intent intent, Notification notification) {
        if (!TMSUtil.isNotificationStackable(context)) {
            clearNotifications(context, true);
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle extras = intent.getExtras();
        // The id comes from the extras set in onPushMessage, so it matches the one sent to the
        // popup and listener.
        notificationManager.notify(extras.getInt("notificationId"), notification);

        incrementBadge(context);
        processPush(context, extras);
    }

    /**
     * The conversation style is used only when both the device and the app's target SDK are API 28
     * or above; otherwise the big-image style is built.
     */
    private Notification buildNotificationByApi(Context context, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.P) {
            return NotificationHelper.getInstance().buildConversationNotification(context, bundle, notiImage, isThumbnail).build();
        } else {
            return NotificationHelper.getInstance().buildStyledNotification(context, bundle, notiImage,isThumbnail).build();
        }
    }

    /**
     * Picks the builder from the style code and the download results. With no style code,
     * buildNotification decides. With a style code but no image or thumbnail, the text style is
     * used. With either image, "C" picks a style by API level, "F" gives a full image, "Y" gives
     * the youtube layout, and any other code goes to buildNotification.
     */
    private void showStyledNotification(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        PushMsg pushMsg = new PushMsg(bundle);
        if (TextUtils.isEmpty(pushMsg.getStyle())) {
            postNotification(context, intent, buildNotification(context, bundle));
        } else {
            if (!isImage && !isThumbnail) {
                postNotification(context, intent, NotificationHelper.getInstance().buildTextStyleNotification(context, bundle, false, isThumbnail).build());
            } else {
                /** custom **/
                if ("C".equals(pushMsg.getStyle())) {
                    postNotification(context, intent, buildNotificationByApi(context, bundle));
                }
                /** full image **/
                else if ("F".equals(pushMsg.getStyle())) {
                    postNotification(context, intent, NotificationHelper.getInstance().buildFullImageNotification(context, bundle, notiImage, false, isThumbnail).build());
                }
                /** youtube **/
                else if ("Y".equals(pushMsg.getStyle())) {
                    postNotification(context, intent, NotificationHelper.getInstance().buildYoutubeNotification(context, bundle, notiImage, false, isThumbnail).build());
                }
                /** default api **/
                else {
                    postNotification(context, intent, buildNotification(context, bundle));
                }
            }
        }
    }
}
