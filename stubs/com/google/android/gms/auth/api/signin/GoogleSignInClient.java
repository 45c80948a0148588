// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen Intent, silent sign-in with
// the last account kept by GoogleSignIn, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final int STATUS_SIGN_IN_REQUIRED = 4;

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    /** The last signed-in account, or a failure with status 4 when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastAccount();
        if (account == null) {
            return Task.ofException(new ApiException(STATUS_SIGN_IN_REQUIRED, "sign-in required"));
        }
        return Task.ofResult(account);
    }

    /** Forgets the last account. */
    public Task<Void> signOut() {
        GoogleSignIn.setLastAccount(null);
        return Task.ofResult(null);
    }
}
