// Stand-in for Google Mobile Ads' AdRequest: the stand-in ad takes no targeting, so a request holds
// nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
