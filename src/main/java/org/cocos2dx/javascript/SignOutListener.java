/*
 * Clears the activity's current player id when a sign-out task completes, without checking whether
 * the task succeeded.
 */
package org.cocos2dx.javascript;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignOutListener implements OnCompleteListener<Void> {

  final AppActivity activity;

  SignOutListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void onComplete(Task<Void> task) {
    // at this point, the user is signed out.
    activity.mCurrentPlayerId = null;
  }
}
