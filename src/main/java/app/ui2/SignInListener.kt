package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable
import com.google.android.gms.common.api.Scope

class SignInListener(private val dialog: CvaDialogFragment, private val context: Context?) : CvaDialogFragment.ClickListener {

    override fun onClick2(fragment: CvaDialogFragment, which: Int) {
        dialog.dismissDialog()
        // A set keeps each scope at most once even if it is added twice.
        val scopeSet = HashSet<Scope>()
        val extensions = HashMap<Int, GoogleSignInOptionsExtensionParcelable>()
        scopeSet.add(GoogleSignInOptions.o)
        // The drive.file scope is requested alongside the default scope.
        val driveScope = Scope("https://www.googleapis.com/auth/drive.file")
        val extraScopes = arrayOf<Scope>()
        scopeSet.add(driveScope)
        scopeSet.addAll(extraScopes)
        // The set never holds both r and q.
        if (scopeSet.contains(GoogleSignInOptions.r)) {
            val replacedScope = GoogleSignInOptions.q
            if (scopeSet.contains(replacedScope)) {
                scopeSet.remove(replacedScope)
            }
        }
        val options = GoogleSignInOptions(3, ArrayList(scopeSet), null, false, false, false, null,
            null, extensions, null)
        val client = w.g.b.a.b.e.f.b(context, options)
        // The context must be an Activity, or this cast throws.
        val activity = context as Activity
        val clientContext = client.a_3
        // Pick the sign-in intent matching the available implementation
        val intent: Intent
        when (w.g.b.a.b.e.f.j.a_3[client.c() - 1]) {
            1 -> {
                val clientOptions = client.c_3 as GoogleSignInOptions
                w.g.b.a.b.e.f.e.g.a.a("getFallbackSignInIntent()")
                intent = w.g.b.a.b.e.f.e.g.a(clientContext, clientOptions)
                intent.action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
            }
            2 -> intent = w.g.b.a.b.e.f.e.g.a(clientContext, client.c_3 as GoogleSignInOptions)
            else -> {
                val clientOptions = client.c_3 as GoogleSignInOptions
                w.g.b.a.b.e.f.e.g.a.a("getNoImplementationSignInIntent()")
                intent = w.g.b.a.b.e.f.e.g.a(clientContext, clientOptions)
                intent.action = "com.google.android.gms.auth.NO_IMPL"
            }
        }
        // The result returns to the activity with request code 0.
        activity.startActivityForResult(intent, 0)
    }
}
