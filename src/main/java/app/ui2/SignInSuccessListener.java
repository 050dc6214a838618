/*
 * Success callback for a Google sign-in task that passes the signed-in account and the stored
 * context to BackupPaths to set up its Drive service.
 */
package app.ui2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInSuccessListener<TResult> implements com.google.android.gms.tasks.OnSuccessListener<GoogleSignInAccount> {
    public final Context context;

    public SignInSuccessListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
        BackupPaths.INSTANCE.initDriveService(context, googleSignInAccount);
    }
}
