/*
 * Drives the Play Billing library's BillingClient through reflection, by class and method name,
 * with no compile-time reference to its types. A client is created by newBuilder(context). It is
 * configured on the returned BillingClientBuilder with setListener and enablePendingPurchases,
 * then produced by build(). startConnection then registers a state listener. Listeners are handed
 * to the library as dynamic proxies of its interfaces, and the ReflectionListener subclass acts as
 * the invocation handler. A listener interface class that cannot be found is rethrown as
 * ReflectionException.
 */
package co.ab180.airbridge.internal.billing.api;

import android.content.Context;

import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionObject;

import java.lang.reflect.Proxy;

public class BillingClientWrapper extends ReflectionObject {
    /**
     * This fully qualified name is resolved at run time. The builder's class name is derived from
     * it by appending "$Builder".
     */
    private final static String BILLING_CLIENT_CLASS = "com.android.billingclient.api.BillingClient";
    private final static String NEW_BUILDER_METHOD = "newBuilder";
    private final static String START_CONNECTION_METHOD = "startConnection";
    private final static String IS_READY_METHOD = "isReady";
    private final static String END_CONNECTION_METHOD = "endConnection";

    /**
     * Plain int constants for billing response codes. Referencing them needs no billing class to
     * be loaded, because compile-time constants are inlined.
     */
    public interface ResponseCode {
        int SERVICE_TIMEOUT_CODE = -3;
        int FEATURE_NOT_SUPPORTED_CODE = -2;
        int SERVICE_DISCONNECTED_CODE = -1;
        int OK_CODE = 0;
        int USER_CANCELED_CODE = 1;
        int SERVICE_UNAVAILABLE_CODE = 2;
        int BILLING_UNAVAILABLE_CODE = 3;
        int ITEM_UNAVAILABLE_CODE = 4;
        int DEVELOPER_ERROR_CODE = 5;
        int ERROR_CODE = 6;
        int ITEM_ALREADY_OWNED_CODE = 7;
        int ITEM_NOT_OWNED_CODE = 8;
        int NETWORK_ERROR_CODE = 12;
    }

    /**
     * Private, so instances come from BillingClientBuilder.build, which wraps the object the
     * library returns.
     */
    private BillingClientWrapper(Object object) throws ReflectionException {
        super(BILLING_CLIENT_CLASS, object);
    }

    /**
     * Calls the static BillingClient.newBuilder with an explicit Context parameter type, so the
     * exact overload is looked up.
     */
    public static BillingClientBuilder newBuilder(Context context)
            throws ReflectionException {
        Object instance = ReflectionObject.callStaticMethodWithArgs(
                BILLING_CLIENT_CLASS, NEW_BUILDER_METHOD,
                new Class<?>[]{Context.class},
                new Object[]{context}
        );

        return new BillingClientBuilder(instance);
    }

    public boolean isReady() throws ReflectionException {
        // The reflective result is a boxed Boolean and is unboxed here.
        return (boolean) callMethod(IS_READY_METHOD);
    }

    public void endConnection() throws ReflectionException {
        callMethod(END_CONNECTION_METHOD);
    }

    /**
     * The listener is not passed itself. A proxy implementing BillingClientStateListener is
     * passed, and it forwards every callback to the listener's invoke. The interface is loaded by
     * name, and a ClassNotFoundException is rethrown as ReflectionException.
     */
    public void startConnection(BillingStateListener listener) throws ReflectionException {
        try {
            Class<?> clazz = Class.forName(BillingStateListener.CLASS_NAME);
            // The proxy uses the interface's own class loader, so it implements the same Class
            // object that startConnection's parameter type names.
            Object proxy = Proxy.newProxyInstance(
                    clazz.getClassLoader(),
                    new Class<?>[]{clazz},
                    listener
            );
            callMethodWithArgs(START_CONNECTION_METHOD, new Class[]{clazz}, new Object[]{proxy});
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Wraps BillingClient.Builder. Each setter discards the library's return value and returns
     * this wrapper so that calls can chain.
     */
    public static class BillingClientBuilder extends ReflectionObject {
        private final static String BILLING_BUILDER_CLASS = BILLING_CLIENT_CLASS + "$Builder";
        private final static String SET_LISTENER_METHOD = "setListener";
        private final static String ENABLE_PENDING_PURCHASES_METHOD = "enablePendingPurchases";
        private final static String BUILD_METHOD = "build";

        private BillingClientBuilder(Object object) throws ReflectionException {
            super(BILLING_BUILDER_CLASS, object);
        }

        /**
         * Uses the same proxy approach as startConnection, here for PurchasesUpdatedListener.
         */
        public BillingClientBuilder setListener(PurchasesUpdatedListener listener)
                throws ReflectionException {
            try {
                Class<?> clazz = Class.forName(PurchasesUpdatedListener.CLASS_NAME);
                Object proxy = Proxy.newProxyInstance(
                        clazz.getClassLoader(),
                        new Class<?>[]{clazz},
                        listener
                );
                callMethodWithArgs(SET_LISTENER_METHOD, new Class[]{clazz}, new Object[]{proxy});
            } catch (ClassNotFoundException e) {
                throw new ReflectionException(e);
            }
            return this;
        }

        /**
         * First tries the no-argument enablePendingPurchases. If that call fails with
         * ReflectionException, it builds PendingPurchasesParams with prepaid plans and one-time
         * products enabled and calls the overload that takes them. The first exception is dropped,
         * so only a failure of the second attempt reaches the caller.
         */
        public BillingClientBuilder enablePendingPurchases() throws ReflectionException {
            try {
                callMethod(ENABLE_PENDING_PURCHASES_METHOD);
            } catch (ReflectionException e) {
                try {
                    // The no-argument overload is unavailable; use the one taking PendingPurchasesParams
                    PendingPurchasesParams.PendingPurchasesParamsBuilder pendingPurchasesParamsBuilder = PendingPurchasesParams.newBuilder()
                            .enablePrepaidPlans()
                            .enableOneTimeProducts();

                    Object pendingPurchasesParams = pendingPurchasesParamsBuilder.build();

                    callMethodWithArgs(
                            ENABLE_PENDING_PURCHASES_METHOD,
                            new Class[]{Class.forName(PendingPurchasesParams.PENDING_PURCHASES_PARAMS_CLASS)},
                            new Object[]{pendingPurchasesParams}
                    );
                } catch (ClassNotFoundException e2) {
                    throw new ReflectionException(e2);
                }
            }
            return this;
        }

        /**
         * Wraps the client object returned by the library's build so that isReady, startConnection
         * and endConnection can be called on it.
         */
        public BillingClientWrapper build() throws ReflectionException {
            Object result = callMethod(BUILD_METHOD);
            return new BillingClientWrapper(result);
        }

    }

    /**
     * Only its static newBuilder is used here. The nested builder's build returns the raw params
     * object, unwrapped.
     */
    public static class PendingPurchasesParams extends ReflectionObject {
        private final static String PENDING_PURCHASES_PARAMS_CLASS = "com.android.billingclient.api.PendingPurchasesParams";
        private final static String NEW_BUILDER_METHOD = "newBuilder";

        private PendingPurchasesParams(Object object) throws ReflectionException {
            super(PENDING_PURCHASES_PARAMS_CLASS, object);
        }

        /**
         * Calls the library's static newBuilder with no arguments.
         */
        public static PendingPurchasesParamsBuilder newBuilder() throws ReflectionException {
            Object instance = ReflectionObject.callStaticMethod(
                    PENDING_PURCHASES_PARAMS_CLASS, NEW_BUILDER_METHOD
            );

            return new PendingPurchasesParamsBuilder(instance);
        }

        public static class PendingPurchasesParamsBuilder extends ReflectionObject {
            private final static String PENDING_PURCHASES_BUILDER_CLASS = "com.android.billingclient.api.PendingPurchasesParams$Builder";
            private final static String ENABLE_PREPAID_PLANS_METHOD = "enablePrepaidPlans";
            private final static String ENABLE_ONE_TIME_PRODUCTS_METHOD = "enableOneTimeProducts";
            private final static String BUILD_METHOD = "build";

            private PendingPurchasesParamsBuilder(Object object) throws ReflectionException {
                super(PENDING_PURCHASES_BUILDER_CLASS, object);
            }

            /**
             * Returns the raw library object rather than a wrapper, so it can be passed straight
             * to callMethodWithArgs.
             */
            public Object build() throws ReflectionException {
                return callMethod(BUILD_METHOD);
            }

            public PendingPurchasesParamsBuilder enableOneTimeProducts()
                    throws ReflectionException {
                // The library's return value is discarded and this wrapper is returned for
                // chaining.
                callMethod(ENABLE_ONE_TIME_PRODUCTS_METHOD);
                return this;
            }

            public PendingPurchasesParamsBuilder enablePrepaidPlans() throws ReflectionException {
                // The library's return value is discarded and this wrapper is returned for
                // chaining.
                callMethod(ENABLE_PREPAID_PLANS_METHOD);
                return this;
            }
        }
    }
}
