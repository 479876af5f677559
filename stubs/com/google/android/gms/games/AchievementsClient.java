/** Stand-in for Google Play services' achievements client (not rebuilt here): logs unlocks. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    private static final String TAG = "AchievementsClient";
    private static final String ACTION_ACHIEVEMENTS =
            "com.google.android.gms.games.standin.ACHIEVEMENTS";

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String achievementId) {
        Log.d(TAG, "unlock(" + achievementId + ") for " + account);
    }

    /** A plain Intent with the achievements screen's action; nothing handles it. */
    public Task<Intent> getAchievementsIntent() {
        Log.d(TAG, "getAchievementsIntent for " + account);
        return Task.forResult(achievementsIntent());
    }

    static Intent achievementsIntent() {
        return new Intent(ACTION_ACHIEVEMENTS);
    }
}
