/*
 * Defers launch, event, conversion and purchase tracking onto a shared single-thread scheduler and
 * forwards each call to the NSWTrackManager singleton once its prerequisites are found in shared
 * preferences. The constructor loads the app ID, install mark, gender, age and advertising ID from
 * preferences, and starts GetAppIdCommand or GetAndroidAdIdCommand when the app ID or advertising
 * ID is absent. Each public track method checks isInitialized and schedules a runnable. The
 * runnable checks the install mark, then the app ID, then the advertising ID. If one is missing,
 * it reads that value once and calls the public method again, which schedules another attempt.
 * When every check passes or its counter runs out, the runnable sends the call and writes the
 * install mark if none was stored.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tracks launches, events, conversions and purchases. Each call is deferred on one shared
 * scheduler and retried until the install mark, app ID and advertising ID are ready, or until the
 * install, app ID and advertising-ID retry limits are reached.
 */
public class NSWTracker {
  /**
   * One thread, static, so deferred attempts from every NSWTracker instance run one at a time in
   * the order they fall due.
   */
  private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

  /**
   * Held weakly so the tracker does not keep the Context alive; once it is collected, get()
   * returns null and PrefsManager reads return null.
   */
  private WeakReference<Context> ctxtRef = null;
  private String appId = null;
  /**
   * Derived from the stored advertising ID by UserDevice.getDeviceUDID; isInitialized sets it to
   * "" while no advertising ID is stored.
   */
  private String udid = null;
  /**
   * True once the "IRT_" preference is non-empty; when it is true and the advertising ID is known,
   * track calls are scheduled with no delay.
   */
  private boolean isInstalled = false;
  /**
   * Counts down from 10 on each failed app ID read, and isInitialized accepts any nonzero value,
   * so tracking can start before an app ID is known and stops waiting once it reaches 0.
   */
  private int appIdCheck = 10;
  /**
   * Failed install-mark reads per call kind, indexed 0 launch, 1 event, 2 purchase, 4 conversion;
   * a kind stops waiting for the mark after 30 failures.
   */
  private int[] installCheck = null;
  /**
   * Failed advertising-ID reads per call kind, using the same indexes as installCheck; a kind
   * stops waiting after 10 failures.
   */
  private int[] advertisingIdCheck = null;

  public NSWTracker(Context ctxt) {
    ctxtRef = null;
    appId = null;
    udid = null;
    isInstalled = false;
    appIdCheck = 10;
    installCheck = new int[5];
    advertisingIdCheck = new int[6];

    ctxtRef = new WeakReference<Context>(ctxt);
    isInstalled = false;
    for(int i = 0; i < 5; i++) {
      installCheck[i] = 0;
    }
    for(int i = 0; i < 6; i++) {
      advertisingIdCheck[i] = 0;
    }

    // An empty or missing app ID starts the asynchronous command; the runnables then keep
    // re-reading the "AppID" key.
    String ret = PrefsManager.readPrefs(ctxt, "AppID");
    if (ret != null && ret.length() > 0) {
      appId = ret;
    }
    else {
      setAppID(ctxt);
    }

    ret = PrefsManager.readPrefs(ctxt, "IRT_");
    if (ret != null && ret.length() > 0) {
      isInstalled = true;
    }

    ret = PrefsManager.readPrefs(ctxt, "Gender");
    if (ret != null && ret.length() > 0) {
      // The stored text is parsed as an int, and setGenderMale/setGenderFemale store "1" or "2".
      NSWTrackManager.getInstance().setGender(Integer.parseInt(ret));
    }

    ret = PrefsManager.readPrefs(ctxt, "Age");
    if (ret != null && ret.length() > 0) {
      NSWTrackManager.getInstance().setAge(Integer.parseInt(ret));
    }

    ret = PrefsManager.readPrefs(ctxt, "GLAdvertisingID");
    if (ret != null && ret.length() > 0) {
      NSWTrackManager.getInstance().setAdvertisingId(ret);
      // When no ID is stored yet, udid stays null here, and isInitialized fills it on a later call
      // once the ID appears.
      udid = UserDevice.getDeviceUDID(ctxt, ret);
    }
    else {
      setAdvertisingID(ctxt);
    }
  }

  /**
   * Returns true while an app ID is known or appIdCheck is still nonzero. Along the way it
   * computes udid from the stored advertising ID if udid is still empty; otherwise it turns a null
   * udid into "". Every track call and every retry passes through here, so the retry chain ends
   * once appIdCheck reaches 0 and there is still no app ID.
   */
  private boolean isInitialized() {
    if (ctxtRef == null) {
      Log.e("NSW", "Context is null");
      return false;
    }

    if ((appId != null && appId.length() != 0) || appIdCheck != 0) {
      String ret = PrefsManager.readPrefs(ctxtRef.get(), "GLAdvertisingID");
      if ((udid == null || udid.length() == 0) && ret != null && ret.length() > 0) {
        udid = UserDevice.getDeviceUDID(ctxtRef.get(), ret);
      }
      else if (udid == null) {
        udid = "";
      }
      return true;
    }
    else {
      Log.e("NSW", "App ID is null");
      return false;
    }
  }

  private boolean isLoggable() {
    return NSWTrackManager.getInstance().isLoggable();
  }

  private boolean readAppId() {
    String ret = PrefsManager.readPrefs(ctxtRef.get(), "AppID");

    if (ret != null && ret.length() > 0) {
      appId = ret;
      return true;
    }
    else {
      // Counts a failed read. The runnable reschedules, so the app ID is polled again about
      // once a second until the count reaches 0.
      if (appIdCheck > 0) {
        appIdCheck--;
      }
    }

    return false;
  }

  /**
   * On success the ID is handed to the manager, but udid is not recomputed here; the rescheduled
   * call's isInitialized derives it. An idx outside 0 to 5 is not counted.
   */
  private boolean readHasAdvertisingId(int idx) {
    String ret = PrefsManager.readPrefs(ctxtRef.get(), "GLAdvertisingID");
    if (ret != null && ret.length() > 0) {
      NSWTrackManager.getInstance().setAdvertisingId(ret);
      return true;
    }
    else if (idx >= 0 && idx < 6) {
      advertisingIdCheck[idx]++;
    }
    return false;
  }

  /**
   * Reports only whether the mark exists; the caller stores the result in isInstalled. An idx
   * outside 0 to 4 is not counted.
   */
  private boolean readInstalled(int idx) {
    String ret = PrefsManager.readPrefs(ctxtRef.get(), "IRT_");
    if (ret != null && ret.length() > 0) {
      return true;
    }
    else if (idx >= 0 && idx < 5) {
      installCheck[idx]++;
    }
    return false;
  }

  private void setAdvertisingID(Context ctxt) {
    if (ctxt == null) return;

    new GetAndroidAdIdCommand(ctxt).execute();
  }

  private void setAppID(Context ctxt) {
    if (ctxt == null) return;

    new GetAppIdCommand(ctxt).execute();
  }

  private void writeInstalled() {
    // Seconds since the epoch, truncated; for example 12345678 ms is stored as "12345".
    long timestamp = (long) (System.currentTimeMillis() / 1000.0);
    PrefsManager.writePrefs(ctxtRef.get(), "IRT_", String.valueOf(timestamp));
  }

  public NSWTrackManager getTrackManager() {
    return NSWTrackManager.getInstance();
  }

  public void initSession() {
    NSWTrackManager.getInstance().initSession();
  }

  public void setAge(int value) {
    NSWTrackManager.getInstance().setAge(value);
    if (ctxtRef != null) {
      Context ctxt = ctxtRef.get();
      if (ctxt != null) {
        PrefsManager.writePrefs(ctxt, "Age", String.valueOf(value));
      }
    }
  }

  public void setGenderFemale() {
    NSWTrackManager.getInstance().setGenderFemale();
    if (ctxtRef != null) {
      Context ctxt = ctxtRef.get();
      if (ctxt != null) {
        // Same code the constructor parses back with setGender.
        PrefsManager.writePrefs(ctxt, "Gender", "2");
      }
    }
  }

  public void setGenderMale() {
    NSWTrackManager.getInstance().setGenderMale();
    if (ctxtRef != null) {
      Context ctxt = ctxtRef.get();
      if (ctxt != null) {
        PrefsManager.writePrefs(ctxt, "Gender", "1");
      }
    }
  }

  public void setSessionExpirationTime(long value) {
    NSWTrackManager.getInstance().setSessionExpirationTime(value);
  }

  public void setTestMode(boolean value) {
    NSWTrackManager.getInstance().setTestMode(value);
  }

  public void track() {
    // Index 0 marks a launch. The delay is 0 s when the install mark and the advertising ID are
    // both present and 1 s otherwise, which gives the asynchronous commands time to store them.
    if (isInitialized()) {
      scheduler.schedule(new HandleTrackRunnable(this, null, 0), isInstalled && NSWTrackManager.getInstance().getHasAdvertisingId() ? 0 : 1, TimeUnit.SECONDS);
    }
    else if (isLoggable()) {
      Log.e("NSW", "track start failed.");
    }
  }

  public void track(String landingActivityName) {
    if (isInitialized()) {
      // An empty name becomes null, so it is sent the same way as the no-argument track.
      if (landingActivityName != null && landingActivityName.length() <= 0) {
        landingActivityName = null;
      }
      scheduler.schedule(new HandleTrackRunnable(this, landingActivityName, 0), isInstalled && NSWTrackManager.getInstance().getHasAdvertisingId() ? 0 : 1, TimeUnit.SECONDS);
    }
    else if (isLoggable()) {
      Log.e("NSW", "track start failed.");
    }
  }

  public void trackConversion(String actionName) {
    if (isInitialized()) {
      // Index 4 selects the goal path in HandleTrackRunnable and its own retry counters.
      scheduler.schedule(new HandleTrackRunnable(this, actionName, 4), isInstalled && NSWTrackManager.getInstance().getHasAdvertisingId() ? 0 : 1, TimeUnit.SECONDS);
    }
    else if (isLoggable()) {
      Log.e("NSW", "track conversion failed.");
    }
  }

  public void trackEvent(String eventName) {
    if (isInitialized()) {
      // Index 1 selects the event path and its own retry counters.
      scheduler.schedule(new HandleTrackRunnable(this, eventName, 1), isInstalled && NSWTrackManager.getInstance().getHasAdvertisingId() ? 0 : 1, TimeUnit.SECONDS);
    }
    else if (isLoggable()) {
      Log.e("NSW", "track event failed.");
    }
  }

  public void trackPurchaseEvent(String productName, double price, String currency) {
    if (isInitialized()) {
      // Purchases use their own runnable, but share retry counter slot 2 in both arrays.
      scheduler.schedule(new HandleTrackPurchaseRunnable(this, productName, price, currency), isInstalled && NSWTrackManager.getInstance().getHasAdvertisingId() ? 0 : 1, TimeUnit.SECONDS);
    }
    else if (isLoggable()) {
      Log.e("NSW", "track purchase event failed.");
    }
  }

  /**
   * Checks readiness for one purchase and sends it, or starts the next attempt; the weak reference
   * ends the chain if the tracker is collected.
   */
  private static class HandleTrackPurchaseRunnable implements Runnable {
    private WeakReference<NSWTracker> ref = null;
    private String name = null;
    private String currency = null;
    private double price = 0;

    public HandleTrackPurchaseRunnable(NSWTracker tracker, String purchaseName, double value, String cc) {
      ref = new WeakReference<NSWTracker>(tracker);
      name = purchaseName;
      currency = cc;
      price = value;
    }

    @Override
    public void run() {
      NSWTracker tracker = ref.get();
      if (tracker == null) return;

      // Each pass handles only the first unmet condition. After 30 failed install reads it moves
      // on without the mark, and the send below then writes the mark.
      if (!tracker.isInstalled && tracker.installCheck[2] < 30) {
        tracker.isInstalled = tracker.readInstalled(2);
      }
      else if (tracker.appId == null || tracker.appId.length() == 0) {
        Log.d("NSW", "App ID is null");
        tracker.readAppId();
      }
      else if (!NSWTrackManager.getInstance().getHasAdvertisingId() && tracker.advertisingIdCheck[2] < 10) {
        tracker.readHasAdvertisingId(2);
        Log.d("NSW", "Google Advertising ID is null");
      }
      else {
        // The install mark is written only after a send, so later calls on any path skip the
        // install wait.
        NSWTrackManager.getInstance().trackPurchaseEvent(tracker.ctxtRef, tracker.appId, tracker.udid, name, price, currency);
        if (!tracker.isInstalled) {
          tracker.writeInstalled();
          tracker.isInstalled = true;
        }
        return;
      }

      // not ready yet, schedule another attempt
      tracker.trackPurchaseEvent(name, price, currency);
    }
  }

  /**
   * Same readiness sequence as the purchase runnable, with idx selecting both the counter slot and
   * the manager method.
   */
  private static class HandleTrackRunnable implements Runnable {
    private WeakReference<NSWTracker> ref = null;
    private String name = null;
    private int idx = -1;

    public HandleTrackRunnable(NSWTracker tracker, String actionName, int index) {
      ref = new WeakReference<NSWTracker>(tracker);
      name = actionName;
      idx = index;
    }

    @Override
    public void run() {
      NSWTracker tracker = ref.get();
      if (tracker == null) return;

      // Keeps idx within installCheck's five slots. Indexes 2 and 3 pass this check but match no
      // case below, so they only write the install mark.
      if (idx < 0 || idx >= 5) return;

      if (!tracker.isInstalled && tracker.installCheck[idx] < 30) {
        Log.d("NSW", "Referrer is null");
        tracker.isInstalled = tracker.readInstalled(idx);
      }
      else if (tracker.appId == null || tracker.appId.length() == 0) {
        Log.d("NSW", "App ID is null");
        tracker.readAppId();
      }
      else if (!NSWTrackManager.getInstance().getHasAdvertisingId() && tracker.advertisingIdCheck[idx] < 10) {
        tracker.readHasAdvertisingId(idx);
        Log.d("NSW", "Google Advertising ID is null");
      }
      else {
        switch(idx) {
          case 0: {
            NSWTrackManager.getInstance().track(tracker.ctxtRef, tracker.appId, tracker.udid, name);
            break;
          }
          case 1: {
            NSWTrackManager.getInstance().trackEvent(tracker.ctxtRef, tracker.appId, tracker.udid, name);
            break;
          }
          case 4: {
            // A conversion goes to trackGoal with the fixed type value 2.
            NSWTrackManager.getInstance().trackGoal(tracker.ctxtRef, tracker.appId, tracker.udid, name, 2);
            break;
          }
        }
        if (!tracker.isInstalled) {
          tracker.writeInstalled();
          tracker.isInstalled = true;
        }
        return;
      }

      // not ready yet, schedule another attempt
      if (idx == 0) {
        // Retrying through the public methods re-runs isInitialized, which is where a missing app
        // ID finally stops the chain.
        tracker.track(name);
      }
      else if (idx == 1) {
        tracker.trackEvent(name);
      }
      else if (idx == 4) {
        tracker.trackConversion(name);
      }
    }
  }
}
