/*
 * A blank value gives null, a URL with a scheme passes through unchanged, and anything else is
 * joined to the chat.server base with exactly one slash.
 */
package app.base.net.url

import android.net.Uri

object UrlUtil {
    fun resolveUrl(url: String?): String? = when {
        url.isNullOrBlank() -> null
        Uri.parse(url).scheme != null -> url
        else -> System.getProperty("chat.server", "http://localhost:8086").trimEnd('/') + "/" + url.trimStart('/')
    }
}
