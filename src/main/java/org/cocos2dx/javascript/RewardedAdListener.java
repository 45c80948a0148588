package org.cocos2dx.javascript;

import android.util.Log;

/**
 * Every outcome clears adLoaded, because a rewarded ad can be shown only once.
 */
class RewardedAdListener extends com.google.android.gms.ads.e.c_2 {
  final AppActivity activity;

  RewardedAdListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void b() {
    activity.adLoaded = false;
  }

  @Override
  public void a() {
    Log.d("HeroRPG", "Rewarded video ad closed!");
    activity.adLoaded = false;
    // Closing starts loading the next ad right away, so one is usually ready for the next request.
    activity.rewardedVideoAd = activity.createAndLoadRewardedAd();
  } // Ad closed.

  @Override
  public void a(com.google.android.gms.ads.e.a_2 reward) {
    activity.adLoaded = false;
    // Reward is granted only in this callback, not when the ad closes.
    activity.TakeAdAward();
  } // User earned the reward.

  @Override
  public void a(int errorCode) {
    activity.adLoaded = false;
  }
}
