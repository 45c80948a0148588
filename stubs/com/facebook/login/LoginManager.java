// Stand-in for the Facebook SDK's LoginManager: opens the login screen for a result and registers
// the callback that CallbackManager reports that result to.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    /** Starts the login screen; its result comes back through CallbackManager.onActivityResult. */
    public void logIn(Activity act, Collection<String> permissions) {
        ArrayList<String> perms = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
        act.startActivityForResult(
                new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", perms),
                REQUEST_CODE);
    }
}
