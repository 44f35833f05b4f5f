/*
 * Helpers that load a file into a Lottie animation view or a GIF image view, either streaming the
 * animation data or picking a GIF drawable or a file URI.
 */
package app.util

import android.net.Uri
import com.airbnb.lottie.LottieAnimationView
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

fun LottieAnimationView.loadLottieFile(file: File?) {
    setAnimation(BufferedInputStream(FileInputStream(file)), file?.name)
}

fun GifImageView.loadGifFile(file: File?) {
    if (file == null) {
        setImageDrawable(null)
        return
    }
    if (file.name.endsWith("gif")) {
        setImageDrawable(GifDrawable(file).apply {
            // Plays the GIF through once and then stops.
            loopCount = 1
        })
    } else {
        setImageURI(Uri.fromFile(file))
    }
}
