/*
 * Drops repeat clicks: a view passes unless it was also the last one to pass, and that was under
 * 500 ms ago, counted across the whole process.
 */
package app.base.core.click

import android.os.SystemClock
import android.view.View

object ClickFilter {
    private var lastView = 0
    private var lastTime = 0L

    fun check(v: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val id = System.identityHashCode(v)
        // For example, with the same view, a click at 1000 passes, one at 1300 is refused, and one
        // at 1600 passes, because a refused click never moves lastTime.
        if (id == lastView && now - lastTime < 500) return false
        lastView = id
        lastTime = now
        return true
    }
}
