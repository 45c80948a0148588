/*
 * Completion listener that stores the player's id on the activity once a player request finishes.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class GetPlayerListener implements OnCompleteListener<Player> {

  final AppActivity activity;

  GetPlayerListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void onComplete(Task<Player> task) {
    try {
      // getResult rethrows the task's ApiException. When that happens, mCurrentPlayerId keeps its
      // previous value and only the error is logged.
      Player player = task.getResult(ApiException.class);
      activity.mCurrentPlayerId = player.getPlayerId();
    } catch (ApiException e) {
      Log.e("HeroRPG", "Error getting player: " + e);
    }
  }
}
