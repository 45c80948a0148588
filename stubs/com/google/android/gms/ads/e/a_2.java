// Stand-in for Google Mobile Ads' (obfuscated) reward item: a reward type and amount.
package com.google.android.gms.ads.e;

public class a_2 {
    private final String type;
    private final int amount;

    public a_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** Reward type. */
    public String a() {
        return type;
    }

    /** Reward amount. */
    public int b() {
        return amount;
    }
}
