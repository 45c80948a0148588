package org.cocos2dx.javascript;

/**
 * Clears the cached player id once sign-out completes, whatever the task's result.
 */
class SignOutListener implements c.c.b.c.g.c_2<Void> {

  final AppActivity activity;

  SignOutListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void a(c.c.b.c.g.h_2<Void> task) {
    // at this point, the user is signed out.
    activity.mCurrentPlayerId = null;
  }
}
