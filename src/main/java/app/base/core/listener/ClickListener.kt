/*
 * Base click listener that passes a click on to onSingleClick only when ClickFilter accepts the
 * view, so quick repeats are dropped.
 */
package app.base.core.listener

import android.view.View
import app.base.core.click.ClickFilter

abstract class ClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickFilter.check(v)) onSingleClick(v)
    }

    abstract fun onSingleClick(v: View?)
}
