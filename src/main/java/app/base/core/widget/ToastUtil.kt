/*
 * Shows short toasts through the context that AppContextHolder holds, so init must run first;
 * showToast only calls showMessage.
 */
package app.base.core.widget

import android.widget.Toast
import app.common.android.util.AppContextHolder

object ToastUtil {
    fun showMessage(message: String?) {
        Toast.makeText(AppContextHolder.get(), message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String?) = showMessage(message)
}
