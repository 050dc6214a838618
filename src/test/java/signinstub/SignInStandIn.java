package signinstub;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Google sign-in service of Google Play services (its sign-in screen), which
 * does not exist under Robolectric. Nobody is signed in until a test's own call signs an account
 * in: {@link #signIn} stores the account as the sign-in screen does (the library's sign-in store,
 * which getLastSignedInAccount reads; zzp is its name in play-services-auth 17.0.0) and returns
 * the result Intent that screen hands back to onActivityResult. Use it with {@link ShadowGooglePlayServicesUtilLight} and
 * {@link ShadowGoogleAuthUtil} in @Config(shadows = ...).
 */
public final class SignInStandIn {
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";

    private SignInStandIn() {
    }

    /** Signs email in with the email and drive.file scopes and returns the sign-in result. */
    public static Intent signIn(Context context, String email) throws Exception {
        return signIn(context, email, "email", DRIVE_FILE);
    }

    /** Signs email in with the given granted scopes and returns the sign-in result. */
    public static Intent signIn(Context context, String email, String... scopes) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", Integer.toString(Math.abs(email.hashCode())));
        json.put("email", email);
        json.put("displayName", email);
        json.put("expirationTime", Long.toString(System.currentTimeMillis() / 1000 + 3600));
        json.put("obfuscatedIdentifier", "standin-" + Math.abs(email.hashCode()));
        JSONArray granted = new JSONArray();
        for (String s : scopes) granted.put(s);
        json.put("grantedScopes", granted);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(json.toString());
        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder().requestEmail();
        for (String s : scopes) options.requestScopes(new Scope(s));
        // what the sign-in screen does with the account: store it where getLastSignedInAccount reads
        zzp.zzd(context).zzc(options.build(), account);
        return new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** Nobody signed in (the sign-in store outlives a test's application, so each test resets it). */
    public static void signOut(Context context) {
        zzp.zzd(context).clear();
    }

    /** The result the sign-in screen hands back when the user backs out of it. */
    public static Intent cancelled() {
        return new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED);
    }

    /** The token the stand-in token service hands out for an account and scope. */
    static String tokenFor(String accountName, String scope) {
        return "standin-token-" + Integer.toHexString((accountName + "|" + scope).hashCode());
    }
}
