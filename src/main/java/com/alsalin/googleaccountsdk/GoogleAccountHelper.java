/*
 * Connects a host activity to Google Play Games sign-in, achievements and leaderboards behind the
 * AbstractSDKFuncImpl interface, and draws a draggable floating icon with a two-item menu over the
 * activity's content. The constructor reads position factors from manifest metadata, measures the
 * screen and builds a GoogleApiClient that reports back to this object. It then adds the icon and
 * menu views, hidden. login() starts a connect; onConnected fills the player id and name, stores a
 * last-login flag in SharedPreferences and notifies the IEventListener. onConnectionFailed may
 * launch a resolution screen whose result must come back through onActivityResult with RC_SIGN_IN.
 * Tapping the icon opens or closes the menu, whose items open the achievements or leaderboard-list
 * screens.
 */
package com.alsalin.googleaccountsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.alsalin.sdkbase.AbstractSDKFuncImpl;
import com.alsalin.sdkbase.ErrorCode;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.SDKType;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Google+帮助类（google+）
 */
public class GoogleAccountHelper extends AbstractSDKFuncImpl implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = "GoogleAccountHelper";

    /**
     * Also the SharedPreferences file name used by hasValidateLogin and the last-login helpers, so
     * changing it loses the stored flag.
     */
    private static final String sdkName = "google_plus";
    private static final int sdkType = SDKType.GOOGLE_PLUS;

    /**
     * Key of the boolean in that preferences file; addLastLoginState sets it true after a
     * successful connection and clearLastLoginState sets it false on logout.
     */
    private static final String LAST_LOGIN = "last_login";
	
	/**
	 * Request codes handed to startActivityForResult and to the sign-in resolution;
	 * onActivityResult branches on them, so they must stay distinct.
	 */
	private static final int RC_SIGN_IN = 1000 + 1;
    private static final int REQUEST_ACHIEVEMENTS = 1000 + 2;
    private static final int REQUEST_LEADERBOARD = 1000 + 3;

    /**
     * Reference 1280x720 area; calcIconStartPoint fits a box of this ratio into the screen,
     * centres it, and places the icon inside it by the position factors.
     */
    private static final int resolutionWidth = 1280;
    private static final int resolutionHeight = 720;
    /**
     * Pixels the finger must travel on either axis, in raw screen coordinates, before a touch
     * counts as a drag rather than a tap; with 5, a move of 6 px starts a drag.
     */
    private static final int JUDGE_MOVE_DISTANCE = 5;
    /**
     * Menu item ids are this value plus the item's index; findViewIndexById maps an id back to its
     * list position.
     */
    private static final int MENU_VIEW_START_ID = 100001;	//悬浮窗菜单项最小id
    private static final int MENU_DIRECTION_LEFT = 0;	//悬浮图标靠左，菜单在图标右侧展开
    private static final int MENU_DIRECTION_RIGHT = 1;	//悬浮图标靠右，菜单在图标左侧展开

    private Activity mActivity;		//上下文

    /**
     * May be null; every callback site checks it before calling.
     */
    private IEventListener listener;

    //Google玩家ID
    private String googleGameId = "";

    // 用户名
    private String displayName = "";

    // Client used to interact with Google APIs.
    private GoogleApiClient googleApiClient;

    //是否点击了登录，区别SignInFlow
    private boolean mSignInClicked = false;
    //防止多次登录，造成onConnectionFailed多次调用
    private boolean mResolvingConnectionFailure = false;
    // Automatically start the sign in flow on the first connection failure
    private boolean mAutoStartSignInFlow = true;

    //图标大小
    private int iconWidth;
    //屏幕大小
    private int screenWidth;
    /**
     * Set once in the constructor from the real display size when available; used to clamp and
     * snap the icon and to place it initially.
     */
    private int screenHeight;
    //旧X、Y坐标，行为特征记录
    private int startDownX;
    /**
     * startDownX and startDownY hold the raw pointer position at ACTION_DOWN; startMoveX and
     * startMoveY hold the icon's margins at that moment. During a drag, a margin becomes the start
     * margin plus the finger's displacement.
     */
    private int startDownY;
    private int startMoveX;
    private int startMoveY;
    /**
     * The activity's content frame; invalidated after each touch event on the icon.
     */
    private View root;	//悬浮窗根布局

    /**
     * Both arrays are set only by initItems; the index-based and validation methods read them
     * directly.
     */
    private String [] achievementsIds;
    private String [] leaderboardsIds;

    private ImageView googleIcon;	//图标

    /**
     * Updated only when the icon snaps to an edge on release; adjustMenuPos reads it to lay items
     * out on the free side of the icon.
     */
    private int menuDirection = MENU_DIRECTION_LEFT;	//悬浮窗菜单排列方向
    /**
     * True while the menu items are shown; the icon tap and setIconVisible choose between opening
     * and closing from it.
     */
    private boolean showMenu = false;	//是否展开显示悬浮窗菜单
    private ArrayList<ImageView> menus = new ArrayList<ImageView>();	//悬浮窗菜单

    /**
     * Reset on each ACTION_DOWN and set once the threshold is crossed; it stays set for the rest
     * of that gesture, so releasing after a drag does not toggle the menu.
     */
    private boolean isMove = false;
    /**
     * Menu clicks are ignored from the icon's ACTION_DOWN until its ACTION_UP or ACTION_CANCEL,
     * and before the icon has been touched at all.
     */
    private boolean canPerformMenuClick = false;
    /**
     * Starts false, so the icon stays hidden until setIconVisible(true).
     */
    private boolean showIcon = false;	//是否显示悬浮图标
    /**
     * When true, hasValidateLogin returns true whatever the stored flag says.
     */
    private boolean isAutoLogin = false;	//是否自动登录

    //用于计算悬浮图标位置的比例参数
    private static double xPosFactor;
    /**
     * Fraction of the reference area's height at which the icon's top edge is placed. Static, so
     * every instance shares the values last written by a constructor.
     */
    private static double yPosFactor = 0.68;

    /**
     * Step order matters: iconWidth, the position factors and the screen size must all be set
     * before calcIconStartPoint runs.
     */
    public GoogleAccountHelper(Activity act, Intent data) {
        mActivity = act;

        // 30 dp in pixels at the current density; at density 2.0 this is 60 px. It sizes both the
        // icon and each menu item.
        iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mActivity.getResources().getDisplayMetrics());
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // These static factors are overwritten by every constructed helper. A missing
            // X_POS_FACTOR reads as 0, and a missing Y_POS_FACTOR keeps the current factor (0.68
            // by default).
            xPosFactor = Double.valueOf(appInfo.metaData.getFloat("X_POS_FACTOR"));
            yPosFactor = Double.valueOf(appInfo.metaData.getFloat("Y_POS_FACTOR", (float) yPosFactor));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // getRealMetrics is looked up by reflection and includes areas getMetrics may leave out;
        // if the lookup or the call throws, the catch falls back to getMetrics.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Method mMethod = Class.forName("android.view.Display").getMethod("getRealMetrics",
                    new Class[]{DisplayMetrics.class});
            mMethod.invoke(display, dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        // Default games sign-in options together with the Games API and scope; this object
        // receives both connection and failure callbacks.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .build();
        googleApiClient = new GoogleApiClient.Builder(act)
                .addApi(Games.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Point startPoint = calcIconStartPoint();

        // 创建图标
        root = mActivity.findViewById(android.R.id.content);
        googleIcon = new ImageView(mActivity);
        googleIcon.setImageResource(R.drawable.games_controller);
        LayoutParams iconParams = new LayoutParams(iconWidth, iconWidth);
        iconParams.topMargin = startPoint.y;
        iconParams.leftMargin = startPoint.x;
        googleIcon.setOnTouchListener(touchListener);
        googleIcon.setVisibility(View.GONE);
        act.addContentView(googleIcon, iconParams);

        // The order here fixes the menu levels: index 0 opens achievements and index 1 opens the
        // leaderboard list in menuClickListener.
        int [] menuIcon = {R.drawable.games_achievements_green, R.drawable.games_leaderboards_green};
        //创建菜单
        for (int i = 0; i < menuIcon.length; i++) {
            ImageView view = new ImageView(mActivity);
            view.setOnClickListener(viewClickListener);
            view.setImageResource(menuIcon[i]);
            view.setId(MENU_VIEW_START_ID + i);
            menus.add(view);
            view.setVisibility(View.GONE);
            LayoutParams params = new LayoutParams(iconWidth, iconWidth);
            // Every item starts stacked on the icon; adjustMenuPos spreads them out on the first
            // release of the icon, before any menu opens.
            params.topMargin = startPoint.y;
            params.leftMargin = startPoint.x;
            act.addContentView(view, params);
        }

        googleIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result comes from the resolution started in onConnectionFailed; both flags are
        // cleared so a later failure can start a new resolution.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            // If the error resolution was successful we should continue
            // processing errors.
            if (resultCode == Activity.RESULT_OK) {
                // The retried connect reports through onConnected or onConnectionFailed again.
                googleApiClient.connect();
            } else {
                // It is not recoverable.
                Log.e(TAG, "error, request = " + requestCode + ", resultCode = " + resultCode + ", msg = " + mActivity.getString(R.string.signin_other_error));
                onLoginFailed();
            }
        } else if (requestCode == REQUEST_ACHIEVEMENTS || requestCode == REQUEST_LEADERBOARD) {
            // After this disconnect, isLogin() returns false until the next connect, and the
            // player is cleared so that login() connects again.
            if (resultCode == 10001) {	//成果、排行榜界面返回结果码
                googleApiClient.disconnect();
                googleGameId = "";
                displayName = "";
            }
        }
    }

    @Override
    public boolean supportSDKType(int type) {
        return sdkType() == type;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Disconnects without notifying the listener.
        googleApiClient.disconnect();
    }

    @Override
    public void login(int type) {
        // A connect starts only when the client is idle and no player id is held; otherwise
        // success is reported at once with the current fields. For example, calling login during a
        // connect reports success with the id and name as they are, possibly empty.
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting() && TextUtils.isEmpty(googleGameId)) {
            // Marks this as a user request so onConnectionFailed starts a resolution even after
            // the automatic first attempt has been used up.
            mSignInClicked = true;
            googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        } else {
            onLoginSuccess();
        }
    }

    @Override
    public void logout(int type) {
        // Clearing this keeps a later connection failure from opening a resolution screen unless
        // the automatic first attempt is still pending.
        mSignInClicked = false;
        // The id, name and stored last-login flag are cleared even when not connected.
        googleGameId = "";
        displayName = "";
        clearLastLoginState();
        if (googleApiClient.isConnected()) {
            // Sign-out is issued while the client is still connected, and the disconnect follows
            // it.
            Games.signOut(googleApiClient);
            googleApiClient.disconnect();
        }
        if (null != listener) {
            // The listener gets the caller's type back whether or not the client was connected.
            listener.onLogout(type);
        }
    }

    @Override
    public boolean isLogin() {
        // Only the live connection counts; a stored flag or a filled-in id alone does not.
        return googleApiClient.isConnected();
    }

    @Override
    public boolean hasValidateLogin() {
        // True when auto login is enabled or when the flag stored after the last successful
        // connection is still set, since only logout clears it.
        if (isAutoLogin) {	//自动登录
            return true;
        }

        SharedPreferences sp = mActivity.getSharedPreferences(sdkName(), Context.MODE_PRIVATE);
        return sp.getBoolean(LAST_LOGIN, false);
    }

    /**
     * 添加当前登录状态
     */
    private void addLastLoginState() {
        SharedPreferences sp = mActivity.getSharedPreferences(sdkName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LAST_LOGIN, true);
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }

    /**
     * 清除当前登录状态
     */
    private void clearLastLoginState() {
        SharedPreferences sp = mActivity.getSharedPreferences(sdkName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LAST_LOGIN, false);
        editor.commit();
    }

    @Override
    public String getUid() {
        return googleGameId;
    }

    @Override
    public String getUsername() {
        return displayName;
    }

    @Override
    public String getToken() {
        // No token is provided; an empty string is always returned.
        return "";
    }

    @Override
    public boolean hasFloatIcon() {
        return true;
    }

    @Override
    public void setIconVisible(boolean visible) {
        // Stored first, so isFloatIconVisible reflects the request even while a closing animation
        // is still running.
        showIcon = visible;

        // An open menu is folded with its animation: showing keeps the icon, while hiding sets the
        // icon to GONE only when the close animation ends.
        if (showMenu) {
            if (visible) {
                closeMenu();
            } else {
                closeMenuAndHide();
            }
        } else {
            googleIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isFloatIconVisible() {
        return showIcon;
    }

    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public String getAdId() {
        String idstr = "";
        AdvertisingIdClient.Info adInfo;
        try {
            // Any exception is caught and the empty string returned, including the one the Play
            // services client throws when this is called on the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
            idstr = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idstr;
    }

    @Override
    public void share(String caption, String content, String url, String imagePath) {
    }

	@Override
    public void showNotice(String noticeId, String centerURL) {
    }

    @Override
    public void gotoAppStore() {
        Intent it = new Intent(Intent.ACTION_VIEW);
		// The market scheme asks the store app to open this package's listing.
		String urlStr = "market://details?id=" + mActivity.getPackageName();
        Log.e(TAG, "gotoAppStore url = " + urlStr);
        it.setData(Uri.parse(urlStr));
        mActivity.startActivity(it);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");

        // Both branches store the last-login flag before reporting success.
        if (googleApiClient.getConnectionResult(Games.API).isSuccess()) {
            Player player = Games.Players.getCurrentPlayer(googleApiClient);
            if (player == null) {
                Log.w(TAG, "google.getCurrentUser() is NULL!");
                // With no current player, the name becomes "???" and the id stays empty, yet the
                // flag is stored and success is still reported.
                displayName = "???";
                googleGameId = "";
            } else {
                displayName = player.getDisplayName();
                googleGameId = player.getPlayerId();
            }
            addLastLoginState();
            onLoginSuccess();
        } else {
            Auth.GoogleSignInApi.silentSignIn(googleApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult result) {
                    // A failed silent sign-in is reported as a failed login.
                    if (!result.isSuccess()) {
                        onLoginFailed();
                        return;
                    }
                    result.getSignInAccount();

                    Player player = Games.Players.getCurrentPlayer(googleApiClient);
                    if (player == null) {
                        Log.w(TAG, "google.getCurrentUser() is NULL!");
                        displayName = "???";
                        googleGameId = "";
                    } else {
                        displayName = player.getDisplayName();
                        googleGameId = player.getPlayerId();
                    }
                    // 设置添加Google+平台为上次登录
                    addLastLoginState();
                    onLoginSuccess();
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended i = " + i);
        // Reconnects at once; the next onConnected reports login success to the listener again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");

        // Set while a resolution screen is pending and cleared in onActivityResult for RC_SIGN_IN,
        // or right away when no resolution could start.
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }

        // Only the first failure after construction, or a failure after a login() call, starts a
        // resolution. Any other failure is dropped without notifying the listener.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            // A false return is treated as unresolvable: the guard is cleared and a failed login
            // reported. Otherwise the outcome arrives in onActivityResult with RC_SIGN_IN.
            if (!BaseGameUtils.resolveConnectionFailure(mActivity, googleApiClient, connectionResult,
                    RC_SIGN_IN, mActivity.getString(R.string.signin_other_error))) {
                mResolvingConnectionFailure = false;
                onLoginFailed();
            }
        }
    }

    @Override
    public void setOnEventListener(IEventListener listener) {
        this.listener = listener;
    }
	
	@Override
    public boolean supportAchievementsAndLeaderboards() {
        return true;
    }

    @Override
    public void initItems(String[] achievementsIds, String[] leaderboardsIds) {
        // Both must be set before any index-based or validation call, because those read the
        // arrays directly.
        this.achievementsIds = achievementsIds;
        this.leaderboardsIds = leaderboardsIds;
    }

    @Override
    public void openAchievements() {
        // Needs a connected client; the screen's result comes back with REQUEST_ACHIEVEMENTS.
        if (isLogin()) {
            mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient),
                    REQUEST_ACHIEVEMENTS);
        } else {
            Log.e(TAG, "not login, cannot open achievements.");
        }
    }

    @Override
    public String[] getAchievementIds() {
        return achievementsIds;
    }

    @Override
    public void unlockAchievement(String achievementId) {
        Log.e(TAG, "unlockAchievemnt log 1 achievementId = " + achievementId);
        if (isLogin()) {
            Log.e(TAG, "unlockAchievemnt log 2 achievementId = " + achievementId);
            // The id is passed on without being checked against achievementsIds, and no result is
            // awaited.
            Games.Achievements.unlock(googleApiClient, achievementId);
            Log.e(TAG, "unlockAchievemnt log 3 achievementId = " + achievementId);
        } else {
            Log.e(TAG, "not login, cannot unlock achievements.");
        }
    }

    @Override
    public void unlockAchievementAt(int index) {
        // index points into the array passed to initItems, valid from 0 to length - 1.
        if (index < 0 || index >= achievementsIds.length) {
            Log.e(TAG, "unsupport achievement at " + index);
            return;
        }
        unlockAchievement(achievementsIds[index]);
    }
	
	/**
     * 校验参数achievement id是否在客户端设置
     * @param id 成就id
     * @return 当且仅当参数achievement id在客户端设置了，才返回true，否则返回false
     * @see GoogleAccountHelper#validateLeaderboardId(String)
     */
    private boolean validateAchievementId(String id){
        // Linear scan; TextUtils.equals counts two nulls as equal, so a null id matches a null
        // entry.
        for(String achievementId : achievementsIds){
            if(TextUtils.equals(id, achievementId)){	//参数achievement id在客户端设置了
                return true;
            }
        }
        return false;
    }
	
	/**
     * 校验参数leaderboard id是否在客户端设置
     * @param id 排行榜id
     * @return 当且仅当参数leaderboard id在客户端设置了，才返回true，否则返回false
     * @see GoogleAccountHelper#validateAchievementId(String)
     */
    private boolean validateLeaderboardId(String id){
        for(String leaderboardId : leaderboardsIds){
            if(TextUtils.equals(id, leaderboardId)){	//参数leaderboard id在客户端设置了
                return true;
            }
        }
        return false;
    }
	
	@Override
    public void openLeaderboard(String id) {
        if (!isLogin()) {
            Log.e(TAG, "not login, cannot open leaderboard.");
            return;
        }
        // An id missing from leaderboardsIds is dropped without a log or callback.
        if(validateLeaderboardId(id)){
            mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, id),
                    REQUEST_LEADERBOARD);
        }
    }

    @Override
    public void openLeaderboardList() {
        if (!isLogin()) {
            Log.e(TAG, "not login, cannot open leaderboard list.");
            return;
        }
        // Uses the same request code as a single leaderboard, so onActivityResult treats both
        // screens alike.
        mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient),
                REQUEST_LEADERBOARD);
    }

    @Override
    public void openLeaderboardAt(int index) {
        // Only the range is checked here; openLeaderboard then checks login and membership.
        if (index < 0 || index >= leaderboardsIds.length) {
            Log.e(TAG, "unsupport leaderboard at " + index);
            return;
        }
        openLeaderboard(leaderboardsIds[index]);
    }

    @Override
    public void submitScore(String id, int score) {
        Log.e(TAG, "submitScore log 1 leaderboardId = " + id);
        Log.e(TAG, "submitScore log 2 score = " + score);

        if (!isLogin()) {
            Log.e(TAG, "not login, cannot submit score.");
            return;
        }
        // Unlike openLeaderboard, the id is not checked against leaderboardsIds.
        Games.Leaderboards.submitScore(googleApiClient, id, score);
    }

    @Override
    public void submitScoreAt(int index, int score) {
        if (index < 0 || index >= leaderboardsIds.length) {
            Log.e(TAG, "unsupport leaderboard at " + index);
            return;
        }
        submitScore(leaderboardsIds[index], score);
    }

    private void onLoginFailed() {
        if (listener != null) {
            // 登录结果：1-失败
            listener.onLogin(sdkType, ErrorCode.COMMON_ERROR, null, null, null);
        }
    }

    private void onLoginSuccess() {
        if (listener != null) {
            // 登录结果：0-成功
            listener.onLogin(sdkType, ErrorCode.NO_ERROR, googleGameId, displayName, null);
        }
    }

    //悬浮窗拖动和点击效果采用TouchListener监听器实现
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Masking removes the pointer-index bits; events from extra pointers match no case and
            // only invalidate the root.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    LayoutParams params = (LayoutParams) googleIcon.getLayoutParams();
                    startDownX = (int) event.getRawX();
                    startDownY = (int) event.getRawY();
                    // The icon's margins at touch-down are the base that later moves add the
                    // finger's displacement to.
                    startMoveX = params.leftMargin;
                    startMoveY = params.topMargin;
                    isMove = false;
                    canPerformMenuClick = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isMove) {	//图标移动

                        int disX = Math.abs(((int) event.getRawX() - startDownX));
                        int disY = Math.abs(((int) event.getRawY() - startDownY));
                        // For example, a down at raw (100, 200) and a move to (104, 207) give disY
                        // 7 > 5, so the drag starts; that event does not move the icon, the next
                        // move does.
                        if (disX > JUDGE_MOVE_DISTANCE
                                || disY > JUDGE_MOVE_DISTANCE) {
                            isMove = true;
                        } else {
                            root.invalidate();
                            return true;
                        }
                    } else {
                        params = (LayoutParams) googleIcon.getLayoutParams();
                        // Example: start margin 0, down at raw x 100 and current raw x 150 give
                        // leftMargin 50.
                        params.leftMargin = startMoveX + (int) event.getRawX() - startDownX;
                        params.topMargin = startMoveY + (int) event.getRawY() - startDownY;
                        // Clamped against the full screen size using the icon's measured size, so
                        // the icon cannot be dragged off any edge.
                        if (params.leftMargin < 0) {	//图标（最左侧）越界
                            params.leftMargin = 0;
                        } else if (params.leftMargin + googleIcon.getMeasuredWidth() > screenWidth) {	//图标（最右侧）越界
                            params.leftMargin = screenWidth - googleIcon.getMeasuredWidth();
                        }
                        if (params.topMargin < 0) {	//图标（上方）越界
                            params.topMargin = 0;
                        } else if (params.topMargin + googleIcon.getMeasuredHeight() > screenHeight) {	//图标（下方）越界
                            params.topMargin = screenHeight - googleIcon.getMeasuredHeight();
                        }
                        googleIcon.setLayoutParams(params);
                        // Items follow the icon on the side picked at the last release, since
                        // menuDirection changes only in adjustIconPos.
                        adjustMenuPos();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The icon snaps to an edge and the items are laid out before any toggle, so
                    // openMenu animates from the final positions.
                    adjustIconPos();
                    adjustMenuPos();
                    if (!isMove) {	//点击悬浮图标，打开或关闭菜单
                        if (showMenu) {
                            closeMenu();
                        } else {
                            openMenu();
                        }
                    }
                    canPerformMenuClick = true;
                    break;
            }
            root.invalidate();
            return true;
        }
    };

    private OnClickListener viewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (canPerformMenuClick) {
                // Maps the clicked view to its index in menus; an id not found gives -1 and is
                // ignored.
                int level = findViewIndexById(v.getId());	//获取点击位置菜单项id
                if (level != -1) {
                    menuClickListener.menuClicked(level);
                }
            }
        }
    };

    /**
     * 通过悬浮窗（某一级）菜单ID获取当前菜单项的层级结构中的层级值
     * level值从0开始
     * @param id 悬浮窗菜单ID
     * @return 悬浮窗菜单项层级值
     */
    private int findViewIndexById(int id) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据悬浮窗的摆放方位，获取开始摆放位置
     */
    private Point calcIconStartPoint() {
        int realWidth = screenWidth;
        int realHeight = screenHeight;
        // 按720:1280的比例换算参考区域：当前屏幕高宽比 > 720:1280 ，则按宽计算高；否则，按高计算宽
        if (1.0 * resolutionHeight / resolutionWidth <  1.0 * screenHeight / screenWidth) {
            realHeight = (int) (screenWidth * (1.0 * resolutionHeight / resolutionWidth));
        } else {
            realWidth = (int) (screenHeight / (1.0 * resolutionHeight / resolutionWidth));
        }
        int startX = (int) ((realWidth - iconWidth) * xPosFactor + (screenWidth - realWidth) / 2);
        // Only the right edge is clamped for X; startY is not clamped here.
        startX = startX + iconWidth > screenWidth ? screenWidth - iconWidth : startX;
        int startY = (int) (realHeight * yPosFactor + (screenHeight - realHeight) / 2);

        return new Point(startX, startY);
    }

    /**
     * 图标自动靠边
     */
    private void adjustIconPos() {
        LayoutParams params = (LayoutParams) googleIcon.getLayoutParams();
        // Snaps to the nearer side by comparing against half the free width. On a 1920 px screen
        // with a 60 px icon the split is 930: a margin of 900 goes to 0 and 1000 goes to 1860.
        if (params.leftMargin < (screenWidth - googleIcon.getMeasuredWidth()) / 2) {	//往左靠
            params.leftMargin = 0;
            menuDirection = MENU_DIRECTION_LEFT;
        } else {	//往右靠
            params.leftMargin = screenWidth - googleIcon.getMeasuredWidth();
            menuDirection = MENU_DIRECTION_RIGHT;
        }
        googleIcon.setLayoutParams(params);
    }

    /**
     * 菜单自动定位，图标移动时调用
     */
    private void adjustMenuPos() {
        LayoutParams params = (LayoutParams) googleIcon.getLayoutParams();
        for (int i = 0; i < menus.size(); i++) {
            LayoutParams p = (LayoutParams) menus.get(i).getLayoutParams();
            p.topMargin = params.topMargin;
            if (menuDirection == MENU_DIRECTION_LEFT) {
                // Item i sits (i + 1) icon widths from the icon: with the icon at 0 and 60 px
                // wide, items sit at 60 and 120; with the icon at 1860 on the right, at 1800 and
                // 1740.
                p.leftMargin = params.leftMargin + googleIcon.getMeasuredWidth() * (i + 1);
            } else {
                p.leftMargin = params.leftMargin - googleIcon.getMeasuredWidth() * (i + 1);
            }
            menus.get(i).setLayoutParams(p);
        }
    }

    /**
     * 打开悬浮窗菜单，未登录时先登录
     */
    private void openMenu() {
        // A tap while signed out starts login instead, and the menu stays closed until the next
        // tap.
        if (!isLogin()) {
            login(sdkType());
            return;
        }
        LayoutParams params = (LayoutParams) googleIcon.getLayoutParams();
        for (ImageView imgView : menus) {
            LayoutParams p = (LayoutParams) imgView.getLayoutParams();
            // Each item slides from the icon's x position to its own while fading in from
            // transparent.
            Animation openAnim = createMenuAction(params.leftMargin - p.leftMargin, 0, 0, 0, 0, 1);
            imgView.setVisibility(View.VISIBLE);
            imgView.startAnimation(openAnim);
        }
        showMenu = true;
        // 换图游戏按钮图片
        googleIcon.setImageResource(R.drawable.games_controller_grey);
    }

    /**
     * 关闭悬浮窗菜单
     */
    private void closeMenu() {
        LayoutParams params = (LayoutParams) googleIcon.getLayoutParams();
        for (ImageView imgView : menus) {
            LayoutParams p = (LayoutParams) imgView.getLayoutParams();
            // Each item slides back toward the icon while fading out; the icon keeps its place.
            Animation closeAnim = createMenuAction(0, params.leftMargin - p.leftMargin, 0, 0, 1, 0);
            imgView.setVisibility(View.GONE);
            imgView.startAnimation(closeAnim);
        }
        showMenu = false;
        // 换图游戏按钮图片
        googleIcon.setImageResource(R.drawable.games_controller);
    }

    /**
     * 关闭悬浮窗菜单，并隐藏悬浮窗
     */
    private void closeMenuAndHide() {
        LayoutParams params = (LayoutParams) googleIcon.getLayoutParams();
        for (ImageView imgView : menus) {
            LayoutParams p = (LayoutParams) imgView.getLayoutParams();
            Animation closeAnim = createMenuAction(0, params.leftMargin - p.leftMargin, 0, 0, 1, 0);
            // Each item gets its own listener, and the icon is set to GONE when an item's close
            // animation ends, so it stays on screen during the fade.
            closeAnim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    googleIcon.setVisibility(View.GONE);
                }
            });
            imgView.setVisibility(View.GONE);
            imgView.startAnimation(closeAnim);
        }
        showMenu = false;
        // 换图游戏按钮图片
        googleIcon.setImageResource(R.drawable.games_controller);
    }

    /**
     * 创建菜单（移动和渐变）动画
     * @param fromXDelta 起始坐标X轴位移量
     * @param toXDelta 结束坐标X轴位移量
     * @param fromYDelta 起始坐标Y轴位移量
     * @param toYDelta 结束坐标Y轴位移量
     * @param fromAlpha 动画开始时透明度：0.0为完全透明，1.0为完全不透明
     * @param toAlpha 动画结束时透明度：0.0为完全透明，1.0为完全不透明
     * @return 移动和渐变组合的动画
     */
    private Animation createMenuAction(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, float fromAlpha, float toAlpha) {
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        translate.setDuration(300);
        alpha.setDuration(300);
        // The set shares one interpolator, and its 300 ms duration applies to both children.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }

    public interface GoogleMenuClickListener {
        /**
         * level is the clicked item's index in menus.
         */
        public void menuClicked(int level);
    }

    private GoogleMenuClickListener menuClickListener = new GoogleMenuClickListener() {

        @Override
        public void menuClicked(int level) {
            Log.e("MainActivity", "menu " + level + " clicked.");
            // Levels follow the menuIcon order; any other level is ignored apart from the log.
            switch (level) {
                case 0:
                    openAchievements();
                    break;
                case 1:
                    openLeaderboardList();
                    break;
                default:
                    break;
            }

            // After any click on an item, an open menu is folded.
            if (showMenu) {
                closeMenu();
            }
        }
    };
}
