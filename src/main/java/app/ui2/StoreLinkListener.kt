package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri

class StoreLinkListener(private val dialog: CvaDialogFragment, private val context: Context?) : CvaDialogFragment.ClickListener {
    override fun onClick2(dialog: CvaDialogFragment?, which: Int) {
        this.dialog.dismissDialog()

        val c = context
        var s = ""
        try {
            // Any decryption failure is swallowed; the store intent below is still attempted with
            // whatever s holds.
            s = CipherHelper().decryptWithFallback(null, StringDecoder().decode(11, ExpiryHelper.keyTableA))
        } catch (e: Exception) {
        }

        if (c != null) {
            // runCatching keeps a missing store handler from crashing the click.
            runCatching {
                c.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${s.trim()}")
                    )
                )
            }
        }
    }

}
