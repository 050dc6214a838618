/*
 * Dismisses the dialog and starts Google sign-in, asking for the email and Drive file scopes; the
 * result comes back to the activity with request code 0.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope

class SignInListener(private val dialog: CvaDialogFragment, private val context: Context?) : CvaDialogFragment.ClickListener {

    override fun onClick2(fragment: CvaDialogFragment?, which: Int) {
        dialog.dismissDialog()
        // A set, so each scope is requested once.
        val scopeSet = HashSet<Scope>()
        val extensions = HashMap<Int, GoogleSignInOptionsExtensionParcelable>()
        scopeSet.add(Scope(Scopes.EMAIL))
        val driveScope = Scope("https://www.googleapis.com/auth/drive.file")
        // This array is empty, so the addAll below adds no scopes.
        val extraScopes = arrayOf<Scope>()
        scopeSet.add(driveScope)
        scopeSet.addAll(extraScopes)
        // The set never holds both GAMES and GAMES_LITE.
        if (scopeSet.contains(Scope(Scopes.GAMES))) {
            val replacedScope = Scope(Scopes.GAMES_LITE)
            if (scopeSet.contains(replacedScope)) {
                scopeSet.remove(replacedScope)
            }
        }
        // The extensions stay empty; the options carry just these scopes.
        val options = GoogleSignInOptions.Builder().apply { for (scope in scopeSet) requestScopes(scope) }.build()
        // Throws if the context is null, and the next line throws unless the context is an
        // Activity.
        val client = GoogleSignIn.getClient(context!!, options)
        val activity = context as Activity
        val intent: Intent = client.signInIntent
        activity.startActivityForResult(intent, 0)
    }
}
