/*
 * Handles the result of a silent sign-in attempt for an AppActivity.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SilentSignInListener implements OnCompleteListener<GoogleSignInAccount> {
  final AppActivity activity;

  SilentSignInListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void onComplete(Task<GoogleSignInAccount> task) {
    // On success the account goes to onSignedIn with the fixed code 9876. On failure only the
    // exception is logged and nothing on the activity changes.
    if (task.isSuccessful()) {
      activity.onSignedIn(task.getResult(), 9876);
    } else {
      Log.d("HeroRPG", "silent sign-in failed: " + task.getException());
    }
  }
}
