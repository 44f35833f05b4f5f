/*
 * Routes numbered SDK actions, named by ActionNames, to an executor and holds them back until
 * startup allows. submit either runs an action at once through runTask, parks ON_RESUME in
 * resumeTask, or offers it to taskQueue. processQueues releases held work only once the stored
 * install-referrer flag is true and initialized is set: first resumeTask, which sets
 * resumeCompleted, then the head of taskQueue, else one deferredQueue entry. runTask submits the
 * task and calls processQueues again, so the queues drain one item per nested call. Observers
 * registered in registerListeners can call disableSDK, which swaps in DisabledSelveDexApi, wipes
 * caches and may restart.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;

import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.core.ActivityTracker;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.LogTag;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.core.UserPropertyManager;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.SdkVersion;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.PropertyModel;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.key.WrongTypeException;
import io.selvedex.sdk.callback.DataObserver;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.deeplink.DailyFirstOpenGenerator;
import io.selvedex.sdk.deeplink.SessionManager;
import io.selvedex.sdk.storage.PropertyStorage;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.tasks.CompletionTask;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the current SelveDexApi state and gates every action until the install referrer and
 * initialize steps have both completed.
 */
public final class AbxController implements SdkMarker {

  public SelveDexApi abxContext;
  public ComponentsFactory sdkComponent;
  public DataRegistry dataRegistry;
  public RepositoryImpl userStore;
  public ExecutorService executor;
  /**
   * Holds ActionDispatcher instances offered by submit. processQueues peeks at and polls only the
   * head, one item per call.
   */
  public ConcurrentLinkedQueue taskQueue;
  /**
   * Holds QueuedAction values rather than dispatchers. processQueues wraps one in a new
   * ActionDispatcher only when taskQueue yields nothing.
   */
  public ConcurrentLinkedQueue deferredQueue;
  /**
   * While false, processQueues releases nothing. Once it is true, submit also runs codes 3, 20,
   * 21, 22 and 24 directly.
   */
  public boolean initialized = false;
  /**
   * Set by processQueues when it releases resumeTask. After that, submit runs every action
   * directly, and queued login, logout, event, pause and deeplink codes are no longer held.
   */
  public boolean resumeCompleted = false;
  /**
   * The single held ON_RESUME dispatcher. A second ON_RESUME submitted before release replaces the
   * first.
   */
  public ActionDispatcher resumeTask;
  public LogTag config;
  /**
   * Cleared at the start of onRestartCompleted, even when that method returns early.
   */
  public boolean restarting = false;
  public boolean stopped = false;

  /**
   * Observer for LONG_S3_CONFIG_SELVEDEX_PAUSE. A new value whose type is not 5 logs a
   * WrongTypeException and changes nothing. A value of 1 runs CompletionTask synchronously before
   * disableSDK clears the caches, and any other number is ignored. A non-numeric value throws
   * NumberFormatException, which is not caught here.
   */
  public final void onSelvedexPause(final PersistentParam oldValue, final PersistentParam newValue) {
    try {
      if (newValue.type != 5) {
        throw new WrongTypeException();
      }
      if (Long.parseLong(newValue.value) == 1L) {
        new CompletionTask(userStore).run();
        disableSDK("Selvedex Pause");
      }
    } catch (WrongTypeException e) {
      AbxLog.e(e, true);
    }
  }

  /**
   * Same checks as onSelvedexPause, applied to LONG_S3_CONFIG_SELVEDEX_ALL_STOP, except that a
   * value of 1 disables without running CompletionTask first.
   */
  public final void onSelvedexAllStop(final PersistentParam oldValue, final PersistentParam newValue) {
    try {
      if (newValue.type != 5) {
        throw new WrongTypeException();
      }
      if (Long.parseLong(newValue.value) == 1L) {
        disableSDK("Selvedex All Stop");
      }
    } catch (WrongTypeException e) {
      AbxLog.e(e, true);
    }
  }

  public final void onRestartCompleted() {
    restarting = false;
    // Only when the current context is DisabledSelveDexApi does this switch to
    // InitializingAbxContext, submit INITIALIZE with the stored keys, clear restartFlag and replay
    // onResume. For any other context, clearing restarting above is the only effect.
    if (abxContext == null || sdkComponent == null || dataRegistry == null) {
      AbxLog.d("controller.onRestartCompleted is called before controller.startcontroller", true);
      return;
    }
    Context context = null;
    if (abxContext instanceof DisabledSelveDexApi) {
      changeABXContext(new InitializingAbxContext(sdkComponent, userStore));

      try {
        // If this cast or field read fails, the exception is logged and INITIALIZE is submitted
        // with a null context.
        context = ((ServiceContainer) sdkComponent).context;
      } catch (Exception e) {
        AbxLog.d(Arrays.toString(e.getStackTrace()), true);
      }
      // Either key reads back as null when it was never stored, and is passed to INITIALIZE as is.
      final String appKey = dataRegistry.getString(StorageKey.STRING_APPKEY, null);
      final String secretKey = dataRegistry.getString(StorageKey.STRING_SECRETKEY, null);

      // Code 2 (INITIALIZE) always runs immediately in submit. onResume then holds ON_RESUME
      // until processQueues releases it.
      submit(2, context, appKey, secretKey);

      ((ServiceContainer) sdkComponent).stateFlags.restartFlag.set(false);
      // A null activity is accepted here; onResume forwards it as the only argument of the
      // ON_RESUME action.
      onResume(null);
    }
  }

  /**
   * Needs dataRegistry to be set. It enables observer delivery, then wires the pause and all-stop
   * keys to the handlers above.
   */
  public final void registerListeners() {
    dataRegistry.observersEnabled = true;
    dataRegistry.addObserver(StorageKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, this::onSelvedexPause);
    dataRegistry.addObserver(StorageKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, this::onSelvedexAllStop);

    List<StorageKey> ids = Arrays.asList(StorageKey.STRING_LAST_FIRSTOPEN_ID,
      StorageKey.STRING_LAST_DEEPLINK_ID,
      StorageKey.STRING_LAST_OPEN_ID,
      StorageKey.STRING_DFN_ID);
    // One shared observer, so a change to any of the four ID keys below flushes dataRegistry at
    // once.
    DataObserver flushObserver = (oldValue, newValue) -> dataRegistry.flush();
    for (StorageKey id : ids) {
      dataRegistry.addObserver(id, flushObserver);
    }

    dataRegistry.addObserver(StorageKey.STRING_SDK_VERSION, (oldValue, newValue) -> {
      try {
        if (oldValue != null) {
          final String oldVersion = oldValue.getString();
          if (SdkVersion.compare(oldVersion, "2.3.0.0") < 0) {
            AbxLog.d("SDKVersion changed, oldValue : " + oldValue.getString() +
             ", newValue : " + newValue.getString(), true);
            PersistentParam lastExpirationMinutes = new PersistentParam
              (StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0,
               5, AbxController.class.getName(), true);
            dataRegistry.put(lastExpirationMinutes);

            PersistentParam lastChecksum = new PersistentParam
             (StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, null,
              5, AbxController.class.getName(), true);
            dataRegistry.put(lastChecksum);
          }
        }
      } catch (Exception e) {
        AbxLog.e(e, true);
      }
    });
  }

  public final PropertyModel getCurrentUserProperty() {
    // Never returns null: a missing component or any exception from the user property manager
    // yields a PropertyModel with an empty map.
    try {
      if (sdkComponent == null) {
        AbxLog.d("controller.getCurrentUserPropertyModel is called before controller.startcontroller", true);
        return new PropertyModel(null, new HashMap<>());
      }

      return ((ServiceContainer) sdkComponent).userPropertyManager.provideResult();
    } catch (Exception e) {
      AbxLog.e(e, true);
      return new PropertyModel(null, new HashMap<>());
    }
  }

  public final void forgetMe() {
    // Code 17 (GDPR_FORGET_ME) is not run directly before resume. It waits in taskQueue and is
    // released once the referrer and initialize checks pass, without waiting for resume.
    submit(17);
  }

  public final void changeABXContext(SelveDexApi context) {
    if (abxContext == null || sdkComponent == null) {
      AbxLog.d("controller.changeABXContext is called before controller.startcontroller", true);
      return;
    }

    // The comparison is by exact class, so calling disableSDK twice keeps the first
    // DisabledSelveDexApi and its reason.
    if (abxContext.getClass() == context.getClass()) {
      AbxLog.d("Same ABXContext! : " + abxContext.getClass().getName() + ", Cannot change ABXContext!", true);
      return;
    }
    abxContext = context;
  }

  public final boolean shouldRestoreUser() {
    if (dataRegistry == null) {
      AbxLog.d("dataRegistry is null", true);
      return false;
    }
    String dfnId = dataRegistry.getString(StorageKey.STRING_DFN_ID, null);
    if (!CommonUtils.isNullOrEmpty(dfnId)) {
      return false;
    }
    // The empty runnable means only the boolean result is used here.
    final boolean serverSideSynced = SelvedexUtils.isMigrationNeeded(dataRegistry, () -> {
    });
    if (!serverSideSynced) {
      return false;
    }
    final String sdkVersion = dataRegistry.getString(StorageKey.STRING_SDK_VERSION, null);

    if ("2.3.1.6".equals(sdkVersion) || "2.3.1.7".equals(sdkVersion) || "2.3.1.8".equals(sdkVersion)) {
      final boolean failed = SelvedexUtils.hasMigrationFailed(dataRegistry);
      if (failed) {
        return false;
      }
      final long allStop = null == dataRegistry ? 0 : dataRegistry.getLong(StorageKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L);
      if (allStop == 1) {
        return false;
      }
      return true;
    }
    return false;
  }

  public final void onResume(Activity activity) {
    ((ServiceContainer) sdkComponent).stateFlags.resumeFlag.set(true);
    ((ServiceContainer) sdkComponent).activityTracker.start();
    submit(13, activity);
  }

  public final void submit(final int customerAction, final Object... customerArgs) {
    // The checks run in order: executor and queue present, then codes 3, 20, 21, 22 and 24 once
    // initialized, then anything once resumeCompleted, then code 2 always. For example, code 10
    // before resume is queued with its uuid and timestamp cleared.
    if (executor == null || taskQueue == null) {
      AbxLog.d("controller.submit is called before controller.startcontroller", true);
      return;
    }
    // A shut-down executor is replaced by a new single-thread one, so later tasks run one at a
    // time in submission order.
    if (executor.isShutdown()) {
      executor = Executors.newSingleThreadExecutor();
    }
    if (initialized && customerAction == 3) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
      return;
    }
    if (initialized && customerAction == 20) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
      return;
    }
    if (initialized && customerAction == 22) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
      return;
    }
    if (initialized && customerAction == 21) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
      return;
    }
    if (initialized && customerAction == 24) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
      return;
    }
    // After resume, every code is submitted directly, ahead of anything still in taskQueue;
    // runTask then drains the queue.
    if (resumeCompleted) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
      return;
    }
    // INITIALIZE runs even while initialized is false, and processQueues below still runs
    // afterwards.
    if (customerAction == 2) {
      runTask(executor, new ActionDispatcher(this, customerAction, customerArgs));
    } else if (customerAction == 13) {
      resumeTask = new ActionDispatcher(this, customerAction, customerArgs);
      AbxLog.d(ActionNames.actionName(customerAction) + " is queued", true);
    } else if (!EnumUtils.ordinalEquals(customerAction, 14)) {
      if (customerAction == 10) {
        Object[] args = customerArgs;
        EventRecord record = (EventRecord) customerArgs[0];
        if (record != null) {
          // Clearing both fields marks the event so processQueues stamps a fresh uuid and
          // timestamp, both from one currentTimeMillis value taken at release. The record object
          // is changed in place.
          record.uuid = null;
          record.timestamp = null;
          args = new Object[]{record};
        }
        taskQueue.offer(new ActionDispatcher(this, customerAction, args));
      } else {
        taskQueue.offer(new ActionDispatcher(this, customerAction, customerArgs));
      }
      // actionName throws for codes outside 1..39 after the offer above has already queued the
      // action, so processQueues is then skipped.
      AbxLog.d(ActionNames.actionName(customerAction) + " is queued", true);
    }
    processQueues();
  }

  public final void runTask(ExecutorService service, final ActionDispatcher task) {
    // Logs via actionNameOrDefault, so an unknown code logs as "null" instead of throwing. The
    // processQueues call can come back here: with A, B and C waiting, processQueues polls A,
    // runTask(A) polls B, and runTask(B) polls C, each one frame deeper.
    final QueuedAction action = task.action;
    final int code = action.type;
    final String name = ActionNames.actionNameOrDefault(code);
    AbxLog.d("submit()->" + name + " Thread: " + Thread.currentThread()
     .getName(), true);
    service.submit(task);
    processQueues();
  }

  public final void processQueues() {
    // Releases at most one resumeTask and one queue entry per call, and relies on runTask's
    // recursion for the rest.
    boolean referrerCompleted;
    if (CommonUtils.isNull(sdkComponent)) {
      referrerCompleted = false;
    } else {
      ServiceContainer container = (ServiceContainer) sdkComponent;
      InstallReferrerClient.newBuilder(container.context).build();
      // The flag defaults to false, so a missing value holds every queue.
      referrerCompleted = container.dataRegistry.getBoolean(StorageKey.BOOLEAN_IS_INSTALL_REFERRER_COMPLETED, false);
    }
    if (!referrerCompleted) {
      AbxLog.d("installReferrer is not completed", true);
      return;
    }
    if (!initialized) {
      AbxLog.d("initialize is not completed", true);
      return;
    }
    // resumeCompleted is set before runTask, so the nested processQueues can already release
    // resume-gated codes.
    if (CommonUtils.notNull(resumeTask)) {
      resumeCompleted = true;
      final ActionDispatcher tmp = resumeTask;
      resumeTask = null;
      runTask(executor, tmp); // run resumeTask immediately;
    }
    if (CommonUtils.isNull(taskQueue)) {
      AbxLog.d("etcQueue is null", true);
      return;
    }
    if (!taskQueue.isEmpty()) {
      ActionDispatcher tempTask = (ActionDispatcher) taskQueue.peek();
      if (tempTask != null) {
        final QueuedAction tempAction = tempTask.action;
        final int tempType = tempAction.type;
        ActionDispatcher task = tempTask;
        // Only events whose uuid and timestamp were both cleared by submit are restamped. The
        // record is mutated and wrapped in a new dispatcher with the same code.
        if (tempType == 10) {
          final Object[] args = tempAction.args;
          final EventRecord record = (EventRecord) args[0];
          if (record.uuid == null && record.timestamp == null) {
            final long currentTime = System.currentTimeMillis();
            record.uuid = CommonUtils.randomUUIDWithCurrentTime(currentTime);
            record.timestamp = CommonUtils.getCurrentUTCInDBFormat(currentTime);
            final Object[] properties = {record};
            task = new ActionDispatcher(this, tempType, properties);
          }
        }
        // Codes matching 8, 9, 10, 11, 14, 15 or 16 (LOGIN, LOGOUT, LOG_EVENT,
        // LOG_SAME_EVENT_WITH_PAGING, ON_PAUSE, DEEPLINK, DEEPLINK_WITH_INTENT) wait for
        // resumeCompleted, and all other codes go at once. The test reads the original head's
        // code.
        if (!(EnumUtils.ordinalEquals(8, tempTask.action.type) || EnumUtils.ordinalEquals(9, tempTask.action.type) || EnumUtils.ordinalEquals(10, tempTask.action.type) || EnumUtils.ordinalEquals(11, tempTask.action.type) || EnumUtils.ordinalEquals(14, tempTask.action.type) || EnumUtils.ordinalEquals(15, tempTask.action.type) || EnumUtils.ordinalEquals(16, tempTask.action.type))) {
          taskQueue.poll();
          runTask(executor, task);
        } else if (resumeCompleted) {
          taskQueue.poll();
          runTask(executor, task);
        } else {
          // A held head blocks everything behind it, and because of the return below it also
          // blocks deferredQueue.
          AbxLog.d("onResume is not completed", true);
        }
        return;
      }
    }
    // Reached only when taskQueue is empty or its head is null, and takes one entry per call.
    if (!deferredQueue.isEmpty()) {
      final QueuedAction action = (QueuedAction) deferredQueue.poll();
      if (action != null) {
        runTask(executor, new ActionDispatcher(this, action.type, action.args));
      }
    }
  }

  /*
      disableSdk clear all data except dataRegistry & userStore
   */
  public final void disableSDK(String reason) {
    // Swaps in DisabledSelveDexApi with the reason, then resets each component that exists. It
    // clears user properties in memory and storage, persists session IDs and end time as null and
    // 0, clears cached events, daily-first-open observers and timers, and stops the activity
    // tracker.
    if (sdkComponent == null || userStore == null) {
      AbxLog.d("controller.disableSDK is called before controller.startcontroller", true);
      return;
    }
    DisabledSelveDexApi disabledContext = new DisabledSelveDexApi(reason, sdkComponent, userStore);
    changeABXContext(disabledContext);
    ServiceContainer container = (ServiceContainer) sdkComponent;
    if (CommonUtils.notNull(container.userPropertyManager)) {
      UserPropertyManager propertyManager = container.userPropertyManager;
      propertyManager.properties.clear();
      ((PropertyStorage) propertyManager.propertyStorage).deleteAll();
      // A fresh random UUID replaces the snapshot ID once the properties are cleared.
      propertyManager.dataRegistry.put(new PersistentParam(StorageKey.STRING_USER_SNAPSHOT_ID,
       UUID.randomUUID().toString(), 5, UserPropertyManager.class.getName(), true));
    }
    if (CommonUtils.notNull(container.linkCache)) {
      container.linkCache.entries.clear();
    }
    if (CommonUtils.notNull(container.sessionManager)) {
      SessionManager sessionManager = container.sessionManager;
      sessionManager.lastCreatedSessionId = null;
      sessionManager.dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_CREATED_SESSION_ID, null,
       5, SessionManager.class.getName(), true));
      sessionManager.lastEndSessionId = null;
      sessionManager.dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_END_SESSION_ID, null,
       5, SessionManager.class.getName(), true));
      sessionManager.lastSessionEndTime = 0L;
      sessionManager.dataRegistry.put(new PersistentParam(StorageKey.LONG_LAST_SESSION_END_TIME, 0L,
       5, SessionManager.class.getName(), true));
      sessionManager.sessionEvents.clear();
    }
    if (CommonUtils.notNull(container.eventCache)) {
      container.eventCache.events.clear();
    }
    if (CommonUtils.notNull(container.dailyFirstOpenGenerator)) {
      DailyFirstOpenGenerator dailyFirstOpenGenerator = container.dailyFirstOpenGenerator;
      dailyFirstOpenGenerator.observers.clear();
      dailyFirstOpenGenerator.cancelTimers();
    }
    if (CommonUtils.notNull(container.activityTracker)) {
      ActivityTracker activityTracker = container.activityTracker;
      activityTracker.stop();
      activityTracker.listeners.clear();
    }
    // When shouldRestoreUser holds, the GDPR and stopped flags are reset to 0 and false and
    // onRestartCompleted runs. Because the context is now disabled, that resubmits INITIALIZE and
    // ON_RESUME; otherwise the SDK stays disabled.
    if (shouldRestoreUser()) {
      AbxLog.d("restoreUser", true);
      if (dataRegistry == null) {
        AbxLog.d("dataRegistry is null", true);
        return;
      }
      PersistentParam gdpr = new PersistentParam(StorageKey.LONG_GDPR_FORGETME, 0L,
       5, AbxController.class.getName(), true);
      dataRegistry.put(gdpr);
      PersistentParam forgetme = new PersistentParam(StorageKey.LONG_GDPR_FORGETME_SERVER_SYNC,
       0L, 5, AbxController.class.getName(), true);
      dataRegistry.put(forgetme);
      PersistentParam stopped = new PersistentParam(StorageKey.BOOLEAN_IS_SDK_STOPPED, Boolean.FALSE,
       5, AbxController.class.getName(), true);
      dataRegistry.put(stopped);
      PersistentParam isStopped = new PersistentParam(StorageKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC,
       Boolean.FALSE, 5, AbxController.class.getName(), true);
      dataRegistry.put(isStopped);
      String dailyPrevDate = dataRegistry.getString(StorageKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);
      // The last first-open ID is cleared only when no daily first-open previous date is stored,
      // either null or empty.
      if (CommonUtils.isNullOrEmpty(dailyPrevDate)) {
        dataRegistry.put(new PersistentParam(StorageKey.STRING_LAST_FIRSTOPEN_ID, null,
          5, AbxController.class.getName(), true));
      }
      // Failures while restarting are logged, so disableSDK itself returns normally.
      try {
        onRestartCompleted();
      } catch (Exception e) {
        AbxLog.e(e, true);
      }
    }
  }
}
