// Stand-in for Google Mobile Ads' MobileAds entry point: initialization reports the stand-in's only
// adapter, the stand-in rewarded ad, as ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Collections;

public class MobileAds {

    /** Initializes ads; the status is posted to the listener on the main looper. */
    public static void initialize(Context ctx, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(
                Collections.singletonMap(
                        RewardedAd.class.getName(),
                        new AdapterStatus(AdapterStatus.State.READY, "Stand-in adapter ready")));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInitializationComplete(status);
        });
    }
}
