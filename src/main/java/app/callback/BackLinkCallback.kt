package app.callback

import android.graphics.Bitmap
import com.dorvoria.today.data.model.popup.BackLinkResponse

/** Receives the exit popup's data once BackLinkDataStore has it. */
fun interface BackLinkCallback {
    fun onBackLinkReady(response: BackLinkResponse?, bitmap: Bitmap?)
}
