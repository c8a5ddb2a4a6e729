/*
 * Writes warning-level messages to the Android log under one fixed tag.
 */
package app.base.core.log

import android.util.Log

object LogUtil {
    fun warn(message: String) {
        Log.w("chat", message)
    }
}
