/*
 * Turns an incoming push intent into a configured Notification.Builder that subclasses can style
 * further. The constructor first reads priority, visibility, color and icons from the push store.
 * It then fills the title, texts and notification id, either from remote receive extras or from a
 * local push's JSON properties chosen by its style. Next it creates the builder and, unless the
 * required channel is missing on Android O and later, applies priority, visibility, color, sound,
 * vibration and a tap intent that reopens the app. Title, text and icons are set on every path
 * that reaches builder creation, and getNotification builds the result.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.image.BitmapSource;
import io.selvedex.sdk.imagestream.ResourceType;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.push.PushUtils;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.push.PushEventHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationBuilder
{
    /**
     * Shared with subclasses, which add their style after this constructor returns. It stays null
     * if the constructor returns before creating it.
     */
    public Notification.Builder builder;

    public final PushEventHolder pushData;
    public final Context context;
    public final Intent intent;
    /**
     * Assigned by the big-picture subclass after this constructor has run.
     */
    public Bitmap bigPicture = null;
    public Bitmap largeIcon = null;
    /**
     * ARGB brand color, overwritten from storage in the constructor. A value of 0 skips setColor.
     */
    public int color = 0;

    /**
     * Taken from the push and also used as the PendingIntent request code for the tap intent.
     */
    public int notificationId;
    public final int priority;
    public final int visibility;
    public final int smallIcon;
    public String title;
    public String bigContentTitle;
    public String contentText;
    public String bigText;
    public String summaryText;
    /**
     * Both default to on. Remote pushes overwrite them with the push's flags, and local pushes
     * with properties set both to true.
     */
    public boolean vibrate = true;
    public boolean sound = true;

    public PushNotificationBuilder(Context context, Intent intent, final PushEventHolder pushData)
    {
        this.context = context;
        this.intent = intent;
        this.pushData = pushData;
        // These reads happen before the intent action is checked, so they run even for intents
        // that are rejected further down.
        this.priority = this.getWrappedPushNotificationPriority(pushData);
        this.visibility = this.getWrappedPushNotificationVisibility(pushData);
        this.color = this.getWrappedPushNotificationColor(pushData);
        this.smallIcon = this.getSmallIcon();
        this.largeIcon = this.getLargeIcon();

        final String intentAction = intent.getAction();

        // Remote pushes carry their display fields in the intent extras, which
        // NotificationProperties parses.
        if("com.google.android.c2dm.intent.RECEIVE".equals(intentAction)
                || "com.google.android.fcm.intent.RECEIVE".equals(intentAction))
        {
            NotificationProperties notificationProperties = new NotificationProperties(context, intent.getExtras());

            this.notificationId = notificationProperties.notificationId;
            this.vibrate = notificationProperties.genVibe;
            this.sound = notificationProperties.genSound;

            this.title = notificationProperties.title;
            this.contentText = notificationProperties.body;

            this.bigContentTitle = notificationProperties.bigTextTitle;
            this.bigText = notificationProperties.bigTextBody;
            this.summaryText = notificationProperties.summaryText;

            // A URL in the push replaces the drawable large icon resolved earlier, loaded at 256
            // by 256.
            String largeIconUrl = notificationProperties.largeIconUrl;
            if(!CommonUtils.isNullOrEmpty(largeIconUrl))
            {
                this.largeIcon = new BitmapSource(context).loadBitmap(largeIconUrl, 256, 256, 0);
            }
        }
        else if("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(intentAction))
        {
            String style = intent.getExtras().getString("style");
            // Local pushes choose their layout from the style extra. An empty style returns before
            // the builder is created, leaving builder null.
            if(CommonUtils.isNullOrEmpty(style))
            {
                AbxLog.d("style is empty", false);
                return;
            }

            if("BIG_TEXT_STYLE".equals(style))
            {
                // Big-text local pushes keep all of their fields in one JSON string under
                // bigPushProperties. A missing string is only logged, so the builder is still
                // created with the text fields unset.
                String properties = intent.getExtras().getString("bigPushProperties");
                if(CommonUtils.isNullOrEmpty(properties))
                {
                    AbxLog.w("ERROR :: notification properties is empty", false);
                }
                else
                {
                    BigTextProperties bigTextPushProperties = new BigTextProperties();

                    // If the JSON is malformed, the assignment is skipped and the getters below
                    // read the object created before the try; the error is only logged.
                    try
                    {
                        bigTextPushProperties = bigTextPushProperties.setFromJSONObject(new JSONObject(properties));
                    }
                    catch(JSONException e)
                    {
                        AbxLog.e("ERROR :: bigTextPushProperties parsing is failed", false);
                    }

                    String tempTitle = bigTextPushProperties.getTitle();
                    // A missing title falls back to the app name, so an empty title still shows
                    // the app's label.
                    if(CommonUtils.isNullOrEmpty(tempTitle))
                    {
                        tempTitle = PushUtils.getAppName(context);
                    }

                    this.title = tempTitle;
                    this.contentText = bigTextPushProperties.getContentText();
                    this.summaryText = bigTextPushProperties.getSummaryText();
                    this.bigContentTitle = bigTextPushProperties.getBigContentTitle();
                    this.bigText = bigTextPushProperties.getBigText();
                    // The event id doubles as the notification id and as the PendingIntent request
                    // code below.
                    this.notificationId = bigTextPushProperties.getEventId();
                    this.vibrate = true;
                    this.sound = true;
                }
            }
            else if("BIG_PICTURE_STYLE".equals(style))
            {
                // Big-picture local pushes use a separate JSON key, bigPictureProperties, and are
                // handled the same way as big text.
                String properties = intent.getExtras().getString("bigPictureProperties");
                if(CommonUtils.isNullOrEmpty(properties))
                {
                    AbxLog.w("ERROR :: notification properties is empty", false);
                }
                else
                {
                    BigPictureProperties bigPicturePushProperties = new BigPictureProperties();

                    try
                    {
                        bigPicturePushProperties = bigPicturePushProperties.setFromJSONObject(new JSONObject(properties));
                    }
                    catch(JSONException e)
                    {
                        AbxLog.e("ERROR :: bigPicturePushProperties parsing is failed", false);
                    }

                    String tempTitle = bigPicturePushProperties.getTitle();
                    if(CommonUtils.isNullOrEmpty(tempTitle))
                    {
                        tempTitle = PushUtils.getAppName(context);
                    }

                    this.title = tempTitle;
                    this.contentText = bigPicturePushProperties.getContentText();
                    this.bigContentTitle = bigPicturePushProperties.getBigContentTitle();

                    if(CommonUtils.notNull(bigPicture))
                    {
                        this.summaryText = bigPicturePushProperties.getSummaryText();
                    }
                    else
                    {
                        this.bigText = bigPicturePushProperties.getSummaryText();
                    }


                    this.notificationId = bigPicturePushProperties.getEventId();
                    this.vibrate = true;
                    this.sound = true;
                }
            }
            else
            {
                // Any other style returns early, just like an empty one, without creating a
                // builder.
                AbxLog.d("Doesn't match with local notification style", false);
                return;
            }
        }
        else
        {
            // Intents with any other action are ignored, and builder stays null.
            AbxLog.d("Doesn't match with notification style", false);
            return;
        }

        // This builder has no channel. It is kept when the labeled block below is left early.
        this.builder = new Notification.Builder(context);

        // Without the notification channel only title, text and icons are set.
        applyOptions:
        {
            // The break leaves the whole labeled block, so priority, visibility, color, sound,
            // vibration and the tap intent are all skipped, while the builder created above stays
            // in use.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.igaworks.v2.core.pushservice");

                    if(notificationChannel == null)
                    {
                        AbxLog.e("notificationChannel is not exist. channel name: com.igaworks.v2.core.pushservice", false);
                        break applyOptions;
                    }
                }

                // The channel id here must match the one looked up above, or the check would not
                // guard this builder.
                this.builder = new Notification.Builder(context, "com.igaworks.v2.core.pushservice");
            }

            // When nothing is stored, both values are 0, which match Notification.PRIORITY_DEFAULT
            // and Notification.VISIBILITY_PRIVATE.
            this.builder.setPriority(this.priority);
            this.builder.setVisibility(this.visibility);

            // With no stored color the default is 0xffffffff (opaque white), which is nonzero, so
            // setColor runs. Only a stored 0 skips it.
            if(this.color != 0)
            {
                this.builder.setColor(this.color);
                AbxLog.d("Use custom brand color. Color : " + this.color, false);
            }

            // The notification is dismissed when the user taps it.
            this.builder.setAutoCancel(true);

            if(this.sound)
            {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                this.builder.setSound(uri);
            }
            if(this.vibrate)
            {
                // setDefaults with only DEFAULT_VIBRATE leaves sound out of the defaults, so the
                // explicit ringtone set above still applies.
                this.builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }

            this.builder.setShowWhen(true);

            // A tap reopens the app's launch activity with every push extra copied onto it.
            // NEW_TASK lets it start from outside an activity, and CLEAR_TOP drops activities
            // stacked above an existing instance.
            Intent targetIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            targetIntent.putExtras(intent.getExtras());
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The action tells the launched activity whether a local or a remote push was opened.
            if("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(intentAction))
            {
                targetIntent.setAction("com.igaworks.v2.core.pushServiceImplement.LOCAL_PUSH_OPEN_CLICKED");
            }
            else if("com.google.android.c2dm.intent.RECEIVE".equals(intentAction)
                    || "com.google.android.fcm.intent.RECEIVE".equals(intentAction))
            {
                targetIntent.setAction("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED");
            }

            // Using notificationId as the request code keeps different notifications' pending
            // intents apart. Otherwise equal intents would share one PendingIntent and its extras.
            this.builder.setContentIntent(PendingIntent.getActivity(context, this.notificationId, targetIntent, PushUtils.getPendingIntentFlags(context)));
        }

        this.builder.setContentTitle(PushUtils.htmlToSpanned(this.title));
        this.builder.setContentText(PushUtils.htmlToSpanned(this.contentText));

        this.builder.setSmallIcon(this.smallIcon);
        // Null when neither a stored drawable name nor a push URL produced a bitmap.
        if(this.largeIcon != null)
        {
            this.builder.setLargeIcon(this.largeIcon);
        }
    }

    /**
     * Resolves the app's icon resource id through the package of the launch activity and its
     * ApplicationInfo. Returns -1 when the package cannot be found. It serves as the small icon
     * fallback.
     */
    public final int getAppIcon()
    {
        final PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        String packageName = launchIntent.getComponent().getPackageName();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try
        {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            int appIcon = ai.icon;
            pm.getResourcesForApplication(ai);
            return appIcon;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            AbxLog.e(e, true);
        }
        return -1;
    }

    /**
     * Reads the stored priority. It returns 0 when no registry exists or the read throws; the
     * exception is logged, not rethrown.
     */
    private int getWrappedPushNotificationPriority(final PushEventHolder pushData)
    {
        int priority = 0;

        if(pushData.pushBridge != null && pushData.pushBridge.dataRegistry != null)
        {
            try
            {
                priority = (int)pushData.pushBridge.dataRegistry.getLong(StorageKey.LONG_PUSH_DB_PRIORITY, 0L);
            }
            catch(Exception e)
            {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
        }

        return priority;
    }

    /**
     * Same pattern as priority: 0 when nothing is stored, the registry is absent, or reading
     * fails.
     */
    private int getWrappedPushNotificationVisibility(final PushEventHolder pushData)
    {
        int visibility = 0;

        if(pushData.pushBridge != null && pushData.pushBridge.dataRegistry != null)
        {
            try
            {
                visibility = (int)pushData.pushBridge.dataRegistry.getLong(StorageKey.LONG_PUSH_DB_VISIBILITY, 0L);
            }
            catch(Exception e)
            {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
        }

        return visibility;
    }

    /**
     * The int default 0xffffffff widens to -1L for getLong and casts back to 0xffffffff. A stored
     * ARGB long is truncated to its low 32 bits.
     */
    private int getWrappedPushNotificationColor(final PushEventHolder pushData)
    {
        int color = 0xffffffff;

        if(pushData.pushBridge != null && pushData.pushBridge.dataRegistry != null)
        {
            try
            {
                color = (int)pushData.pushBridge.dataRegistry.getLong(StorageKey.LONG_PUSH_DB_ARGB, 0xffffffff);
            }
            catch(Exception e)
            {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
        }

        return color;
    }

    /**
     * Starts from the app icon and replaces it with a drawable named in storage, for example
     * ic_push resolving to that drawable's id. getIdentifier returns 0 for an unknown name, which
     * falls back to the app icon again.
     */
    private int getSmallIcon()
    {
        int smallIcon = this.getAppIcon();

        String iconName = "";
        if(pushData.pushBridge != null && pushData.pushBridge.dataRegistry != null)
        {
            try
            {
                iconName = pushData.pushBridge.dataRegistry.getString(StorageKey.STRING_PUSH_DB_SMALL_ICON_NAME, null);

                // A missing stored name is treated like an empty one, which keeps the app icon.
                if(iconName == null)
                {
                    iconName = "";
                    AbxLog.d("ERROR :: can't get small_icon_value", true);
                }
            }
            catch(Exception e)
            {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
        }

        if(CommonUtils.isNullOrEmpty(iconName))
        {
            AbxLog.d("A default small icon is set", false);
        }
        else
        {
            smallIcon = this.context.getResources().getIdentifier(iconName, "drawable", this.context.getPackageName());

            if(smallIcon <= 0)
            {
                smallIcon = this.getAppIcon();
                AbxLog.d("A default small icon is set", false);
            }
        }

        return smallIcon;
    }

    /**
     * Resolves the push's large icon name to a resource in this package and loads it at 256 by
     * 256. Returns null when no name is given.
     */
    private Bitmap getLargeIcon()
    {
        Bitmap largeIconBitmap = null;
        String largeIconName = this.pushData.getLargeIconValue();

        if(CommonUtils.isNullOrEmpty(largeIconName) == false)
        {
            BitmapSource bitmapSource = new BitmapSource(this.context);
            String name = this.pushData.getLargeIconValue();
            // Resource names have no file extension, so everything from the last dot is dropped:
            // logo.png becomes logo, and a.b.png becomes a.b.
            if(name.contains("."))
            {
                String n = name.substring(0, name.lastIndexOf("."));
                AbxLog.d("getImageResource file name: " + name + " --> " + n, true);
                name = n;
            }
            largeIconBitmap = bitmapSource.loadDrawableBitmap(this.context.getResources().getIdentifier(name, ResourceType.DRAWABLE.scheme, this.context.getPackageName()), 256, 256);
            LogUtils.log("large icon name : ", largeIconName, false);
        }

        return largeIconBitmap;
    }

    /**
     * Builds the Notification from the builder as configured so far, including any style a
     * subclass added. The builder is null if the constructor returned early.
     */
    public final Notification getNotification()
    {
        return this.builder.getNotification();
    }
}
