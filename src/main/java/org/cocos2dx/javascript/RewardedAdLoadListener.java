package org.cocos2dx.javascript;

import android.util.Log;

class RewardedAdLoadListener extends com.google.android.gms.ads.e.d_2 {
  final AppActivity activity;

  RewardedAdLoadListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void a() {
    Log.d("HeroRPG", "Rewarded video ad is loaded and ready to be displayed!");
    activity.adloading = false;
    // A show request made while loading is waiting; it is served here, then cleared so it runs
    // only once.
    if (activity.playad) {
      activity.rewardedVideoAd.a(activity, activity.adCallback);
      activity.playad = false;
    }

    // adLoaded is set even after the ad was just shown.
    activity.adLoaded = true;
    activity.trackEvent("LoadADEnd", 1, "value");
  }

  @Override
  public void a(int errorCode) {
    activity.adloading = false;
    activity.adLoaded = false;
  }
}
