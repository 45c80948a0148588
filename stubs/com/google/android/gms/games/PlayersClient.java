// Stand-in for Google Play Games' PlayersClient: the current player is derived from the signed-in
// account ("g" + account id).
package com.google.android.gms.games;

import android.app.Activity;

import c.c.b.c.g.h_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.b_2;

public class PlayersClient {
    private static final int STATUS_SIGN_IN_REQUIRED = 4;

    private final GoogleSignInAccount account;

    public PlayersClient(Activity act, GoogleSignInAccount account) {
        this.account = account;
    }

    /** The account's player; fails with status 4 without an account id. */
    public h_2<g_2> getCurrentPlayer() {
        if (account == null || account.getId() == null) {
            return h_2.ofException(new b_2(STATUS_SIGN_IN_REQUIRED, "sign-in required"));
        }
        return h_2.ofResult(new g_2("g" + account.getId()));
    }
}
