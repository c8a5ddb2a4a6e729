/*
 * Shows the URL passed in the "url" argument in a bottom sheet with three actions: copy it, open
 * it with an ACTION_VIEW intent, or close the sheet. initViews wires each button. Each handler
 * runs only when ClickFilter.check accepts the view, and each ends by dismissing with state loss
 * allowed. onStart posts a SheetDisplayRunnable to the root view once the dialog is showing.
 */
package app.chat.linkdialog

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.base.core.click.ClickFilter
import app.base.core.widget.ToastUtil
import app.chat.topmsg.BaseBottomSheetDialog
import app.common.android.util.AppContextHolder
import app.common.android.util.ClipboardUtil
import com.chat.app.R

class LinkDialog: BaseBottomSheetDialog() {
    override fun getLayoutId(): Int {
        return R.layout.msg_link_dialog
    }

    override fun initViews(v: View) {
        // This is null when the argument is absent, and the label then shows empty text.
        val url = arguments?.getString("url")
        v.findViewById<TextView>(R.id.linkUrl)?.text = url

        v.findViewById<TextView>(R.id.linkCopy)?.let {
            it.setOnClickListener { v ->
                if (ClickFilter.check(v)) {
                    ClipboardUtil.copy(url)
                    ToastUtil.showToast("复制成功")
                    dismissAllowingStateLoss()
                }
            }
        }

        v.findViewById<TextView>(R.id.linkJump)?.let {
            it.setOnClickListener { v ->
                if (ClickFilter.check(v)) {
                    val tempUrl: String? = if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
                        "http://$url"
                    } else {
                        url
                    }
                    try {
                        val actionIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse(tempUrl))
                            // This flag is required because the activity is started from the
                            // application context, not from an Activity.
                            actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        AppContextHolder.get().startActivity(actionIntent)
                    } catch (e: Exception) {
                        ToastUtil.showMessage("错误的链接地址!")
                    }
                    dismissAllowingStateLoss()
                }
            }
        }

        v.findViewById<TextView>(R.id.linkCancel)?.let {
            it.setOnClickListener { v ->
                if (ClickFilter.check(v)) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            //得到dialog
            if (dialog != null) {
                val sheet: View = dialog!!.findViewById(com.base.social.R.id.design_bottom_sheet)
            }
            // The runnable is queued on the view's UI thread instead of running inside onStart.
            // Any exception in this block is only printed.
            view?.let { it.post(SheetDisplayRunnable(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
