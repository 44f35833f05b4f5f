/*
 * Turns a push payload Bundle into a configured NotificationCompat.Builder, choosing between
 * platform styles (big picture, big text, messaging) and RemoteViews layouts that are filled in by
 * hand. Every build path starts with buildBaseNotification, which makes sure the notification
 * channel exists and then sets sound, vibration, priority, grouping and the click and delete
 * PendingIntents. The custom paths pick a layout through createRemoteViews or
 * createBigPictureView, take colors from getNotificationColor or BitmapColorInfo, and fill the
 * views through populateNotificationViews. Checks on the installed home launchers and the model
 * string adjust padding and widths, and decide whether custom layouts are used at all. The channel
 * id lives in the stored "noti_channel_id" key, and ensureNotificationChannel replaces it with an
 * incremented id when the channel's settings no longer match.
 */
package com.tms.sdk.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.system.Os;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.IconCompat;

import com.tms.sdk.ITMSConsts;
import com.dorvoria.today.R;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.push.PushReceiver;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Построитель уведомлений.
 */
@SuppressWarnings("deprecation")
public class NotificationHelper implements ITMSConsts {

    /**
     * Lazily created by getInstance. It is the only field, so every method reads its settings
     * afresh on each call.
     */
    private static NotificationHelper instance;

    private NotificationHelper() { }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Ширина уведомления в dp.
     *
     * @param context Context
     * @return notificationWidth
     */
    private float getNotificationWidth(Context context) {
        // Result is in dp. In landscape the screen height is measured instead of the width.
        // Example: 1080 px across at density 3.0 gives 360 dp. The overrides are checked in order:
        // a non-positive value falls back to 360, isSamsungFoldDevice forces 320, and isTablet
        // forces 570 or 408 depending on isSamsungDevice. Only when none of these applies is the
        // measured value returned.
        float widthDp = 0;
        float orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthDp = pxToDp(context, getScreenHeight(context));
        } else {
            widthDp = pxToDp(context, getScreenWidth(context));
        }
        CLog.d("deviceWidth : " + widthDp);
        if (widthDp <= 0) {
            widthDp = 360;
            return widthDp;
        }

        if (isSamsungFoldDevice(context)) {
            widthDp = 320;
            return widthDp;
        }

        if (isTablet(context)) {
            CLog.i("isRunningOnTablet : true");
            widthDp = isSamsungDevice(context) ? 570 : 408;
            return widthDp;
        }

        return widthDp;
    }

    /**
     * Uri звука уведомления.
     */
    private Uri getNotiSoundUri(Context context) {
        int notiSound = TMSUtil.getNotiSound(context);
        CLog.d("notiSound : " + notiSound);

        if (notiSound > 0) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Выбирает макет: обычный, ночной (Android P) или для Android 12 и выше.
     */
    private RemoteViews createRemoteViews(Context context, int layoutId, int nightLayoutId, int v31LayoutId) {
        // The night layout applies only on exactly P. The v31 layout applies only from S with
        // TMSUtil.getTargetSdkVersion at S or higher. The two cannot both hold, and otherwise the plain layout is
        // used.
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isNightMode(context)) {
            views = new RemoteViews(context.getPackageName(), nightLayoutId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
            views = new RemoteViews(context.getPackageName(), v31LayoutId);
        }
        return views;
    }

    /**
     * Collapsed layout shared by buildCustomTextNotification and buildCustomImageNotification; the
     * variant is chosen by createRemoteViews.
     */
    private RemoteViews createCollapsedView(Context context) {
        return createRemoteViews(context, R.layout.notification_collapsed, R.layout.notification_collapsed_night,
                R.layout.notification_collapsed_v31);
    }

    private RemoteViews createBigPictureExpandedView(Context context) {
        return createRemoteViews(context, R.layout.notification_bigpicture_expanded,
                R.layout.notification_bigpicture_expanded_night, R.layout.notification_bigpicture_expanded_v31);
    }

    private RemoteViews createBigTextExpandedView(Context context) {
        return createRemoteViews(context, R.layout.notification_bigtext_expanded,
                R.layout.notification_bigtext_expanded_night, R.layout.notification_bigtext_expanded_v31);
    }

    private RemoteViews createFullImageView(Context context) {
        return createRemoteViews(context, R.layout.notification_full_image, R.layout.notification_full_image_night,
                R.layout.notification_full_image_v31);
    }

    /**
     * Collapsed layout with a thumbnail slot, used only by buildYoutubeNotification.
     */
    private RemoteViews createYoutubeView(Context context) {
        return createRemoteViews(context, R.layout.notification_youtube, R.layout.notification_youtube_night,
                R.layout.notification_youtube_v31);
    }

    /**
     * Decides whether buildStyledNotification and buildTextStyleNotification take the custom
     * RemoteViews path (true) or the platform BigPicture/BigText path (false).
     */
    public boolean isBigStyleEnabled(Context context) {
        // MIUI launchers always get the platform styles, whatever TMSUtil.isNotificationUseCustomLayout returns.
        boolean isCanModify = TMSUtil.isNotificationUseCustomLayout(context);
        if (isMiuiDevice(context)) {
            return false;
        }
        return isCanModify;
    }


    /**
     * Проверяет, доступна ли библиотека "androidx.palette:palette".
     * <p>
     * Palette используется, когда {@link PushMsg#colorize}
     * равен {@code "Y"} для цветного стиля уведомлений.
     *
     * @return {@code true} — если палитра доступна, {@code false} — иначе.
     */
    public boolean isPaletteAvailable() {
        try {
            // Class.forName only probes for the class, and nothing from Palette is called here.
            // isColorized requires this to be true, so without the library every notification
            // stays uncolorized even when the payload asks for color.
            Class.forName("androidx.palette.graphics.Palette");
            return true;
        } catch (Exception e) {
            CLog.i("If you want to use colorized style, you must import Palette library(https://developer.android.com/training/material/palette-colors#set-up-the-library)");
        }
        return false;
    }

    /**
     * Удаляет HTML-теги из текста.
     */
    public String stripHtml(String text) {
        // Null and empty input are returned as they are. HTML is parsed in legacy mode and
        // flattened with toString, which drops all markup, so the result suits measuring rather
        // than display.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        }

        return Html.fromHtml(text).toString();
    }

    /**
     * Высота экрана в пикселях.
     */
    public float getScreenHeight(Context context) {
        // Pixel values come from the current display metrics, so they follow rotation.
        // getNotificationWidth picks height or width according to orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Ширина экрана в пикселях.
     */
    public float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public String getKernelVersion(Context context) {
        try {
            // Returns the kernel release string from uname, such as "4.14.113". Any exception
            // yields the empty string, which hasNewKernel treats as not new.
            return Os.uname().release;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Большая иконка по умолчанию.
     */
    public Bitmap getDefaultBitmap(Context context) {
        // With a null bitmap and isRes false, resolveLargeBitmap always skips to the configured
        // large icon, so this returns that icon or null.
        return resolveLargeBitmap(context, null, false);
    }

    /**
     * Получает идентификатор канала уведомлений.
     *
     * @param context Context
     * @return channelId текущего канала уведомлений.
     */
    public String getNotificationChannelId(Context context) {
        // Sources in order: TMSUtil.getNotificationChannelIdSetByForced, then the stored "noti_channel_id", then "0". Only the
        // stored value is rewritten when a channel is recreated.
        String notificationChannelId = TMSUtil.getNotificationChannelIdSetByForced(context);
        if (TextUtils.isEmpty(notificationChannelId)) {
            String presetChannelId = DataKeyUtil.getDBKey(context, "noti_channel_id");
            if (StringUtil.isEmpty(presetChannelId)) {
                presetChannelId = "0";
            }
            notificationChannelId = presetChannelId;
        }
        return notificationChannelId;
    }

    /**
     * Получает идентификатор ресурса‑иконки уведомления (маленькая иконка).
     */
    public int getSmallIconResId(Context context) {
        // The value from TMSUtil.getNotiIcon is used when positive. Otherwise the launcher app's icon is
        // used, and failing that the SDK warning drawable, so a builder always gets an icon
        // resource.
        int resId = TMSUtil.getNotiIcon(context);
        if (resId <= 0) {
            // Requires the package to declare a launcher activity: the launch intent and its
            // component are used without checks.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String packageName = launchIntent.getComponent().getPackageName();
            PackageManager packageManager = context.getPackageManager();
            try {
                // Looks up the app's own ApplicationInfo. Its icon field is 0 when the manifest
                // sets no icon, and that case drops to the warning drawable below.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                packageManager.getResourcesForApplication(appInfo);
                resId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (resId > 0) {
                CLog.i("small icon(auto) :" + resId);
            } else {
                CLog.e("You must set the small icon");
                resId = R.drawable.ic_sdk_warning;
            }
        } else {
            CLog.i("small icon(userset) :" + resId);
        }
        return resId;
    }

    /**
     * Проверяет право на foreground‑сервис.
     */
    public boolean hasForegroundServicePermission(Context context) {
        // Below P this always answers true, because the FOREGROUND_SERVICE permission only exists
        // from that level.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || ContextCompat.checkSelfPermission(context, "android.permission.FOREGROUND_SERVICE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Проверяет право на foreground‑сервис типа "special use".
     */
    public boolean hasSpecialUsePermission(Context context) {
        // The special-use permission is checked only when both the device level and TMSUtil.getTargetSdkVersion
        // reach 34. Otherwise this returns true.
        return !(Build.VERSION.SDK_INT >= 34 && TMSUtil.getTargetSdkVersion(context) >= 34) || ContextCompat.checkSelfPermission(context, "android.permission.FOREGROUND_SERVICE_SPECIAL_USE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Negated form of hasForegroundServicePermission, for callers that test for absence;
     * lacksSpecialUsePermission does the same for the special-use check.
     */
    public boolean lacksForegroundServicePermission(Context context) {
        return !hasForegroundServicePermission(context);
    }

    public boolean lacksSpecialUsePermission(Context context) {
        return !hasSpecialUsePermission(context);
    }

    /**
     * Включён ли ночной режим.
     */
    public boolean isNightMode(Context context) {
        // Masks uiMode down to its night bits. UNDEFINED and any unknown value count as day.
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                return false;
        }
    }

    /**
     * Устройство — планшет, если его минимальная ширина {@code sw} >= 600dp.
     *
     * @param context Context
     * @return {@code true} для планшета, {@code false} иначе
     */
    public boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Использует ли устройство Samsung на Android P ядро с младшей версией больше 4.
     *
     * @return {@code true} — если младшая версия ядра больше 4; {@code false} — иначе.
     */
    public boolean hasNewKernel(Context context) {
        // Applies only when isSamsungDevice is true and the device runs exactly P. Every other
        // device answers false, which keeps buildBaseNotification's grouping on its default path.
        if (!isSamsungDevice(context)) {
            return false;
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return false;
        }

        String version = getKernelVersion(context);
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        CLog.d("kernel " + version);
        int subVersion = 0;
        try {
            // split takes a regex, so the dot is quoted; an unquoted "." would match every
            // character. Index 1 is the minor version: "4.14.113" gives 14 and true, "4.9.112"
            // gives 9 and true, and "4.4.205" gives 4 and false. A release with no dot, or with a
            // non-numeric minor part, throws and is caught as false.
            subVersion = Integer.parseInt(version.split(Pattern.quote("."))[1]);
        } catch (Exception e) {
            return false;
        }

        return subVersion > 4;
    }

    /**
     * Является ли устройство Samsung (лаунчер Samsung и модель "SM-").
     */
    public boolean isSamsungDevice(Context context) {
        // Needs one of the listed launchers to be installed, a model of at least three characters
        // beginning with "SM-", and API 26 or higher. Models shorter than three characters are
        // rejected first so that substring cannot throw.
        if (!isSamsungLauncher(context)) {
            return false;
        }

        String model = DeviceModelUtil.getModel();

        if (model.length() < 3) {
            return false;
        }

        return model.substring(0, 3).contains("SM-") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Является ли устройство Samsung Fold.
     */
    public boolean isSamsungFoldDevice(Context context) {
        if (!isSamsungLauncher(context)) {
            return false;
        }

        String model = DeviceModelUtil.getModel();

        // Same launcher gate, then the first five characters of the model must be "SM-F9". Shorter
        // models return false before substring is called.
        if (model.length() < 5) {
            return false;
        }

        return model.substring(0, 5).contains("SM-F9");
    }

    /**
     * Является ли устройство Xiaomi.
     */
    public boolean isMiuiDevice(Context context) {
        // Delegates entirely to isMiuiHomeLauncher. A true result turns off custom layouts in
        // isBigStyleEnabled and skips the padding helpers.
        if (isMiuiHomeLauncher(context)) {
            return true;
        }
        return false;
    }

    /**
     * Устанавливает padding для левого контейнера {@link R.id#notification_linearlayout_leftContainer}.
     */
    public void applyLeftContainerPadding(Context context, RemoteViews views) {
        // Skipped below N, when both the device and the target are at S or above (the v31 layouts
        // apply there), and on isMiuiDevice devices. Otherwise the left padding is 18 dp when
        // isSamsungDevice is true and 10 dp elsewhere, with 16 dp top and bottom and 0 on the
        // right. Only buildYoutubeNotification calls this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
            return;
        }

        if (isMiuiDevice(context)) {
            return;
        }

        if (isSamsungDevice(context)) {
            // At density 2.75, 18 dp becomes 49.5 + 0.5 = 50 px and 16 dp becomes 44 px.
            views.setViewPadding(R.id.notification_linearlayout_leftContainer, dpToPx(context, 18), dpToPx(context, 16), 0, dpToPx(context, 16));
            return;
        }

        views.setViewPadding(R.id.notification_linearlayout_leftContainer, dpToPx(context, 10), dpToPx(context, 16), 0, dpToPx(context, 16));
    }

    /**
     * Цветизировать ли уведомление или нет.
     *
     * @param notification {@link PushMsg}
     * @return {@code true} — если {@code "Y".equals(notification.colorize) && isPaletteAvailable()}, {@code false} — иначе.
     */
    public boolean isColorized(PushMsg notification) {
        // Only the exact string "Y" turns color on, and only when isPaletteAvailable. "y", "N" or
        // null all give false.
        String colorize = notification.colorize;
        return !TextUtils.isEmpty(colorize) && "Y".equals(colorize) && isPaletteAvailable();
    }

    /**
     * Home launcher устройства Xiaomi.
     */
    public boolean isMiuiHomeLauncher(Context context) {
        // Builds a fixed list of seven home-launcher package names on each call, then asks the
        // package manager for every activity that handles ACTION_MAIN with CATEGORY_HOME. Any
        // installed match returns true, whether or not it is the current default home app. Null
        // entries, entries without activityInfo and empty package names are skipped.
        List<String> pkgMIUIHome = new ArrayList<>();
        pkgMIUIHome.add("com.miui.miuilite");
        pkgMIUIHome.add("com.miui.home");
        pkgMIUIHome.add("com.miui.miuihome");
        pkgMIUIHome.add("com.miui.miuihome2");
        pkgMIUIHome.add("com.miui.mihome");
        pkgMIUIHome.add("com.miui.mihome2");
        pkgMIUIHome.add("com.i.miui.launcher");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveLists = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveLists == null) {
            return false;
        }
        if (resolveLists.size() == 0) {
            return false;
        }

        for (ResolveInfo info : resolveLists) {
            if (info == null) {
                continue;
            }
            if (info.activityInfo == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if (!pkgMIUIHome.contains(packageName)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Обновляет padding для контейнера с расширенным изображением.
     *
     * @param views Панель
     */
    public void applyExpandedImagePadding(Context context, RemoteViews views) {
        // Uses the same version gates as the other padding helpers but has no isMiuiDevice check.
        // NO_PADDING clears all four sides. HAS_PADDING gives 23 dp on both sides when
        // isSamsungDevice is true and 16 dp otherwise, with no top padding and 16 dp at the
        // bottom. Any other padding type leaves the layout's own padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
            return;
        }
        switch (TMSUtil.getNotificationExpandedPaddingType(context)) {
            case NO_PADDING:
                views.setViewPadding(R.id.notification_relativelayout_expandedImageContainer, 0, 0, 0, 0);
                break;
            case HAS_PADDING:
                if (isSamsungDevice(context)) {
                    views.setViewPadding(R.id.notification_relativelayout_expandedImageContainer, dpToPx(context, 23), 0, dpToPx(context, 23), dpToPx(context, 16));
                } else {
                    views.setViewPadding(R.id.notification_relativelayout_expandedImageContainer, dpToPx(context, 16), 0, dpToPx(context, 16), dpToPx(context, 16));
                }
                break;
        }
    }

    /**
     * Цвет уведомления, заданный пользователем.
     *
     * @param context Context
     * @return Цвет.
     */
    public int getNotificationColor(Context context, boolean isColorized) {
        // Returns 0 to mean no color, and callers test for 0 before they tint. The string goes
        // through Color.parseColor, which throws IllegalArgumentException on text it cannot parse;
        // that exception is not caught here. A fully transparent black such as "#00000000" parses
        // to 0 and so counts as unset.
        String strColor = TMSUtil.getNotiBackColor(context);
        int color = 0;
        if (TextUtils.isEmpty(strColor)) {
            return color;
        } else {
            color = Color.parseColor(strColor);
        }
        // Colorized requests skip the contrast check and get the parsed color as it is.
        if (isColorized || color == 0) {
            return color;
        }

        double contrastRatioBlack = ColorUtil.getContrastRatio(color, Color.BLACK);
        double contrastRatioWhite = ColorUtil.getContrastRatio(color, Color.WHITE);
        // The threshold is the float 1.6 widened to double. From P on, the color must exceed it
        // against both black and white; before P, only contrast with white counts. A color that
        // fails is reset to 0, so callers apply no tint.
        boolean hasBlackContrast = contrastRatioBlack > 1.600000023841858;
        boolean hasWhiteContrast = contrastRatioWhite > 1.600000023841858;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean hasAllContrast = hasBlackContrast && hasWhiteContrast;
            if (!hasAllContrast) {
                CLog.w("Default color is set forced because color must have contrast with background color");
                color = 0;
            }
        } else {
            boolean hasSomeContrast = hasWhiteContrast;
            if (!hasSomeContrast) {
                CLog.w("Default color is set forced because color must have contrast with background color");
                color = 0;
            }
        }
        return color;
    }

    /**
     * @param context Context
     * @param data    данные push-сообщения
     * @param bitmap  картинка уведомления
     * @return Билдер уведомления.
     */
    public NotificationCompat.Builder buildStyledNotification(Context context, Bundle data, Bitmap bitmap, boolean isRes) {
        // Entry point for notifications with a picture: custom RemoteViews when isBigStyleEnabled,
        // platform BigPictureStyle otherwise. buildConversationNotification also falls back here
        // when it cannot publish its image.
        if (isBigStyleEnabled(context)) {
            return buildCustomImageNotification(context, data, bitmap, isRes);
        } else {
            return buildBigPictureNotification(context, data, bitmap, isRes);
        }
    }

    /**
     * @param context Context
     * @param data    данные push-сообщения
     * @return Билдер уведомления.
     */
    public NotificationCompat.Builder buildTextStyleNotification(Context context, Bundle data, boolean isSilentPush, boolean isRes) {
        // Entry point for text-only notifications. The custom path is the custom text builder with
        // a null bitmap.
        if (isBigStyleEnabled(context)) {
            return buildCustomTextNotificationWithoutBitmap(context, data, isSilentPush, isRes);
        } else {
            return buildBigTextNotification(context, data, isSilentPush, isRes);
        }
    }

    /**
     * @param color Базовый цвет.
     * @return Контрастный цвет: белый или чёрный.
     */
    public int getContrastingColor(int color) {
        // Used below N to tint icons: white when the color contrasts enough with white (the same
        // 1.6 threshold as getNotificationColor), black otherwise.
        double contrastRatioWhite = ColorUtil.getContrastRatio(color, Color.WHITE);
        return contrastRatioWhite > 1.600000023841858 ? Color.WHITE : Color.BLACK;
    }

    /**
     * @param context Context
     * @param bitmap  Картинка уведомления.
     * @param isRes   Брать ли картинку из {@code TMSUtil.getThumbnailBitmap}.
     * @return Большая картинка.
     */
    public Bitmap resolveLargeBitmap(Context context, Bitmap bitmap, boolean isRes) {
        // The configured large icon comes from TMSUtil.getLargeIconBitmap first, then from decoding the TMSUtil.getNotiLargeIcon
        // resource. A decode failure leaves it null.
        Bitmap largebitmap = TMSUtil.getLargeIconBitmap(context);
        if (largebitmap == null) {
            int resId = TMSUtil.getNotiLargeIcon(context);
            if (resId > 0) {
                try {
                    // decodeResource returns null for resources it cannot decode as a bitmap, such
                    // as vector drawables. Any exception is swallowed, so largebitmap stays null
                    // in either case.
                    largebitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                } catch (Exception e) {
                }
            }
        }

        // With isRes, TMSUtil.getThumbnailBitmap replaces the passed bitmap. Otherwise the passed bitmap is kept
        // only when TMSUtil.isNotificationShowThumbnail is true and it is non-null. Every other case returns the configured
        // large icon, which may be null.
        if (isRes) {
            bitmap = TMSUtil.getThumbnailBitmap(context);
        } else if (TMSUtil.isNotificationShowThumbnail(context) && (bitmap != null)) {
        } else {
            bitmap = largebitmap;
        }
        return bitmap;
    }

    /**
     * Builds the custom collapsed view and, for long text in big-text mode, a custom expanded
     * view. A non-null bitmap only feeds the colors and the large-icon choice; it is never shown
     * as a picture here.
     */
    public NotificationCompat.Builder buildCustomTextNotification(Context context, Bundle data, Bitmap bitmap, boolean isSilentPush, boolean isRes) {
        CLog.i("style : CustomText");

        // 1. init

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, isSilentPush);
        // -1 marks a color that has not been derived, and it is also the int value of Color.WHITE.
        // populateNotificationViews reads these three only when accent is non-zero and isColorized
        // is true, and in this method every such path sets them first.
        int primary = -1;
        int black = -1;
        int white = -1;
        boolean hasFcmBitmap = bitmap != null;
        boolean isColorized = isColorized(noti);
        // This is the configured color after its contrast check. For colorized requests it comes
        // back unchecked and may be replaced below.
        int color = getNotificationColor(context, isColorized);
        int smallIconResId = getSmallIconResId(context);
        // With isRes, TMSUtil.getThumbnailBitmap is used directly. Otherwise resolveLargeBitmap chooses between
        // bitmap and the configured large icon.
        Bitmap largeIconBitmap = isRes ? TMSUtil.getThumbnailBitmap(context) : resolveLargeBitmap(context, bitmap, isRes);

        // 2. calculate colors

        if (isColorized) {
            if (hasFcmBitmap) {
                BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, bitmap);
                color = bitmapColorInfo.getTitleColor();
                primary = color;
                white = bitmapColorInfo.getDescriptionColor();
                black = bitmapColorInfo.getBackgroundColor();
            } else {
                if (color != 0) {
                    // With no picture, a 10x10 bitmap filled with the configured color serves as
                    // the palette source, so the derived title, description and background colors
                    // follow that color. When the configured color is 0 this step is skipped and
                    // accent stays 0.
                    Bitmap defaultBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(defaultBitmap);
                    canvas.drawColor(color);
                    canvas.drawBitmap(defaultBitmap, 0, 0, null);
                    BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, defaultBitmap);
                    color = bitmapColorInfo.getTitleColor();
                    primary = color;
                    white = bitmapColorInfo.getDescriptionColor();
                    black = bitmapColorInfo.getBackgroundColor();
                }
            }
        }

        RemoteViews collapsedView = createCollapsedView(context);
        applyNotificationViews(context, collapsedView, noti, smallIconResId, largeIconBitmap, isColorized, color, primary, white, black);

        // Overflow is measured on the display text, with the large icon deciding the width limit
        // (820 with an icon, 935 without). The same message can therefore be short with no icon
        // and long with one.
        boolean overflow = doesTextOverflow(context, toDisplayText(noti.notiMsg), largeIconBitmap);
        if (overflow) {
            // Long text expands only when TMSUtil.isBigTextMode is true. Otherwise the collapsed view carries
            // the full message.
            if (TMSUtil.isBigTextMode(context)) {
                RemoteViews expandedView = createBigTextExpandedView(context);
                populateNotificationViews(context, expandedView, noti, smallIconResId, largeIconBitmap, isColorized, color, primary, white, black, true);
                builder.setCustomBigContentView(expandedView);
                // The expand arrow is shown on both views only here, where an expanded view
                // exists.
                collapsedView.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
                expandedView.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
            } else {
                String notiMsg = noti.notiMsg;
                collapsedView.setTextViewText(R.id.notification_textview_description, toDisplayText(notiMsg));
            }

        } else {
            // short text
            collapsedView.setViewVisibility(R.id.notification_imageview_expand, View.GONE);
            String notiMsg = noti.notiMsg;
            // Short text needs no expanded view, so the arrow is hidden. The description is
            // rewritten with the full message, which replaces any TMSUtil.getNotiContent summary
            // that applyNotificationViews wrote in big-text mode.
            collapsedView.setTextViewText(R.id.notification_textview_description, toDisplayText(notiMsg));
        }

        if (isSilentPush) {
            // A silent push shows the expand arrow even when no expanded view was set.
            collapsedView.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
        }
        // The same RemoteViews object serves as the normal and the heads-up content, so any later
        // change to collapsedView shows in both.
        builder.setCustomContentView(collapsedView);
        builder.setCustomHeadsUpContentView(collapsedView);

        // The plain title and text are set as well, so the builder carries readable content
        // besides the custom views.
        builder.setContentTitle(toDisplayText(noti.notiTitle));
        builder.setContentText(toDisplayText(noti.notiMsg));
        return builder;
    }

    /**
     * dp в пиксели.
     */
    public int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.75, 16 dp is 44.0 + 0.5 = 44.5, truncated to
        // 44.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    public Bitmap drawableToBitmap(Context context, int id) {
        // Renders a drawable at its intrinsic size; buildConversationNotification uses it when
        // BitmapFactory cannot decode the small icon. Bitmap.createBitmap throws
        // IllegalArgumentException for a width or height of 0 or less, which is what drawables
        // without an intrinsic size report.
        Drawable drawable = ContextCompat.getDrawable(context, id);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Пиксели в dp.
     */
    public float pxToDp(Context context, float px) {
        // Inverse of dpToPx, without rounding: 1080 px at density 3.0 gives 360.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Home launcher устройства Samsung.
     */
    public boolean isSamsungLauncher(Context context) {
        // Same scan as isMiuiHomeLauncher, with a two-name list. It gates isSamsungDevice and
        // isSamsungFoldDevice, so a device without one of these launchers installed never gets the
        // related widths, paddings or kernel handling.
        List<String> pkgSamsungHome = new ArrayList<>();
        pkgSamsungHome.add("com.sec.android.app.launcher");
        pkgSamsungHome.add("com.sec.android.app.twlauncher");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveLists = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveLists == null) {
            return false;
        }
        if (resolveLists.size() == 0) {
            return false;
        }

        for (ResolveInfo info : resolveLists) {
            if (info == null) {
                continue;
            }
            if (info.activityInfo == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if (!pkgSamsungHome.contains(packageName)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Устанавливает padding для контейнера {@link R.id#notification_linearlayout_container}.
     *
     * @param context Context
     * @param views   Панель.
     */
    public void applyContainerPadding(Context context, RemoteViews views) {
        // Same gates as applyLeftContainerPadding. populateNotificationViews calls it first, so
        // every custom view filled there gets left/top/right/bottom padding of 18/16/23/16 dp when
        // isSamsungDevice is true, and 10/16/16/16 dp otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
            return;
        }
        if (isMiuiDevice(context)) {
            return;
        }

        if (isSamsungDevice(context)) {
            views.setViewPadding(R.id.notification_linearlayout_container, dpToPx(context, 18), dpToPx(context, 16), dpToPx(context, 23), dpToPx(context, 16));
        } else {
            views.setViewPadding(R.id.notification_linearlayout_container, dpToPx(context, 10), dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 16));
        }
    }

    public NotificationCompat.Builder buildCustomTextNotificationWithoutBitmap(Context context, Bundle data, boolean isSilentPush, boolean isRes) {
        // Passes a null bitmap, so colors come only from the configured color. Unless isRes is
        // set, the large icon is the configured one.
        return buildCustomTextNotification(context, data, null, isSilentPush, isRes);
    }

    public CharSequence toDisplayText(String text) {
        // Null, empty and plain strings are returned unchanged; only text that StringUtil.isHtml
        // accepts becomes a Spanned. The version test is strictly above N, so API 24 itself takes
        // the one-argument fromHtml call, unlike stripHtml.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        if (!StringUtil.isHtml(text)) {
            return text;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }

        return Html.fromHtml(text);
    }

    /**
     * Вид BigPicture Notification.
     */
    public NotificationCompat.Builder buildBigPictureNotification(Context context, Bundle data, Bitmap bitmap, boolean isRes) {
        CLog.i("style : BigPicture");

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, false);

        // The collapsed large icon follows resolveLargeBitmap: the thumbnail with isRes, otherwise
        // the passed bitmap when thumbnails are enabled, and the configured icon in every other
        // case.
        Bitmap largeIconBitmap = resolveLargeBitmap(context, bitmap, isRes);

        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap);
        }
        builder.setContentTitle(toDisplayText(noti.notiTitle));
        // Collapsed text is TMSUtil.getNotiContent when non-empty, while the summary always carries the full
        // message.
        String rawNotiMsg = StringUtil.isEmpty(TMSUtil.getNotiContent(context)) ? noti.notiMsg : TMSUtil.getNotiContent(context);
        builder.setContentText(toDisplayText(rawNotiMsg));

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
        // The picture shown is always the passed bitmap, even with isRes, where the large icon
        // comes from the thumbnail.
        bigPictureStyle.bigPicture(bitmap);
        bigPictureStyle.setBigContentTitle(toDisplayText(noti.notiTitle));
        bigPictureStyle.setSummaryText(toDisplayText(noti.notiMsg));

        // When expanded, the large icon is either chosen again through resolveLargeBitmap, taken
        // from the configured default, or cleared. Passing null to bigLargeIcon hides the large
        // icon in the expanded state, while a null profileBitmap leaves the collapsed icon in
        // place.
        if (TMSUtil.isNotificationShowLargeIconWhenExpanded(context)) {
            Bitmap profileBitmap;
            if (TMSUtil.isNotificationShowThumbnailWhenExpanded(context)) {
                profileBitmap = resolveLargeBitmap(context, bitmap, isRes);
            } else {
                profileBitmap = getDefaultBitmap(context);
            }

            if (profileBitmap != null) {
                bigPictureStyle.bigLargeIcon(profileBitmap);
            }
        } else {
            bigPictureStyle.bigLargeIcon((Bitmap) null);
        }

        builder.setStyle(bigPictureStyle);
        return builder;
    }

    /**
     * Проверяет, превышает ли ширина текста фиксированный предел.
     */
    public boolean doesTextOverflow(Context context, CharSequence text, Bitmap bitmap) {
        // Measures the text as a single line in pixels, without wrapping. Empty text, or HTML that
        // strips down to nothing, is never treated as long.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String plainText = stripHtml(text.toString());
        if (TextUtils.isEmpty(plainText)) {
            return false;
        }

        // A TextView styled with the notification text appearance supplies the Paint, so the
        // measurement uses notification text size. If the style is missing, the default TextView
        // paint is used instead.
        TextView tv = new TextView(context);
        try {
            tv.setTextAppearance(R.style.TextAppearance_Compat_Notification);
        } catch (Resources.NotFoundException e) {
            CLog.w("res not found. R.style.TextAppearance_Compat_Notification");
        }
        tv.setText(text);
        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        int width = 0;
        try {
            // From Q the CharSequence itself is measured, so spans count. Earlier versions measure
            // the stripped plain string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textPaint.getTextBounds(text, 0, text.length(), bounds);
            } else {
                textPaint.getTextBounds(plainText, 0, plainText.length(), bounds);
            }
            width = bounds.width();
            CLog.d("textWidth " + width);
            int limit;
            // The limit is a pixel width: 820 when a large icon takes up room and 935 otherwise.
            // Example: a message measuring 900 px is long with an icon and short without one.
            if (bitmap == null) {
                limit = 935;
            } else {
                limit = 820;
            }
            return width > limit;
        } catch (Exception e) {
            // Any failure during measurement counts as long, so callers take the long-text path.
            return true;
        }
    }

    /**
     * Always sets a custom expanded view that shows the picture, unlike the text builder.
     * Colorized mode takes every color from the picture through BitmapColorInfo; otherwise the
     * configured color, after its contrast check, is the accent and the other three stay -1.
     */
    public NotificationCompat.Builder buildCustomImageNotification(Context context, Bundle data, Bitmap bitmap, boolean isRes) {
        CLog.i("style : CustomImage");

        // 1. init

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, false);
        int primary = -1;
        int black = -1;
        int white = -1;
        boolean isColorized = isColorized(noti);
        int color;
        int smallIconResId = getSmallIconResId(context);
        Bitmap largeIconBitmap = resolveLargeBitmap(context, bitmap, isRes);

        // 2. calculate colors

        if (isColorized) {
            BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, bitmap);
            color = bitmapColorInfo.getTitleColor();
            primary = color;
            white = bitmapColorInfo.getDescriptionColor();
            black = bitmapColorInfo.getBackgroundColor();
        } else {
            color = getNotificationColor(context, isColorized);
        }

        // 3. build collapsed view

        RemoteViews collapsedView = createCollapsedView(context);
        // The collapsed view uses the large icon from resolveLargeBitmap. The expanded view may
        // get a different icon below.
        applyNotificationViews(context, collapsedView, noti, smallIconResId, largeIconBitmap, isColorized, color, primary, white, black);

        // 4. build expanded view

        RemoteViews expandedView = createBigPictureView(context, bitmap);
        if (TMSUtil.isNotificationShowLargeIconWhenExpanded(context)) {
            // With TMSUtil.isNotificationShowLargeIconWhenExpanded, the expanded icon is chosen
            // again. Otherwise it keeps the collapsed choice, and populateNotificationViews hides
            // it on N and above because isExpanded is true.
            largeIconBitmap = TMSUtil.isNotificationShowThumbnailWhenExpanded(context) ? resolveLargeBitmap(context, bitmap, isRes) : getDefaultBitmap(context);
        }
        populateNotificationViews(context, expandedView, noti, smallIconResId, largeIconBitmap, isColorized, color, primary, white, black, true);
        // This padding goes on the image container, a different view from the one
        // applyContainerPadding sets inside populateNotificationViews.
        applyExpandedImagePadding(context, expandedView);
        setBigPictureImage(context, expandedView, bitmap);

        // 5. apply

        builder.setCustomContentView(collapsedView);
        builder.setCustomHeadsUpContentView(collapsedView);
        builder.setCustomBigContentView(expandedView);
        builder.setContentTitle(toDisplayText(noti.notiTitle));
        builder.setContentText(toDisplayText(noti.notiMsg));

        return builder;
    }

    public void setBigPictureImage(Context context, RemoteViews expandedView, Bitmap bitmap) {

        // Puts the picture into the one image view that matches the configured scale type and
        // makes that view visible; the other seven views are left as the layout defines them. A
        // null scale type makes the enum switch throw NullPointerException, and the default branch
        // leaves the image unset.
        ImageView.ScaleType scaleType = TMSUtil.getNotificationExpandedImageScaleType(context);
        switch (scaleType) {
            case FIT_XY:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_fitXy, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitXy, bitmap);
                break;
            case FIT_START:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_fitStart, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitStart, bitmap);
                break;
            case FIT_END:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_fitEnd, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitEnd, bitmap);
                break;
            case FIT_CENTER:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_fitCenter, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitCenter, bitmap);
                break;
            case MATRIX:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_matrix, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_matrix, bitmap);
                break;
            case CENTER_CROP:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_centerCrop, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_centerCrop, bitmap);
                break;
            case CENTER_INSIDE:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_centerInside, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_centerInside, bitmap);
                break;
            case CENTER:
                expandedView.setViewVisibility(R.id.notification_imageview_bigPicture_center, View.VISIBLE);
                expandedView.setImageViewBitmap(R.id.notification_imageview_bigPicture_center, bitmap);
                break;
            default:
                break;
        }
    }


    /**
     * Builds a collapsed custom view with a thumbnail beside the text. Unless the push is silent,
     * it also builds an expanded view: a big picture when a bitmap was passed, big text when the
     * message is long and big-text mode is on, or none otherwise.
     */
    public NotificationCompat.Builder buildYoutubeNotification(Context context, Bundle data, Bitmap bitmap, boolean isSilentPush, boolean isRes) {
        CLog.i("style : Youtube");

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, isSilentPush);
        // With isRes, the thumbnail comes from TMSUtil.getThumbnailBitmap instead of the passed
        // bitmap, and the collapsed view takes its colors from this thumbnail.
        Bitmap smallBitmap = bitmap;
        if (isRes) {
            smallBitmap = TMSUtil.getThumbnailBitmap(context);
        }
        RemoteViews basicView = createYoutubeView(context);
        applyLeftContainerPadding(context, basicView);

        int smallIconResId = getSmallIconResId(context);

        int color = 0;
        // These defaults are read only when isColorized is true, and in that case they are
        // replaced from the thumbnail first.
        int primary = Color.WHITE;
        int black = Color.WHITE;
        int white = Color.WHITE;
        int accent;
        boolean isColorized = isColorized(noti);
        if (isColorized) {
            BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, smallBitmap);
            primary = bitmapColorInfo.getTitleColor();
            white = bitmapColorInfo.getDescriptionColor();
            black = bitmapColorInfo.getBackgroundColor();
            accent = primary;
        } else {
            accent = getNotificationColor(context, isColorized);
        }

        color = accent;

        // A zero accent leaves the layout's own colors on the app name, the small icon and the
        // expand arrow.
        if (color != 0) {
            basicView.setTextColor(R.id.notification_textview_appName, color);
            basicView.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", color);
            basicView.setInt(R.id.notification_imageview_expand, "setColorFilter", color);
        }

        if (isColorized) {
            basicView.setInt(R.id.notification_linearlayout_container, "setBackgroundColor", black);
            basicView.setTextColor(R.id.notification_textview_title, primary);
            basicView.setTextColor(R.id.notification_textview_description, white);
            basicView.setTextColor(R.id.notification_textview_time, white);
            basicView.setTextColor(R.id.notification_textview_dot, white);
        }

        basicView.setTextViewText(R.id.notification_textview_title, toDisplayText(noti.notiTitle));
        basicView.setTextViewText(R.id.notification_textview_description, toDisplayText(noti.notiMsg));

        if (smallBitmap != null) {
            // Only exactly square images go to the square view, and the other view is hidden.
            // Example: 480x480 gives 1.0 and the square view, while 480x360 gives 1.33 and the
            // wide view. With no thumbnail, neither visibility is changed.
            float ratio = (float) smallBitmap.getWidth() / (float) smallBitmap.getHeight();
            if (ratio == 1) {
                basicView.setImageViewBitmap(R.id.notification_imageview_thumbnail_square, smallBitmap);
                basicView.setViewVisibility(R.id.notification_imageview_thumbnail, View.GONE);
                basicView.setViewVisibility(R.id.notification_imageview_thumbnail_square, View.VISIBLE);
            } else {
                basicView.setImageViewBitmap(R.id.notification_imageview_thumbnail, smallBitmap);
                basicView.setViewVisibility(R.id.notification_imageview_thumbnail, View.VISIBLE);
                basicView.setViewVisibility(R.id.notification_imageview_thumbnail_square, View.GONE);
            }
        }

        // Time and app label are filled here because this view does not pass through
        // populateNotificationViews.
        basicView.setTextViewText(R.id.notification_textview_time, DateUtil.getNotificationWhenTime());
        basicView.setTextViewText(R.id.notification_textview_appName, TMSUtil.getAppLabel(context));
        basicView.setImageViewResource(R.id.notification_imageview_smallIcon, smallIconResId);
        builder.setCustomContentView(basicView);
        builder.setCustomHeadsUpContentView(basicView);
        builder.setContentTitle(toDisplayText(noti.notiTitle));
        builder.setContentText(toDisplayText(noti.notiMsg));

        // Silent pushes end here with only the collapsed view.
        if (isSilentPush) {
            return builder;
        }

        Bitmap largeIconBitmap = null;
        // The flag given to resolveLargeBitmap is the opposite of isRes. With isRes false the
        // large icon is TMSUtil.getThumbnailBitmap; with isRes true it is the passed bitmap or the
        // configured icon.
        if (isRes) {
            largeIconBitmap = resolveLargeBitmap(context, bitmap, false);
        } else {
            largeIconBitmap = resolveLargeBitmap(context, bitmap, true);
        }

        int expandedAccent = 0;

        if (isColorized) {
            // Expanded colors are derived again from the passed bitmap, not from the thumbnail
            // used above, so in colorized mode the two views can differ.
            BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, bitmap);
            expandedAccent = bitmapColorInfo.getTitleColor();
            white = bitmapColorInfo.getDescriptionColor();
            black = bitmapColorInfo.getBackgroundColor();
            primary = expandedAccent;
        } else {
            expandedAccent = getNotificationColor(context, isColorized);
        }

        // Without a picture, the expanded view can only be big text. That needs both overflowing
        // text and TMSUtil.isBigTextMode being true; otherwise the collapsed view just shows the message.
        if (bitmap == null) {
            boolean isLongText = doesTextOverflow(context, toDisplayText(noti.notiMsg), largeIconBitmap);
            if (isLongText) {
                // build big text
                if (TMSUtil.isBigTextMode(context)) {
                    RemoteViews bigTextViews = createBigTextExpandedView(context);
                    populateNotificationViews(context, bigTextViews, noti, smallIconResId, largeIconBitmap, isColorized, expandedAccent, primary, white, black, true);
                    builder.setCustomBigContentView(bigTextViews);

                    basicView.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
                    bigTextViews.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
                    return builder;
                }
            } else {
                // Short text needs no expanded view, so the arrow is hidden.
                basicView.setViewVisibility(R.id.notification_imageview_expand, View.GONE);
            }
            // Reached for short text and for long text without big-text mode. No expanded view is
            // set, and the collapsed view keeps the full message.
            basicView.setTextViewText(R.id.notification_textview_description, toDisplayText(noti.notiMsg));
            return builder;
        }

        // build big picture
        RemoteViews bigPictureViews = createBigPictureView(context, bitmap);
        Bitmap largeIconResultBitmap = largeIconBitmap;
        // When TMSUtil.isNotificationShowLargeIconWhenExpanded is true, the expanded large icon is chosen again: resolveLargeBitmap
        // when TMSUtil.isNotificationShowThumbnailWhenExpanded is true, the default bitmap otherwise.
        if (TMSUtil.isNotificationShowLargeIconWhenExpanded(context)) {
            largeIconResultBitmap = TMSUtil.isNotificationShowThumbnailWhenExpanded(context) ? resolveLargeBitmap(context, bitmap, isRes) : getDefaultBitmap(context);
        }

        populateNotificationViews(context, bigPictureViews, noti, smallIconResId, largeIconResultBitmap, isColorized, expandedAccent, primary, white, black, true);

        applyExpandedImagePadding(context, bigPictureViews);
        setBigPictureImage(context, bigPictureViews, bitmap);
        builder.setCustomBigContentView(bigPictureViews);
        return builder;
    }

    /**
     * Starts from the standard expanded layout, whose variant createRemoteViews picks. Unless the
     * ratio type is FIXED, for devices from N whose target or device stays below S, it swaps in a
     * layout whose fixed height fits the image scaled to the notification width, plus 96.
     */
    public RemoteViews createBigPictureView(Context context, Bitmap bitmap) {
        RemoteViews views = createBigPictureExpandedView(context);
        switch (TMSUtil.getNotificationExpandedRatioType(context)) {
            case FIXED:
                break;
            default:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    break;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
                    break;
                }
                // Precondition: bitmap must be non-null whenever this branch runs, because its
                // size is read directly. A zero width or height keeps the standard layout.
                if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    break;
                }
                isSamsungDevice(context);
                float imageWidth = bitmap.getWidth();
                float imageHeight = bitmap.getHeight();

                if (imageWidth <= 0 || imageHeight <= 0) {
                    break;
                }

                float ratio = imageWidth / imageHeight;
                if (ratio <= 0) {
                    break;
                }

                float width = getNotificationWidth(context);
                // Example: a width of 360 dp and a 1000x500 image give ratio 2.0, height 180 and a
                // total of 276, which falls in the second range and uses the h276 layout. A 408 dp
                // tablet width with a square image gives 408 + 96 = 504 and the h504 layout.
                float height = width / ratio;
                CLog.d("width : " + width + "/ height : " + height +
                        ", image width : " + imageWidth
                        + " / height : " + imageHeight + " ratio : " + ratio);

                float totalHeight = height + 96;
                // The ranges are half-open and checked in order. Anything below 298 uses h276, and
                // 666 or more uses h666.
                if (totalHeight < 276) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h276);
                } else if (totalHeight >= 276 && totalHeight < 298) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h276);
                } else if (totalHeight >= 298 && totalHeight < 300) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h298);
                } else if (totalHeight >= 300 && totalHeight < 325) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h300);
                } else if (totalHeight >= 325 && totalHeight < 336) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h325);
                } else if (totalHeight >= 336 && totalHeight < 366) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h336);
                } else if (totalHeight >= 366 && totalHeight < 368) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h366);
                } else if (totalHeight >= 368 && totalHeight < 381) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h368);
                } else if (totalHeight >= 381 && totalHeight < 402) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h381);
                } else if (totalHeight >= 402 && totalHeight < 416) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h402);
                } else if (totalHeight >= 416 && totalHeight < 456) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h416);
                } else if (totalHeight >= 456 && totalHeight < 476) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h456);
                } else if (totalHeight >= 476 && totalHeight < 504) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h476);
                } else if (totalHeight >= 504 && totalHeight < 523) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h504);
                } else if (totalHeight >= 523 && totalHeight < 666) {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h523);
                } else {
                    views = new RemoteViews(context.getPackageName(), R.layout.notification_bigpicture_expanded_h666);
                }
                // The height-specific layouts have no night variants, so on P in night mode
                // applySamsungColors sets the night colors by hand.
                applySamsungColors(context, views);
                break;
        }
        return views;
    }

    /**
     * Создаёт канал уведомлений (Android 8.0 и выше).
     */
    public void createNotificationChannel(Context context) {
        // Channels exist only from API 26. Both the device level and TMSUtil.getTargetSdkVersion must be above
        // N_MR1 (25).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            CLog.i("notificationChannel was not created. Device Version is lower than 26.");
            return;
        }
        if (TMSUtil.getTargetSdkVersion(context) <= Build.VERSION_CODES.N_MR1) {
            CLog.i("notificationChannel was not created. TargetSDK Version is lower than 26.");
            return;
        }

        // ensureNotificationChannel may replace this channel with one under an incremented id, and
        // in that case it stores the new id under "noti_channel_id".
        String oldChannelId = getNotificationChannelId(context);
        String newChannelId = oldChannelId;
        ensureNotificationChannel(context, newChannelId);
        CLog.i("notificationChannel [" + newChannelId + "] was created.");
    }

    /**
     * Цвета фона и текста для ночного режима на Android P.
     */
    public void applySamsungColors(Context context, RemoteViews views) {
        // Runs only on exactly P in night mode; everywhere else the layouts keep their own colors.
        // The background goes on both containers and the four text views get separate resource
        // colors.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }

        if (!isNightMode(context)) {
            return;
        }

        // 1. background

        views.setInt(R.id.notification_relativelayout_expandedImageContainer, "setBackgroundColor", context.getResources().getColor(R.color.colorSdkNotificationBackground));
        views.setInt(R.id.notification_relativelayout_container, "setBackgroundColor", context.getResources().getColor(R.color.colorSdkNotificationBackground));

        // 2. colors

        views.setTextColor(R.id.notification_textview_appName, context.getResources().getColor(R.color.colorSdkNotificationIcon));
        views.setTextColor(R.id.notification_textview_time, context.getResources().getColor(R.color.colorSdkNotificationTextTime));
        views.setTextColor(R.id.notification_textview_title, context.getResources().getColor(R.color.colorSdkNotificationTextContentTitle));
        views.setTextColor(R.id.notification_textview_description, context.getResources().getColor(R.color.colorSdkNotificationTextContentText));
    }

    /**
     * Заполняет {@link RemoteViews} данными уведомления (свёрнутый вид).
     *
     * @param noti {@link PushMsg}.
     */
    public void applyNotificationViews(Context context, RemoteViews views, PushMsg noti, int smallIconResId, Bitmap largeIconBitmap, boolean isColorized, int accent, int primary, int white, int black) {
        // Collapsed variant: isExpanded is false, so the TMSUtil.getNotiContent text rule applies.
        populateNotificationViews(context, views, noti, smallIconResId, largeIconBitmap, isColorized, accent, primary, white, black, false);
    }

    /**
     * Заполняет {@link RemoteViews} данными уведомления.
     */
    public void populateNotificationViews(Context context, RemoteViews views, PushMsg noti, int smallIconResId, Bitmap largeIconBitmap, boolean isColorized, int accent, int primary, int white, int black, boolean isExpanded) {

        // 0. padding

        applyContainerPadding(context, views);

        // 1. применяет цвета

        if (accent != 0) {
            // textview_appName
            views.setTextColor(R.id.notification_textview_appName, accent);

            // From N the small icon and the expand arrow are tinted. Below N the older layout's
            // placeholder images carry the accent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // smallIcon
                views.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", accent);

                // imageview_expand
                views.setInt(R.id.notification_imageview_expand, "setColorFilter", accent);
            } else {
                views.setInt(R.id.notification_imageview_smallIconPlaceholder, "setColorFilter", accent);
                views.setInt(R.id.notification_imageview_largeIconPlaceholder, "setColorFilter", accent);
            }

            // Colorized views also get the derived background (black) on both containers and the
            // derived text colors (primary for the title, white for description and time). These
            // hold whatever BitmapColorInfo produced, whatever their names suggest.
            if (isColorized) {
                views.setInt(R.id.notification_linearlayout_container, "setBackgroundColor", black);
                views.setInt(R.id.notification_relativelayout_expandedImageContainer, "setBackgroundColor", black);

                views.setTextColor(R.id.notification_textview_title, primary);
                views.setTextColor(R.id.notification_textview_description, white);
                views.setTextColor(R.id.notification_textview_time, white);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    views.setTextColor(R.id.notification_textview_dot, white);
                }
            }
        }

        // Below N the small icons are always tinted with the contrasting color of the accent, even
        // when the accent is 0 and no other tint was applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            int contrastingColor = getContrastingColor(accent);
            views.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", contrastingColor);
            views.setInt(R.id.notification_imageview_largeIconSmall, "setColorFilter", contrastingColor);
        }

        // 2. текст описания

        String notiMsg = noti.notiMsg;
        // With TMSUtil.isBigTextMode, the collapsed view shows TMSUtil.getNotiContent instead of the message, falling back
        // to the message when that is empty. Expanded views always show the message.
        if (!isExpanded && TMSUtil.isBigTextMode(context)) {
            notiMsg = TMSUtil.getNotiContent(context);
            if (TextUtils.isEmpty(notiMsg)) {
                notiMsg = noti.notiMsg;
            }
        }

        // 3. установить мета‑данные

        views.setTextViewText(R.id.notification_textview_title, toDisplayText(noti.notiTitle));
        // The description uses notiMsg as chosen above. Title, time, app label and small icon are
        // rewritten on every call.
        views.setTextViewText(R.id.notification_textview_description, toDisplayText(notiMsg));
        views.setTextViewText(R.id.notification_textview_time, DateUtil.getNotificationWhenTime());
        views.setTextViewText(R.id.notification_textview_appName, TMSUtil.getAppLabel(context));
        views.setImageViewResource(R.id.notification_imageview_smallIcon, smallIconResId);

        // 4. включить или выключить большую иконку

        if (largeIconBitmap != null) {
            // With a large icon, from N the icon and its container are made visible; below N the
            // placeholder is hidden instead.
            views.setImageViewBitmap(R.id.notification_imageview_largeIcon, largeIconBitmap);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                views.setViewVisibility(R.id.notification_imageview_largeIconPlaceholder, View.GONE);
            } else {
                views.setViewVisibility(R.id.notification_relativelayout_largeIcon, View.VISIBLE);
                views.setViewVisibility(R.id.notification_imageview_largeIcon, View.VISIBLE);
            }
        } else {
            // Without a large icon, below N the small icon moves into the large-icon slot
            // (largeIconSmall) and the placeholder is shown. From N the large-icon area is simply
            // hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                views.setViewVisibility(R.id.notification_imageview_smallIcon, View.GONE);
                views.setViewVisibility(R.id.notification_imageview_smallIconPlaceholder, View.GONE);
                views.setViewVisibility(R.id.notification_imageview_largeIconSmall, View.VISIBLE);

                views.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
                views.setViewVisibility(R.id.notification_imageview_largeIconPlaceholder, View.VISIBLE);
                views.setImageViewResource(R.id.notification_imageview_largeIconSmall, smallIconResId);
            } else {
                views.setViewVisibility(R.id.notification_relativelayout_largeIcon, View.GONE);
                views.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
            }
        }

        // From N, expanded views hide the large icon unless TMSUtil.isNotificationShowLargeIconWhenExpanded is true, even when a bitmap
        // was set above.
        if (isExpanded && !TMSUtil.isNotificationShowLargeIconWhenExpanded(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            views.setViewVisibility(R.id.notification_relativelayout_largeIcon, View.GONE);
            views.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
        }

        // 5. update image

        if (isExpanded) {
            // Expanded views get the up arrow and collapsed views the down arrow. Below N the
            // layout's own image is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setImageViewResource(R.id.notification_imageview_expand, R.drawable.ic_sdk_navigate_up_fill);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setImageViewResource(R.id.notification_imageview_expand, R.drawable.ic_sdk_navigate_down_fill);
            }
        }
    }

    /**
     * Удаляет канал уведомлений.
     *
     * @param context    Context
     * @param oldChannel id канала
     */
    private void deleteNotificationChannel(Context context, String oldChannel) {
        // Called only from ensureNotificationChannel, right before a new id is stored. The
        // platform restores a deleted channel's old settings if the same id is created again,
        // which is why the replacement channel gets a new id.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.deleteNotificationChannel(oldChannel);
        CLog.i("notificationChannel [" + oldChannel + "] is deleted");
    }

    /**
     * Увеличивает id канала на 1; если id не число, возвращает "1".
     */
    private String incrementChannelId(String current) {
        String channelId;
        try {
            // Examples: "0" gives "1", "7" gives "8", and "abc" gives "1". "2147483647" wraps on
            // increment to the minimum int and gives "-2147483648".
            int parsed = Integer.parseInt(current);
            parsed++;
            channelId = String.valueOf(parsed);
        } catch (Exception e) {
            CLog.d("currentChannel parsing " + e.getMessage());
            channelId = String.valueOf(1);
        }
        return channelId;
    }

    /**
     * Вид BigText Notification.
     */
    public NotificationCompat.Builder buildBigTextNotification(Context context, Bundle data, boolean isSilentPush, boolean isRes) {
        CLog.i("style : BigText");

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, isSilentPush);

        Bitmap bitmap = null;
        // The large icon is the thumbnail with isRes and the configured large icon otherwise; this
        // style has no passed picture.
        if (isRes) {
            bitmap = TMSUtil.getThumbnailBitmap(context);
        } else {
            bitmap = getDefaultBitmap(context);
        }

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        // simple type
        builder.setContentTitle(toDisplayText(noti.notiTitle));
        builder.setContentText(toDisplayText(noti.notiMsg));

        // Silent pushes, and pushes where TMSUtil.isBigTextMode is false, keep the simple layout. Otherwise
        // the collapsed text may be TMSUtil.getNotiContent while the big text shows the full message.
        if (!isSilentPush && TMSUtil.isBigTextMode(context)) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            builder.setContentTitle(toDisplayText(noti.notiTitle));
            String rawNotiMsg = StringUtil.isEmpty(TMSUtil.getNotiContent(context)) ? noti.notiMsg : TMSUtil.getNotiContent(context);
            builder.setContentText(toDisplayText(rawNotiMsg));

            bigTextStyle.setBigContentTitle(toDisplayText(noti.notiTitle));
            bigTextStyle.bigText(toDisplayText(noti.notiMsg));
            builder.setStyle(bigTextStyle);
        }
        return builder;
    }

    /**
     * Вид Conversation Notification (MessagingStyle с картинкой).
     */
    public NotificationCompat.Builder buildConversationNotification(Context context, Bundle data, Bitmap bitmap, boolean isRes) {
        // Shows the picture inside a MessagingStyle. The title becomes the conversation owner, and
        // two messages are added: one carries the full message text, the other has empty text and
        // the picture as a content URI. Precondition: bitmap must be non-null, because it is
        // compressed without a check.
        CLog.i("style : Conversation");

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, false);

        // basic

        CharSequence title = toDisplayText(noti.notiTitle);
        CharSequence msg = toDisplayText(noti.notiMsg);
        builder.setContentTitle(title);
        builder.setContentText(msg);

        Bitmap largeIconBitmap = null;
        // The owner icon is the thumbnail (with isRes) or the configured large icon. Without
        // either, the small icon resource is decoded, through drawableToBitmap when BitmapFactory
        // cannot decode it, and tinted with the configured color when that is non-zero.
        if (isRes) {
            largeIconBitmap = TMSUtil.getThumbnailBitmap(context);
        } else {
            largeIconBitmap = getDefaultBitmap(context);
        }
        boolean isColorized = isColorized(noti);
        IconCompat ownerIcon = null;
        if (largeIconBitmap != null) {
            ownerIcon = IconCompat.createWithBitmap(largeIconBitmap);
        } else {
            int resId = getSmallIconResId(context);
            Bitmap smallIconBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (smallIconBitmap == null) {
                smallIconBitmap = drawableToBitmap(context, resId);
            }
            ownerIcon = IconCompat.createWithBitmap(smallIconBitmap);

            int color = getNotificationColor(context, isColorized);
            if (color != 0) {
                ownerIcon.setTint(color);
            }
        }

        // Parent
        Person owner = new Person.Builder().setIcon(ownerIcon).setName(title).build();
        // A null Person attributes the message to the user, who is the owner set on the style.
        NotificationCompat.MessagingStyle.Message parent = new NotificationCompat.MessagingStyle.Message("", System.currentTimeMillis(), (Person) null);

        // The cache subdirectory is created when missing. If that fails, the write below fails and
        // the fallback applies.
        File imageDirectory = new File(context.getCacheDir(), "image");

        if (!imageDirectory.exists() || !imageDirectory.isDirectory()) {
            imageDirectory.mkdirs();
        }

        // Every call uses the same file name, so the file holds only the latest picture, and every
        // URI handed out points at it.
        File imageFile = new File(context.getCacheDir(), "image/bigPicture.png");
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The whole encoded image is
        // held in memory before it is written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] byteArray = bytes.toByteArray();
        FileOutputStream fos = null;
        boolean isWritten = false;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(byteArray);
            fos.flush();
            isWritten = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also counts as not written.
                    isWritten = false;
                }
            }
        }

        // Without a complete image file the notification is built in another style.
        if (!isWritten) {
            return buildStyledNotification(context, data, bitmap, isRes);
        }

        String packageName = TMSUtil.getPackageName(context);
        // The provider authority is the package name plus ".tms.provider". FileProvider must be
        // declared with that authority and a path covering the cache "image" directory for a URI
        // to come back.
        String authority = packageName + ".tms.provider";
        Uri uriImage = null;
        try {
            uriImage = FileProvider.getUriForFile(context, authority, imageFile);
        } catch (NullPointerException e) {
            CLog.e("cannot found FileProvider " + authority);
        }

        if (uriImage == null) {
            // A missing URI also falls back, and the builder made above is discarded.
            return buildStyledNotification(context, data, bitmap, isRes);
        }

        parent.setData("image/png", uriImage);

        // Reply
        NotificationCompat.MessagingStyle.Message reply = new NotificationCompat.MessagingStyle.Message(msg, System.currentTimeMillis() + 100, (Person) null);
        builder.setStyle(new NotificationCompat.MessagingStyle(owner).addMessage(reply).addMessage(parent));
        return builder;
    }

    /**
     * The collapsed view is the picture alone (the thumbnail with isRes), and colorized mode only
     * sets the container background from it. Expanded handling mirrors buildYoutubeNotification: a
     * big picture with a bitmap, big text for long text in big-text mode, and none otherwise.
     */
    public NotificationCompat.Builder buildFullImageNotification(Context context, Bundle data, Bitmap bitmap, boolean isSilentPush, boolean isRes) {
        CLog.i("style : FullImageStyle");

        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder = buildBaseNotification(context, data, isSilentPush);

        boolean isColorized = isColorized(noti);
        Bitmap fullBitmap = bitmap;
        if (isRes) {
            fullBitmap = TMSUtil.getThumbnailBitmap(context);
        }
        RemoteViews fullImageView = createFullImageView(context);
        if (fullBitmap != null) {
            if (isColorized) {
                BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, fullBitmap);
                int background = bitmapColorInfo.getBackgroundColor();
                fullImageView.setInt(R.id.notification_linearlayout_container, "setBackgroundColor", background);
            }
            fullImageView.setImageViewBitmap(R.id.notification_imageview_fullImage, fullBitmap);
        }

        builder.setContentTitle(toDisplayText(noti.notiTitle));
        builder.setContentText(toDisplayText(noti.notiMsg));
        builder.setCustomContentView(fullImageView);
        builder.setCustomHeadsUpContentView(fullImageView);

        if (isSilentPush) {
            return builder;
        }

        Bitmap largeIconBitmap = null;
        if (isRes) {
            // As in buildYoutubeNotification, the flag passed is the opposite of isRes, so without
            // isRes the large icon is TMSUtil.getThumbnailBitmap.
            largeIconBitmap = resolveLargeBitmap(context, bitmap, false);
        } else {
            largeIconBitmap = resolveLargeBitmap(context, bitmap, true);
        }

        int smallIconResId = getSmallIconResId(context);

        int primary = -1;
        int black = -1;
        int white = -1;

        int accent = 0;
        if (isColorized) {
            BitmapColorInfo bitmapColorInfo = new BitmapColorInfo(context, bitmap);
            primary = bitmapColorInfo.getTitleColor();
            white = bitmapColorInfo.getDescriptionColor();
            black = bitmapColorInfo.getBackgroundColor();
            accent = primary;
        } else {
            accent = getNotificationColor(context, isColorized);
        }

        if (bitmap == null) {
            boolean isLongText = doesTextOverflow(context, toDisplayText(noti.notiMsg), largeIconBitmap);
            if (isLongText) {
                // build big text
                if (TMSUtil.isBigTextMode(context)) {
                    RemoteViews bigTextViews = createBigTextExpandedView(context);
                    populateNotificationViews(context, bigTextViews, noti, smallIconResId, largeIconBitmap, isColorized, accent, primary, white, black, true);
                    builder.setCustomBigContentView(bigTextViews);

                    // Only the expanded view's arrow is made visible here; the collapsed
                    // full-image view is not changed.
                    bigTextViews.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
                    return builder;
                }
            } else {
                fullImageView.setViewVisibility(R.id.notification_imageview_expand, View.GONE);
            }
            // Writes the message to the description id of the full-image view when no expanded
            // view is set.
            fullImageView.setTextViewText(R.id.notification_textview_description, toDisplayText(noti.notiMsg));
            return builder;
        }

        // build big picture
        RemoteViews bigPictureViews = createBigPictureView(context, bitmap);
        Bitmap profileBitmap = largeIconBitmap;
        if (TMSUtil.isNotificationShowLargeIconWhenExpanded(context)) {
            profileBitmap = TMSUtil.isNotificationShowThumbnailWhenExpanded(context) ? resolveLargeBitmap(context, bitmap, isRes) : getDefaultBitmap(context);
        }
        populateNotificationViews(context, bigPictureViews, noti, smallIconResId, profileBitmap, isColorized, accent, primary, white, black, true);

        applyExpandedImagePadding(context, bigPictureViews);
        setBigPictureImage(context, bigPictureViews, bitmap);
        builder.setCustomBigContentView(bigPictureViews);
        return builder;
    }

    /**
     * Shared base for every style; callers add content, custom views and style afterwards.
     */
    public NotificationCompat.Builder buildBaseNotification(Context context, Bundle data, boolean isSilentPush) {
        PushMsg noti = new PushMsg(data);
        NotificationCompat.Builder builder;

        String notificationChannelId = getNotificationChannelId(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ensureNotificationChannel may delete the channel and store a new id, so the id is
            // read again before the builder is bound to it.
            ensureNotificationChannel(context, notificationChannelId);
            notificationChannelId = getNotificationChannelId(context);
            builder = new NotificationCompat.Builder(context, notificationChannelId);
            builder.setNumber(1);
        } else {
            // Below O the builder has no channel, so the builder's own sound, vibration and
            // priority settings take effect.
            builder = new NotificationCompat.Builder(context);
        }

        builder.setAutoCancel(true);
        if (!isSilentPush) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sound is set only for non-silent pushes while the ringer is in normal mode and
            // ring_flag is "Y" or unset. From O the channel's sound applies, and
            // ensureNotificationChannel treats an unset flag as off.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if ("Y".equals(DataKeyUtil.getDBKey(context, "ring_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"))) {
                    builder.setSound(getNotiSoundUri(context));
                } else {
                    CLog.d("ring flag N");
                }
            }
        }

        builder.setSmallIcon(getSmallIconResId(context));

        // Uses the color after its contrast check unless the payload is colorized.
        int color = getNotificationColor(context, isColorized(noti));
        if (color != 0) {
            builder.setColor(color);
        }

        // priority

        if (isSilentPush) {
            // Silent pushes get maximum priority from N and default priority below it; all other
            // pushes get maximum priority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // LED
        if (!isSilentPush) {
            // setLights takes an ARGB color, then on and off times: 1000 ms on, 2000 ms off.
            builder.setLights(1, 1000, 2000);
        }

        // Vibrate
        if (isSilentPush) {
            // An empty pattern gives no vibration for silent pushes. Other pushes use the default
            // vibration when vibe_flag is "Y" or unset.
            builder.setVibrate(new long[]{});
        } else {
            if ("Y".equals(DataKeyUtil.getDBKey(context, "vibe_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"))) {
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }
        }

        // group
        boolean isGroupBundle = true;

        // isGroupBundle starts true and changes only when hasNewKernel is true. Then non-silent
        // pushes with style "Y" or "F" become false, and so do all silent pushes; style "N" stays
        // true.
        if (hasNewKernel(context)) {
            if (!isSilentPush) {
                isGroupBundle = !"Y".equals(noti.getStyle());
                if ("F".equals(noti.getStyle())) {
                    isGroupBundle = false;
                }
            } else {
                isGroupBundle = false;
            }
        }
        // A group is set when TMSUtil.isNotificationStackable is false or isGroupBundle is false. The key is the
        // notification id, so each notification forms a group of its own.
        boolean useGroup = !TMSUtil.isNotificationStackable(context) || !isGroupBundle;
        if (useGroup && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup(String.valueOf(noti.getNotificationId()));
        }

        // intent (type 2 — нажатие, type 1 — удаление)
        if (TextUtils.isEmpty(TMSUtil.getNotificationClickActivityClass(context))) {
            // Type 2 marks a click and type 1 a deletion, and both go to PushReceiver. Without a
            // configured click activity, or when createContentIntent returns null, the click goes
            // to the broadcast.
            builder.setContentIntent(createBadgeIntent(context, data, 2, noti.getNotificationId()));
        } else {
            PendingIntent intent = createContentIntent(context, data, noti.getNotificationId());
            if (intent != null) {
                builder.setContentIntent(intent);
            } else {
                builder.setContentIntent(createBadgeIntent(context, data, 2, noti.getNotificationId()));
            }
        }

        builder.setDeleteIntent(createBadgeIntent(context, data, 1, noti.getNotificationId()));
        return builder;
    }


    /**
     * @param type тип бейджа, передаётся в {@link PushReceiver}.
     * @return {@link PendingIntent}.
     */
    private PendingIntent createBadgeIntent(Context context, Bundle data, int type, int reqId) {
        PendingIntent intent;

        // All push extras are copied into the broadcast. The request code reqId + type keeps click
        // and delete apart for one notification: id 100 gives 102 for the click and 101 for the
        // delete. FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        Intent badgeIntent = new Intent(context, PushReceiver.class);
        badgeIntent.setAction("pushreceiver.badge.action");
        badgeIntent.putExtras(data);
        badgeIntent.putExtra("pushreceiver.badge.type", type);
        // FLAG_IMMUTABLE is added only when TMSUtil.getTargetSdkVersion is S or higher. Every PendingIntent in this
        // class uses the same split.
        if (TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
            intent = PendingIntent.getBroadcast(context, reqId + type, badgeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = PendingIntent.getBroadcast(context, reqId + type, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return intent;
    }

    /**
     * @param context Context
     * @param data    данные push-сообщения
     * @return {@link PendingIntent} действия уведомления по умолчанию или {@code null}
     */
    private PendingIntent createContentIntent(Context context, Bundle data, int reqCode) {
        PendingIntent contentIntent = null;
        Intent intent = null;

        // Returns null when TMSUtil.getNotificationClickActivityClass is empty or names no loadable class; buildBaseNotification
        // then uses the badge broadcast instead. TMSUtil.getNotificationClickActivityAction becomes the action and the push bundle
        // the extras.
        String action = TMSUtil.getNotificationClickActivityAction(context);
        String className = TMSUtil.getNotificationClickActivityClass(context);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Class.forName loads the class by its fully qualified name. A missing class leaves
            // intent null, and the method then returns null.
            Class clazz = Class.forName(className);
            intent = new Intent(context, clazz);
        } catch (ClassNotFoundException e) {
            CLog.i("cannot found (" + className + ")");
        }

        if (intent != null) {
            intent.putExtras(data);
            intent.setAction(action);

            // With TMSUtil.isNotificationClickActivityUseBackStack the activity starts on top of its manifest parent stack, and no
            // launch flags are set on the intent.
            if (TMSUtil.isNotificationClickActivityUseBackStack(context)) {
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                // addNextIntentWithParentStack adds the activity's declared parent chain before
                // the activity itself.
                taskStackBuilder.addNextIntentWithParentStack(intent);
                if (TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
                    contentIntent = taskStackBuilder.getPendingIntent(reqCode, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = taskStackBuilder.getPendingIntent(reqCode, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                if (TMSUtil.isNotificationClickActivityFlagsEnabled(context)) {
                    try {
                        // The flags are read from TMSUtil.getNotificationClickActivityFlags as a decimal integer, e.g. "268435456"
                        // for FLAG_ACTIVITY_NEW_TASK. A non-number leaves the intent without
                        // flags.
                        int flag = Integer.parseInt(TMSUtil.getNotificationClickActivityFlags(context));
                        intent.setFlags(flag);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The default flags start the activity in a new task and clear any existing
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                if (TMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) {
                    // reqCode is the notification id, so each notification gets its own
                    // PendingIntent.
                    contentIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }

        return contentIntent;
    }

    /**
     * Проверяет канал уведомлений на наличие, если нет, то создаёт.
     */
    private void ensureNotificationChannel(Context context, String currentId) {

        // Creates the channel when it is absent, using the stored flags. When it exists, name and
        // description are updated in place. Then, unless user changes are allowed or the id was
        // forced, badge, vibration and sound are compared, and a mismatch deletes the channel and
        // recurses with an incremented id saved under "noti_channel_id".
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel currentNotiChannel = notiManager.getNotificationChannel(currentId);

        boolean showBadge = TMSUtil.isNotiOBadge(context);
        // Only an exact "Y" counts here, so an unset flag gives a channel without sound or
        // vibration, unlike in buildBaseNotification.
        boolean isRingFlag = "Y".equals(DataKeyUtil.getDBKey(context, "ring_flag"));
        boolean isVibeFlag = "Y".equals(DataKeyUtil.getDBKey(context, "vibe_flag"));
        String channelName = TMSUtil.getNotificationChannelName(context);
        String channelDesc = TMSUtil.getNotificationChannelDescription(context);

        if (currentNotiChannel == null) {
            // Importance comes from TMSUtil.getNotificationImportance and is fixed once the
            // channel exists.
            NotificationChannel mChannel = new NotificationChannel(currentId, channelName, TMSUtil.getNotificationImportance(context));
            mChannel.setDescription(channelDesc);
            mChannel.enableLights(true);
            mChannel.setLightColor(1);
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(showBadge);
            mChannel.enableVibration(isVibeFlag);
            if (isVibeFlag) {
                // A vibration pattern starts with a pause: 1000 ms off, then 1000 ms on.
                mChannel.setVibrationPattern(new long[]{1000, 1000});
            }
            if (isRingFlag) {
                Uri notiSound = null;
                try {
                    int notiSoundId = TMSUtil.getNotiSound(context);
                    if (notiSoundId <= 0) {
                        // The exception only routes a non-positive id to the default notification
                        // sound in the catch block.
                        throw new Exception("default ringtone is set");
                    }
                    notiSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSoundId);
                    CLog.d("notiSound " + notiSoundId + " uri " + notiSound.toString());
                } catch (Exception e) {
                    notiSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    CLog.i(e.getMessage());
                }
                mChannel.setSound(notiSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            } else {
                // Null sound and attributes make the channel silent, which isSoundMatched later
                // reads as ring off.
                mChannel.setSound(null, null);
            }
            notiManager.createNotificationChannel(mChannel);
            CLog.d("notification channel created : " + currentId);
        } else {
            CLog.d("notification channel is exist");
            if (!isChannelUpToDate(currentNotiChannel, channelName, channelDesc)) {
                currentNotiChannel.setName(channelName);
                currentNotiChannel.setDescription(channelDesc);
                // Submitting an existing channel again updates its name and description, while the
                // platform keeps user-facing settings such as sound and vibration.
                notiManager.createNotificationChannel(currentNotiChannel);
            }

            // When TMSUtil.canModifyNotificationChannelByUser is true, or TMSUtil.getNotificationChannelIdSetByForced supplies an id, an existing channel keeps its
            // settings apart from name and description. So only an id taken from "noti_channel_id"
            // or the "0" default is ever replaced.
            if (TMSUtil.canModifyNotificationChannelByUser(context)) {
                CLog.d("isCanModifyNotificationChannelByUser: YES");
                return;
            }

            if (!TextUtils.isEmpty(TMSUtil.getNotificationChannelIdSetByForced(context))) {
                CLog.d("NotificationChannelId: [MANUAL]");
                return;
            }

            boolean isNotiChannelMatched = isChannelSettingMatched(context, currentNotiChannel, showBadge, isVibeFlag, isRingFlag);

            if (isNotiChannelMatched) {
                CLog.d("isNotificationChannelSettingMatched: YES");
                return;
            }

            // настройки не совпадают: канал пересоздаётся с новым id
            CLog.d("notification channel setting is not matched");
            deleteNotificationChannel(context, currentId);
            String newId = incrementChannelId(currentId);
            DataKeyUtil.setDBKey(context, "noti_channel_id", newId);
            // The recursion ends when the new id has no channel yet, or when an existing channel
            // under it matches.
            ensureNotificationChannel(context, newId);
        }
    }

    private boolean isChannelUpToDate(NotificationChannel notiChannel, String channelName, String channelDesc) {
        // Both configured values must be non-null. Matching text leaves the channel untouched.
        return channelName.equals(notiChannel.getName()) && channelDesc.equals(notiChannel.getDescription());
    }

    private boolean isChannelSettingMatched(Context context, NotificationChannel notiChannel, boolean showBadge, boolean isVibe, boolean isRing) {
        // Short-circuits: once one setting differs, the later ones are not checked.
        boolean match = showBadge == notiChannel.canShowBadge();
        match = match && isVibe == notiChannel.shouldVibrate();
        match = match && isSoundMatched(context, isRing, notiChannel.getSound());
        return match;
    }

    private boolean isSoundMatched(Context context, boolean isRing, Uri sound) {
        // A silent channel matches only when ring is off. A channel with sound matches only when
        // ring is on and its URI string equals what getNotiSoundUri builds now. Example: ring "Y",
        // no custom sound, and a channel holding the default notification URI give a match;
        // changing the configured sound id turns this into a mismatch and forces a new channel.
        if (sound == null) {
            return !isRing;
        }

        if (!isRing) {
            return false;
        }

        Uri notiSound = getNotiSoundUri(context);
        if (sound.toString().equals(notiSound.toString())) {
            return true;
        }

        return false;
    }
}
