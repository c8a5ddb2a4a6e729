/*
 * Returns the screen height in pixels, read from the app context's display metrics.
 */
package app.common.android.util

object ScreenUtil {
    fun screenHeight(): Int = AppContextHolder.get().resources.displayMetrics.heightPixels
}
