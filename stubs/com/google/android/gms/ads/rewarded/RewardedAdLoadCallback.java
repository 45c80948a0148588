// Stand-in for Google Mobile Ads' rewarded-ad load callback; both methods are no-ops to override.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    /** The ad loaded. */
    public void onRewardedAdLoaded() {
    }

    /** The ad failed to load. */
    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
