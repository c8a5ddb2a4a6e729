/*
 * Parsed shapes of file, image and audio message content; every field may be null.
 */
package com.bus.imclient.model.body.wx.msg

class InnerMsgFile(val url: String?, val name: String?)

class InnerMsgImage(val url: String?)

class InnerMsgAudio(val url: String?)
