/*
 * Stores the app context first, then shows LinkDialog if the intent has a url extra and
 * TopMsgDialog otherwise, passing all intent extras as the sheet's arguments.
 */
package com.chat.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.chat.linkdialog.LinkDialog
import app.chat.topmsg.TopMsgDialog
import app.common.android.util.AppContextHolder

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppContextHolder.init(applicationContext)
        super.onCreate(savedInstanceState)
        // Skipped on recreation, when the fragment manager restores the sheet by itself.
        if (savedInstanceState == null) {
            val sheet = if (intent.hasExtra("url")) LinkDialog() else TopMsgDialog()
            sheet.arguments = intent.extras
            sheet.show(supportFragmentManager, null)
        }
    }
}
