// Stand-in for Google Mobile Ads' (obfuscated) rewarded-ad show callback; every method is a no-op
// to override.
package com.google.android.gms.ads.e;

public abstract class c_2 {

    /** The ad opened. */
    public void b() {
    }

    /** The ad closed. */
    public void a() {
    }

    /** The user earned the reward. */
    public void a(a_2 reward) {
    }

    /** The ad could not be shown. */
    public void a(int errorCode) {
    }
}
