package screen

import kotlin.math.min

object ScreenUtils {
    /** The side of the square popup: 90% of the screen's shorter side. */
    fun squareSize(width: Int, height: Int): Int = min(width, height) * 9 / 10
}
