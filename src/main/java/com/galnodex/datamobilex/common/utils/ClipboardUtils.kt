/*
 * Copies plain text to the system clipboard through the given context.
 */
package com.galnodex.datamobilex.common.utils

import android.content.Context

class ClipboardUtils(appContext: Context){
    var appContext: Context = appContext

    fun copyTextToClipboard(text: String) : Boolean {
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
        // Returns false only when the clipboard service is unavailable.
        clipboard?.let {
            val clip = android.content.ClipData.newPlainText("", text)
            clipboard.setPrimaryClip(clip)
            return true
        }
        return false
    }
}
