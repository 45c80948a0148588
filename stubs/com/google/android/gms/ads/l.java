// Stand-in for Google Mobile Ads' (obfuscated) MobileAds entry point: initialization reports the
// stand-in's only adapter, the stand-in rewarded ad, as ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class l {

    /** Initializes ads; the status is posted to the listener on the main looper. */
    public static void a(Context ctx, com.google.android.gms.ads.b.c_2 listener) {
        com.google.android.gms.ads.b.b_2 status = new com.google.android.gms.ads.b.b_2(
                Collections.singletonMap(
                        com.google.android.gms.ads.e.b_2.class.getName(),
                        new com.google.android.gms.ads.b.a_2(
                                com.google.android.gms.ads.b.a_2.a_3.READY, "Stand-in adapter ready")));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a(status);
        });
    }
}
