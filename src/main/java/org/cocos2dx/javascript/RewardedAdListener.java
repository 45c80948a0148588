/*
 * Rewarded-ad display callback that sets the activity's adLoaded flag to false on every display
 * event: opened, closed, rewarded or failed to show.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class RewardedAdListener extends RewardedAdCallback {
  final AppActivity activity;

  RewardedAdListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void onRewardedAdOpened() {
    activity.adLoaded = false;
  }

  @Override
  public void onRewardedAdClosed() {
    Log.d("HeroRPG", "Rewarded video ad closed!");
    activity.adLoaded = false;
    // Closing starts loading the next ad and replaces rewardedVideoAd with it.
    activity.rewardedVideoAd = activity.createAndLoadRewardedAd();
  }

  @Override
  public void onUserEarnedReward(RewardItem reward) {
    activity.adLoaded = false;
    // The reward goes to the activity, and the RewardItem's amount and type are not read.
    activity.TakeAdAward();
  }

  @Override
  public void onRewardedAdFailedToShow(int errorCode) {
    activity.adLoaded = false;
  }
}
