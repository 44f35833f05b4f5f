/*
 * Gates, queues and dismisses in-app messages. show runs a fixed chain of checks: executor,
 * message, factory, the stored active flag, then the isShown, handler-reference, inProgress and
 * isPaused flags. When an activity is present it sets inProgress and hands a ShowInAppMessageTask
 * to a single-thread executor; without one it keeps the message in pendingMessageRef. The task
 * stores its handler and activity in viewFactoryRef and currentActivityRef. onClose later reads
 * both to close the renderer, after cacheOnCloseEvent decides whether the message stays pending
 * for redisplay. All shared state sits in public atomic flags and soft or weak references, so
 * every method re-checks that the activity and handler still exist.
 */
package io.selvedex.sdk.inappmessage;

import static io.selvedex.sdk.utils.CommonUtils.isNull;
import static io.selvedex.sdk.utils.CommonUtils.notNull;

import android.app.Activity;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.factory.DefaultComponentsFactory;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.bridge.WebInAppHandler;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InAppMessageManager {

    /**
     * Cast to DefaultComponentsFactory wherever it is used, to reach dataStore,
     * inAppMessageRepository and sdkMarker; when it is null, show, canShowInAppMessage and
     * getInAppMessageByEventName refuse.
     */
    public ComponentsFactory container;

    /**
     * Read only through getActivity; being weak, it lets the activity be collected, after which
     * show and the task treat the activity as missing.
     */
    public WeakReference activityRef;
    /**
     * Message waiting to be displayed. cacheOnCloseEvent stores it, and so do show and
     * ShowInAppMessageTask when no activity is available; the task takes and clears it when its
     * useCache flag is false. Because the reference is soft, the message may vanish under memory
     * pressure.
     */
    public SoftReference pendingMessageRef;
    /**
     * Activity the current handler was shown on, stored by ShowInAppMessageTask and used by
     * onClose to close the renderer; when it is null or collected, onClose drops the handler and
     * clears inProgress.
     */
    public SoftReference currentActivityRef;

    /**
     * Single-thread, so show tasks run one at a time in submission order; show and
     * canShowInAppMessage replace it with a new executor when it is null or shut down.
     */
    public ExecutorService executorService;

    /**
     * Holds the current InAppMessageHandler; while it still resolves to a handler, show rejects
     * new messages, and collection of the handler lifts that block.
     */
    public SoftReference viewFactoryRef; // InAppMessageViewFactory 참조

    /**
     * Checked by show and canShowInAppMessage to reject another message; onClose only logs a
     * warning when it is false.
     */
    public final AtomicBoolean isShown = new AtomicBoolean(false);
    /**
     * Set by show before submitting and by onClose while dismissing. Cleared when run finds no
     * handler or onClose finds no activity or no renderer.
     */
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    /**
     * When true, show and canShowInAppMessage reject every message with the resume hint.
     */
    public final AtomicBoolean isPaused = new AtomicBoolean(false);
    public final AtomicBoolean isDestroyed = new AtomicBoolean(false);

    /*
    *   캐시 처리 로직: 닫힘 코드에 따라 메시지를 다시 표시하기 위해 보관하거나 캐시를 비운다
    * */
    public void cacheOnCloseEvent(final int closeCode) {

        // Nothing to keep when there is no handler or the handler carries no message;
        // pendingMessageRef is then left as it was.
        if ((isNull(this.viewFactoryRef)) ||
                isNull(this.viewFactoryRef.get()) ||
                isNull(((InAppMessageHandler) this.viewFactoryRef.get()).message)) {
            return;
        }

        // Only the values 7 and 9 from EnumUtils.ordinalMinusOne keep the handler's message,
        // replacing any earlier pending one; ShowInAppMessageTask shows it first on its next run
        // with useCache false.
        int ordinal = EnumUtils.ordinalMinusOne(closeCode);
        if (ordinal == 7 || ordinal == 9) {
            this.pendingMessageRef = new SoftReference(((InAppMessageHandler) this.viewFactoryRef.get()).message);
            return;
        }

        // Every other close code drops the pending message, so an ordinary dismissal does not
        // bring an older message back.
        if (notNull(this.pendingMessageRef)) {
            this.pendingMessageRef.clear();
            this.pendingMessageRef = null;
        }
    }

    /**
     * Dismisses the displayed message from the activity it was shown on; the close code only
     * chooses a log label and is passed to cacheOnCloseEvent.
     */
    public void onClose(final int closeCode) {
        Activity activity;
        String consoleLog;

        // Codes 1 to 15 each map to a label; any other value is logged as "null" and is still
        // handled the same way below.
        switch (closeCode) {
            case 1: {
                consoleLog = "KEY_DOWN_KEYCODE_BACK";
                break;
            }
            case 2: {
                consoleLog = "KEY_EVENT_KEYCODE_BACK";
                break;
            }
            case 3: {
                consoleLog = "ON_CLICK_FROM_CLOSE_BUTTON";
                break;
            }
            case 4: {
                consoleLog = "ON_CLICK_FROM_FRAME";
                break;
            }
            case 5: {
                consoleLog = "CLOSE_BY_SWIPE_LEFT";
                break;
            }
            case 6: {
                consoleLog = "CLOSE_BY_SWIPE_RIGHT";
                break;
            }
            case 7: {
                consoleLog = "INVOKE_CLOSE";
                break;
            }
            case 8: {
                consoleLog = "OPEN_DEEPLINK";
                break;
            }
            case 9: {
                consoleLog = "OPEN_DEEPLINK_AND_CLOSE";
                break;
            }
            case 10: {
                consoleLog = "ON_PAUSE";
                break;
            }
            case 11: {
                consoleLog = "ERROR";
                break;
            }
            case 12: {
                consoleLog = "CLOSE_BY_SYSTEM_KILL";
                break;
            }
            case 13: {
                consoleLog = "WEB_VIEW_ERROR";
                break;
            }
            case 14: {
                consoleLog = "WEB_VIEW_HTTP_ERROR";
                break;
            }
            case 15: {
                consoleLog = "LOAD_FAIL";
                break;
            }
            default: {
                consoleLog = "null";
                break;
            }
        }

        AbxLog.i("onClose() " + consoleLog, true);
        // Without the activity there is nothing to close on, so the handler reference is dropped
        // and inProgress cleared to let show accept messages again; isShown is not touched.
        if (isNull(this.currentActivityRef)) {
            AbxLog.w("onClose() activity Reference is null", true);
            if (notNull(this.viewFactoryRef)) {
                this.viewFactoryRef.clear();
                this.viewFactoryRef = null;
            }
            inProgress.set(false);
            return;
        }
        // The soft reference may have been cleared by the collector, so the result is checked
        // again.
        activity = (Activity)currentActivityRef.get();

        if (isNull(activity)) {
            AbxLog.w("onClose() activity is null", true);
            if (notNull(this.viewFactoryRef)) {
                this.viewFactoryRef.clear();
                this.viewFactoryRef = null;
            }
            inProgress.set(false);
            return;
        }

        // Only a warning; the dismissal continues even when isShown is false.
        if (!this.isShown.get()) {
            AbxLog.w("onClose() inAppMessage is not shown", true);
        }

        // These two exits leave inProgress and pendingMessageRef unchanged, unlike the activity
        // checks above.
        if (isNull(this.viewFactoryRef)) {
            AbxLog.w("onClose() inAppMessageViewFactory Reference is null", true);
            return;
        }

        if (isNull(this.viewFactoryRef.get())) {
            AbxLog.w("onClose() inAppMessageViewFactory is null", true);
            return;
        }

        // Marks a dismissal in progress, so show rejects new messages until it is cleared.
        inProgress.set(true);

        // 캐시 정책
        cacheOnCloseEvent(closeCode);

        // ShowInAppMessageTask stores only WebInAppHandler instances in viewFactoryRef, so this
        // cast matches what it creates; the renderer field lives on that type.
        InAppMessageHandler inAppMessageHandler = (InAppMessageHandler) this.viewFactoryRef.get();
        WebInAppHandler webInAppHandler = (WebInAppHandler) inAppMessageHandler;
        AbxLog.d("webViewFactory dismissInAppMessage", true);
        InAppMessageViewWrapper viewWrapper = webInAppHandler.renderer;
        // With a renderer, closing is handed to it and the handler reference and inProgress stay
        // set here; without one nothing is on screen, so both are reset at once.
        if (viewWrapper != null) {
            viewWrapper.close(activity, false, null);
        } else {
            this.viewFactoryRef.clear();
            this.viewFactoryRef = null;
            inProgress.set(false);
        }
    }

    /**
     * True only when the factory and its dataStore exist and the stored active flag is exactly 1;
     * a missing key reads as -1 and counts as inactive.
     */
    public boolean isInAppMessageActive() {
        return !isNull(this.container)
                && !isNull(((DefaultComponentsFactory) this.container).dataStore)
                && (((DefaultComponentsFactory) this.container).dataStore.getLong(StorageKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) == 1L);
    }

    /**
     * Same checks, in the same order, as show, but no completion is called. True means show
     * would pass every check before its activity check.
     */
    public boolean canShowInAppMessage() {

        // As in show, a null or shut-down executor is replaced with a new single-thread one, so
        // calling this method can create an executor.
        ExecutorService localExecutor = this.executorService == null || this.executorService.isShutdown() ? (this.executorService = Executors.newSingleThreadExecutor()) : this.executorService;
        if (isNull(localExecutor)) {
            AbxLog.w("canShowInAppMessage() inAppMessageExecutorService is null", true);
            return false;
        }
        else if (localExecutor.isShutdown()) {
            AbxLog.w("canShowInAppMessage() inAppMessageExecutorService is shutdown", true);
            return false;
        }
        else if (isNull(this.container)) {
            AbxLog.w("canShowInAppMessage() factory is null", true);
            return false;
        }
        else if (((DefaultComponentsFactory) this.container).dataStore.getLong(StorageKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) != 1L) {
            AbxLog.w("canShowInAppMessage() InAppMessage is not active", true);
            return false;
        }
        else if (this.isShown.get()) {
            AbxLog.w("shcanShowInAppMessageow() InAppMessage is already shown", true);
            return false;
        }
        else if (notNull(this.viewFactoryRef) && notNull(this.viewFactoryRef.get())) {
            AbxLog.w("canShowInAppMessage() inAppMessageViewFactory is not null", true);
            return false;
        }
        else if (this.inProgress.get()) {
            AbxLog.w("canShowInAppMessage() InAppMessage is in progress", true);
            return false;
        }
        else if (this.isPaused.get()) {

            AbxLog.w("InAppMessage is paused. If you want to use, then you should call SelvedexRM.resumeInAppMessage().", true);
            return false;
        }

        return true;
    }

    /**
     * Null when no activity reference was ever set or when the activity has been collected.
     */
    public Activity getActivity() {
        return isNull(this.activityRef) ? null : (Activity) this.activityRef.get();
    }

    /**
     * Runs the checks in a fixed order and reports only the first failure to the completion, as an
     * Error with the logged text; validate becomes the task's useCache flag. Example: with isShown
     * and isPaused both true, only "InAppMessage is already shown" is reported.
     */
    public void show(final DfnInAppMessage message, final Completion completion, final boolean validate) {
        final ExecutorService localExecutor = this.executorService == null || this.executorService.isShutdown() ? (this.executorService = Executors.newSingleThreadExecutor()) : this.executorService;
        if (isNull(localExecutor)) {
            AbxLog.w("show() inAppMessageExecutorService is null", true);
            if (notNull(completion)) {
                completion.handle(Error.of("inAppMessageExecutorService is null"));
            }
        }
        else if (localExecutor.isShutdown()) {
            AbxLog.w("show() inAppMessageExecutorService is shutdown", true);
            if (notNull(completion)) {
                completion.handle(Error.of("inAppMessageExecutorService is shutdown"));
            }
        }
        else if (isNull(message)) {
            AbxLog.w("show() No Valid InAppMessage", true);
            if (notNull(completion)) {
                completion.handle(Error.of("No Valid InAppMessage"));
            }
        }
        else if (isNull(this.container)) {
            AbxLog.w("show() factory is null", true);
            if (notNull(completion)) {
                completion.handle(Error.of("factory is null"));
            }
        }
        else if (((DefaultComponentsFactory) this.container).dataStore.getLong(StorageKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) != 1L) {
            AbxLog.w("show() InAppMessage is not active", true);
            if (notNull(completion)) {
                completion.handle(Error.of("InAppMessage is not active"));
            }
        }
        else if (this.isShown.get()) {
            AbxLog.w("show() InAppMessage is already shown", true);
            if (notNull(completion)) {
                completion.handle(Error.of("InAppMessage is already shown"));
            }
        }
        else if (notNull(this.viewFactoryRef) && notNull(this.viewFactoryRef.get())) {
            AbxLog.w("show() inAppMessageViewFactory is not null", true);
            if (notNull(completion)) {
                completion.handle(Error.of("inAppMessageViewFactory is not null"));
            }
        }
        else if (this.inProgress.get()) {
            AbxLog.w("show() InAppMessage is in progress", true);
            if (notNull(completion)) {
                completion.handle(Error.of("InAppMessage is in progress"));
            }
        }
        else if (this.isPaused.get()) {

            AbxLog.w("InAppMessage is paused. If you want to use, then you should call SelvedexRM.resumeInAppMessage().", true);
            if (notNull(completion)) {
                completion.handle(Error.of("InAppMessage is paused. If you want to use, then you should call SelvedexRM.resumeInAppMessage()."));
            }
        }
        else{
            // Read here on the caller's thread; ShowInAppMessageTask reads it again when it runs.
            final Activity activity = getActivity();
            if (isNull(activity)) {
                AbxLog.w("show() activity is null", true);
                if (notNull(completion)) {
                    completion.handle(Error.of("activity is null"));
                }
                // The message is parked for a later run instead of dropped, and inProgress stays
                // unset, so the next show call is not blocked by this one.
                this.pendingMessageRef = new SoftReference(message);
            }
            else {

                // Set before submitting, so a second show call is rejected before this task runs.
                this.inProgress.set(true);

                // The completion is called later from the executor thread, either with Success
                // once the handler has been asked to show or with an Error.
                localExecutor.submit(new ShowInAppMessageTask(this, validate, message, completion));
            }
        }
    }

    /**
     * Looks up the message whose trigger event matches eventName; returns null when messages are
     * inactive, no activity is available, the factory is missing, or the repository throws.
     */
    public DfnInAppMessage getInAppMessageByEventName(final String eventName) {

        if (!isInAppMessageActive()) {
            return null;
        }
        else if (isNull(getActivity())) {

            AbxLog.d("getInAppMessageByEventName activity is null", true);
            return null;
        }
        else if (isNull(this.container)) {
            AbxLog.d("factory is null", true);
            return null;
        }

        final InAppMessageRepository repository = ((DefaultComponentsFactory) this.container).inAppMessageRepository;

        // Repository failures are logged and turned into a null result, so callers only need to
        // handle null.
        try {
            return repository.getInAppMessageByTriggerEventName(eventName);
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
        return null;
    }

    public InAppMessageManager() {}
}
