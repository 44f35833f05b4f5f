package pl.jalbetor.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding and decoding in UTF-8, plus lookup of query parameters.
 */
public class UrlCodec {
	
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String NOT_HIERARCHICAL = "This isn't a hierarchical URI";
	
	public static String decode(final String s) {
		try {
			return URLDecoder.decode(s, DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e); // UTF-8 is always supported
		}
	}

	public static String encode(final String s) {
		try {
			return URLEncoder.encode(s, DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e); // UTF-8 is always supported
		}
	}
	
	/**
	 * Returns the value of the first pair with this key, or null.
	 */
	public static String getQueryParameter(URI uri, String key) {
		return getQueryParameter(uri, key, 0);
	}
	
	/**
	 * index counts repeats of the same key, starting at 0. For the query "a=1&b=2&a=3" and key
	 * "a", index 0 gives "1", index 1 gives "3" and index 2 gives null. An opaque URI throws; a
	 * URI with no query gives null.
	 */
	public static String getQueryParameter(URI uri, String key, int index) {
		if (uri.isOpaque()) {
			throw new UnsupportedOperationException(NOT_HIERARCHICAL);
		}
		String query = uri.getQuery();
		if (query == null) {
			return null;
		}
		int pos = 0;
		// The key is URL-encoded before it is matched, and "=" stops "ab=" from matching key "a".
		String match = encode(key) + "=";
		while(index >= 0) {
			// The rest of the query is too short to hold another match.
			if (query.length() < pos + match.length()) {
				return null;
			}
			// This branch is taken only on the first pass, when the key is not the very first
			// pair.
			if (pos == 0 && !query.startsWith(match)) {
				match = "&" + match; // only the first pair has no leading separator
				pos = query.indexOf(match);
				if (pos < 0) {
					return null;
				}
			} else if (pos > 0) {
				// look for the next occurrence of the key
				pos = query.indexOf(match, pos);
				if (pos < 0) {
					return null;
				}
			}
			// The value runs up to the next '&' or to the end of the query.
			int paramStart = pos + match.length();
			pos = query.indexOf('&', paramStart);
			if (pos < 0) {
				// No further pair follows, so a later occurrence cannot exist.
				if (index > 0) {
					return null;
				}
				pos = query.length();
			}
			if (index == 0) {
				return decode(query.substring(paramStart, pos));
			}
			if (!match.startsWith("&")) {
				match = '&' + match; 	// any later pair is preceded by a separator
			}
			index--;
		}
		return null;
	}

    private UrlCodec(){
	}

    /**
     * Takes the path part of the URI and form-encodes all of it, so "/a b" gives "%2Fa+b".
     */
    public static String pathname2url(String pathname) {
        String path;
        try {
            path = URI.create(pathname).getPath();
        } catch (IllegalArgumentException e) {
            path = pathname; // a plain path that is not a legal URI is taken as it is
        }
        return encode(path);
    }

    public static String url2pathname(String url) {
        return decode(url);
    }

    public static URI url2uri(String uri) {
        return URI.create(uri);
    }


}
