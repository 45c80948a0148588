/*
 * Sets the activity's rewarded-ad callback, then starts Mobile Ads initialization with the static
 * AppActivity instance as context. Completion is reported to AdInitStatusListener.
 */
package org.cocos2dx.javascript;

import com.google.android.gms.ads.MobileAds;

class RewardedAdInitTask implements Runnable {
  final AppActivity activity;

  RewardedAdInitTask(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void run() {
    activity.adCallback = activity.createRewardedAdCallback();
    MobileAds.initialize(AppActivity.m_Instance, new AdInitStatusListener(this));
  }
}
