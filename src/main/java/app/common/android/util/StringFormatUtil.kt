/*
 * Passes the format and its arguments to String.format, which uses the default locale.
 */
package app.common.android.util

object StringFormatUtil {
    fun format(format: String, vararg args: Any?): String = String.format(format, *args)
}
