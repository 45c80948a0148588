// Stand-in for Google Mobile Ads' reward item: a reward type and amount.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** Reward type. */
    public String getType() {
        return type;
    }

    /** Reward amount. */
    public int getAmount() {
        return amount;
    }
}
