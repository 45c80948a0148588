// Stand-in for Google Mobile Ads' rewarded-ad show callback; every method is a no-op to override.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    /** The ad opened. */
    public void onRewardedAdOpened() {
    }

    /** The ad closed. */
    public void onRewardedAdClosed() {
    }

    /** The user earned the reward. */
    public void onUserEarnedReward(RewardItem reward) {
    }

    /** The ad could not be shown. */
    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
