/*
 * Stand-in for pl.droidsonroids.gif.GifInfoHandle of pl.droidsonroids.gif:android-gif-drawable
 * 1.2.28, the class holding the library's native methods (its .so is built for Android ABIs only
 * and can't load on these machines). The build compiles this file over the AAR's class. Only the
 * members GifDrawable and its RenderTask call when a GIF opens from a file and is shown (size,
 * frames, duration, loop count, render a frame, start/stop, reset, recycle); the decoding is done
 * by the served Glide gifdecoder (com.github.bumptech.glide:gifdecoder, StandardGifDecoder).
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.os.SystemClock;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

final class GifInfoHandle {
    private final StandardGifDecoder decoder;
    private int loopCount;
    private int currentLoop;
    private long nextStartTime;
    private long lastFrameRemainder = -1;
    private boolean recycled;

    GifInfoHandle(String filePath) throws GifIOException {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            throw GifIOException.fromCode(GifError.OPEN_FAILED.errorCode);
        }
        decoder = new StandardGifDecoder(new PlainBitmaps());
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw GifIOException.fromCode(GifError.NOT_GIF_FILE.errorCode);
        }
        // no NETSCAPE loop extension: shown once
        loopCount = decoder.getNetscapeLoopCount() < 0 ? 1 : decoder.getNetscapeLoopCount();
    }

    /** Draws the next frame into the buffer; the time to show it (ms), or -1 once the animation is over. */
    synchronized long renderFrame(Bitmap frameBuffer) {
        if (recycled) return -1;
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        if (frame == null) return -1;
        int width = decoder.getWidth(), height = decoder.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        frameBuffer.setPixels(pixels, 0, width, 0, 0, width, height);
        int index = decoder.getCurrentFrameIndex();
        if (index == decoder.getFrameCount() - 1) currentLoop++;
        if (decoder.getFrameCount() == 1 || (loopCount > 0 && currentLoop >= loopCount)) {
            lastFrameRemainder = 0;
            return -1;
        }
        long delay = decoder.getDelay(index);
        nextStartTime = SystemClock.uptimeMillis() + delay;
        return delay;
    }

    synchronized void recycle() {
        if (!recycled) decoder.clear();
        recycled = true;
    }

    synchronized boolean isRecycled() {
        return recycled;
    }

    synchronized boolean reset() {
        if (recycled) return false;
        decoder.resetFrameIndex();
        currentLoop = 0;
        nextStartTime = 0;
        lastFrameRemainder = -1;
        return true;
    }

    /** On stop: what is left of the shown frame's time. */
    synchronized void saveRemainder() {
        if (lastFrameRemainder != -1 || decoder.getFrameCount() == 1) return;
        lastFrameRemainder = Math.max(0, nextStartTime - SystemClock.uptimeMillis());
    }

    /** On start: the saved remainder (then forgotten), or -1 when none or the animation is over. */
    synchronized long restoreRemainder() {
        if (lastFrameRemainder == -1 || decoder.getFrameCount() == 1 || (loopCount > 0 && currentLoop >= loopCount)) return -1;
        long remainder = lastFrameRemainder;
        nextStartTime = SystemClock.uptimeMillis() + remainder;
        lastFrameRemainder = -1;
        return remainder;
    }

    synchronized void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    synchronized int getDuration() {
        int duration = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) duration += decoder.getDelay(i);
        return duration;
    }

    synchronized int getWidth() {
        return decoder.getWidth();
    }

    synchronized int getHeight() {
        return decoder.getHeight();
    }

    synchronized int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /** Frames keep their alpha (GIF transparency), so the buffer is never taken as opaque. */
    synchronized boolean isOpaque() {
        return false;
    }

    /** The decoder's bitmaps and scratch arrays, plainly allocated. */
    private static final class PlainBitmaps implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
