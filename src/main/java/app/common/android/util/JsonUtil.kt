/*
 * Parses JSON into the given class, using a new Gson for each call.
 */
package app.common.android.util

import com.google.gson.Gson

object JsonUtil {
    fun <T> fromJson(json: String?, cls: Class<T>): T = Gson().fromJson(json, cls)
}
