/*
 * Static front of the SDK: each public call looks up `RepositoryImpl.getInstance()` and, when that
 * is null, logs a warning and returns. The nested models are builders that fill plain fields or a
 * JSONObject. `CommerceProductModel.toJson` and `commerceAttrs` turn them into the abx:-prefixed
 * attribute object that AbxCommerce and AbxCommon pass to `log`.
 */
package com.igaworks.v2.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's public entry: events, deep links, logout and the models the app fills. Every call
 * goes to the repository that AbxActivityHelper.initializeSdk started; before that (or when the
 * keys were refused) calls are logged and dropped.
 */
public class AdBrixRm {

    /** Receives the deep link the collector attributed to this install. */
    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    /** How often the queued events are uploaded, in milliseconds. */
    public enum SelveDexEventUploadTimeInterval {
        /**
         * For example, NORMAL is 2 × 60 × 1000 = 120000 ms; the L suffix keeps the products in
         * long arithmetic.
         */
        MIN(60 * 1000L), NORMAL(2 * 60 * 1000L), MAX(3 * 60 * 1000L);

        private final long millis;

        SelveDexEventUploadTimeInterval(long millis) {
            this.millis = millis;
        }

        public long getMillis() {
            return millis;
        }
    }

    public enum Currency {
        /**
         * The int code is what `getCurrencyByCurrencyCode` matches; the ISO letter code is what
         * `toJson` writes as abx:currency.
         */
        KR_KRW(1, "KRW"), US_USD(2, "USD"), JP_JPY(3, "JPY"), EU_EUR(4, "EUR"), UK_GBP(5, "GBP"),
        CN_CNY(6, "CNY"), TW_TWD(7, "TWD"), HK_HKD(8, "HKD"), ID_IDR(9, "IDR"), IN_INR(10, "INR"),
        RU_RUB(11, "RUB"), TH_THB(12, "THB"), VN_VND(13, "VND"), MY_MYR(14, "MYR");

        private final int code;
        private final String currencyCode;

        Currency(int code, String currencyCode) {
            this.code = code;
            this.currencyCode = currencyCode;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        /** An unknown code gives KR_KRW. */
        public static Currency getCurrencyByCurrencyCode(int code) {
            // A linear scan over the fourteen values: code 3 returns JP_JPY, while code 0 or 15
            // falls back.
            for (Currency c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return KR_KRW;
        }
    }

    public enum CommercePaymentMethod {
        CreditCard(1, "CreditCard"), BankTransfer(2, "BankTransfer"), MobilePayment(3, "MobilePayment"),
        ETC(4, "ETC");

        private final int code;
        private final String methodName;

        CommercePaymentMethod(int code, String methodName) {
            this.code = code;
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }

        /** An unknown code gives ETC. */
        public static CommercePaymentMethod getMethodByMethodCode(int code) {
            // The same scan as Currency: code 2 gives BankTransfer, and anything outside 1 to 4
            // gives ETC.
            for (CommercePaymentMethod m : values()) {
                if (m.code == code) {
                    return m;
                }
            }
            return ETC;
        }
    }

    /** Free attributes of an event. */
    public static class AttrModel {
        public final JSONObject attrs = new JSONObject();

        public AttrModel setAttrs(String key, Object value) {
            try {
                // A null value is stored as `JSONObject.NULL` so the key stays present with a JSON
                // null, whereas `put` with plain null would remove it. A non-finite double makes
                // `put` throw; that key is then left out and the builder still returns itself.
                attrs.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                AbxLog.w(e, true);
            }
            return this;
        }

        /** The attributes wrapped under one key, e.g. {"eventAttr":{...}}. */
        public JSONObject toJSONObject(String key) {
            JSONObject json = new JSONObject();
            try {
                json.put(key, attrs);
            } catch (JSONException e) {
                AbxLog.w(e, true);
            }
            return json;
        }
    }

    /** Up to five category levels of a product. */
    public static class CommerceCategoriesModel {
        public final List<String> categories = new ArrayList<>();

        public CommerceCategoriesModel setCategory(String category) {
            // Calls past the fifth are dropped without notice, so `toJson` writes at most
            // abx:category1 to abx:category5.
            if (categories.size() < 5) {
                categories.add(category);
            }
            return this;
        }
    }

    public static class CommerceProductModel {
        public String productId;
        public String productName;
        public double price;
        public int quantity;
        public double discount;
        /**
         * Defaults to KR_KRW, so an item without `setCurrency` still writes a currency code.
         */
        public Currency currency = Currency.KR_KRW;
        public CommerceCategoriesModel category;
        public AttrModel attrModel;

        public CommerceProductModel setProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public CommerceProductModel setDiscount(double discount) {
            this.discount = discount;
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public CommerceProductModel setCategory(CommerceCategoriesModel category) {
            this.category = category;
            return this;
        }

        public CommerceProductModel setAttrModel(AttrModel attrModel) {
            this.attrModel = attrModel;
            return this;
        }

        /** The item as the collector reads it under "abx:items". */
        public JSONObject toJson() throws JSONException {
            JSONObject item = new JSONObject();
            item.put("abx:product_id", productId);
            item.put("abx:product_name", productName);
            item.put("abx:price", price);
            item.put("abx:quantity", quantity);
            item.put("abx:discount", discount);
            // A null currency removes abx:currency, since `put` with null drops the key.
            item.put("abx:currency", currency == null ? null : currency.getCurrencyCode());
            if (category != null) {
                for (int i = 0; i < category.categories.size(); i++) {
                    // Levels are numbered from 1: the first category becomes abx:category1.
                    item.put("abx:category" + (i + 1), category.categories.get(i));
                }
            }
            if (attrModel != null) {
                // Free attributes are copied last, so a key such as abx:price in the attribute
                // model overrides the value written above.
                java.util.Iterator<String> keys = attrModel.attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    item.put(key, attrModel.attrs.get(key));
                }
            }
            return item;
        }
    }

    public static class CommonProperties {
        public static class Purchase {
            public AttrModel attrModel;

            public Purchase setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }

        public static class AppUpdate {
            public String prevVersion;
            public String currVersion;
            public AttrModel attrModel;

            public AppUpdate setPrevVersion(String prevVersion) {
                this.prevVersion = prevVersion;
                return this;
            }

            public AppUpdate setCurrVersion(String currVersion) {
                this.currVersion = currVersion;
                return this;
            }

            public AppUpdate setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }
    }

    /**
     * `volatile`, so a listener set on one thread is visible to reads from any other thread.
     */
    static volatile DeferredDeeplinkListener deferredDeeplinkListener;

    /** Where in-app messages are added; null: the activity's content view. */
    public static ViewGroup customInAppMessageParentView;

    /** The user id the app logged in with, or null. */
    public static String getUserId() {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        return repository == null ? null : repository.getUserId();
    }

    /** Fetches the in-app campaigns now, on the SDK's thread; the completion gets the result. */
    public static void fetchInAppMessage(final Completion completion) {
        final RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository == null) {
            AbxLog.w("fetchInAppMessage: SDK not initialized", true);
            return;
        }
        // The repository is captured before the task is queued, so the fetch uses the instance
        // found at call time. With no repository, the completion is never called.
        repository.executor.execute(() -> repository.fetchInAppMessage(false, completion));
    }

    public static DeferredDeeplinkListener getDeferredDeeplinkListener() {
        return deferredDeeplinkListener;
    }

    public static void setDeferredDeeplinkListener(DeferredDeeplinkListener listener) {
        deferredDeeplinkListener = listener;
    }

    public static void setEventUploadTimeInterval(SelveDexEventUploadTimeInterval interval) {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository == null) {
            AbxLog.w("setEventUploadTimeInterval: SDK not initialized", true);
            return;
        }
        // A null interval throws here, after the repository check.
        repository.setUploadInterval(interval.getMillis());
    }

    /** A custom event: group "custom", the attributes with their data-type prefixes. */
    public static void event(String eventName, AttrModel attrModel) {
        // A null model sends an empty attribute object rather than null.
        log("custom", eventName, attrModel == null ? new JSONObject() : attrModel.attrs);
    }

    /**
     * The deep link the activity received, as a deeplink_open event: its intent's data or, where the
     * link was handed on in the "uri" extra (PathActivity to MainActivity.onNewIntent), that link.
     */
    public static void deeplinkEvent(Activity activity) {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository == null || activity == null) {
            AbxLog.w("deeplinkEvent: SDK not initialized", true);
            return;
        }
        Intent intent = activity.getIntent();
        // The intent's data wins; the uri extra is used only when data is absent. The copy leaves
        // the activity's own intent unchanged.
        if (intent != null && intent.getData() == null && intent.getStringExtra("uri") != null) {
            intent = new Intent(intent).setData(Uri.parse(intent.getStringExtra("uri")));
        }
        repository.deeplink(intent);
    }

    public static void logout() {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository == null) {
            AbxLog.w("logout: SDK not initialized", true);
            return;
        }
        repository.logout();
    }

    /**
     * AbxCommerce, AbxCommon and `event` all send through this method, each with its own group.
     */
    static void log(String group, String eventName, JSONObject attrs) {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository == null) {
            AbxLog.w("event " + eventName + ": SDK not initialized", true);
            return;
        }
        repository.logEvent(group, eventName, attrs);
    }

    /**
     * Free attributes go in first, then abx:order_id and abx:items, which override same-named free
     * keys. A null order id removes abx:order_id, and a null product list gives an empty items
     * array. For example, one product with price 1000 and quantity 2 gives an items array of one
     * object holding abx:price 1000.0 and abx:quantity 2.
     */
    static JSONObject commerceAttrs(String orderId, List<CommerceProductModel> products, AttrModel attrModel) {
        JSONObject attrs = new JSONObject();
        try {
            if (attrModel != null) {
                java.util.Iterator<String> keys = attrModel.attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    attrs.put(key, attrModel.attrs.get(key));
                }
            }
            attrs.put("abx:order_id", orderId);
            JSONArray items = new JSONArray();
            if (products != null) {
                for (CommerceProductModel p : products) {
                    items.put(p.toJson());
                }
            }
            attrs.put("abx:items", items);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        return attrs;
    }
}
