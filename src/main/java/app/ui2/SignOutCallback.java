package app.ui2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Objects;

/**
 * Rebuilds the base GoogleSignInOptions with an adjusted scope set and passes them with the
 * context to GoogleSignIn.getClient, whose client signs the account out.
 */
public final class SignOutCallback implements StringCallback {
    public final Context context;

    public SignOutCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String email) {
        GoogleSignInOptions base = GoogleSignInOptions.DEFAULT_SIGN_IN;
        // A null base throws NullPointerException with the message "null reference".
        Objects.requireNonNull(base, "null reference");
        // The scopes are copied into a new set, so the edits below leave the base options
        // untouched.
        // The builder also removes the games-lite scope when the games scope is present, and adds
        // openid when an id token is requested and either no account is given or a scope remains.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(base);
        // Every other setting is taken unchanged from the base options.
        GoogleSignInOptions options = builder.build();
        GoogleSignIn.getClient(context, options).signOut();
    }
}
