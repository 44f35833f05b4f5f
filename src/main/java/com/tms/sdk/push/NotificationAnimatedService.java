/*
 * Runs a service that plays a push message's images as frames inside one expanded notification.
 * onStartCommand parses the URLs and the frame delay, downloads the first image with Volley and
 * shows it, then preloads the rest into bitmapCache. The notification's buttons send
 * PAUSE_OR_START, STOP or DELETE intents back to this same service. AnimateThread steps through
 * the frames and posts codes to UpdateHandler, which redraws through updateNotification. The list,
 * cache, index and extras are fields shared by that start path, the thread, the handler and the
 * image callbacks, and onDestroy tears them down.
 */
package com.tms.sdk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dorvoria.today.R;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.QueueManager;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.common.util.BitmapColorInfo;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.NotificationHelper;
import com.tms.sdk.common.util.TMSUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAnimatedService extends NotificationBaseService {
  /**
   * These are message codes posted to UpdateHandler: 1 and 3 redraw the current frame, while 4
   * ends playback and retries missing images.
   */
  private static final int UPDATE_NOTIFICATION = 1;
  private static final int UPDATE_NOTIFICATION_PAUSED = 3;
  private static final int UPDATE_NOTIFICATION_STOP = 4;

  /**
   * This is used when the push gives no frame delay or gives text that is not a number.
   */
  private final long defaultFrameDelay = 1000L;
  private Bundle pushExtras;

  /**
   * The number of milliseconds the thread sleeps between frames; parseFrameDelay never returns
   * less than 250.
   */
  private long frameDelay;

  /**
   * Holds the frame URLs; the first URL appears twice, at index 0 and index 1 (see
   * parseImageUrls).
   */
  private List imageUrls;
  private int currentIndex;
  /**
   * True while playback runs. While it is set, updateNotification hides the play/pause control;
   * while it is clear, the control is shown with a PAUSE_OR_START intent.
   */
  private boolean paused;
  private boolean pauseButtonVisible;
  private boolean hasThumbnail = false;
  private boolean started = false;
  /**
   * The field is static, so it is shared by every instance; onDestroy nulls it, but a running
   * thread keeps the reference it was given.
   */
  private static UpdateHandler updateHandler;
  private AnimateThread animateThread;
  private RequestQueue requestQueue;
  private HashMap bitmapCache;
  private ComponentCallbacks configurationCallbacks;

  /**
   * Plays the frames once. Each pass moves currentIndex past images that are not yet cached, asks
   * for a redraw and sleeps frameDelay; the run ends when the index wraps back to 0.
   */
  class AnimateThread extends Thread {
    private UpdateHandler handler;

    public AnimateThread(UpdateHandler handler) {
      this.handler = handler;
    }

    @Override
    public void run() {
      super.run();
      try {
        while (animateThread != null && !animateThread.isInterrupted()) {
          currentIndex = nextIndex();
          String url = (String) imageUrls.get(currentIndex);
          // This loop ends only at the first index whose image is cached, or by an exception.
          if (getCachedBitmap(url) == null) {
            // skip frames whose image is not loaded yet
            while (true) {
              currentIndex = nextIndex();
              url = (String) imageUrls.get(currentIndex);
              if (getCachedBitmap(url) != null) {
                break;
              }
            }
          }
          // With URLs [a, a, b] and a start at 0, the thread shows indexes 1 and 2, then wraps to
          // 0 and ends here.
          if (currentIndex == 0) {
            // 애니메이션 종료전 pause_icon을 나오게 한다.
            paused = false;
            sendCommand(handler, UPDATE_NOTIFICATION_PAUSED);
            // interrupt() here only sets the flag, and the return ends the run without the STOP
            // code that an interrupted sleep sends.
            interrupt();
            return;
          }
          sendCommand(handler, UPDATE_NOTIFICATION);
          Thread.sleep(frameDelay);
        }
      } catch (InterruptedException e) {
        // An interrupt during the sleep, from stopAnimation or onDestroy, ends playback through
        // the STOP code.
        CLog.i("animateThread is stopped");
        sendCommand(handler, UPDATE_NOTIFICATION_STOP);
      } catch (RuntimeException e) {
        // The service was destroyed during a pass and its list or cache is gone.
        CLog.i("animateThread is stopped");
      }
    }
  }

  private void startAnimation() {
    // Any earlier thread is interrupted first, so only one thread advances currentIndex at a time.
    stopAnimation();
    animateThread = new AnimateThread(updateHandler);
    animateThread.start();
    CLog.i("animateThread is started");
  }

  /**
   * Interrupts the thread and forgets it; the thread's loop checks this field and exits once it is
   * null.
   */
  private void stopAnimation() {
    if (animateThread == null) {
      return;
    }

    if (!animateThread.isInterrupted()) {
      animateThread.interrupt();
    }
    animateThread = null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    bitmapCache = new HashMap();
    imageUrls = new ArrayList();
    // The handler is built on the thread that runs onCreate, the main thread, so frame redraws run
    // there.
    updateHandler = new UpdateHandler(this);
    paused = false;
    pauseButtonVisible = true;
    currentIndex = 0;
    // Every image download goes through this queue from QueueManager; it is started here and
    // cancelled and stopped in onDestroy.
    requestQueue = QueueManager.getInstance().getNewRequestQueue(4);
    requestQueue.start();
    sendBadgeInit();
    registerDarkModeCallbacks();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // This is read before any early return, so each command uses the thumbnail flag from its own
    // intent.
    hasThumbnail = intent.getBooleanExtra("EXTRA_KEY_HAS_THUMBNAIL", false);

    String action = intent.getAction();
    if (TextUtils.isEmpty(action)) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    if (intent.getExtras() == null) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    pushExtras = intent.getExtras();

    PushMsg pushMsg = new PushMsg(pushExtras);
    // The URL list is rebuilt on every command, including pause and stop taps, because their
    // intents carry the same extras.
    imageUrls = parseImageUrls(pushMsg);

    if (imageUrls.size() == 0) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    frameDelay = parseFrameDelay(pushMsg.frameDelayTime);

    if ("NotificationAnimatedService.ACTION_START".equals(action)) {
      // started belongs to this instance and is reset in onDestroy. A second START while one is
      // running stops this service and passes the new push to the base class's showNotification.
      if (started) {
        // 이미 시작되었다면
        stopSelf();
        super.showNotification(getApplicationContext(), pushExtras);
        return Service.START_NOT_STICKY;
      }

      // The push is saved and processed through PushReceiver only on the first START.
      PushReceiver pushReceiver = new PushReceiver();
      pushReceiver.saveMsg(getApplicationContext(), intent);
      pushReceiver.processPush(getApplicationContext(), pushExtras);
      started = true;

      // On Android O and later, a text notification takes the foreground slot before any image
      // exists; the first image frame later replaces it under the same id, 236.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        showForegroundNotification(pushExtras);
      }

      currentIndex = 0;
      final String url = (String) imageUrls.get(currentIndex);

      Bitmap bitmap = getCachedBitmap(url);
      if (bitmap == null) {
        // When the first image is not cached, the service waits for its download. A failure stops
        // the service; a success caches the image, shows frame 0 as the foreground notification
        // and starts preloading the rest.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new imagecache.BitmapCache());
        imageLoader.get(url, new ImageLoader.ImageListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            CLog.e(
                "onErrorResponse:"
                    + APIManager.getInstance(getApplicationContext())
                    .getVolleyErrorMessage(error));
            stopSelf();
          }

          @Override
          public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null && response.getBitmap() != null) {
              Bitmap bitmap = response.getBitmap();
              CLog.d("action_start image 0 is cashed " + url);
              synchronized (NotificationAnimatedService.this) { bitmapCache.put(url, bitmap); }

              // 첫번째 이미지 load후, 사용할 이미지를 메모리에 다 올려둠.
              updateNotification(bitmap, true, pushExtras);
              preloadImages(imageUrls);
            }
          }
        });
      } else {
        // An image that is already cached is shown at once, and no preload starts on this path.
        updateNotification(bitmap, true, pushExtras);
      }
    } else if ("NotificationAnimatedService.ACTION_PAUSE_OR_START".equals(action)) {
      // A set paused flag means playback is running, so this branch stops it and redraws the
      // current frame with the control visible; otherwise playback starts from currentIndex.
      if (paused) {
        paused = false;
        stopAnimation();
        sendCommand(updateHandler, UPDATE_NOTIFICATION_PAUSED);
      } else {
        paused = true;
        startAnimation();
      }
    } else if ("NotificationAnimatedService.ACTION_STOP".equals(action)
        || "NotificationAnimatedService.ACTION_DELETE".equals(action)) {
      // Closing or dismissing the notification ends the service; onDestroy then removes the
      // notification and frees the images.
      stopSelf();
    } else {
      stopSelf();
    }

    return Service.START_NOT_STICKY;
  }

  /**
   * Advances and wraps around: with 3 URLs, index 2 becomes 0.
   */
  private int nextIndex() {
    currentIndex++;
    if (currentIndex >= imageUrls.size()) {
      currentIndex = 0;
    }
    return currentIndex;
  }

  /**
   * From API 30 on, the PendingIntents are also immutable; FLAG_UPDATE_CURRENT makes a tap deliver
   * the latest extras.
   */
  private int getPendingIntentFlags() {
    if (Build.VERSION.SDK_INT >= 30) {
      return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    return PendingIntent.FLAG_UPDATE_CURRENT;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CLog.d("NotificationAnimatedService onDestroy()");

    sendBadgeUpdate();
    unregisterDarkModeCallbacks();

    // Teardown happens in order: the thread is interrupted, then the handler, list and cache are
    // nulled. A thread still in the middle of a pass then meets a null and leaves through its
    // RuntimeException catch.
    if (animateThread != null) {
      if (!animateThread.isInterrupted()) {
        animateThread.interrupt();
      }
      animateThread = null;
    }

    if (updateHandler != null) {
      updateHandler.sendEmptyMessage(UpdateHandler.STOP_ANIMATION);
      updateHandler = null;
    }

    if (imageUrls != null) {
      imageUrls.clear();
      imageUrls = null;
    }

    // This uses the same lock as getCachedBitmap and the image callbacks' puts, so none of them
    // sees the cache half cleared.
    synchronized (this) {
      if (bitmapCache != null) {
        bitmapCache.clear();
        bitmapCache = null;
      }
    }

    if (pushExtras != null) {
      pushExtras.clear();
      pushExtras = null;
    }

    // Every pending download is cancelled, because the filter accepts all requests, before the
    // queue is stopped.
    if (requestQueue != null) {
      requestQueue.cancelAll(
          new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
              return true;
            }
          });
      requestQueue.stop();
      requestQueue = null;
    }
    paused = false;
    pauseButtonVisible = false;
    started = false;
    // Leaves the foreground state and removes its notification.
    stopForeground(true);
    stopSelf();
  }

  /**
   * Returns null when the cache is gone after onDestroy or when the URL has not finished loading.
   */
  private synchronized Bitmap getCachedBitmap(String url) {
    if (bitmapCache == null) {
      return null;
    }

    if (bitmapCache.containsKey(url)) {
      return (Bitmap) bitmapCache.get(url);
    }
    return null;
  }

  /**
   * Registered only on API 28. When the system night mode no longer matches the darkModeOn value
   * saved by the last redraw, the current frame is redrawn so that createRemoteViews picks the
   * matching layout.
   */
  private ComponentCallbacks createConfigurationCallbacks() {
    return new ComponentCallbacks() {
      @Override
      public void onConfigurationChanged(Configuration newConfig) {
        if (imageUrls != null) {
          String url = (String) imageUrls.get(currentIndex);
          if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = getCachedBitmap(url);

            if (bitmap != null) {
              if (pushExtras != null) {
                boolean darkModeOn = pushExtras.getBoolean("darkModeOn");
                boolean isNight = NotificationHelper.getInstance().isNightMode(getApplicationContext());
                if (isNight != darkModeOn) {
                  CLog.d("refresh notification for darkMode");
                  updateNotification(bitmap, false, pushExtras);
                }
              }
            }
          }
        }
      }

      @Override
      public void onLowMemory() {
      }
    };
  }

  private void unregisterDarkModeCallbacks() {
    if (Build.VERSION.SDK_INT == 28) {
      if (configurationCallbacks == null) {
        return;
      }
      try {
        unregisterComponentCallbacks(configurationCallbacks);
      } catch (Exception e) {
        // ignore
      }
      configurationCallbacks = null;
    }
  }

  /**
   * Called from onDestroy: broadcasts badge type 1 with the last push extras, if any.
   */
  private void sendBadgeUpdate() {
    Intent it = new Intent(getApplicationContext(), PushReceiver.class);
    it.setAction("pushreceiver.badge.action");
    it.putExtra("pushreceiver.badge.type", 1);
    if (pushExtras != null) {
      it.putExtras(pushExtras);
    }
    sendBroadcast(it);
  }

  /**
   * Called from onCreate: broadcasts badge type 5 with no push data.
   */
  private void sendBadgeInit() {
    Intent it = new Intent(getApplicationContext(), PushReceiver.class);
    it.setAction("pushreceiver.badge.action");
    it.putExtra("pushreceiver.badge.type", 5);
    sendBroadcast(it);
  }

  private void registerDarkModeCallbacks() {
    if (Build.VERSION.SDK_INT == 28) {
      configurationCallbacks = createConfigurationCallbacks();
      registerComponentCallbacks(configurationCallbacks);
    }
  }

  /**
   * Picks the expanded layout. The default is replaced by the night layout on API 28 in night
   * mode, and by the v31 layout when both the device and the target SDK are Android 12 or newer;
   * the v31 choice wins.
   */
  private RemoteViews createRemoteViews() {
    RemoteViews content = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded);

    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
      if (NotificationHelper.getInstance().isNightMode(getApplicationContext())) {
        content = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded_night);
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (TMSUtil.getTargetSdkVersion(getApplicationContext()) >= Build.VERSION_CODES.S) {
        content = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded_v31);
      }
    }
    return content;
  }

  private static class UpdateHandler extends Handler {
    /**
     * The reference is weak, so queued messages do not keep the service alive; messages for a
     * collected service are dropped.
     */
    private final WeakReference serviceRef;
    public static final int STOP_ANIMATION = 237;

    public UpdateHandler(NotificationAnimatedService service) {
      serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      NotificationAnimatedService service = (NotificationAnimatedService) serviceRef.get();
      if (service == null) {
        return;
      }

      // After onDestroy the list and cache are null, so late messages do nothing.
      if (service.imageUrls != null && service.bitmapCache != null) {
        String url = (String) service.imageUrls.get(service.currentIndex);
        int command = msg.what;
        CLog.d(
            "UpdateNotificationHandler "
                + service.currentIndex
                + " command : "
                + command
                + " url : "
                + url);
        switch (command) {
          case STOP_ANIMATION:
            removeMessages(STOP_ANIMATION);
            break;
          // Playback was interrupted: clear the state, and if fewer images are cached than URLs
          // are listed, request the missing ones again.
          case UPDATE_NOTIFICATION_STOP:
            service.paused = false;
            service.stopAnimation();
            if (service.imageUrls.size() != service.bitmapCache.size()) {
              service.preloadImages(service.imageUrls);
            }
            break;
          // Both codes redraw the frame at currentIndex; which control is shown depends on paused
          // at the moment the message is handled.
          case UPDATE_NOTIFICATION:
          case UPDATE_NOTIFICATION_PAUSED:
            Bitmap bitmap = service.getCachedBitmap(url);
            service.updateNotification(bitmap, false, service.pushExtras);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Fills and returns the imageUrls field itself. The img value in the contents JSON is read as
   * text and parsed as an array, and its first entry is added twice: img ["a","b"] gives [a, a,
   * b]. A missing or unparsable img gives an empty list, which makes onStartCommand stop the
   * service.
   */
  private List parseImageUrls(PushMsg pushMsg) {
    if (imageUrls == null) {
      imageUrls = new ArrayList();
    }
    imageUrls.clear();

    String contents = pushMsg.contents;
    if (TextUtils.isEmpty(contents)) {
      return imageUrls;
    }

    try {

      JSONObject json = new JSONObject(contents);
      String urlRoot = json.getString("img");
      if (TextUtils.isEmpty(urlRoot)) {
        return imageUrls;
      }

      JSONArray array = new JSONArray(urlRoot);
      if (array.length() == 0) {
        return imageUrls;
      }

      imageUrls.add(array.getString(0));

      for (int i = 0; i < array.length(); i++) {
        imageUrls.add(array.getString(i));
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return imageUrls;
  }

  /**
   * Starts one download for each listed URL that is neither empty nor already cached. Results are
   * put into bitmapCache under the service lock; failures are only logged.
   */
  private void preloadImages(final List list) {
    for (int i = 0; i < list.size(); i++) {
      final String url = (String) list.get(i);
      if (!TextUtils.isEmpty(url) && !bitmapCache.containsKey(url)) {
        final int position = i;
        ImageLoader imageLoader = new ImageLoader(requestQueue, new imagecache.BitmapCache());
        imageLoader.get(url, new ImageLoader.ImageListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            CLog.e(
                "onErrorResponse:"
                    + APIManager.getInstance(getApplicationContext())
                    .getVolleyErrorMessage(error));
          }

          @Override
          public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response == null || response.getBitmap() == null) {
              return;
            }
            Bitmap bitmap = response.getBitmap();
            CLog.d("requestImageList() image " + position + " loading is complete " + url);
            synchronized (NotificationAnimatedService.this) { bitmapCache.put(url, bitmap); }
          }
        });
      }
    }
  }

  /**
   * Parses milliseconds and raises anything lower to 250: "100" gives 250 and "1500" gives 1500,
   * while empty or non-numeric text gives the 1000 default.
   */
  private long parseFrameDelay(String frameDelayString) {
    if (!TextUtils.isEmpty(frameDelayString)) {
      try {
        long frameDelayTime = Long.parseLong(frameDelayString);
        if (frameDelayTime < 250L) {
          frameDelayTime = 250L;
        }
        CLog.i("getFrameDelayTime : " + frameDelayTime);
        return frameDelayTime;
      } catch (Exception e) {
        return defaultFrameDelay;
      }
    }
    return defaultFrameDelay;
  }

  /**
   * Posts the code to the given handler, whose thread then runs the redraw.
   */
  private void sendCommand(Handler handler, int command) {
    Message msg = handler.obtainMessage();
    msg.what = command;
    handler.sendMessage(msg);
  }

  private void showForegroundNotification(Bundle extras) {
    NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder builder =
        NotificationHelper.getInstance()
            .buildBigTextNotification(
                getApplicationContext(), extras, true, hasThumbnail);
    builder.setOnlyAlertOnce(true);
    // startForeground and notify use id 236, the same id every later frame redraw posts under.
    startForeground(236, builder.build());
    mNotificationManager.notify(236, builder.build());
  }

  /**
   * Rebuilds the whole notification for one frame: a builder chosen by style, the colors, and the
   * expanded RemoteViews with the frame as its big picture. It then wires the control intents and
   * posts the result under id 236, replacing the previous frame.
   */
  private void updateNotification(Bitmap icon, boolean isFirst, Bundle extras) {
    Context context = getApplicationContext();
    PushMsg pushMsg = new PushMsg(extras);

    NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder builder = null;
    // Style codes: empty gives the custom text builder, "F" the full image builder, "Y" its own
    // builder, and anything else the styled builder.
    if (TextUtils.isEmpty(pushMsg.getStyle())) {
      builder =
          NotificationHelper.getInstance()
              .buildCustomTextNotification(context, extras, icon, true, hasThumbnail);
    } else if ("F".equals(pushMsg.getStyle())) {
      builder =
          NotificationHelper.getInstance()
              .buildFullImageNotification(context, extras, icon, true, hasThumbnail);
    } else if ("Y".equals(pushMsg.getStyle())) {
      builder =
          NotificationHelper.getInstance()
              .buildYoutubeNotification(context, extras, icon, true, hasThumbnail);
    } else {
      builder =
          NotificationHelper.getInstance()
              .buildStyledNotification(context, extras, icon, hasThumbnail);
    }

    // 이미지 처리
    int smallIcon =
        NotificationHelper.getInstance().getSmallIconResId(context);

    Bitmap largeIcon =
        NotificationHelper.getInstance().resolveLargeBitmap(context, icon, hasThumbnail);

    // 색상 처리
    boolean isColorizeOn = NotificationHelper.getInstance().isColorized(pushMsg);
    int smallIconColor = 0;
    int smallTextColor = 0;
    int smallBgColor = 0;
    int largeIconColor = 0;

    // With colorizing on, colors come from the frame bitmap and the small icon takes the text
    // color; otherwise only the small icon color is set and the rest stay 0.
    if (isColorizeOn) {
      BitmapColorInfo bcInfo = new BitmapColorInfo(context, icon);
      smallTextColor = bcInfo.getTextColor();
      smallBgColor = bcInfo.getBackgroundColor();
      largeIconColor = bcInfo.getLargeIconColor();

      smallIconColor = smallTextColor;
    } else {
      smallIconColor =
          NotificationHelper.getInstance().getNotificationColor(context, isColorizeOn);
    }

    RemoteViews mNotificationContentView = createRemoteViews();

    // 펼침형 이미지 처리
    Bitmap expandedIcon;
    // When the large-icon-when-expanded setting is on, the expanded icon is the resolved frame or
    // the default bitmap, depending on the thumbnail setting; otherwise it is the collapsed view's
    // large icon.
    if (TMSUtil.isNotificationShowLargeIconWhenExpanded(context)) {
      expandedIcon =
          TMSUtil.isNotificationShowThumbnailWhenExpanded(context)
              ? NotificationHelper.getInstance()
              .resolveLargeBitmap(context, icon, hasThumbnail)
              : NotificationHelper.getInstance().getDefaultBitmap(context);
    } else {
      expandedIcon = largeIcon;
    }

    //  View 구성
    NotificationHelper.getInstance()
        .populateNotificationViews(
            context,
            mNotificationContentView,
            pushMsg,
            smallIcon,
            expandedIcon,
            isColorizeOn,
            smallIconColor,
            smallTextColor,
            smallBgColor,
            largeIconColor,
            true);

    // expanded image padding
    NotificationHelper.getInstance().applyExpandedImagePadding(context, mNotificationContentView);

    NotificationHelper.getInstance().setBigPictureImage(context, mNotificationContentView, icon);

    // The control gets a click intent only while it is visible; request codes 3, 2 and 4 keep the
    // pause, stop and delete PendingIntents apart.
    if (paused) {
      pauseButtonVisible = false;
      mNotificationContentView.setViewVisibility(R.id.notification_imageview_pause, View.GONE);
    } else {
      pauseButtonVisible = true;
      mNotificationContentView.setViewVisibility(R.id.notification_imageview_pause, View.VISIBLE);

      Intent pauseOrStartIntent = new Intent(context, NotificationAnimatedService.class);
      pauseOrStartIntent.putExtras(extras);
      pauseOrStartIntent.setAction("NotificationAnimatedService.ACTION_PAUSE_OR_START");
      PendingIntent pausePendingIntent =
          PendingIntent.getService(
              context,
              3,
              pauseOrStartIntent,
              getPendingIntentFlags());
      mNotificationContentView.setOnClickPendingIntent(
          R.id.notification_relativelayout_pause, pausePendingIntent);
    }

    Intent stopIntent = new Intent(context, NotificationAnimatedService.class);
    stopIntent.putExtras(extras);
    stopIntent.setAction("NotificationAnimatedService.ACTION_STOP");
    PendingIntent stopPendingIntent =
        PendingIntent.getService(
            context,
            2,
            stopIntent,
            getPendingIntentFlags());
    mNotificationContentView.setOnClickPendingIntent(
        R.id.notification_relativelayout_close, stopPendingIntent);

    Intent deleteIntent = new Intent(context, NotificationAnimatedService.class);
    deleteIntent.putExtras(extras);
    deleteIntent.setAction("NotificationAnimatedService.ACTION_DELETE");
    PendingIntent deletePendingIntent =
        PendingIntent.getService(
            context,
            4,
            deleteIntent,
            getPendingIntentFlags());
    builder.setDeleteIntent(deletePendingIntent);

    builder.setCustomBigContentView(mNotificationContentView);

    builder.setOnlyAlertOnce(true);

    // Only the first frame calls startForeground; later frames only notify under the same id.
    if (isFirst) {
      startForeground(236, builder.build());
    }

    // The current night mode is saved in the extras so the API 28 callback can tell when a redraw
    // is needed; pushExtras then points at this bundle.
    boolean darkModeOn = NotificationHelper.getInstance().isNightMode(context);
    extras.putBoolean("darkModeOn", darkModeOn);
    pushExtras = extras;
    mNotificationManager.notify(236, builder.build());
  }
}
