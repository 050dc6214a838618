package app.ui2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Rebuilds the default GoogleSignInOptions and signs the account out through the sign-in client
 * for them.
 */
public final class GoogleSignInConfigurator implements StringCallback {
    public final Context context;

    public GoogleSignInConfigurator(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String email) {
        Context ctx = context;
        // The default sign-in options are rebuilt unchanged: the builder copies the scopes into a
        // new set, so the base options stay untouched.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        // Signs the stored account out, which releases it for Drive.
        GoogleSignIn.getClient(ctx, options).signOut();
    }
}
