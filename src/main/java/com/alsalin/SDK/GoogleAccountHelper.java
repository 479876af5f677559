/*
 * Wraps a Google Play Games connection behind ISDKFunc and adds a draggable floating controller
 * icon whose two-item menu opens achievements or the leaderboard list. The constructor measures
 * the real screen, builds the API client with Plus and Games scopes, and adds the icon and menu
 * views to the activity's content view, all hidden. Connection callbacks store the player id and
 * name, persist a last-login flag in shared preferences, and report to the registered
 * IEventListener, and the icon is shown only while connected and when showIcon is set. Touch
 * handling drags the icon, snaps it to the nearer side, lays the menu items beside it and toggles
 * the menu on a tap. Achievement and leaderboard calls require a connection and accept only ids
 * from the fixed arrays.
 */
package com.alsalin.SDK;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import kr.co.alsalin.bsg.R;

class GoogleAccountHelper implements ISDKFunc, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // Client used to interact with Google APIs.
    private GoogleApiClient googleApiClient;

    // Are we currently resolving a connection/sign_in sequence?
    private boolean mSignInClicked = false;
    /**
     * Set while a sign-in resolution is running, so further onConnectionFailed calls return early;
     * cleared by onActivityResult for RC_SIGN_IN or when no resolution could be started.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first connection failure start the sign-in flow without login() being called;
     * cleared after that single attempt, so later failures start it only when mSignInClicked is
     * set.
     */
    private boolean mAutoStartSignInFlow = true;

    // The google user's id.
    private String googleGameId = "";
    /**
     * Filled in onConnected from the current player, or "???" when none is returned.
     */
    private String displayName = "";

    // request ids
    private static final int RC_SIGN_IN = 1001;
    /**
     * Passed to startActivityForResult; onActivityResult acts only on RC_SIGN_IN, so results for
     * these codes fall through to the default branch.
     */
    private static final int REQUEST_ACHIEVEMENTS = 1002;
    private static final int REQUEST_LEADERBOARD = 1003;

    private static final String sdkName = "google_plus";
    private static final String TAG = "GoogleAccountHelper";

    /**
     * The only ids unlockAchievement accepts; unlockAchievementAt maps index 0..9 onto this order.
     */
    private static final String[] achievementsIds = { "CgkIhZmrzPAGEAIQAQ", "CgkIhZmrzPAGEAIQAg", "CgkIhZmrzPAGEAIQAw", "CgkIhZmrzPAGEAIQBw",
    													"CgkIhZmrzPAGEAIQCA", "CgkIhZmrzPAGEAIQCQ", "CgkIhZmrzPAGEAIQDA", "CgkIhZmrzPAGEAIQDQ",
    													"CgkIhZmrzPAGEAIQDg", "CgkIhZmrzPAGEAIQEw" };

    /**
     * The only ids accepted by openLeaderboard and submitScore; the ...At methods use indexes 0
     * and 1.
     */
    private static final String[] leaderboardsIds = { "CgkIhZmrzPAGEAIQBQ", "CgkIhZmrzPAGEAIQBg" };

    private IEventListener listener;

    /**
     * Design resolution and vertical fraction used by calcIconStartPoint to place the icon inside
     * the scene area that keeps this aspect ratio on the real screen.
     */
    private static final int resolutionWidth = 1280;
	private static final int resolutionHeight = 720;
	private static final double posFactor = 0.68;

	/**
	 * 30dp converted to pixels; used as both width and height of the icon and of every menu view.
	 */
	private int iconWidth;

    private Activity activity;
    private View root;
    private ImageView googleIcon;
    private ArrayList<ImageView> menus = new ArrayList<ImageView>();

    /**
     * Raw touch position at ACTION_DOWN and the icon's margins at that moment; during a drag the
     * icon's margins are these plus the finger's offset.
     */
    private int startDownX;
	private int startDownY;
	private int startMoveX;
	private int startMoveY;
	/**
	 * Pixels of travel on either axis above which a touch becomes a drag; 5 or less still counts
	 * as a tap.
	 */
	private static final int JUDGE_MOVE_DISTANCE = 5;

	/**
	 * Menu views get ids 100001 and 100002 so findViewIndexById can map a clicked view back to its
	 * index.
	 */
	private static final int MENU_VIEW_START_ID = 100001;
    private static final int MENU_DIRECTION_LEFT = 0;
    private static final int MENU_DIRECTION_RIGHT = 1;
	/**
	 * Real display size when getRealMetrics can be called, otherwise the application display size.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Set by adjustIconPos: LEFT means the icon sits on the left edge and menus extend to its
	 * right, RIGHT the reverse.
	 */
	private int menuDirection = MENU_DIRECTION_LEFT;
	private boolean showMenu = false;
	private boolean isMove = false;
	/**
	 * Cleared on ACTION_DOWN and set on UP/CANCEL of the icon touch, so menu clicks are ignored
	 * while the icon is being pressed.
	 */
	private boolean canPerformMenuClick = false;
	/**
	 * Requested icon visibility; it takes effect only while the client is connected, and
	 * onConnected applies it.
	 */
	private boolean showIcon = false;

    /**
     * Index 0 opens achievements and 1 the leaderboard list, matching the order of menuRscIds; the
     * menu is closed after any click.
     */
    private GoogleMenuClickListener menuClickListener = new GoogleMenuClickListener() {
		@Override
		public void menuClicked(int index) {
			Log.e("MainActivity", "menu "+index + " clicked.");
			switch (index) {
				case 0:
					openAchievements();
					break;
				case 1:
					openLeaderboardList();
					break;
				default:
					break;
			}
			if(showMenu)
				closeMenu();
		}
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking strips the pointer index so multi-touch variants fall into the same cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN:
		    	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) googleIcon.getLayoutParams();
		    	startDownX = (int) event.getRawX();
		    	startDownY = (int) event.getRawY();
		    	startMoveX = params.leftMargin;
		    	startMoveY = params.topMargin;
		    	isMove = false;
		    	canPerformMenuClick = false;
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	// Until the threshold is passed nothing moves; the event that crosses it only sets
		    	// isMove, so the icon starts following on the next move event.
		    	if(!isMove) {
		    		if(Math.abs((int) event.getRawX() - startDownX) > JUDGE_MOVE_DISTANCE 
		    				||  Math.abs((int) event.getRawY() - startDownY) > JUDGE_MOVE_DISTANCE)
		    			isMove = true;
		    	} else {
			    	FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) googleIcon.getLayoutParams();
			    	// Example: margin 0 at down, finger down at raw x 40 and now at 140, so
			    	// leftMargin becomes 0 + 140 - 40 = 100.
			    	iconParams.leftMargin = startMoveX+ (int) event.getRawX() - startDownX;
			    	iconParams.topMargin = startMoveY + (int) event.getRawY() - startDownY;
			    	
			    	// Clamp both axes so the whole icon stays on screen, using its measured size.
			    	if(iconParams.leftMargin < 0)
			    		iconParams.leftMargin = 0;
			    	else if(iconParams.leftMargin + googleIcon.getMeasuredWidth() > screenWidth) 
			    		iconParams.leftMargin = screenWidth - googleIcon.getMeasuredWidth();
			    	if(iconParams.topMargin < 0)
			    		iconParams.topMargin = 0;
			    	else if(iconParams.topMargin + googleIcon.getMeasuredHeight() > screenHeight) 
			    		iconParams.topMargin = screenHeight - googleIcon.getMeasuredHeight();
			    	googleIcon.setLayoutParams(iconParams);
			    	// Menus follow the icon on every step of the drag.
			    	adjustMenuPos();
		    	}
		    	break;
		    case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_CANCEL:
    			// The icon snaps first because adjustMenuPos reads the menuDirection and margin
    			// that adjustIconPos sets.
    			adjustIconPos();
    			adjustMenuPos();
    			// Only a touch that never became a drag toggles the menu.
    			if(!isMove) {
    				if(showMenu)
            			closeMenu();
            		else
            			openMenu();
    			}
    			canPerformMenuClick = true;
		    	break;
		  	}
		  	
			root.invalidate();
		  	
			// Consuming the gesture keeps the icon receiving the MOVE and UP events of the same
			// touch.
			return true;
		}
    	
    };

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(canPerformMenuClick) {
				// findViewIndexById gives -1 for any view that is not one of the menus, which is
				// then ignored.
				int index = findViewIndexById(v.getId());
				if(index != -1)
					menuClickListener.menuClicked(index);
			}
		}
	};
    
	public GoogleAccountHelper(Activity activity) {
		this.activity = activity;
		iconWidth = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 30,
	                activity.getResources().getDisplayMetrics());
		Display display = activity.getWindowManager().getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics is looked up by reflection; if the lookup or the call throws, the sizes
		// from getMetrics are used instead.
		try {
			Class c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		} catch (Exception e) {
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		
		// The client is only built here; connecting happens in onStart, login and the reconnect
		// paths.
		googleApiClient = new GoogleApiClient.Builder(activity)
			.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.useDefaultAccount()
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		
		// Must follow the screen size lookup, since calcIconStartPoint divides by screenWidth and
		// scales by both sizes.
		Point initPos = calcIconStartPoint();

		root = activity.findViewById(android.R.id.content);
    	googleIcon = new ImageView(activity);
    	googleIcon.setImageResource(R.drawable.games_controller);
    	FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(iconWidth, iconWidth);
    	params.topMargin = initPos.y;
    	params.leftMargin = initPos.x;
    	googleIcon.setOnTouchListener(touchListener);
    	googleIcon.setVisibility(View.GONE);
		activity.addContentView(googleIcon, params);
    	
    	// Drawable order defines menu indexes: achievements 0, leaderboards 1.
    	int[] menuRscIds = { R.drawable.games_achievements_green, R.drawable.games_leaderboards_green };
    	
		for(int i=0; i<menuRscIds.length; ++i) {
            ImageView menu = new ImageView(activity);
            menu.setOnClickListener(viewClickListener);
            menu.setImageResource(menuRscIds[i]);
            menu.setId(MENU_VIEW_START_ID+i);
            menus.add(menu);
            menu.setVisibility(View.GONE);
            
            FrameLayout.LayoutParams menuParams = new android.widget.FrameLayout.LayoutParams(iconWidth, iconWidth);
            // Menus start at the icon's position; adjustMenuPos spreads them out on the first
            // touch release, which precedes the first openMenu.
            menuParams.topMargin = initPos.y;
            menuParams.leftMargin = initPos.x;
            activity.addContentView(menu, menuParams);
		}
        
		// showIcon is still false here, so the icon stays hidden until setIconVisible or
		// onConnected shows it.
		googleIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
	}
	
	private Point calcIconStartPoint() {
		int realSceneWidth;
		int realSceneHeight;

		// The scene keeps 1280:720 inside the screen: a screen taller than that gets the scene's
		// height from its width, a wider one the scene's width from its height. x is the
		// horizontal margin the scene leaves, and y is 68% down the scene plus half the vertical
		// margin. For 1920x1080: scene 1920x1080, x 0, y 734.
		double factor = (double)resolutionHeight / resolutionWidth;
		double nfactor = (double)screenHeight / screenWidth;
		if (factor < nfactor) {
			realSceneWidth = screenWidth;
			realSceneHeight = (int)(realSceneWidth * factor);
		} else {
			realSceneHeight = screenHeight;
			realSceneWidth = (int)(realSceneHeight / factor);
		}
		
		// Example for 2400x1080: 1080/2400 = 0.45 is not above 0.5625, so the scene is 1920x1080,
		// x = (2400-1920)/2 = 240 and y = 734.
		int x = (screenWidth - realSceneWidth) / 2;
		int y = (int)(realSceneHeight * posFactor + (screenHeight - realSceneHeight) / 2);
		
		return new Point(x, y);
	}
	
	/**
	 * Linear search over the menus; returns -1 when no menu has the id.
	 */
	private int findViewIndexById(int id) {
		int index = -1;
		for(int i=0; i<menus.size(); ++i) {
			if(menus.get(i).getId() == id) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	private void adjustIconPos() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) googleIcon.getLayoutParams();
		// Threshold is the middle of the icon's allowed range. Example: screen 1280, icon 60, so
		// threshold 610; margin 609 snaps to 0 and margin 610 snaps to 1220.
		if(params.leftMargin < (screenWidth - googleIcon.getMeasuredWidth()) / 2) {
			params.leftMargin = 0;
			menuDirection = MENU_DIRECTION_LEFT;
		} else {
			params.leftMargin = screenWidth - googleIcon.getMeasuredWidth();
			menuDirection = MENU_DIRECTION_RIGHT;
		}
		googleIcon.setLayoutParams(params);
	}
	
	private void adjustMenuPos() {
		FrameLayout.LayoutParams googleIconLayoutParams = (FrameLayout.LayoutParams) googleIcon.getLayoutParams();
		for(int i=0; i<menus.size(); ++i){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)menus.get(i).getLayoutParams();
			params.topMargin = googleIconLayoutParams.topMargin;
			if(menuDirection == MENU_DIRECTION_LEFT) {
				// Menu i sits (i+1) icon widths away. Example: icon 60 wide at 0 puts menus at 60
				// and 120; at 1220 they go to 1160 and 1100.
				params.leftMargin = googleIconLayoutParams.leftMargin + googleIcon.getMeasuredWidth() * (i+1);
			} else {
				params.leftMargin = googleIconLayoutParams.leftMargin - googleIcon.getMeasuredWidth() * (i+1);
			}
			menus.get(i).setLayoutParams(params);
		}
	}
	
	private void openMenu() {
		FrameLayout.LayoutParams googleIconLayoutParams = (FrameLayout.LayoutParams) googleIcon.getLayoutParams();
		for(ImageView v : menus) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
			// Each menu slides from the icon's position, an offset of icon margin minus menu
			// margin, to its own place while fading in over 300ms.
			Animation animation = createMenuAction(googleIconLayoutParams.leftMargin - params.leftMargin, 0, 0, 0, 0, 1);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(animation);
		}
		showMenu = true;
		googleIcon.setImageResource(R.drawable.games_controller_grey);
	}
	
	private void closeMenu() {
		FrameLayout.LayoutParams googleIconLayoutParams = (FrameLayout.LayoutParams) googleIcon.getLayoutParams();
		for(ImageView v : menus) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
			// Reverse of openMenu: each menu slides from its place back over the icon while fading
			// out.
			Animation animation = createMenuAction(0, googleIconLayoutParams.leftMargin - params.leftMargin, 0, 0, 1, 0);
			v.setVisibility(View.GONE);
			v.startAnimation(animation);
		}
		showMenu = false;
		googleIcon.setImageResource(R.drawable.games_controller);
	}
    
    private Animation createMenuAction(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, 
    							float fromAlpha, float toAlpha) {
    	TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
        ta.setDuration(300);
        aa.setDuration(300);
        // Passing true makes both animations share the set's interpolator, and the set's duration
        // of 300ms applies to both.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(ta);
        as.addAnimation(aa);
        as.setDuration(300);
        return as;
    }

    @Override
    public String sdkName() {
		return sdkName;
	}

	@Override
	public void login() {
        // Does nothing while a connection exists or is pending; otherwise marking mSignInClicked
        // lets the next failure start sign-in resolution.
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            mSignInClicked = true;
            googleApiClient.connect();
        }
	}

	@Override
	public void logout() {
		mSignInClicked = false;
		// make login popup show up.
		mSignInClicked = true;
        // A connected client is signed out of Games, the default account is cleared and it
        // reconnects; the stored login flag is reset so hasValidateLogin then returns false.
        if (googleApiClient.isConnected()) {
            Games.signOut(googleApiClient);
			googleApiClient.clearDefaultAccountAndReconnect();
            clearLastLoginState();
        } else {
			googleApiClient.connect();
		}

		// The listener hears about the logout in both branches, whether or not a connection
		// existed.
		if (listener != null) {
			listener.onLogout(sdkName());
		}
	}

	@Override
	public boolean isLogin() {
		return googleApiClient.isConnected();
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
        return "";
    }

	@Override
	public void setIconVisible(boolean val) {
		showIcon = val;
		// An open menu is closed first; while disconnected only showIcon is recorded and
		// onConnected applies it later.
		if(showMenu)
			closeMenu();
		if (googleApiClient.isConnected())
			googleIcon.setVisibility(val ? View.VISIBLE : View.GONE);
	}

    @Override
    public boolean hasValidateLogin() {
        // Reads the flag written by onConnected and cleared by logout; false when it was never
        // written.
        SharedPreferences sp = activity.getSharedPreferences(sdkName, Activity.MODE_PRIVATE);
        return sp.getBoolean("last_login", false);
    }

    private void addLastLoginState() {
        SharedPreferences sp = activity.getSharedPreferences(sdkName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("last_login", true);
        // commit writes synchronously, so the flag is stored before the caller continues.
        editor.commit();
    }

    private void clearLastLoginState() {
        SharedPreferences sp = activity.getSharedPreferences(sdkName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("last_login", false);
        editor.commit();
    }

    @Override
	public void share(String caption, String content, String url) {

	}

	@Override
	public void setOnEventListener(IEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		switch (request) {
            case RC_SIGN_IN:
                // Both flags are cleared, so another failure won't start resolution unless login
                // is called again; a successful result reconnects and any other reports login
                // failure.
                mSignInClicked = false;
				mResolvingConnectionFailure = false;
                if (response == Activity.RESULT_OK) {
                    googleApiClient.connect();
                } else {
                    Log.e(TAG, "error, request = " + request + ", resultCode = " + response + ", msg = " + activity.getString(R.string.signin_other_error));
                    this.onLoginFailed();
                }
            	break;
            default:
            	break;
        }
	}

	@Override
	public boolean supportAchievementsAndLeaderboards() {
		return true;
	}

	@Override
	public void openAchievements() {
        if(isLogin()) {
            activity.startActivityForResult(
                    Games.Achievements.getAchievementsIntent(googleApiClient), REQUEST_ACHIEVEMENTS);
        } else {
        	Log.e(TAG, "not login, cannot open achievements."); 
        }
	}

    @Override
    public String[] getAchievementIds() {
        return achievementsIds;
    }

    @Override
	public void unlockAchievement(String id) {
        // The id must be one of achievementsIds before the login check; unknown ids are logged and
        // dropped.
        if(!validateAchievementId(id)) {
            Log.e(TAG, "not support achievement id : " + id);
            return;
        }
		if(isLogin()) {
            Games.Achievements.unlock(googleApiClient, id);
        } else {
        	Log.e(TAG, "not login, cannot unlock achievements."); 
        }
	}

	@Override
	public void unlockAchievementAt(int index) {
        // only valid index need to handle.
        if(index >= 0 && index < achievementsIds.length) {
            unlockAchievement(achievementsIds[index]);
        } else {
            Log.e(TAG, "unsupport achievement at " + index);
        }
    }

    private boolean validateAchievementId(String id) {
        boolean result = false;
        for(String itemId : achievementsIds) {
            // TextUtils.equals returns false for null against a non-null id, so a null id never
            // matches the non-null ids in the array.
            if(TextUtils.equals(id, itemId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean validateLeaderboardId(String id) {
        boolean result = false;
        for(String itemId : leaderboardsIds) {
            if(TextUtils.equals(id, itemId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
	public void openLeaderboard(String leaderboard) {
        if(!isLogin()) {
            Log.e(TAG, "not login, cannot open leaderboard."); 
            return;
        }

        // An id not in leaderboardsIds is dropped without a log entry.
        if(validateLeaderboardId(leaderboard)) {
            activity.startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboard), REQUEST_LEADERBOARD);
        }
	}

	@Override
	public void openLeaderboardList() {
        if(!isLogin()) {
            Log.e(TAG, "not login, cannot open leaderboard.");
            return;
        }
		activity.startActivityForResult(
                Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), REQUEST_LEADERBOARD);
	}

	@Override
	public void openLeaderboardAt(int index) {
        if(index >= 0 && index < leaderboardsIds.length) {
            openLeaderboard(leaderboardsIds[index]);
        } else {
            Log.e(TAG, "unsupport leaderboard at " + index);
        }
    }

	@Override
	public void submitScore(String leaderboard, int score) {
        if(!isLogin()) {
            Log.e(TAG, "not login, cannot submit score."); 
            return;
        }
        // As in openLeaderboard, an unknown leaderboard id is dropped silently after the login
        // check.
        if(validateLeaderboardId(leaderboard)) {
            Games.Leaderboards.submitScore(googleApiClient, leaderboard, score);
        }
	}

	@Override
	public void submitScoreAt(int index, int score) {
        if(index >= 0 && index < leaderboardsIds.length) {
            submitScore(leaderboardsIds[index], score);
        } else {
            Log.e(TAG, "unsupport leaderboard at " + index);
        }
    }

    private void onLoginFailed() {
        if (listener != null) {
            // A failure reports nulls for the id, name and token.
            listener.onLogin(sdkName(), false, null, null, null);
        }
    }

    private void onLoginSuccess() {
        if (listener != null) {
            // The token argument is always null, matching getToken returning an empty string.
            listener.onLogin(sdkName(), true, googleGameId, displayName, null);
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onStart() {
        // Connecting on each start means the first failure can start sign-in automatically through
        // mAutoStartSignInFlow.
        googleApiClient.connect();
	}

	@Override
	public void onStop() {
        googleApiClient.disconnect();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

    @Override
    public void onConnected(Bundle bundle) {
    	Log.d(TAG, "onConnected");
    	
    	// With no current player the name becomes "???" and the id empty, but the login still
    	// counts as successful below.
    	Player player = Games.Players.getCurrentPlayer(googleApiClient);
    	if(player == null) {
    		Log.w(TAG, "google.getCurrentUser() is NULL!");
            displayName = "???";
            googleGameId = "";
    	} else {
            displayName = player.getDisplayName();
    		googleGameId = player.getPlayerId();
    	}

        // The flag is stored before listeners are told, so hasValidateLogin is already true inside
        // their onLogin callback.
        addLastLoginState();
        onLoginSuccess();
    	
		if(showIcon) {
			googleIcon.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void onConnectionSuspended(int i) {
    	Log.d(TAG, "onConnectionSuspended i = " + i);
    	// A suspended connection is reconnected at once.
    	googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    	Log.d(TAG, "onConnectionFailed(): attempting to resolve");
    	// The icon is hidden on every failure, including the early return below.
    	googleIcon.setVisibility(View.GONE);
        if (mResolvingConnectionFailure) {
        	Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }
        else if (mSignInClicked || mAutoStartSignInFlow) {
        	mAutoStartSignInFlow = false;
        	mSignInClicked = false;
			mResolvingConnectionFailure = true;

            // When resolveConnectionFailure returns false the resolution flag is dropped and
            // failure reported; when it returns true the outcome arrives in onActivityResult with
            // RC_SIGN_IN.
            if (!BaseGameUtils.resolveConnectionFailure(activity, googleApiClient, connectionResult,
                    RC_SIGN_IN, activity.getString(R.string.signin_other_error))) {
				mResolvingConnectionFailure = false;
                onLoginFailed();
            }
        }
    }
    
    /**
     * Receives the index of the clicked menu view, 0 or 1 in the order the menus were created.
     */
    public interface GoogleMenuClickListener {
		public void menuClicked(int index);
	}
}
