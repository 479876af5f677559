/** Stand-in for Google Play services' Games (not rebuilt here): games clients and older APIs. */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * The clients act for the account they are given. The older GoogleApiClient APIs act for the
 * last signed-in account (GoogleSignIn.getLastSignedInAccount).
 */
public final class Games {
    private static final String TAG = "Games";

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final PlayersApi Players = new PlayersApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        Log.d(TAG, "getPlayersClient for " + account);
        return new PlayersClient(activity, account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity,
            GoogleSignInAccount account) {
        Log.d(TAG, "getAchievementsClient for " + account);
        return new AchievementsClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity,
            GoogleSignInAccount account) {
        Log.d(TAG, "getLeaderboardsClient for " + account);
        return new LeaderboardsClient(account);
    }

    /** Signs the account out, as GoogleSignInClient.signOut() does; the client stays connected. */
    public static void signOut(GoogleApiClient client) {
        Log.d(TAG, "signOut");
        GoogleSignIn.getClient(client.getContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .signOut();
    }

    private static GoogleSignInAccount accountOf(GoogleApiClient client) {
        return GoogleSignIn.getLastSignedInAccount(client.getContext());
    }

    /** Players through a GoogleApiClient. */
    public static final class PlayersApi {
        private PlayersApi() {
        }

        /** The player of the last signed-in account, or null when not connected or none. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            GoogleSignInAccount account = client.isConnected() ? accountOf(client) : null;
            Player player = account == null ? null : PlayersClient.playerOf(account);
            Log.d(TAG, "Players.getCurrentPlayer: " + player);
            return player;
        }
    }

    /** Achievements through a GoogleApiClient. */
    public static final class AchievementsApi {
        private AchievementsApi() {
        }

        public void unlock(GoogleApiClient client, String achievementId) {
            Log.d(TAG, "Achievements.unlock(" + achievementId + ") for " + accountOf(client));
        }

        /** A plain Intent with the achievements screen's action; nothing handles it. */
        public Intent getAchievementsIntent(GoogleApiClient client) {
            Log.d(TAG, "Achievements.getAchievementsIntent for " + accountOf(client));
            return AchievementsClient.achievementsIntent();
        }
    }

    /** Leaderboards through a GoogleApiClient. */
    public static final class LeaderboardsApi {
        private LeaderboardsApi() {
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.d(TAG, "Leaderboards.submitScore(" + leaderboardId + ", " + score + ") for "
                    + accountOf(client));
        }

        /** A plain Intent with the leaderboard screen's action and the leaderboard id. */
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Log.d(TAG, "Leaderboards.getLeaderboardIntent(" + leaderboardId + ") for "
                    + accountOf(client));
            return LeaderboardsClient.leaderboardIntent(leaderboardId);
        }

        /** A plain Intent with the all-leaderboards screen's action. */
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Log.d(TAG, "Leaderboards.getAllLeaderboardsIntent for " + accountOf(client));
            return LeaderboardsClient.allLeaderboardsIntent();
        }
    }
}
