/*
 * Invocation handler for a proxy of the library's PurchasesUpdatedListener. It wraps the billing
 * result and the purchases list from the arguments and passes both to onPurchasesUpdated. It
 * checks no method name, so any call reaching it is treated as a purchase update. Exceptions are
 * printed and swallowed.
 */
package co.ab180.airbridge.internal.billing.api;

import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.airbridge.core.thirdparty.common.reflection.ReflectionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

abstract public class PurchasesUpdatedListener extends ReflectionListener {
    static final String CLASS_NAME = "com.android.billingclient.api.PurchasesUpdatedListener";

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            BillingResultWrapper billingResult = null;
            // args is read without checks. When args is null or empty, the resulting exception is
            // caught below.
            Object argument1 = args[0];
            if (argument1 != null) {
                billingResult = new BillingResultWrapper(argument1);
            }

            List<Purchase> purchasesWrapper = null;
            // A missing or non-List second argument leaves purchases null, so subclasses may
            // receive null as well as an empty list. Null elements are skipped: [p1, null, p2]
            // yields two wrappers.
            if (args.length > 1) {
                Object argument2 = args[1];
                if (argument2 instanceof List) {
                    List<?> purchases = (List<?>) argument2;
                    purchasesWrapper = new ArrayList<>();

                    for (Object purchase : purchases) {
                        if (purchase != null) {
                            purchasesWrapper.add(new Purchase(purchase));
                        }
                    }
                }
            }

            // Without a billing result the subclass is not called at all.
            if (billingResult != null) {
                onPurchasesUpdated(billingResult, purchasesWrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public abstract void onPurchasesUpdated(BillingResultWrapper billingResult,
            List<Purchase> purchases) throws ReflectionException;
}
