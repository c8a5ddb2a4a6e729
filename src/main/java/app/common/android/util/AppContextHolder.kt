/*
 * Holds one Context for the whole process; init must run before get, or get throws.
 */
package app.common.android.util

import android.content.Context

object AppContextHolder {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    fun get(): Context = context
}
