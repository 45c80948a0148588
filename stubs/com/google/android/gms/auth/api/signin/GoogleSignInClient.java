// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen Intent, silent sign-in with
// the last account kept by GoogleSignIn, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import c.c.b.c.g.h_2;

import com.google.android.gms.common.api.b_2;

public class GoogleSignInClient {
    private static final int STATUS_SIGN_IN_REQUIRED = 4;

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    /** The last signed-in account, or a failure with status 4 when there is none. */
    public h_2<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastAccount();
        if (account == null) {
            return h_2.ofException(new b_2(STATUS_SIGN_IN_REQUIRED, "sign-in required"));
        }
        return h_2.ofResult(account);
    }

    /** Forgets the last account. */
    public h_2<Void> signOut() {
        GoogleSignIn.setLastAccount(null);
        return h_2.ofResult(null);
    }
}
