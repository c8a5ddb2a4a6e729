/*
 * Opens a chat file attachment in an installed viewer app, and shows a toast when no app can
 * handle it.
 */
package app.chat.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import app.base.core.widget.ToastUtil
import app.base.net.url.UrlUtil
import com.bus.imclient.model.body.wx.msg.InnerMsgFile

object FileOpener {
    fun open(v: View, activity: Activity, file: InnerMsgFile) {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.name?.substringAfterLast('.')) ?: "*/*"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(UrlUtil.resolveUrl(file.url)), type))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showMessage("无法打开此文件")
        }
    }
}
