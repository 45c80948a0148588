/*
 * Sends a finished Facebook login to one of three activity actions, chosen by the activity's
 * `facebookState`. Cancel and error only log.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final AppActivity activity;

    FacebookLoginCallback(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d("HeroRPG","onSucess");
        // The state picks the request: the bind state goes to bind, the re-sign-in state goes to
        // re-login, and any other state goes to a normal login. In every case the third argument
        // is an empty string.
        if (activity.facebookState == activity.facebookBind)
        {
            activity.BindFacebook(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), "");
        }
        else if (activity.facebookState == activity.facebookResignin)
        {
            activity.ReLoginFacebook(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), "");
        }
        else {
        activity.LoginFacebook(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), "");
        }
    }
    @Override
    public void onCancel() {
        Log.d("HeroRPG","onCancel");
    }
    @Override
    public void onError(FacebookException error) {
        Log.d("HeroRPG","onError");
        error.printStackTrace();
    }
}
