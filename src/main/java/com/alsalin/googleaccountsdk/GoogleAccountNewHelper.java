/*
 * Bridges a game's account layer to Google Play Games: it signs the player in, keeps a last-login
 * flag in preferences, and opens or updates achievements and leaderboards. login starts the
 * sign-in activity, and the host must forward the result to onActivityResult. That method loads
 * the current player, stores its id and name, sets isLogin and reports through the listener given
 * to setOnEventListener. Achievement and leaderboard calls check isLogin and fetch the last
 * signed-in account for each request; the index-based variants map through the arrays passed to
 * initItems. A floating icon built in the constructor routes menu taps to the achievements screen
 * and the leaderboard list.
 */
package com.alsalin.googleaccountsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.alsalin.floaticon.FloatIconHelper;
import com.alsalin.floaticon.MenuClickListener;
import com.alsalin.sdkbase.AbstractAccountPayImpl;
import com.alsalin.sdkbase.ErrorCode;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.SDKType;

public class GoogleAccountNewHelper extends AbstractAccountPayImpl
        implements GoogleApiClient.ConnectionCallbacks, MenuClickListener {

    private static final String TAG = "GoogleAccountHelper";
    /**
     * Becomes true only after the current player loads in onActivityResult, and is cleared by
     * logout. It gates every achievement and leaderboard call.
     */
    private boolean isLogin;
    private Activity activity;
    private String googleGameId = "";
    private String displayName = "";
    private IEventListener listener;
    /**
     * Both id arrays stay null until initItems runs, and the index-based methods read their
     * length, so initItems must be called before any of them.
     */
    private String[] achievementsIds;
    private String[] leaderboardsIds;
    /**
     * Assigned in login and reused by logout for signOut.
     */
    private GoogleSignInClient signInClient;
    private GoogleApiClient googleapiClient;
    private final static String sdkName = "google_plus";
    private final static int sdkType = SDKType.GOOGLE_PLUS;
    private boolean showIcon = false;
    private FloatIconHelper floatIconHelper;
    /**
     * When true, hasValidateLogin reports a valid login without reading preferences.
     */
    private boolean isAutoLogin = false;

    /**
     * Only RC_SIGN_IN is handled in onActivityResult; the other two codes are just passed along
     * when Play Games screens are started.
     */
    private final static int RC_SIGN_IN = 1001;
    private static final int REQUEST_ACHIEVEMENTS = 1002;
    private static final int REQUEST_LEADERBOARD = 1003;
    /**
     * Static defaults that the constructor overwrites from the manifest meta-data.
     */
    private static double xPosFactor = 0;
    private static double yPosFactor = 0.68;

    public GoogleAccountNewHelper(Activity activity, Intent intent) {
        this.activity = activity;
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getFloat yields 0 for a missing key, so no X_POS_FACTOR puts the icon on the
            // left, and no Y_POS_FACTOR keeps the current factor (0.68 by default). Both factors
            // are static, so the last constructed helper sets them for all instances.
            xPosFactor = Double.valueOf(ai.metaData.getFloat("X_POS_FACTOR"));
            yPosFactor = Double.valueOf(ai.metaData.getFloat("Y_POS_FACTOR", (float) yPosFactor));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 places the icon on the left, -2 on the right
        floatIconHelper = new FloatIconHelper(this.activity,
                new int[]{R.drawable.games_controller, R.drawable.games_controller_grey},
                xPosFactor == 0 ? -1 : -2, (float) yPosFactor, this);
        // The order of addMenu calls fixes the index passed to onMenuClicked: achievements is 0
        // and leaderboards is 1.
        floatIconHelper.addMenu(new int[]{R.drawable.games_achievements_green});
        floatIconHelper.addMenu(new int[]{R.drawable.games_leaderboards_green});
        // The menu starts hidden until setIconVisible(true) is called.
        floatIconHelper.setMenuVisible(false);
    }

    @Override
    public boolean hasFloatIcon() {
        return true;
    }

    /**
     * 处理登录交互，返回登录结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code, including the achievement and leaderboard screens,
        // are ignored.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in was cancelled or failed; the catch
                // below then reports COMMON_ERROR with empty strings.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Success is reported only after the player loads asynchronously, so onLogin fires
                // from this callback rather than before onActivityResult returns.
                Games.getPlayersClient(activity, account)
                        .getCurrentPlayer()
                        .addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> task) {
                                // A player that fails to load is reported as a failed login.
                                if (!task.isSuccessful()) {
                                    // listener is used without a null check, so setOnEventListener
                                    // must run before any login result arrives.
                                    listener.onLogin(sdkType, ErrorCode.COMMON_ERROR, "", "", "");
                                    return;
                                }
                                Player currentPlayer = task.getResult();
                                googleGameId = currentPlayer.getPlayerId();
                                displayName = currentPlayer.getDisplayName();
                                isLogin = true;
                                // The flag is persisted before the listener is told, so
                                // hasValidateLogin already returns true inside onLogin and on
                                // later launches, until logout clears it.
                                addLastLoginState();
                                // uid and username are the Play Games player id and display name,
                                // while the third value is the account's ID token as the sign-in
                                // account returns it.
                                listener.onLogin(sdkType, ErrorCode.NO_ERROR,
                                        googleGameId,
                                        displayName,
                                        account.getIdToken()
                                );
                            }
                        });

            } catch (com.google.android.gms.common.api.ApiException apiException) {
                apiException.printStackTrace();
                listener.onLogin(sdkType, ErrorCode.COMMON_ERROR, "", "", "");
            }
        }
    }

    /**
     * 初始化成就和排行榜数据
     */
    @Override
    public void initItems(String[] achievementsIds, String leaderboardsIds[]) {
        this.achievementsIds = achievementsIds;
        this.leaderboardsIds = leaderboardsIds;
    }

    /**
     * 当前登录状态，默认为未登录
     */
    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    /**
     * 登录操作
     */
    @Override
    public void login(int loginType) {
        // The builder adds nothing to DEFAULT_GAMES_SIGN_IN, so only the default games sign-in
        // options are requested.
        GoogleSignInOptions signInOption =
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .build();
        signInClient = GoogleSignIn.getClient(activity, signInOption);
        // The outcome arrives in the host activity's onActivityResult with RC_SIGN_IN, which must
        // call this class's onActivityResult.
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * 登出操作
     */
    @Override
    public void logout(int loginType) {
        // Cached identity is cleared before signOut, so getUid and getUsername return "" at once.
        // signOut runs only when logged in; signInClient was assigned by the login call that began
        // that session.
        if (isLogin()) {
            this.isLogin = false;
            this.displayName = "";
            this.googleGameId = "";
            signInClient.signOut();
        }
        // The flag is cleared and onLogout fires even when no one is logged in, so each logout
        // call notifies the listener.
        clearLastLoginState();
        listener.onLogout(sdkType);
    }

    @Override
    public boolean supportSDKType(int sdkType) {
        return sdkType() == sdkType;
    }

    @Override
    public String getUid() {
        return this.googleGameId;
    }

    @Override
    public String getUsername() {
        return this.displayName;
    }

    @Override
    public String getToken() {
        // Always empty; the ID token is handed out only through onLogin.
        return "";
    }

    @Override
    public String getAdId() {
        // getAdvertisingIdInfo is a blocking call, so this belongs on a background thread. Any
        // exception it throws returns an empty string.
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity);
            return idInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setIconVisible(boolean value) {
        Log.e(TAG, "setIconVisible log 1 " + value);
        this.showIcon = value;
        // showIcon mirrors the last value given to setMenuVisible, which isFloatIconVisible then
        // reports.
        floatIconHelper.setMenuVisible(this.showIcon);
    }

    @Override
    public boolean isFloatIconVisible() {
        return this.showIcon;
    }

    @Override
    public void setAutoLogin(boolean value) {
        this.isAutoLogin = value;
    }

    @Override
    public void gotoAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens the store listing for this app's own package name.
        String refer = "market://details?id=" + activity.getPackageName();
        Log.e(TAG, "gotoAppStore url = " + refer);
        intent.setData(Uri.parse(refer));

        activity.startActivity(intent);
    }

    @Override
    public boolean hasValidateLogin() {
        // Auto-login short-circuits. Otherwise the flag written after a successful login decides,
        // and it defaults to false on first run.
        if (this.isAutoLogin) return true;
        SharedPreferences prefs = activity.getSharedPreferences(sdkName, Context.MODE_PRIVATE);
        return prefs.getBoolean("last_login", false);
    }

    private void addLastLoginState() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(sdkName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("last_login", true);
        // commit writes synchronously, so the flag is stored before onLogin is called.
        editor.commit();
    }

    private void clearLastLoginState() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(sdkName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("last_login", false);
        editor.commit();
    }


    @Override
    public void setOnEventListener(IEventListener listener) {
        this.listener = listener;
    }


    @Override
    public String sdkName() {
        return sdkName;
    }

    @Override
    public int sdkType() {
        return sdkType;
    }

    @Override
    public boolean supportAchievementsAndLeaderboards() {
        return true;
    }

    /**
     * 成就系统
     */

    /**
     * 弹出成果列表
     */
    @Override
    public void openAchievements() {
        if (isLogin()) {
            // Each call fetches the last signed-in account instead of caching one.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            Games.getAchievementsClient(activity, account)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                        }
                    });

        } else {
            Log.e(TAG, "not login, cannot open achievements.");
            // When not signed in, sign-in starts instead. The achievements screen is not reopened
            // after that login completes.
            login(sdkType);
        }

    }

    @Override
    public String[] getAchievementIds() {
        return this.achievementsIds;
    }

    @Override
    public void unlockAchievement(String achievementId) {
        Log.e(TAG, "unlockAchievemnt log 1 achievementId = " + achievementId);
        if (isLogin()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            // The unlock task's outcome is not observed, so a failure here is silent.
            Games.getAchievementsClient(activity, account)
                    .unlock(achievementId);
        } else {
            Log.e(TAG, "not login, cannot unlock achievements.");
        }
    }

    @Override
    public void unlockAchievementAt(int index) {
        // An out-of-range index is logged and ignored. For example, with three ids, index 3 is
        // rejected and index 2 unlocks the last one.
        if (index < 0 || index >= achievementsIds.length) {
            Log.e(TAG, "unsupport achievement at " + index);
            return;
        }
        unlockAchievement(achievementsIds[index]);
    }

    private boolean validateAchievementId(String id) {
        // TextUtils.equals counts two nulls as equal, so a null id matches a null entry in the
        // array.
        for (String a : achievementsIds) {
            if (TextUtils.equals(id, a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 排行榜功能
     */

    private boolean validateLeaderboardId(String id) {
        for (String l : leaderboardsIds) {
            if (TextUtils.equals(id, l)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void openLeaderboard(String leaderboardId) {
        if (isLogin()) {
            // An id that was not given to initItems is dropped with no log and no login prompt.
            if (validateLeaderboardId(leaderboardId)) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                Games.getLeaderboardsClient(activity, account)
                        .getLeaderboardIntent(leaderboardId)
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
                            }
                        });
            }
        } else {
            Log.e(TAG, "not login, cannot open leaderboard.");
            login(sdkType);
        }
    }

    @Override
    public void openLeaderboardList() {
        // Shows every leaderboard of the game instead of one id, so no validation against
        // leaderboardsIds is needed.
        if (isLogin()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            Games.getLeaderboardsClient(activity, account)
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
                        }
                    });

        } else {
            Log.e(TAG, "not login, cannot open leaderboard.");
            login(sdkType);
        }
    }

    @Override
    public void openLeaderboardAt(int index) {
        if (index < 0 || index >= leaderboardsIds.length) {
            Log.e(TAG, "unsupport leaderboard at " + index);
            return;
        }
        openLeaderboard(leaderboardsIds[index]);
    }

    @Override
    public void submitScore(String leaderboardId, int score) {
        // When not logged in, the score is discarded with no log and no sign-in, unlike the open
        // methods.
        if (isLogin()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            Games.getLeaderboardsClient(activity, account)
                    .submitScore(leaderboardId, score);
        }
    }

    @Override
    public void submitScoreAt(int index, int score) {
        // Same bounds rule as openLeaderboardAt. The id is passed straight to submitScore, which
        // skips the validateLeaderboardId check that openLeaderboard applies.
        if (index < 0 || index >= leaderboardsIds.length) {
            Log.e(TAG, "unsupport leaderboard at " + index);
            return;
        }
        submitScore(leaderboardsIds[index], score);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A failed connection to the Games API is reported as a login error, and silent sign-in is
        // not tried.
        ConnectionResult connectionResult = googleapiClient.getConnectionResult(Games.API);
        if (!connectionResult.isSuccess()) {
            listener.onLogin(sdkType(), ErrorCode.COMMON_ERROR, "", "","");
            return;
        }

        // silentSignIn reuses stored credentials without UI. Unlike the activity flow, this path
        // reports the account id rather than the player id, and it neither sets isLogin nor writes
        // the last-login flag.
        PendingResult<GoogleSignInResult> result = Auth.GoogleSignInApi.silentSignIn(googleapiClient);

        result.setResultCallback(new ResultCallback<GoogleSignInResult>() {
            @Override
            public void onResult(GoogleSignInResult googleSignInResult) {
                if (googleSignInResult.isSuccess()) {
                    GoogleSignInAccount acct = googleSignInResult.getSignInAccount();

                    Player player = Games.Players.getCurrentPlayer(googleapiClient);

                    listener.onLogin(sdkType(), ErrorCode.NO_ERROR, acct.getId(), acct.getDisplayName(), acct.getIdToken());
                } else {
                    listener.onLogin(sdkType(), ErrorCode.COMMON_ERROR, "", "", "");
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onResume() {
        // The host activity's onResume must call this so the icon helper sees each resume.
        floatIconHelper.onResume();
    }

    @Override
    public void onMenuClicked(int menuIndex) {
        // Indices follow the addMenu order in the constructor; any other index does nothing.
        switch (menuIndex) {
            case 0: //成就
                openAchievements();
                break;

            case 1: //排行榜
                openLeaderboardList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onEntryClicked() {

    }

}
