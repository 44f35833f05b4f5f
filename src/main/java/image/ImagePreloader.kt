package image

import android.content.Context
import com.bumptech.glide.Glide

/** Loads an image into Glide's cache ahead of its use. */
class ImagePreloader(context: Context, url: String) {
    init {
        Glide.with(context.applicationContext).load(url).preload()
    }
}
