/*
 * RecyclerView adapter for pinned messages. setNewData replaces the whole list and redraws every
 * row, and a null list becomes empty. Each row shows a text message as its content and any other
 * type as a bracketed label. It also has a delete check that is visible only in edit mode and
 * selected according to the bean's isSelectDelete. A tap on a row goes to one callback, which gets
 * the adapter, the view and the row's position.
 */
package com.base.chat.feature.session.group.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bus.imclient.model.body.wx.WxTopMsgGetResp
import com.bus.imclient.model.body.wx.WxTopMsgGetResp.DataBean
import com.chat.app.R

class MsgTopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: List<DataBean> = emptyList()
    private var editMode = false
    private var onItemClick: ((MsgTopAdapter, View, Int) -> Unit)? = null

    fun setNewData(list: List<DataBean>?) {
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * getOrNull returns null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int) = data.getOrNull(position)

    fun setOnItemClickListener(listener: (MsgTopAdapter, View, Int) -> Unit) {
        onItemClick = listener
    }

    fun isEditMode() = editMode

    fun setEditMode(editMode: Boolean) {
        // Changing the mode does not redraw any rows, so the caller must notify the adapter before
        // checks appear or hide.
        this.editMode = editMode
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.msg_top_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        val row = holder.itemView
        row.findViewById<TextView>(R.id.chatTopContent).text = with(WxTopMsgGetResp) {
            when (bean.msgtype) {
                TOP_MSG_TYPE_TEXT -> bean.msgcontent
                TOP_MSG_TYPE_IMAGE -> "[图片]"
                TOP_MSG_TYPE_GIF -> "[动图]"
                TOP_MSG_TYPE_FILE -> "[文件]"
                TOP_MSG_TYPE_AUDIO -> "[语音]"
                TOP_MSG_TYPE_VIDEO -> "[视频]"
                TOP_MSG_TYPE_IMAGE_VIDEO_MIX -> "[图片视频]"
                TOP_MSG_TYPE_LINK -> "[链接]"
                else -> "[消息]"
            }
        }
        row.findViewById<View>(R.id.chatTopDeleteCheck).run {
            visibility = if (editMode) View.VISIBLE else View.GONE
            isSelected = bean.isSelectDelete
        }
        // The position is read when the tap happens rather than when the row was bound, so it
        // follows later changes to the list.
        row.setOnClickListener { onItemClick?.invoke(this, it, holder.adapterPosition) }
    }
}
