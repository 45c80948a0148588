// Stand-in for Google Mobile Ads' (obfuscated) rewarded ad: loading always succeeds; showing a
// loaded ad opens it, grants one reward and closes it. An ad is shown at most once.
package com.google.android.gms.ads.e;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class b_2 {
    private static final String TAG = "RewardedAd";
    /** Error code passed when show is called without a loaded ad. */
    private static final int ERROR_NOT_READY = 2;

    private final String adUnitId;
    private boolean loaded;

    public b_2(Context ctx, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the ad; success is posted to the callback on the main looper. */
    public void a(d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                loaded = true;
            }
            Log.d(TAG, "Loaded ad " + adUnitId);
            if (loadCallback != null) loadCallback.a();
        });
    }

    /** Shows the loaded ad: opened, reward earned, closed, posted on the main looper. */
    public void a(Activity act, c_2 callback) {
        boolean wasLoaded;
        synchronized (this) {
            wasLoaded = loaded;
            loaded = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (!wasLoaded) {
                callback.a(ERROR_NOT_READY);
                return;
            }
            callback.b();
            callback.a(new a_2("reward", 1));
            callback.a();
        });
    }
}
