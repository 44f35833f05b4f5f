/*
 * Invocation handler for a proxy of the library's BillingClientStateListener. It routes each call
 * by method name to one of two abstract callbacks that subclasses implement. Exceptions are
 * printed, not rethrown, and every call returns null.
 */
package co.ab180.airbridge.internal.billing.api;

import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionListener;

import java.lang.reflect.Method;

abstract public class BillingStateListener extends ReflectionListener {
    static final String CLASS_NAME = "com.android.billingclient.api.BillingClientStateListener";
    private final static String ON_SERVICE_DISCONNECTED_METHOD = "onBillingServiceDisconnected";
    private final static String ON_SETUP_FINISHED_METHOD = "onBillingSetupFinished";

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // Names are compared, not Method objects. A call such as toString on the proxy
            // therefore matches neither branch and returns null.
            if (method.getName().equals(ON_SERVICE_DISCONNECTED_METHOD)) {
                onServiceDisconnected();
            }

            if (method.getName().equals(ON_SETUP_FINISHED_METHOD)) {
                BillingResultWrapper billingResult = null;

                // The BillingResult arrives as the only argument. A null result skips
                // onSetupFinished entirely.
                Object argument = args[0];
                if (argument != null) {
                    billingResult = new BillingResultWrapper(argument);
                }

                if (billingResult != null) {
                    onSetupFinished(billingResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null is the return value for every call, whichever callback ran.
        return null;
    }

    public abstract void onSetupFinished(BillingResultWrapper billingResult)
            throws ReflectionException;

    public abstract void onServiceDisconnected();
}
