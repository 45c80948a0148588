// Stand-in for Google Mobile Ads' (obfuscated) rewarded-ad load callback; both methods are no-ops
// to override.
package com.google.android.gms.ads.e;

public abstract class d_2 {

    /** The ad loaded. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }
}
