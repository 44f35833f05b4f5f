/*
 * Finds the push image URL in the "img" field of either JSON config and loads it as a Bitmap
 * through BitmapSource with fixed size arguments. Returns null when neither config yields a
 * non-empty URL.
 */
package io.selvedex.sdk.push;

import android.content.Context;
import android.graphics.Bitmap;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.image.BitmapSource;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

public abstract class PushImageLoader {

    public static Bitmap loadImage(Context context, JSONObject conf,
                                   JSONObject newConf) {
        String imageUrl = "";
        if (!CommonUtils.isNullOrEmpty(conf) && conf.has("img"))
            imageUrl = conf.optString("img");

        // newConf wins only when its "img" is non-empty, so an empty value there keeps the URL
        // from conf.
        if (!CommonUtils.isNullOrEmpty(newConf) && newConf.has("img") && !CommonUtils.isNullOrEmpty(newConf.optString("img")))
            imageUrl = newConf.optString("img");

        if (CommonUtils.isNullOrEmpty(imageUrl)) {
            AbxLog.d("image url is null", false);
            return null;
        }

        BitmapSource mNetworkBitmapSource = new BitmapSource(context);
        return mNetworkBitmapSource.loadBitmap(imageUrl, 1038, 519, 0);
    }

}
