package config

import android.content.Context
import app.ads.AccountManager

/**
 * The store type the web pages set (`set_store_type`, kept as "pk_curr_store_type": "E" or "T").
 */
enum class StoreType(val code: String) {
    Emart("E"),
    Traders("T");

    companion object {
        fun getCurrent(context: Context): StoreType =
            if (AccountManager.getInstance(context).getStringOr("pk_curr_store_type", Emart.code) == Traders.code) Traders else Emart
    }
}
