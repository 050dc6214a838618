package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

class SignInListener(private val dialog: CvaDialogFragment, private val context: Context?) : CvaDialogFragment.ClickListener {

    override fun onClick2(fragment: CvaDialogFragment?, which: Int) {
        dialog.dismissDialog()
        // The options ask for the email and the drive.file scope alongside it.
        val driveScope = Scope("https://www.googleapis.com/auth/drive.file")
        val options = GoogleSignInOptions.Builder().requestEmail().requestScopes(driveScope).build()
        val client = GoogleSignIn.getClient(context!!, options)
        // The context must be an Activity, or this cast throws.
        val activity = context as Activity
        // The client picks the sign-in intent matching the available implementation
        val intent: Intent = client.signInIntent
        // The result returns to the activity with request code 0.
        activity.startActivityForResult(intent, 0)
    }
}
