// Stand-in for Google Play Games' (obfuscated) Player: only the player id.
package com.google.android.gms.games;

public class g_2 {
    private final String playerId;

    g_2(String playerId) {
        this.playerId = playerId;
    }

    /** The player id. */
    public String z() {
        return playerId;
    }
}
