/*
 * Wraps a platform AlertDialog that has a title, a message, two button labels and a listener. The
 * builder fills the private fields of the one instance it creates, and build returns that same
 * instance, so setters called after build still take effect before show. show builds and displays
 * the dialog, then replaces the handler on each button, so a press calls the listener instead of
 * closing the dialog, and the listener must call dismiss itself.
 */
package app.base.core.widget.dialog.custom

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

class CustomDialog private constructor(private val title: String) {
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var message: String? = null
    private var listener: CustomDialogListener? = null
    private var shown: AlertDialog? = null

    fun show(activity: Activity) {
        shown = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setNegativeButton(cancelText, null).setPositiveButton(confirmText, null).show().apply {
                getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { listener?.onConfirm(it, this@CustomDialog) }
                getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { listener?.onCancel(it, this@CustomDialog) }
            }
    }

    /**
     * Does nothing before show, because shown is still null then.
     */
    fun dismiss() = shown?.dismiss()

    interface CustomDialogListener {
        fun onConfirm(view: View, dialog: CustomDialog)
        fun onCancel(view: View, dialog: CustomDialog)
    }

    class CustomDialogBuilder(title: String) {
        private val dialog = CustomDialog(title)

        fun setCancelText(text: String) { dialog.cancelText = text }
        fun setConfirmText(text: String) { dialog.confirmText = text }
        fun setMessage(text: String) { dialog.message = text }
        fun setListener(listener: CustomDialogListener) { dialog.listener = listener }
        fun build() = dialog
    }
}
