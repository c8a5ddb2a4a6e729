/*
 * Parsed shape of a mixed media message: a list of files, each with a url.
 */
package com.bus.httpclient.model.response

class MediaInfo(val fileList: List<FileInfo>) {
    class FileInfo(val url: String)
}
