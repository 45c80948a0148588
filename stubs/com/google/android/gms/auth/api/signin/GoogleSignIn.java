// Stand-in for Google Sign-In's GoogleSignIn: reads the account from the sign-in screen's result
// Intent (extras "id" and "token") and keeps the last signed-in account for silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TOKEN = "token";

    private static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity act) {
        return new GoogleSignInClient();
    }

    /** The account in the result Intent; fails with status 12501 when there is none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        // Any result without an id counts as cancelled here; Google Sign-In reports other status
        // codes for other failures.
        if (id == null || id.isEmpty()) {
            return Task.ofException(new ApiException(STATUS_SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_TOKEN));
        setLastAccount(account);
        return Task.ofResult(account);
    }

    static synchronized GoogleSignInAccount getLastAccount() {
        return lastAccount;
    }

    static synchronized void setLastAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }
}
