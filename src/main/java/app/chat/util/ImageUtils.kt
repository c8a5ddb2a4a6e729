/*
 * Shows images through an ACTION_VIEW intent for one resolved URL, with every resolved gallery URL
 * attached as the urls extra.
 */
package app.chat.util

import android.content.Intent
import android.net.Uri
import android.view.View
import app.base.net.url.UrlUtil

object ImageUtils {
    fun imagePreviewer() = ImagePreviewer

    object ImagePreviewer {
        fun show(v: View, url: String?) = showGallery(v, 0, url)

        fun showGallery(v: View, index: Int, vararg urls: String?) {
            val all = urls.map { UrlUtil.resolveUrl(it) }.toTypedArray()
            // The index must lie within urls; show passes 0 with a single url.
            v.context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(all[index]), "image/*").putExtra("urls", all))
        }
    }
}
