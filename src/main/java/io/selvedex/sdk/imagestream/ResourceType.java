package io.selvedex.sdk.imagestream;

/**
 * Where an image comes from, by the scheme its URI starts with ("drawable://123" names a
 * resource id). BitmapDecoder.openStream takes the first whose prefix matches.
 */
public enum ResourceType {
    DRAWABLE("drawable"), HTTP("http"), HTTPS("https"), UNKNOWN("");

    public final String scheme;
    public final String prefix;

    ResourceType(String scheme) {
        this.scheme = scheme;
        this.prefix = scheme + "://";
    }
}
