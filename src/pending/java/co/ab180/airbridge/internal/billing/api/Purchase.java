/*
 * Reflective wrapper over a library Purchase object that exposes its original JSON and its
 * signature as strings. PurchasesUpdatedListener uses the package-private constructor to wrap each
 * non-null purchase.
 */
package co.ab180.airbridge.internal.billing.api;

import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionObject;

public class Purchase extends ReflectionObject {
    private static final String PURCHASE_CLASS = "com.android.billingclient.api.Purchase";
    private static final String GET_ORIGINAL_JSON_METHOD = "getOriginalJson";
    private static final String GET_SIGNATURE_METHOD = "getSignature";

    Purchase(Object object) throws ReflectionException {
        super(PURCHASE_CLASS, object);
    }

    public String getOriginalJson() throws ReflectionException {
        // The reflective result is cast to String, and a non-String result would throw
        // ClassCastException.
        return (String) callMethod(GET_ORIGINAL_JSON_METHOD);
    }

    public String getSignature() throws ReflectionException {
        return (String) callMethod(GET_SIGNATURE_METHOD);
    }
}
