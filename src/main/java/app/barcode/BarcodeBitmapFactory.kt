package app.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer

/** Draws a membership number as a Code 128 barcode bitmap. */
object BarcodeBitmapFactory {
    fun createBitmap(context: Context, text: String): Bitmap {
        val density = context.resources.displayMetrics.density
        return createBitmap(context, text, 80 * density, 300 * density)
    }

    /** The same barcode drawn at the given height and width in pixels. */
    fun createBitmap(context: Context, text: String, height: Float, width: Float): Bitmap {
        val matrix = Code128Writer().encode(text, BarcodeFormat.CODE_128, width.toInt(), height.toInt())
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }
}
