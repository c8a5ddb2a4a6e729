/*
 * Sends a message operation (chatlinkid, mids and oper) as a URL-encoded form POST to chat/msgOper
 * on a new thread, and delivers the result to the callback on the main thread. A JSON reply whose
 * ok is true leads to onSuccess with its data string, and any other reply leads to onError with
 * its msg. Any exception, whether from the network or from parsing, leads to onError with the
 * exception text.
 */
package com.bus.httpclient.model.request

import android.os.Handler
import android.os.Looper
import app.base.net.callback.RequestCallback
import app.base.net.url.UrlUtil
import com.google.gson.JsonParser
import java.net.URL
import java.net.URLEncoder

class MsgOperReq(private val chatlinkid: String?, private val mids: String?, private val oper: String) {
    private var tag: Any? = null

    fun setTag(tag: Any) {
        this.tag = tag
    }

    fun send(callback: RequestCallback<String>) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val form = mapOf("chatlinkid" to chatlinkid, "mids" to mids, "oper" to oper).entries
                    .joinToString("&") { it.key + "=" + URLEncoder.encode(it.value.orEmpty(), "UTF-8") }
                val conn = URL(UrlUtil.resolveUrl("chat/msgOper")).openConnection().apply { doOutput = true }
                conn.getOutputStream().use { it.write(form.toByteArray()) }
                val answer = JsonParser.parseReader(conn.getInputStream().reader()).asJsonObject
                if (answer["ok"].asBoolean) main.post { callback.onSuccess(answer["data"].asString) }
                else main.post { callback.onError(answer["msg"].asString) }
            } catch (e: Exception) {
                main.post { callback.onError(e.toString()) }
            }
        }.start()
    }
}
