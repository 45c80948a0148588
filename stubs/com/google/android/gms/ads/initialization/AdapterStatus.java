// Stand-in for Google Mobile Ads' adapter status: a state and a description.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {

    /** Adapter state. */
    public enum State {
        NOT_READY,
        READY
    }

    private final State state;
    private final String description;

    public AdapterStatus(State state, String description) {
        this.state = state;
        this.description = description;
    }

    /** The adapter's state. */
    public State getInitializationState() {
        return state;
    }

    public String getDescription() {
        return description;
    }
}
