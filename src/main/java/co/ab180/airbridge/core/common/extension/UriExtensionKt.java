package co.ab180.airbridge.core.common.extension;

import android.net.Uri;

import kotlin.collections.MapsKt;

import java.net.URLDecoder;
import java.util.Map;

public final class UriExtensionKt {
    public static final Map<String, String> splitQueryParameterValue(Uri uri, String str) {
        try {
            // Decoding happens before splitting, so an encoded '&' or '=' inside the value becomes
            // a separator.
            return StringExtensionKt.splitQueryParameter(URLDecoder.decode(uri.getQueryParameter(str), "UTF-8"));
        } catch (Throwable th) {
            // Any failure, including a missing parameter, falls back to MapsKt.emptyMap() instead of
            // throwing.
            return MapsKt.emptyMap();
        }
    }
}
