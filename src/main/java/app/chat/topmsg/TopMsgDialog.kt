/*
 * Lists a chat's pinned messages in a bottom sheet. The messages come from the "msgTopList"
 * argument and the chat from "chatlinkid", and they are rendered through MsgTopAdapter. In normal
 * mode, tapping a row opens its content according to msgtype. In edit mode, tapping toggles the
 * row's isSelectDelete flag. The edit and cancel buttons switch between these modes. The flagged
 * beans are read back from the argument list and confirmed in a CustomDialog. Deletion then sends
 * one MsgOperReq carrying comma-joined ids and closes the sheet on success. onStart fixes the
 * sheet height to 75% of the screen.
 */
package app.chat.topmsg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.core.listener.ClickListener
import app.base.core.log.LogUtil
import app.base.core.widget.ToastUtil
import app.base.core.widget.dialog.custom.CustomDialog
import app.base.data.session.ChatSessionManager
import app.base.media.ImageLoader
import app.base.net.callback.RequestCallback
import app.base.net.url.UrlUtil
import app.chat.util.FileOpener
import app.chat.util.ImageUtils
import app.chat.view.ViewVisibilityUtil
import app.common.android.util.JsonUtil
import app.common.android.util.ScreenUtil
import app.common.android.util.StringFormatUtil
import com.base.chat.feature.session.group.adapter.MsgTopAdapter
import com.bus.androidutils.widget.imageview.TmdImageView
import com.bus.httpclient.model.request.MsgOperReq
import com.bus.httpclient.model.response.MediaInfo
import com.bus.imclient.model.body.wx.WxTopMsgGetResp
import com.bus.imclient.model.body.wx.msg.InnerMsgAudio
import com.bus.imclient.model.body.wx.msg.InnerMsgFile
import com.bus.imclient.model.body.wx.msg.InnerMsgImage
import com.chat.app.R

class TopMsgDialog: BaseBottomSheetDialog() {
    /**
     * The edit, cancel and delete-all views swap visibility when entering and leaving edit mode.
     */
    private var editView: TextView? = null
    private var cancelView: TextView? = null
    private var deleteAllView: TextView? = null
    private var closeView: TextView? = null
    /**
     * Selection flags written on this adapter's items are later read by filtering msgList, so both
     * must refer to the same bean objects.
     */
    private val adapter = MsgTopAdapter()
    /**
     * It is read in initViews and used both for the session lookup and as the target chat of the
     * delete request.
     */
    private var chatLinkId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.msg_top_dialog
    }

    override fun initViews(v: View) {
        val msgList = arguments?.getParcelableArrayList<WxTopMsgGetResp.DataBean>("msgTopList")
        chatLinkId = arguments?.getString("chatlinkid")

        // With no list, the count in the title falls back to 0.
        v.findViewById<TextView>(R.id.chatTopTitle).text = "${msgList?.size ?: 0}条置顶消息"
        // The view fields must be assigned before bindActionButtons and updateEditVisibility,
        // which read them.
        editView = v.findViewById(R.id.chatTopEdit)
        cancelView = v.findViewById(R.id.chatTopCancel)
        deleteAllView = v.findViewById(R.id.chatTopDelAll)
        closeView = v.findViewById(R.id.chatTopClose)
        //绑定适配器
        setupRecycler(v, msgList)
        //按钮操作
        bindActionButtons(v, msgList)
        //设置编辑按钮是否显示
        updateEditVisibility()
    }

    private fun setupRecycler(root: View, list: MutableList<WxTopMsgGetResp.DataBean>?) {
        root.findViewById<RecyclerView>(R.id.chatTopRv)?.run {
            adapter = this@TopMsgDialog.adapter
            // This stops the RecyclerView from dispatching nested scroll events to the enclosing
            // bottom sheet.
            isNestedScrollingEnabled = false
            this@TopMsgDialog.adapter.setNewData(list)
        }
        // Inside this lambda, adapter is the listener's parameter, so the mode check uses
        // this.adapter. In edit mode, a tap flips the row's check image and copies the new state
        // into the bean: an unchecked row becomes checked with isSelectDelete true. Text, link and
        // unknown types do nothing outside edit mode.
        adapter.setOnItemClickListener { adapter, v, position ->
            val bean = adapter.getItem(position)
            if (this.adapter.isEditMode()) {
                v.findViewById<ImageView>(R.id.chatTopDeleteCheck)?.run {
                    isSelected = !isSelected
                    bean?.isSelectDelete = isSelected
                }
            } else {
                bean?.let {
                    when(it.msgtype) {
                        WxTopMsgGetResp.TOP_MSG_TYPE_TEXT -> {}
                        WxTopMsgGetResp.TOP_MSG_TYPE_GIF,
                        WxTopMsgGetResp.TOP_MSG_TYPE_IMAGE -> showImageMsg(v, it)
                        WxTopMsgGetResp.TOP_MSG_TYPE_FILE -> {
                            // The payload is parsed inside the withActivity callback, so
                            // FileOpener receives that activity.
                            withActivity { activity ->
                                val innerMsgFile = JsonUtil.fromJson(it.msgcontent, InnerMsgFile::class.java)
                                FileOpener.open(v, activity, innerMsgFile)
                            }
                        }
                        WxTopMsgGetResp.TOP_MSG_TYPE_AUDIO -> showAudioCover(v, it)
                        WxTopMsgGetResp.TOP_MSG_TYPE_VIDEO -> playVideoMsg(v, it)
                        WxTopMsgGetResp.TOP_MSG_TYPE_IMAGE_VIDEO_MIX -> showMediaGallery(v, it)
                        WxTopMsgGetResp.TOP_MSG_TYPE_LINK -> {}
                        else -> {}
                    }
                }
            }
        }
    }

    private fun showAudioCover(v: View, bean: WxTopMsgGetResp.DataBean) {
        // Parse or loader failures are swallowed, so a malformed audio payload leaves the row as
        // it is.
        try {
            val innerMsgAudio = JsonUtil.fromJson(bean.msgcontent, InnerMsgAudio::class.java)
            val audioimg = v.findViewById<TmdImageView>(R.id.audioImageView)
            val url = UrlUtil.resolveUrl(innerMsgAudio.url)
            // Nothing is loaded when resolveUrl returns null.
            url?.let {
                // The listener switches the row's image between the static and animated
                // audio_voice drawable, and the bean id is passed as a string next to the URL.
                ImageLoader.instance().load(object : ImageLoader.ImageLoadListener {
                    override fun showStaticVoice() {
                        audioimg.loadDrawable(
                            R.drawable.audio_voice, false
                        )
                    }

                    override fun showAnimatedVoice() {
                        audioimg.loadDrawable(R.drawable.audio_voice, true)
                    }
                }, url, bean.id.toString())
            }
        } catch (e: Exception) {
        }
    }

    private fun bindActionButtons(view: View, msgList: MutableList<WxTopMsgGetResp.DataBean>?) {
        editView?.setOnClickListener(object : ClickListener() {
            override fun onSingleClick(v: View?) {
                editView?.let { ViewVisibilityUtil.hide(it) }
                cancelView?.let { ViewVisibilityUtil.show(it) }
                deleteAllView?.let { ViewVisibilityUtil.show(it) }
                // notifyDataSetChanged rebinds every row so it draws in the new mode.
                adapter.setEditMode(true)
                adapter.notifyDataSetChanged()
            }
        })
        cancelView?.setOnClickListener(object : ClickListener() {
            override fun onSingleClick(v: View?) {
                // With nothing flagged, cancel leaves edit mode at once. Otherwise it asks for
                // confirmation first.
                val selected = msgList?.filter { it.isSelectDelete }
                if (selected.isNullOrEmpty()) {
                    exitSelectMode()
                } else {
                    showCancelTopDialog(selected)
                }
            }
        })
        deleteAllView?.setOnClickListener(object : ClickListener() {
            override fun onSingleClick(v: View?) {
                // Delete-all acts only on flagged rows; with none flagged, it shows a hint instead
                // of a dialog.
                val selected = msgList?.filter { it.isSelectDelete }
                if (selected.isNullOrEmpty()) {
                    ToastUtil.showMessage("请选择需要删除的置顶消息")
                } else {
                    showDeleteTopDialog(selected)
                }
            }
        })
        closeView?.setOnClickListener(object : ClickListener() {
            override fun onSingleClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
    }

    private fun updateEditVisibility() {
        // Edit is shown for session type 1, or for statuses 1 and 3. For status 2 it is made
        // invisible while keeping its space. It keeps its layout default for any other status, or
        // when no session matches, which is only logged.
        val session = ChatSessionManager.findSession(chatLinkId)
        if (session != null) {
            if (session.type == 1) {
                editView?.let { ViewVisibilityUtil.show(it) }
            } else {
                when(session.status) {
                    1 -> editView?.let { ViewVisibilityUtil.show(it) }
                    2 -> editView?.let { ViewVisibilityUtil.invisible(it) }
                    3 -> editView?.let { ViewVisibilityUtil.show(it) }
                }
            }
        } else {
            LogUtil.warn(StringFormatUtil.format("查询不到chatLinkId为%s的会话", chatLinkId))
        }
    }

    /**
     * isSelectDelete flags are left as they are; showCancelTopDialog clears them before calling
     * this.
     */
    private fun exitSelectMode() {
        editView?.let { ViewVisibilityUtil.show(it) }
        cancelView?.let { ViewVisibilityUtil.hide(it) }
        deleteAllView?.let { ViewVisibilityUtil.hide(it) }
        adapter.setEditMode(false)
        adapter.notifyDataSetChanged()
    }

    private fun showImageMsg(v: View, bean: WxTopMsgGetResp.DataBean) {
        val innerMsgImage = JsonUtil.fromJson(bean.msgcontent, InnerMsgImage::class.java)
        // The parsed image URL is handed directly to the previewer.
        ImageUtils.imagePreviewer().show(v, innerMsgImage.url)
    }

    private fun showMediaGallery(v: View, bean: WxTopMsgGetResp.DataBean) {
        // Every fileList URL is collected in order and the gallery opens at index 0, so two files
        // give a two-page gallery starting on the first. Failures are only printed.
        try {
            val mediaInfo = JsonUtil.fromJson(bean.msgcontent,
                MediaInfo::class.java)
            val urlList: MutableList<String> = ArrayList()
            for (fileInfo in mediaInfo.fileList){
                urlList.add(fileInfo.url)
            }
            ImageUtils.imagePreviewer().showGallery(v, 0, *urlList.toTypedArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playVideoMsg(v: View, dataBean: WxTopMsgGetResp.DataBean) {
        // Playback is delegated to PlayVideoAction, which is passed to withActivity together with
        // the row view.
        withActivity(PlayVideoAction(dataBean, v))
    }

    private fun showCancelTopDialog(list: List<WxTopMsgGetResp.DataBean>?) {
        // On confirm, each selected bean's flag is cleared and the sheet returns to normal mode.
        // No request is sent, so the pinned set is unchanged.
        withActivity {
            val dialogBuilder = CustomDialog.CustomDialogBuilder("取消提示")
            dialogBuilder.setCancelText("取消")
            dialogBuilder.setConfirmText("确定")
            dialogBuilder.setMessage("请确认是否取消${list?.size}条置顶消息")

            dialogBuilder.setListener(object : CustomDialog.CustomDialogListener {
                override fun onConfirm(view: View, dialog: CustomDialog) {
                    list?.forEach { it.isSelectDelete = false }
                    exitSelectMode()
                    dialog.dismiss()
                }

                override fun onCancel(view: View, dialog: CustomDialog) {
                    dialog.dismiss()
                }
            })
            dialogBuilder.build().show(it)
        }
    }

    private fun showDeleteTopDialog(list: List<WxTopMsgGetResp.DataBean>?) {
        // On confirm, nothing changes locally; only the request below updates the server.
        withActivity {
            val dialogBuilder = CustomDialog.CustomDialogBuilder("删除提示")
            dialogBuilder.setCancelText("取消")
            dialogBuilder.setConfirmText("确定")
            dialogBuilder.setMessage("请确认是否删除${list?.size ?: 0}条置顶消息")

            dialogBuilder.setListener(object : CustomDialog.CustomDialogListener {
                override fun onConfirm(view: View, dialog: CustomDialog) {
                    // Ids are joined in selection order, so ids a and b become "a,b", and all are
                    // sent in one request.
                    val topList = mutableListOf<String>()
                    list?.forEach { topList.add(it.msgid) }
                    sendCancelTop(topList.joinToString(","), list)
                    dialog.dismiss()
                }

                override fun onCancel(view: View, dialog: CustomDialog) {
                    dialog.dismiss()
                }
            })
            dialogBuilder.build().show(it)
        }
    }

    private fun sendCancelTop(msgIds: String?, msgList: List<WxTopMsgGetResp.DataBean>?) {
        // The third argument selects the server operation, and tagging the request with this
        // dialog associates it with the sheet.
        val msgOperReq = MsgOperReq(chatLinkId, msgIds, "13")
        msgOperReq.setTag(this)
        msgOperReq.send(object : RequestCallback<String>() {
            override fun onError(message: String) {
                // On error, the server message is toasted and the sheet stays open with its
                // selection intact.
                ToastUtil.showToast(message)
            }

            override fun onSuccess(data: String?) {
                ToastUtil.showMessage("取消置顶成功")
                // isAdded guards against a response that arrives after the fragment has already
                // been removed.
                if (isAdded) dismissAllowingStateLoss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        try {
            //得到dialog
            dialog?.run {
                //获得屏幕的高
                val sheet: View =
                    findViewById(com.base.social.R.id.design_bottom_sheet)
                // The sheet height is fixed at 75% of the screen and truncated by toInt, so a
                // 2000px screen gives a 1500px sheet.
                sheet.layoutParams.height =
                    (ScreenUtil.screenHeight() * 0.75).toInt()
            }
            view?.run {
                // The runnable is queued after the height change has been set on the layout
                // params.
                post(SheetLayoutRunnable(this))
            }
        } catch (e: Exception) {
            // Any failure, such as the sheet view not being found, is only printed, and the sheet
            // keeps its default height.
            e.printStackTrace()
        }
    }
}
