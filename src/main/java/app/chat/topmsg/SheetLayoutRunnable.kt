/*
 * Sets the peek height to the parent sheet's measured height, so run it after layout, when that
 * height is known.
 */
package app.chat.topmsg

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetLayoutRunnable(private val view: View) : Runnable {
    override fun run() {
        val sheet = view.parent as View
        BottomSheetBehavior.from(sheet).peekHeight = sheet.height
    }
}
