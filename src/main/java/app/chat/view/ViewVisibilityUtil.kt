/*
 * Shorthand calls for the three View visibility states: VISIBLE, GONE and INVISIBLE.
 */
package app.chat.view

import android.view.View

object ViewVisibilityUtil {
    fun show(v: View) = v.setVisibility(View.VISIBLE)

    fun hide(v: View) = v.setVisibility(View.GONE)

    fun invisible(v: View) = v.setVisibility(View.INVISIBLE)
}
