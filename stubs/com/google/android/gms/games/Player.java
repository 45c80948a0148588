// Stand-in for Google Play Games' Player: only the player id.
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    Player(String playerId) {
        this.playerId = playerId;
    }

    /** The player id. */
    public String getPlayerId() {
        return playerId;
    }
}
