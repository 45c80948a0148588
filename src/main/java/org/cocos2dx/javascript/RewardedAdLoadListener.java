/*
 * Reacts to rewarded-ad loading. Both outcomes clear adloading, while success also sets adLoaded
 * and tracks a LoadADEnd event.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedAdLoadListener extends RewardedAdLoadCallback {
  final AppActivity activity;

  RewardedAdLoadListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void onRewardedAdLoaded() {
    Log.d("HeroRPG", "Rewarded video ad is loaded and ready to be displayed!");
    activity.adloading = false;
    // playad marks a pending show request. The ad is shown now with the stored adCallback, and the
    // flag is cleared so a later load does not show again.
    if (activity.playad) {
      activity.rewardedVideoAd.show(activity, activity.adCallback);
      activity.playad = false;
    }

    activity.adLoaded = true;
    activity.trackEvent("LoadADEnd", 1, "value");
  }

  @Override
  public void onRewardedAdFailedToLoad(int errorCode) {
    activity.adloading = false;
    activity.adLoaded = false;
  }
}
