package signinstub;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the account-token service of Google Play services (GoogleAuthUtil, which
 * GoogleAccountCredential asks for the OAuth token): it hands out a token only for the account
 * that is signed in (GoogleSignIn.getLastSignedInAccount, see {@link SignInStandIn}); any other
 * account fails as an unknown account does.
 */
@Implements(className = "com.google.android.gms.auth.GoogleAuthUtil", isInAndroidSdk = false)
public class ShadowGoogleAuthUtil {

    @Implementation
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || account.getEmail() == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("BadAuthentication");
        }
        return SignInStandIn.tokenFor(accountName, scope);
    }

    @Implementation
    public static String getToken(Context context, Account account, String scope) throws GoogleAuthException {
        return getToken(context, account.name, scope);
    }

    @Implementation
    public static void clearToken(Context context, String token) {
        // tokens are derived from the account and scope; there is nothing cached to clear
    }
}
