// Stand-in for Google Mobile Ads' (obfuscated) adapter status: a state and a description.
package com.google.android.gms.ads.b;

public class a_2 {

    /** Adapter state. */
    public enum a_3 {
        NOT_READY,
        READY
    }

    private final a_3 state;
    private final String description;

    public a_2(a_3 state, String description) {
        this.state = state;
        this.description = description;
    }

    /** The adapter's state. */
    public a_3 a() {
        return state;
    }

    public String getDescription() {
        return description;
    }
}
