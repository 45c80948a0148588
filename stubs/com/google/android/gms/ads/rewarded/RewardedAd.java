// Stand-in for Google Mobile Ads' rewarded ad: loading always succeeds; showing a
// loaded ad opens it, grants one reward and closes it. An ad is shown at most once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final String TAG = "RewardedAd";
    /** Error code passed when show is called without a loaded ad. */
    private static final int ERROR_NOT_READY = 2;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context ctx, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the ad; success is posted to the callback on the main looper. */
    public void loadAd(AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Loading never fails here; the Mobile Ads SDK calls onRewardedAdFailedToLoad when no ad
        // is returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                loaded = true;
            }
            Log.d(TAG, "Loaded ad " + adUnitId);
            if (loadCallback != null) loadCallback.onRewardedAdLoaded();
        });
    }

    /** Shows the loaded ad: opened, reward earned, closed, posted on the main looper. */
    public void show(Activity act, RewardedAdCallback callback) {
        boolean wasLoaded;
        synchronized (this) {
            wasLoaded = loaded;
            loaded = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (!wasLoaded) {
                callback.onRewardedAdFailedToShow(ERROR_NOT_READY);
                return;
            }
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem("reward", 1));
            callback.onRewardedAdClosed();
        });
    }
}
