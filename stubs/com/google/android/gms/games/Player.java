/** Stand-in for Google Play services' Player (not rebuilt here): the signed-in games player. */
package com.google.android.gms.games;

public class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "Player{playerId=" + playerId + ", displayName=" + displayName + "}";
    }
}
