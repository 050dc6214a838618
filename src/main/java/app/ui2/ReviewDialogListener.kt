package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

class ReviewDialogListener (
    val dialog: CvaDialogFragment,
    val prefs: SharedPreferences,
    val context: Context?
) : CvaDialogFragment.ClickListener {

    override fun onClick2(source: CvaDialogFragment?, which: Int) {

        dialog.dismissDialog()

        prefs.edit().apply {
            // The time is stored as a base-10 string of epoch milliseconds, not as a long.
            putString("ReviewDialog_LastShowTime", System.currentTimeMillis().toString(10))
            apply()
        }
        val c = context
        val table = StringDecoder()
        var decrypted = ""
        // If decryption fails, the id stays empty. A failed launch, such as no app handling the
        // intent, is also ignored.
        try { decrypted = CipherHelper().decryptWithFallback(null, table.decode(11, ExpiryHelper.keyTableA)) }
        catch (e: Exception) {}
        val appId = decrypted.trim()
        try {
            c?.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
            )
        } catch (e: Exception) {}
    }
}
