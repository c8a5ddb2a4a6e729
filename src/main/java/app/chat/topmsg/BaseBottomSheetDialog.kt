/*
 * Base bottom sheet fragment: a subclass supplies a layout id and sets up the inflated view in
 * initViews, which runs inside onCreateView before the view is attached. withActivity runs an
 * action only while the fragment has an activity, and does nothing otherwise.
 */
package app.chat.topmsg

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    abstract fun getLayoutId(): Int

    abstract fun initViews(v: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also { initViews(it) }

    fun withActivity(action: (Activity) -> Unit) {
        activity?.let(action)
    }
}
