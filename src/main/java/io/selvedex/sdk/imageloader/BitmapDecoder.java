/*
 * Decodes an http/https URL or a drawable-prefixed resource string into a downsampled Bitmap in
 * two passes. openStream picks the source by prefix and returns a stream. A first decode with
 * inJustDecodeBounds reads only the dimensions, and calculateSampleSize turns them into a
 * power-of-two inSampleSize. The stream is then rewound or reopened for the real decode. A
 * ConnectionHolder carries the HTTP connection out of openStream so decodeBitmap can disconnect it
 * in its finally block.
 */
package io.selvedex.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.selvedex.sdk.imagestream.ConnectionHolder;
import io.selvedex.sdk.imagestream.LengthedInputStream;
import io.selvedex.sdk.imagestream.ResourceType;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.network.HttpMethod;
import io.selvedex.sdk.utils.HttpConnectionUtils;
import io.selvedex.sdk.common.CursorUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * BitmapFactory.Options 의 inJustDecodeBounds / inSampleSize 를 이용하여
 * 요청된 크기에 맞게 줄인 Bitmap 을 디코딩합니다.
 */
public final class BitmapDecoder {

    public final Context context;

    public BitmapDecoder(Context context) {
        this.context = context;
    }

    /**
     * filePath로부터 BitmapFactory.Option을 이용하여 이미지크기를 줄여
     * 메모리를 조금 사용하도록 최적화된 Bitmap 객체를 생성합니다.
     *
     * @param filePath  drawable 리소스 또는 http/https 이미지 uri
     * @param reqWidth  Bitmap 객체의 너비 (요청)
     * @param reqHeight Bitmap 객체의 높이 (요청)
     * @return Bitmap 객체 또는 null
     * @throws IOException 이미지 디코딩에 실패하였습니다.
     */
    public final Bitmap decodeBitmap(String filePath, int reqWidth, int reqHeight) throws IOException {
        // The same holder is passed to both openStream calls; whatever connection it holds at the
        // end is the one disconnected in the finally block.
        final ConnectionHolder holder = new ConnectionHolder(this.context);
        InputStream imageStream = openStream(filePath, holder);
        // Only the drawable branch of openStream returns null, when the resource cannot be opened;
        // HTTP errors and unknown prefixes throw instead.
        if (imageStream == null) {
            String message = "imageStream is null";
            AbxLog.d(message, true);
            return null;
        }

        Bitmap bitmap;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // scale을 계산하기 위한 최초 1회 decode
            BitmapFactory.decodeStream(imageStream, null, options);

            // bitmap의 width-height를 계산하여 적용
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

            // The bounds pass consumed the stream. It is rewound with reset when marks are
            // supported; otherwise, or if reset fails, it is closed and reopened, which for HTTP
            // means a second request.
            if (!imageStream.markSupported()) {
                CursorUtils.closeQuietly(imageStream);
                imageStream = openStream(filePath, holder);
            } else {
                try {
                    imageStream.reset();
                } catch (IOException ignore) {
                    CursorUtils.closeQuietly(imageStream);
                    imageStream = openStream(filePath, holder);
                }
            }

            // The second pass decodes pixels at the chosen inSampleSize.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(imageStream, null, options);

            // A failed decode is logged and null is returned rather than thrown.
            if (bitmap == null) {
                String message = "can't decode image";
                AbxLog.e(message, true);
            } else {
                String message = "bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight();
                AbxLog.d(message, true);
            }
        } finally {
            // Closes whichever stream is current, which is the reopened one if the original was
            // replaced.
            CursorUtils.closeQuietly(imageStream);
            if (holder.connection != null) {
                holder.connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * The first ResourceType, in declaration order, whose prefix matches the lowercased URI wins.
     * Locale.US keeps lowercasing independent of the device locale. A null URI stays UNKNOWN and
     * is rejected at the end.
     */
    public static InputStream openStream(String uri, ConnectionHolder holder) throws IOException {
        ResourceType type = ResourceType.UNKNOWN;
        if (uri != null) {
            for (ResourceType each : ResourceType.values()) {
                if (uri.toLowerCase(Locale.US).startsWith(each.prefix)) {
                    type = each;
                    break;
                }
            }
        }

        InputStream imageStream;
        switch (type) {
            case HTTP:
            case HTTPS: {
                holder.connection = HttpConnectionUtils.createConnection(uri, HttpMethod.GET, null);
                int redirectCount = 0;
                // Follows at most 5 redirects, each to the Location header of the previous
                // response; if a sixth response is still 3xx, the loop stops and the 200 check
                // below fails.
                while (holder.connection.getResponseCode() / 100 == 3 && redirectCount < 5) {
                    // imageUri 의 값이 다른 주소로의 이동인 경우 처리
                    String location = holder.connection.getHeaderField("Location");
                    holder.connection.disconnect();
                    holder.connection = HttpConnectionUtils.createConnection(location, HttpMethod.GET, null);
                    redirectCount++;
                }

                try {
                    imageStream = holder.connection.getInputStream();
                } catch (IOException e) {
                    // Read all data to allow reuse connection
                    InputStream errorStream = null;
                    try {
                        errorStream = holder.connection.getErrorStream();
                        byte[] buffer = new byte[32 * 1024];
                        while (errorStream != null && errorStream.read(buffer, 0, buffer.length) != -1) ;
                    } catch (IOException ignored) {

                    } finally {
                        CursorUtils.closeQuietly(errorStream);
                    }
                    // Rethrows the original exception after draining the error stream, so the
                    // caller sees the real failure.
                    throw e;
                }

                // 200 이 아닌 응답은 실패로 처리
                if (holder.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200, including other 2xx codes such as 204 or 206,
                    // closes the stream and fails.
                    CursorUtils.closeQuietly(imageStream);
                    throw new IOException("Image request failed with response code " + holder.connection.getResponseCode());
                }

                // getContentLength returns -1 when the length is unknown; that value is what the
                // wrapper's available() will report.
                final int contentLength = holder.connection.getContentLength();
                final BufferedInputStream bis = new BufferedInputStream(imageStream, 32 * 1024);
                imageStream = new LengthedInputStream(bis, contentLength);
                break;
            }
            case DRAWABLE: {
                if (!uri.toLowerCase(Locale.US).startsWith(type.prefix)) {
                    throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, type.scheme));
                }
                // Text after the prefix must be an integer resource id; otherwise parseInt throws
                // NumberFormatException, which propagates.
                final int drawableId = Integer.parseInt(uri.substring(type.prefix.length()));
                try {
                    // A missing resource is logged as a warning and turned into a null stream
                    // instead of an exception.
                    imageStream = holder.context.getResources().openRawResource(drawableId);
                } catch (Exception e) {
                    AbxLog.w(e, true);
                    imageStream = null;
                }
                break;
            }
            case UNKNOWN:
            default:
                throw new UnsupportedOperationException("doesn't supported uri. " + uri);
        }

        return imageStream;
    }

    /**
     * Doubles scale while both half-dimensions divided by it still reach the request, so the
     * decoded size never falls below the requested size. Example: 4000x3000 with a 500x500 request
     * gives halves 2000x1500. Scale 2 gives 1000x750, scale 4 gives 500x375, and 375 < 500 stops
     * the loop, so the result is 4 and the decode is 1000x750. An image already within the request
     * keeps scale 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int scale = 1;

        final int originWidth = options.outWidth;
        final int originHeight = options.outHeight;

        if (originWidth > reqWidth || originHeight > reqHeight) {
            int halfWidth = originWidth / 2;
            int halfHeight = originHeight / 2;
            while ((halfWidth / scale >= reqWidth) && (halfHeight / scale >= reqHeight)) {
                scale *= 2;
            }
        }

        String message = "scale = " + scale + ", orig-width: " + options.outWidth + ", orig-height: " + options.outHeight;
        AbxLog.d(message, true);
        return scale;
    }
}
