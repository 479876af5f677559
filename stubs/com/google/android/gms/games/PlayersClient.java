/** Stand-in for Google Play services' players client (not rebuilt here): the current player. */
package com.google.android.gms.games;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private static final String TAG = "PlayersClient";

    private final Context context;
    private final GoogleSignInAccount account;

    PlayersClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /**
     * The player of the client's account (its id and display name); fails without an account or
     * without a network to load it over.
     */
    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            Log.w(TAG, "getCurrentPlayer: no account");
            return Task.forException(new ApiException("no signed-in account"));
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            Log.w(TAG, "getCurrentPlayer: no network");
            return Task.forException(new ApiException("network error"));
        }
        Player player = playerOf(account);
        Log.d(TAG, "getCurrentPlayer: " + player);
        return Task.forResult(player);
    }

    static Player playerOf(GoogleSignInAccount account) {
        return new Player(account.getId(), account.getDisplayName());
    }
}
