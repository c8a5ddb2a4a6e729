/*
 * Pinned-message model. DataBean holds one message's id, msgid, type code, content and delete
 * selection, where the content is text or JSON. The companion lists the type codes that
 * MsgTopAdapter turns into labels. DataBean is Parcelable so that lists of it can travel in intent
 * extras.
 */
package com.bus.imclient.model.body.wx

import android.os.Parcel
import android.os.Parcelable

class WxTopMsgGetResp {
    class DataBean(
        var id: Long = 0,
        var msgid: String = "",
        var msgtype: Int = 0,
        var msgcontent: String? = null,
        var isSelectDelete: Boolean = false
    ) : Parcelable {
        /**
         * Fields are written in the same order createFromParcel reads them, and the Boolean
         * travels as 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
            dest.writeString(msgid)
            dest.writeInt(msgtype)
            dest.writeString(msgcontent)
            dest.writeInt(if (isSelectDelete) 1 else 0)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(source: Parcel) =
                DataBean(source.readLong(), source.readString()!!, source.readInt(), source.readString(), source.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
        }
    }

    companion object {
        const val TOP_MSG_TYPE_TEXT = 1
        const val TOP_MSG_TYPE_IMAGE = 2
        const val TOP_MSG_TYPE_FILE = 3
        const val TOP_MSG_TYPE_AUDIO = 4
        const val TOP_MSG_TYPE_VIDEO = 5
        const val TOP_MSG_TYPE_IMAGE_VIDEO_MIX = 6
        const val TOP_MSG_TYPE_GIF = 7
        const val TOP_MSG_TYPE_LINK = 8
    }
}
