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
            s = StringCipher().decrypt(null, StringTable().decode(11, ExpiryHelper.keyTableA))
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

    /** CipherHelper under the name this file calls it by (decodes with its zero key table, as ever). */
    private class StringCipher {
        fun decrypt(key: String?, payload: String?) = CipherHelper().decryptWithFallback(key, payload)
    }

    /** StringDecoder under the name this file calls it by. */
    private class StringTable {
        fun decode(index: Int, table: IntArray) = StringDecoder().decode(index, table)
    }
}
