/*
 * Puts the text on the system clipboard as an unlabeled plain-text clip, using the held app
 * context.
 */
package app.common.android.util

import android.content.ClipData
import android.content.ClipboardManager

object ClipboardUtil {
    fun copy(text: String?) {
        AppContextHolder.get().getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
