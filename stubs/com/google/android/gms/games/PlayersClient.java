/** Stand-in for Google Play services' players client (not rebuilt here): the current player. */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private static final String TAG = "PlayersClient";

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The player of the client's account (its id and display name); fails without an account. */
    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            Log.w(TAG, "getCurrentPlayer: no account");
            return Task.forException(new ApiException("no signed-in account"));
        }
        Player player = playerOf(account);
        Log.d(TAG, "getCurrentPlayer: " + player);
        return Task.forResult(player);
    }

    static Player playerOf(GoogleSignInAccount account) {
        return new Player(account.getId(), account.getDisplayName());
    }
}
