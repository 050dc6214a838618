package app.ui2;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Rebuilds the base GoogleSignInOptions with an adjusted scope set and passes them with the
 * context to w.g.b.a.b.e.f.b.
 */
public final class GoogleSignInConfigurator implements StringCallback {
    public final Context context;

    public GoogleSignInConfigurator(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String email) {
        Context ctx = context;
        GoogleSignInOptions base = GoogleSignInOptions.s;
        new HashSet<>();
        new HashMap<>();
        // A null base throws NullPointerException with the message "null reference".
        Objects.requireNonNull(base, "null reference");
        // The scopes are copied into a new set, so the edits below leave the base options
        // untouched.
        Set<Scope> scopes = new HashSet<>(base.e);
        boolean serverAuthCode = base.h;
        boolean forceConsent = base.i;
        boolean idToken = base.g;
        String serverClientId = base.j;
        Account account = base.f;
        String hostedDomain = base.k;
        Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions =
                GoogleSignInOptions.m(base.l);
        String logSessionId = base.m;
        // When r is present, q is removed. Without r, q stays.
        if (scopes.contains(GoogleSignInOptions.r)) {
            Scope removed = GoogleSignInOptions.q;
            if (scopes.contains(removed)) {
                scopes.remove(removed);
            }
        }

        // p is added only when the idToken flag is set and either no account is given or at least
        // one scope remains.
        if (idToken && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.p);
        }

        // Every other setting is taken unchanged from the base options.
        GoogleSignInOptions options = new GoogleSignInOptions(
                3,
                new ArrayList<>(scopes),
                account,
                idToken,
                serverAuthCode,
                forceConsent,
                serverClientId,
                hostedDomain,
                extensions,
                logSessionId
        );
        new w.g.b.a.b.e.f.b(ctx, options).b();
    }
}
