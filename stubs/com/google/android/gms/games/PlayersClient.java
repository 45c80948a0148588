// Stand-in for Google Play Games' PlayersClient: the current player is derived from the signed-in
// account ("g" + account id).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private static final int STATUS_SIGN_IN_REQUIRED = 4;

    private final GoogleSignInAccount account;

    public PlayersClient(Activity act, GoogleSignInAccount account) {
        this.account = account;
    }

    /** The account's player; fails with status 4 without an account id. */
    public Task<Player> getCurrentPlayer() {
        if (account == null || account.getId() == null) {
            return Task.ofException(new ApiException(STATUS_SIGN_IN_REQUIRED, "sign-in required"));
        }
        return Task.ofResult(new Player("g" + account.getId()));
    }
}
