/*
 * Dismisses the dialog and opens the store page for a package id that CipherHelper produces; a
 * failure or a null result gives an empty id.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri

class RateAppListener(private val dialog: CvaDialogFragment, private val context: Context?) : CvaDialogFragment.ClickListener {

    override fun onClick2(fragment: CvaDialogFragment?, which: Int) {
        dialog.dismissDialog()
        val pkg = (try {
            CipherHelper().decryptWithFallback(null, StringDecoder().decode(11, ExpiryHelper.keyTableA)) ?: "" } catch (ex: Exception) { "" }).trim()
        // A missing store app or a null context is ignored.
        try { context?.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=$pkg"))) } catch (ignored: Exception) { }
    }
}
