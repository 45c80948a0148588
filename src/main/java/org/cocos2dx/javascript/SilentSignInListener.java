package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

class SilentSignInListener implements c.c.b.c.g.c_2<GoogleSignInAccount> {
  final AppActivity activity;

  SilentSignInListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void a(c.c.b.c.g.h_2<GoogleSignInAccount> task) {
    // On success the account is passed on with a fixed code, 9876. A failure is only logged, and
    // the player stays signed out.
    if (task.e()) {
      activity.onSignedIn(task.b(), 9876);
    } else {
      Log.d("HeroRPG", "silent sign-in failed: " + task.a());
    }
  }
}
