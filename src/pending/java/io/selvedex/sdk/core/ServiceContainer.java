/*
 * Gathers the SDK's components into one mutable container that implements ComponentsFactory, and
 * builds an HttpRequest from whatever dataRegistry holds when asked. No method here orders or
 * checks the fields, so code that reads a component depends on someone having assigned it earlier.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.push.PushBridge;
import io.selvedex.sdk.push.SdkMarker;
import io.selvedex.sdk.storage.PrefsStore;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.device.DeviceRealtimeDataProvider;
import io.selvedex.sdk.device.DeviceStaticDataProvider;
import io.selvedex.sdk.storage.UserPropertyManager;
import io.selvedex.sdk.storage.LocalDatabase;
import io.selvedex.sdk.deeplink.DeferredDeeplinkContext;
import io.selvedex.sdk.deeplink.DailyFirstOpenGenerator;
import io.selvedex.sdk.deeplink.SessionManager;
import io.selvedex.sdk.push.PushEventTable;
import io.selvedex.sdk.push.PushEventHolder;
import io.selvedex.sdk.state.SessionState;
import io.selvedex.sdk.state.ActionSender;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.network.HttpApiConnection;
import io.selvedex.sdk.network.HttpRequest;
import io.selvedex.sdk.network.EmptyResponse;

/**
 * A plain holder of SDK components. No field is set in this class, so each is null until something
 * assigns it.
 */
public final class ServiceContainer implements ComponentsFactory {
    /**
     * Each field is public and non-final, so any holder of the container can replace a component
     * after other code has already read the old reference.
     */
    public Context context;
    public PushBridge pushBridge;
    public SdkMarker sdkMarker;
    public LogTag logTag;
    public PrefsStore prefsStore;
    public DataRegistry dataRegistry;
    public RepositoryImpl repository;
    public DeviceRealtimeDataProvider deviceRealtimeDataProvider;
    public DeviceStaticDataProvider deviceStaticDataProvider;
    public UserPropertyStore userPropertyStore;
    public UserPropertyManager userPropertyManager;
    public DeeplinkHandler deeplinkHandler;
    public DeferredDeeplinkContext deferredDeeplinkContext;
    /**
     * Fully qualified because this package has its own DeeplinkHandler, which is the type of the
     * deeplinkHandler field above.
     */
    public io.selvedex.sdk.deeplink.DeeplinkHandler intentDeeplinkHandler;
    public DailyFirstOpenGenerator dailyFirstOpenGenerator;
    public SessionManager sessionManager;
    public FlushObserver flushObserver;
    public UnsentEventStore unsentEventStore;
    public LocalDatabase localDatabase;
    public EventSamplingFilter eventSamplingFilter;
    public PushEventTable pushEventTable;
    public PushEventHolder pushEventHolder;
    public SessionState sessionState;
    public ActionSender actionSender;
    public FlushScheduler flushScheduler;
    public InAppMessageRepository inAppMessageRepository;

    /**
     * If building HttpApiConnection throws, an EmptyResponse is returned instead. Callers always
     * get a non-null HttpRequest and cannot tell from it that setup failed.
     */
    public final HttpRequest createApiConnection() {
        try {
            // The dataRegistry reference is read at call time, so reassigning the field later does
            // not change connections already built; each call makes a new object and none is kept
            // here.
            return new HttpApiConnection(dataRegistry);
        } catch (Exception e) {
            // Only Exception and its subclasses are caught here; an Error thrown while building
            // the connection still propagates to the caller.
            final String description = "APIConnection 초기화에 실패하여, 빈 APIConnection을 사용합니다. (아무런 동작도 하지 않습니다.)";
            AbxLog.e(description, true);
            return new EmptyResponse();
        }
    }
}
