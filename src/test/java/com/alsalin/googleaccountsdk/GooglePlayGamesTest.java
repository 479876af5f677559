/*
 * Robolectric tests for the type 2 Play Games plug-in reached through SDKManager. They cover
 * sign-in and sign-out, achievements and leaderboards, and the draggable float icon with its
 * two-item menu. Sign-in is driven by answering the sign-in activity with an account through the
 * activity shadow, and Lua's answer is then read with Game.luaJson. lastLogin is true until a
 * first success is recorded, then follows whether the last login succeeded. The @After sign-out
 * clears the saved account, and FloatIcon finds the icon views and sends them touches.
 */
package com.alsalin.googleaccountsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsalin.SDK.SDKManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.st.tank.Game;
import com.st.tank.TankActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Play Games login / logout, achievements and leaderboards, the floating icon. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
    /**
     * Request code of the sign-in screen. The achievements and leaderboards screens below use 1002
     * and 1003.
     */
    private static final int RC_SIGN_IN = 1001;

    /** The stand-in keeps the last signed-in account in a static: leave none behind. */
    @After
    public void signOut() {
        // Signs out with the games sign-in options after every test, so getLastSignedInAccount
        // starts empty.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    private static IntentForResult nextScreen(TankActivity a, int requestCode) {
        // Runs posted tasks first, because screens are started from the main looper.
        Game.idle();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no screen opened", started);
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private static Intent signInScreen(TankActivity a) {
        Intent screen = nextScreen(a, RC_SIGN_IN).intent;
        // The sign-in screen is recognised by its component class.
        assertEquals(StandInSignInActivity.class.getName(), screen.getComponent().getClassName());
        return screen;
    }

    /** Lua asks for the Play Games login and the user signs in as g-42 / Lee. */
    private static void signIn(TankActivity a, int callback) {
        SDKManager.login(2, callback);
        // resultIntent wraps an account with id g-42 and id token id-tok in a RESULT_OK answer.
        shadowOf(a).receiveResult(signInScreen(a), Activity.RESULT_OK,
                StandInSignInActivity.resultIntent(new GoogleSignInAccount("g-42", "Lee", "id-tok")));
    }

    @Test
    public void loginSendsThePlayerToLuaAndEndsAutoLogin() throws Exception {
        TankActivity a = Game.start().get();
        // Before any login has succeeded, lastLogin is true, so the game tries to log in by
        // itself.
        assertTrue("auto-login before any success", SDKManager.lastLogin(2));
        assertFalse(SDKManager.isLogin(2));

        signIn(a, 11);
        JSONObject lua = Game.luaJson(11);
        assertEquals(0, lua.getInt("code"));
        assertEquals("g-42", lua.getString("id"));
        assertEquals("Lee", lua.getString("name"));
        assertEquals("id-tok", lua.getString("token"));
        assertEquals(2, lua.getInt("sdkType"));
        // The account id becomes the SID and the display name the username.
        assertTrue(SDKManager.isLogin(2));
        assertEquals("g-42", SDKManager.getSID(2));
        assertEquals("Lee", SDKManager.getUsername(2));

        SDKManager.logout(2, 12);
        JSONObject out = Game.luaJson(12);
        assertEquals(0, out.getInt("code"));
        assertEquals(2, out.getInt("sdkType"));
        assertFalse(SDKManager.isLogin(2));
        assertEquals("", SDKManager.getSID(2));
        // Logout also signs out of Google, so no last signed-in account remains.
        assertNull(GoogleSignIn.getLastSignedInAccount(a));

        // The first success was recorded ("first_login"): the next start no longer auto-logs in.
        TankActivity next = Game.start().get();
        // Logout cleared the remembered login, and the first success is on record, so lastLogin is
        // false.
        assertFalse(SDKManager.lastLogin(2));
        // From then on a successful login is what is remembered.
        signIn(next, 13);
        // The successful login on this start is saved, so the following start reports lastLogin
        // true again.
        Game.start();
        assertTrue(SDKManager.lastLogin(2));
    }

    @Test
    public void failedOrUnknownLoginGivesItsCode() throws Exception {
        TankActivity a = Game.start().get();

        SDKManager.login(2, 21);
        // A cancelled sign-in answers code 1, and the JSON has no id.
        shadowOf(a).receiveResult(signInScreen(a), Activity.RESULT_CANCELED, new Intent());
        JSONObject failed = Game.luaJson(21);
        assertEquals(1, failed.getInt("code"));
        assertEquals(2, failed.getInt("sdkType"));
        assertFalse(failed.has("id"));
        assertFalse(SDKManager.isLogin(2));

        // Signed in, but the player can't be loaded without a network: a failed login too.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the sign-in screen still succeeds, but loading the player fails,
        // so Lua gets code 1.
        signIn(a, 23);
        assertEquals(1, Game.luaJson(23).getInt("code"));
        assertFalse(SDKManager.isLogin(2));
        // The failures above recorded no first success, so at the next start lastLogin is still
        // true.
        Game.start();
        assertTrue("a failure does not end auto-login", SDKManager.lastLogin(2));

        // Type 99 has no login plug-in: the answer is code 3, with the requested type echoed as
        // sdkType.
        SDKManager.login(99, 22);
        JSONObject unknown = Game.luaJson(22);
        assertEquals(3, unknown.getInt("code"));
        assertEquals(99, unknown.getInt("sdkType"));
    }

    @Test
    public void achievementsAndLeaderboardsReachPlayGames() throws Exception {
        TankActivity a = Game.start().get();
        signIn(a, 30);
        assertTrue(SDKManager.isSupportAchievement(2));
        assertTrue(SDKManager.isSupportLeaderboard(2));
        // Suffix of the log lines for account g-42, showing that each call goes out for the
        // signed-in account.
        String player = " for GoogleSignInAccount{id=g-42";

        SDKManager.unlockAchievement(2, "ach-first-win", 31);
        JSONObject unlocked = Game.luaJson(31);
        assertEquals(0, unlocked.getInt("code"));
        assertEquals(2, unlocked.getInt("sdkType"));
        // The unlock reaches the achievements client and is logged with the achievement id.
        assertTrue(Game.logged("AchievementsClient", "unlock(ach-first-win)" + player));

        // The answer to submitScore echoes leaderboardId and score back to Lua.
        SDKManager.submitScore(2, "lb-stars", 1234, 32);
        JSONObject submitted = Game.luaJson(32);
        assertEquals(0, submitted.getInt("code"));
        assertEquals("lb-stars", submitted.getString("leaderboardId"));
        assertEquals(1234, submitted.getInt("score"));
        assertTrue(Game.logged("LeaderboardsClient", "submitScore(lb-stars, 1234)" + player));

        // The deprecated calls name the ids by their index in achievement_ids / leaderboard_ids.
        SDKManager.unlockAchievementAt("", 9);
        // unlockAchievementAt("", 9) picks index 9 of achievement_ids, and the check compares
        // against that entry's id.
        assertTrue(Game.logged("AchievementsClient", "unlock(CgkIhZmrzPAGEAIQEw)" + player));
        // Index 1 of leaderboard_ids, with a score of 77.
        SDKManager.submitScoreAt("", 1, 77);
        assertTrue(Game.logged("LeaderboardsClient", "submitScore(CgkIhZmrzPAGEAIQBg, 77)" + player));

        // The float-icon menu: item 0 opens the achievements, item 1 the leaderboards.
        SDKManager.setFloatIconVisible(2, true);
        FloatIcon icon = new FloatIcon(a);
        // A down and an up at one point form a tap, which opens the menu.
        icon.touch(MotionEvent.ACTION_DOWN, 5, 330);
        icon.touch(MotionEvent.ACTION_UP, 5, 330);
        // Item 0 opens the achievements screen under request code 1002.
        icon.menu.get(0).performClick();
        assertEquals("com.google.android.gms.games.standin.ACHIEVEMENTS",
                nextScreen(a, 1002).intent.getAction());
        // Item 1 opens the leaderboards screen under request code 1003.
        icon.menu.get(1).performClick();
        assertEquals("com.google.android.gms.games.standin.ALL_LEADERBOARDS",
                nextScreen(a, 1003).intent.getAction());
    }

    @Test
    public void unsupportedTypeGetsCode3ForAchievementsAnd6ForLeaderboards() throws Exception {
        Game.start();
        // Type 1 supports neither achievements nor leaderboards.
        assertFalse(SDKManager.isSupportAchievement(1));
        assertFalse(SDKManager.isSupportLeaderboard(1));

        SDKManager.unlockAchievement(1, "ach-first-win", 41);
        JSONObject unlocked = Game.luaJson(41);
        // An unsupported type gives code 3 for unlockAchievement but code 6 for submitScore, both
        // echoing sdkType 1.
        assertEquals(3, unlocked.getInt("code"));
        assertEquals(1, unlocked.getInt("sdkType"));

        SDKManager.submitScore(1, "lb-stars", 5, 42);
        JSONObject submitted = Game.luaJson(42);
        assertEquals(6, submitted.getInt("code"));
        assertEquals(1, submitted.getInt("sdkType"));
    }

    /** The icon views FloatIconHelper put in the content view: the two menu items, then the entry. */
    private static final class FloatIcon {
        /**
         * The activity's android.R.id.content view, which holds the icon views.
         */
        final ViewGroup content;
        /**
         * The first two ImageViews in child order: the menu items.
         */
        final List<ImageView> menu = new ArrayList<>();
        /**
         * The third ImageView, which is the draggable entry.
         */
        final ImageView entry;
        /**
         * One down time shared by every event this object sends, so a down, moves and an up form
         * one gesture.
         */
        final long downTime = SystemClock.uptimeMillis();

        FloatIcon(Activity a) {
            // The icon views must already be in the content view when this runs.
            content = a.findViewById(android.R.id.content);
            List<ImageView> icons = new ArrayList<>();
            // Collects ImageViews in child order and skips any other children.
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof ImageView) {
                    icons.add((ImageView) content.getChildAt(i));
                }
            }
            // Fails unless exactly three ImageViews are found.
            assertEquals("two menu items and the entry", 3, icons.size());
            menu.addAll(icons.subList(0, 2));
            entry = icons.get(2);
        }

        void touch(int action, float x, float y) {
            // The event goes straight to the entry view, bypassing hit-testing in its parent.
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
            entry.dispatchTouchEvent(event);
            // Events from obtain are pooled, so each one is recycled after dispatch.
            event.recycle();
            // Runs whatever the touch handler posted before the test reads positions.
            Game.idle();
        }

        int left(View v) {
            // The icon is placed by the leftMargin of its FrameLayout params, so that margin is
            // its x position.
            return ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin;
        }
    }

    @Test
    public void floatIconShowsDragsSnapsAndOpensItsMenu() throws Exception {
        TankActivity a = Game.start().get();
        // Type 2 has a float icon and type 1 has none.
        assertTrue(SDKManager.hasFloatIcon(2));
        assertFalse(SDKManager.hasFloatIcon(1));
        FloatIcon icon = new FloatIcon(a); // laid out by onResume's posted runnable
        int width = icon.content.getWidth();
        // size is the entry's layout width, used below to predict snapped positions.
        int size = icon.entry.getLayoutParams().width;
        assertTrue(width > 0 && size > 0);
        // The icon starts hidden.
        assertEquals(View.GONE, icon.entry.getVisibility());
        assertFalse(SDKManager.isFloatIconVisible(2));

        // The visibility change is seen only after the looper is idled.
        SDKManager.setFloatIconVisible(2, true);
        Game.idle();
        assertEquals(View.VISIBLE, icon.entry.getVisibility());
        assertTrue(SDKManager.isFloatIconVisible(2));
        assertEquals("starts at the left edge (X_POS_FACTOR 0)", 0, icon.left(icon.entry));

        // Drag right past the middle: it follows the finger, then snaps to the right edge and its
        // menu turns to open leftwards.
        icon.touch(MotionEvent.ACTION_DOWN, 10, 330);
        // The margin moves by the finger's delta: a drag of width/2 + 20 px from margin 0 leaves
        // it at width/2 + 20.
        icon.touch(MotionEvent.ACTION_MOVE, 10 + width / 2 + 20, 300);
        assertEquals(width / 2 + 20, icon.left(icon.entry));
        icon.touch(MotionEvent.ACTION_UP, 10 + width / 2 + 20, 300);
        // Released right of the middle, the entry snaps to width - size, flush with the right
        // edge.
        assertEquals(width - size, icon.left(icon.entry));
        // The first menu item sits left of the entry with a 3 px gap: width - size - 3 - size.
        assertEquals(width - 2 * size - 3, icon.left(icon.menu.get(0)));
        // Drag back left of the middle: snaps to the left edge.
        icon.touch(MotionEvent.ACTION_DOWN, width - 10, 300);
        // Dragging from width - 10 to width/2 - 20 moves the entry left by width/2 + 10, to
        // width/2 - 10 - size, left of the middle.
        icon.touch(MotionEvent.ACTION_MOVE, width / 2 - 20, 300);
        icon.touch(MotionEvent.ACTION_UP, width / 2 - 20, 300);
        // Released left of the middle, it snaps to 0.
        assertEquals(0, icon.left(icon.entry));
        // At the left edge the menu opens rightwards, starting 3 px past the entry at size + 3.
        assertEquals(size + 3, icon.left(icon.menu.get(0)));

        // A tap (moves under 10 px) opens the menu; another closes it.
        assertEquals(View.GONE, icon.menu.get(0).getVisibility());
        icon.touch(MotionEvent.ACTION_DOWN, 5, 300);
        // This move is 7 px across and 5 px down, under the limit, so the entry stays at 0 and the
        // gesture counts as a tap.
        icon.touch(MotionEvent.ACTION_MOVE, 12, 305);
        icon.touch(MotionEvent.ACTION_UP, 12, 305);
        assertEquals(0, icon.left(icon.entry));
        assertEquals(View.VISIBLE, icon.menu.get(0).getVisibility());
        assertEquals(View.VISIBLE, icon.menu.get(1).getVisibility());
        icon.touch(MotionEvent.ACTION_DOWN, 5, 300);
        icon.touch(MotionEvent.ACTION_UP, 5, 300);
        assertEquals(View.GONE, icon.menu.get(0).getVisibility());

        // A menu item reaches onMenuClicked: logged out, the achievements item asks to sign in.
        icon.touch(MotionEvent.ACTION_DOWN, 5, 300);
        icon.touch(MotionEvent.ACTION_UP, 5, 300);
        // signInScreen asserts that the sign-in activity was started under request code 1001.
        icon.menu.get(0).performClick();
        signInScreen(a);

        // Hiding also applies after the looper is idled, and sets the entry to GONE.
        SDKManager.setFloatIconVisible(2, false);
        Game.idle();
        assertEquals(View.GONE, icon.entry.getVisibility());
        assertFalse(SDKManager.isFloatIconVisible(2));

        // Shown again from another thread, as a call from the game's thread would.
        GoogleAccountNewHelper helper = Game.plugin(GoogleAccountNewHelper.class);
        // setIconVisible is called off the main thread, and the change shows only after the main
        // looper is idled.
        Thread gameThread = new Thread(() -> helper.setIconVisible(true));
        gameThread.start();
        gameThread.join();
        Game.idle();
        assertEquals(View.VISIBLE, icon.entry.getVisibility());
    }
}
