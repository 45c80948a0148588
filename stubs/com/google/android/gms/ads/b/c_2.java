// Stand-in for Google Mobile Ads' (obfuscated) initialization-complete listener.
package com.google.android.gms.ads.b;

public interface c_2 {
    /** Called once initialization finished, with the state of every adapter. */
    void a(b_2 status);
}
