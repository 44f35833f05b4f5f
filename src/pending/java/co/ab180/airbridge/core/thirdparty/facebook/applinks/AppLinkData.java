/*
 * Reaches the Facebook SDK's AppLinkData class only through reflection, so no compile-time
 * reference to that SDK is needed. fetchDeferredAppLinkData wraps the caller's CompletionHandler
 * in a dynamic proxy that implements the SDK's own handler interface, then passes that proxy to
 * the SDK's static fetch method. When the SDK calls back, the proxy wraps the raw result in this
 * class and forwards it to onDeferredAppLinkDataFetched. getTargetUri then reads the link from
 * that wrapped object by reflection.
 */
package co.ab180.airbridge.core.thirdparty.facebook.applinks;

import android.content.Context;
import android.net.Uri;

import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionListener;
import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionObject;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reflection wrapper for {@code com.facebook.applinks.AppLinkData}.
 */
public class AppLinkData extends ReflectionObject {

    private static final String CLASS_NAME = "com.facebook.applinks.AppLinkData";

    private static final String FETCH_METHOD_NAME = "fetchDeferredAppLinkData";
    private static final String GET_TARGET_URI_METHOD_NAME = "getTargetUri";

    /**
     * Instances are created only inside the callback, each wrapping the SDK object that was
     * received.
     */
    private AppLinkData(Object data) throws ReflectionException {
        super(CLASS_NAME, data);
    }

    public static abstract class CompletionHandler extends ReflectionListener {

        private static final String CLASS_NAME =
            "com.facebook.applinks.AppLinkData$CompletionHandler";

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Object data = args[0];
                onDeferredAppLinkDataFetched(data != null ? new AppLinkData(data) : null);
            } catch (Exception ignored) {
            }
            return null;
        }

        public abstract void onDeferredAppLinkDataFetched(AppLinkData appLinkData);

    }

    public static void fetchDeferredAppLinkData(
        Context context,
        CompletionHandler listener
    ) throws ReflectionException {
        try {
            // The proxy uses the SDK interface's own class loader and implements only that
            // interface, so the SDK receives it as its handler type; listener serves as the
            // invocation handler.
            Object proxy = Proxy.newProxyInstance(
                Class.forName(CompletionHandler.CLASS_NAME).getClassLoader(),
                new Class[] { Class.forName(CompletionHandler.CLASS_NAME) },
                listener
            );
            // The parameter types name the SDK method's signature: Context first, then the SDK
            // handler interface.
            invokeStaticMethod(
                CLASS_NAME,
                FETCH_METHOD_NAME,
                new Class[] { Context.class, Class.forName(CompletionHandler.CLASS_NAME) },
                new Object[] { context, proxy }
            );
        } catch (ClassNotFoundException e) {
            // A missing SDK class reaches callers as a ReflectionException.
            throw new ReflectionException(e);
        }
    }

    public Uri getTargetUri() {
        try {
            // Reflection failures are swallowed and reported as null.
            return (Uri) invokeMethod(GET_TARGET_URI_METHOD_NAME);
        } catch (ReflectionException ignored) {
        }
        return null;
    }

}
