/*
 * Fully expands the bottom sheet whose behavior sits on the given view's parent.
 */
package app.chat.linkdialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetDisplayRunnable(private val view: View) : Runnable {
    override fun run() {
        BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
