/** Stand-in for Google Play services' leaderboards client (not rebuilt here): logs scores. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private static final String TAG = "LeaderboardsClient";
    private static final String ACTION_LEADERBOARD =
            "com.google.android.gms.games.standin.LEADERBOARD";
    private static final String ACTION_ALL_LEADERBOARDS =
            "com.google.android.gms.games.standin.ALL_LEADERBOARDS";
    private static final String EXTRA_LEADERBOARD_ID =
            "com.google.android.gms.games.standin.LEADERBOARD_ID";

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        Log.d(TAG, "submitScore(" + leaderboardId + ", " + score + ") for " + account);
    }

    /** A plain Intent with the leaderboard screen's action and the leaderboard id as an extra. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Log.d(TAG, "getLeaderboardIntent(" + leaderboardId + ") for " + account);
        return Task.forResult(leaderboardIntent(leaderboardId));
    }

    /** A plain Intent with the all-leaderboards screen's action. */
    public Task<Intent> getAllLeaderboardsIntent() {
        Log.d(TAG, "getAllLeaderboardsIntent for " + account);
        return Task.forResult(allLeaderboardsIntent());
    }

    static Intent leaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    static Intent allLeaderboardsIntent() {
        return new Intent(ACTION_ALL_LEADERBOARDS);
    }
}
