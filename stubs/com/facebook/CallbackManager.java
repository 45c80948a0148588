// Stand-in for the Facebook SDK's CallbackManager: turns the login screen's activity result
// (extras "user_id" and "token") into the registered login callback's outcome.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * A class here; in the Facebook SDK, CallbackManager is an interface obtained from
 * CallbackManager.Factory.create().
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public CallbackManager() {
    }

    /** Used by LoginManager.registerCallback to store its callback here. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Handles the login screen's result; returns false for any other request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = loginCallback;
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
            if (userId == null || userId.isEmpty()) {
                callback.onError(new FacebookException("Login result has no user id"));
            } else {
                String token = data.getStringExtra(LoginManager.EXTRA_TOKEN);
                callback.onSuccess(new LoginResult(new AccessToken(userId, token)));
            }
        } else {
            callback.onError(new FacebookException("Unexpected login result code " + resultCode));
        }
        return true;
    }
}
