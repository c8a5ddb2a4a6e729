/*
 * Plays a pinned message's video: invoking this action with an Activity launches a system viewer
 * for the resolved file URL.
 */
package app.chat.topmsg

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.base.net.url.UrlUtil
import app.common.android.util.JsonUtil
import com.bus.imclient.model.body.wx.WxTopMsgGetResp
import com.bus.imclient.model.body.wx.msg.InnerMsgFile

class PlayVideoAction(private val bean: WxTopMsgGetResp.DataBean, private val view: View) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // The message content is parsed as JSON into a file record, and its url goes through
        // UrlUtil.resolveUrl first.
        val url = UrlUtil.resolveUrl(JsonUtil.fromJson(bean.msgcontent, InnerMsgFile::class.java).url)
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))
    }
}
