/*
 * Handler bound to an AppActivity whose handleMessage takes no action, so messages sent to it have
 * no effect.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Message;

class AppActivityHandler extends Handler {
  final AppActivity activity;

  AppActivityHandler(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void handleMessage(Message msg) {

  }
}
