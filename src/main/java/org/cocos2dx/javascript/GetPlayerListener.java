package org.cocos2dx.javascript;

import android.util.Log;

class GetPlayerListener implements c.c.b.c.g.c_2<com.google.android.gms.games.g_2> {

  final AppActivity activity;

  GetPlayerListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void a(c.c.b.c.g.h_2<com.google.android.gms.games.g_2> task) {
    try {
      if (false) {
        throw ((com.google.android.gms.common.api.b_2)null);
      }
      // If the task failed, this throws the given exception type, which is caught below and
      // logged, leaving mCurrentPlayerId unchanged.
      com.google.android.gms.games.g_2 player = task.a(com.google.android.gms.common.api.b_2.class);
      activity.mCurrentPlayerId = player.z();
    } catch (com.google.android.gms.common.api.b_2 e) {
      Log.e("HeroRPG", "Error getting player: " + e);
    }
  }
}
