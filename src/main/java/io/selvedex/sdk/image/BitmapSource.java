package io.selvedex.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import io.selvedex.sdk.imageloader.BitmapDecoder;
import io.selvedex.sdk.imagestream.ResourceType;
import io.selvedex.sdk.component.AbxLog;

import java.io.IOException;

/**
 * Loads bitmaps through BitmapDecoder. An IOException is logged and turned into a null return
 * instead of being thrown.
 */
public final class BitmapSource {

    public final Context context;

    public BitmapSource(Context context) {
        this.context = context;
    }

    /**
     * drawable 에서 원하는 크기 (reqWidth, reqHeight)로 Bitmap을 추출합니다.
     *
     * @param drawableId drawable에 접근할 수 있는 resource id
     * @param reqWidth   결과 이미지의 width 크기
     * @param reqHeight  결과 이미지의 height 크기
     * @return 크기가 조절된 Bitmap
     */
    public final Bitmap loadDrawableBitmap(int drawableId, int reqWidth, int reqHeight) {
        BitmapDecoder decoder = new BitmapDecoder(this.context);
        try {
            // The drawable prefix plus the numeric id makes openStream take its DRAWABLE branch
            // and parse the id back out.
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceType.DRAWABLE.prefix);
            sb.append(drawableId);
            return decoder.decodeBitmap(sb.toString(), reqWidth, reqHeight);
        } catch (IOException e) {
            AbxLog.e(e, true);
            return null;
        }
    }

    /**
     * uri 에서 원하는 크기 (reqWidth, reqHeight)로 Bitmap을 추출합니다.
     * <p>
     * depth 가 1 미만이고 추출된 이미지가 모두 흰색이면, depth 1 로 한 번 더 추출합니다.
     *
     * @param filePath  이미지 파일의 경로 또는 Url (https://...)
     * @param reqWidth  결과 이미지의 width 크기
     * @param reqHeight 결과 이미지의 height 크기
     * @param depth     재시도 깊이
     * @return 크기가 조절된 Bitmap
     */
    public final Bitmap loadBitmap(String filePath, final int reqWidth, final int reqHeight, final int depth) {
        BitmapDecoder decoder = new BitmapDecoder(this.context);
        Bitmap bitmap;
        try {
            bitmap = decoder.decodeBitmap(filePath, reqWidth, reqHeight);
        } catch (IOException e) {
            AbxLog.e(e, true);
            return null;
        }
        // Only a first attempt (depth below 1) gets the all-white check. Any depth of 1 or more
        // returns the decode as is, so there is at most one retry.
        if (depth >= 1 || bitmap == null) {
            return bitmap;
        }
        // Returns on the first pixel whose red, blue or green value is not 255. Alpha is never
        // checked, so a fully transparent white image also counts as all white.
        try {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                for (int y = 0; y < bitmap.getHeight(); ++y) {
                    int pixel = bitmap.getPixel(x, y);
                    if (Color.red(pixel) != 255) {
                        return bitmap;
                    }
                    if (Color.blue(pixel) != 255) {
                        return bitmap;
                    }
                    if (Color.green(pixel) != 255) {
                        return bitmap;
                    }
                }
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
            return bitmap;
        }
        // The all-white bitmap is recycled before the retry because it is never returned. The
        // retry passes depth 1, so it returns whatever it decodes.
        bitmap.recycle();
        return loadBitmap(filePath, reqWidth, reqHeight, 1);
    }
}
