// Stand-in for Google Mobile Ads' initialization-complete listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    /** Called once initialization finished, with the state of every adapter. */
    void onInitializationComplete(InitializationStatus status);
}
