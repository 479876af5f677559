/*
 * Robolectric tests for Facebook login, logout and share as type 1 through SDKManager, called the
 * way Lua calls them, with an integer callback id. Each test starts the game and lets the plug-in
 * open FacebookActivity for a result. It answers that screen through the activity shadow's
 * receiveResult and reads the JSON Lua received with Game.luaJson. A login is saved across game
 * starts and cleared by logout, and the @After step logs out so the next test begins with no
 * token.
 */
package com.alsalin.fbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alsalin.SDK.SDKManager;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.st.tank.Game;
import com.st.tank.TankActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Facebook login / logout and Facebook share, driven as Lua drives them. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /** The stand-in remembers tokens in a static: forget them so other tests start clean. */
    @After
    public void forgetTokens() {
        // Runs after every test, passed or failed, so isLogin and lastLogin in the next test see
        // no token.
        LoginManager.getInstance().logOut();
    }

    /** The Facebook screen the plug-in opened for a result, checked for its request and action. */
    private static Intent facebookScreen(TankActivity a, int requestCode, String action) {
        // Takes the intent off the shadow's queue, so each call consumes one started screen, and a
        // second call for the same screen fails.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no Facebook screen opened", started);
        assertEquals(requestCode, started.requestCode);
        // Matching the component class name requires the screen to be FacebookActivity itself.
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(action, started.intent.getStringExtra(FacebookActivity.EXTRA_ACTION));
        return started.intent;
    }

    private static Intent loginScreen(TankActivity a) {
        // Runs the main looper first, so a screen started from a posted task is already queued.
        Game.idle();
        return facebookScreen(a, FacebookActivity.REQUEST_CODE_LOGIN, FacebookActivity.ACTION_LOGIN);
    }

    /** The user logs in on the Facebook screen as fb-7 / Mina with token tok-7. */
    private static void logIn(TankActivity a, int callback) {
        SDKManager.login(1, callback);
        Intent screen = loginScreen(a);
        // The login asks for the email permission alone, so the list's string form must be exactly
        // [email].
        assertEquals("[email]", String.valueOf(screen.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS)));
        // A RESULT_OK answer carrying user id, token and name counts as a successful login.
        shadowOf(a).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_USER_ID, "fb-7")
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "tok-7")
                .putExtra(FacebookActivity.EXTRA_USER_NAME, "Mina"));
        Game.idle(); // the Graph "me" answer is posted to the main looper
    }

    private static void assertLoggedInAsMina() {
        assertTrue(SDKManager.isLogin(1));
        assertEquals("fb-7", SDKManager.getSID(1));
        assertEquals("Mina", SDKManager.getUsername(1));
        assertEquals("tok-7", SDKManager.getToken(1));
    }

    @Test
    public void loginIsSentToLuaSavedRestoredAndLoggedOut() throws Exception {
        TankActivity a = Game.start().get();
        assertFalse(SDKManager.isLogin(1));
        // Nothing was saved before this first login, so lastLogin is false too.
        assertFalse(SDKManager.lastLogin(1));

        logIn(a, 11);
        JSONObject lua = Game.luaJson(11);
        assertEquals(0, lua.getInt("code"));
        assertEquals("fb-7", lua.getString("id"));
        assertEquals("Mina", lua.getString("name"));
        assertEquals("tok-7", lua.getString("token"));
        assertEquals(1, lua.getInt("sdkType"));
        // Delivering the result also releases Lua callback 11.
        assertTrue(Game.released(11));
        assertLoggedInAsMina();
        assertTrue(SDKManager.lastLogin(1));

        // Next start of the game: the saved login is restored (RESTORE_LAST_LOGIN_STATE), and a
        // login is answered at once without the Facebook screen.
        TankActivity next = Game.start().get();
        assertLoggedInAsMina();
        // A second login while one is held answers callback 12 directly.
        SDKManager.login(1, 12);
        Game.idle();
        // getNextStartedActivityForResult gives null because nothing was started for a result.
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertEquals("fb-7", Game.luaJson(12).getString("id"));

        // Logout answers code 0 with sdkType 1, empties the SID and clears the saved login.
        SDKManager.logout(1, 13);
        JSONObject out = Game.luaJson(13);
        assertEquals(0, out.getInt("code"));
        assertEquals(1, out.getInt("sdkType"));
        assertFalse(SDKManager.isLogin(1));
        assertEquals("", SDKManager.getSID(1));
        assertFalse(SDKManager.lastLogin(1));

        // Logged out stays logged out on the next start.
        Game.start();
        // A fresh start after logout restores nothing.
        assertFalse(SDKManager.isLogin(1));
    }

    @Test
    public void cancelOrErrorGivesCode1AndDeprecatedNameRoutesToFacebook() throws Exception {
        TankActivity a = Game.start().get();

        // A cancelled screen answers code 1, and the JSON has no id field.
        SDKManager.login(1, 21);
        shadowOf(a).receiveResult(loginScreen(a), Activity.RESULT_CANCELED, null);
        JSONObject cancelled = Game.luaJson(21);
        assertEquals(1, cancelled.getInt("code"));
        assertEquals(1, cancelled.getInt("sdkType"));
        assertFalse(cancelled.has("id"));
        assertFalse(SDKManager.isLogin(1));

        // The string name facebook routes to the same type 1 plug-in, so its answer also carries
        // sdkType 1.
        SDKManager.login("facebook", 22);
        // An error extra fails the login even with RESULT_OK, giving code 1 as a cancel does.
        shadowOf(a).receiveResult(loginScreen(a), Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "network down"));
        JSONObject failed = Game.luaJson(22);
        assertEquals(1, failed.getInt("code"));
        assertEquals(1, failed.getInt("sdkType"));
        assertFalse(SDKManager.isLogin(1));
        // A failed login is not saved as the last login.
        assertFalse(SDKManager.lastLogin(1));
    }

    /** Shares through Lua and answers the share screen; returns what Lua got. */
    private static JSONObject share(TankActivity a, int callback, int resultCode, Intent data)
            throws Exception {
        // share needs a type 1 login. Without one it answers code 4, as the last test shows.
        SDKManager.share(1, "caption", "content", "http://game/url", callback);
        // The snapshot is decoded in an AsyncTask; its result is posted back to the main looper.
        long deadline = System.nanoTime() + 10_000_000_000L;
        // Polls for up to 10 seconds (10_000_000_000 ns). The decode runs on a background thread,
        // so the looper is idled again and again until the share screen is queued.
        do {
            // Sleeping 2 ms gives the decoding thread time to post before the looper runs again.
            Thread.sleep(2);
            Game.idle();
        } while (shadowOf(a).peekNextStartedActivityForResult() == null && System.nanoTime() < deadline);
        // facebookScreen then takes the screen that the loop only peeked at.
        Intent screen = facebookScreen(a, FacebookActivity.REQUEST_CODE_SHARE, FacebookActivity.ACTION_SHARE);
        ArrayList<Bitmap> photos = screen.getParcelableArrayListExtra(FacebookActivity.EXTRA_PHOTOS);
        // Exactly one photo, the decoded snapshot file, is attached.
        assertEquals(1, photos.size());
        // The written snapshot is 40 px wide; a missing file would decode as a 100 px placeholder.
        assertEquals(40, photos.get(0).getWidth());
        // The progress shown while decoding must be the latest dialog, a ProgressDialog, and
        // already dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse("progress dismissed after decoding", progress.isShowing());
        shadowOf(a).receiveResult(screen, resultCode, data);
        // Every outcome echoes caption, content and url back to Lua with sdkType 1.
        JSONObject lua = Game.luaJson(callback);
        assertEquals(1, lua.getInt("sdkType"));
        assertEquals("caption", lua.getString("caption"));
        assertEquals("content", lua.getString("content"));
        assertEquals("http://game/url", lua.getString("url"));
        return lua;
    }

    @Test
    public void snapshotIsSharedAndTheOutcomeSentToLua() throws Exception {
        TankActivity a = Game.start().get();
        // Sharing requires a login, so the test logs in first.
        logIn(a, 30);
        Bitmap snapshot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(Color.BLUE);
        // The snapshot is written as snapshot.png in the app's files directory, where the share
        // reads it.
        try (FileOutputStream out = new FileOutputStream(new File(a.getFilesDir(), "snapshot.png"))) {
            assertTrue(snapshot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }

        // Outcome codes: RESULT_OK gives 0, RESULT_CANCELED gives 8, and RESULT_OK with an error
        // extra gives 9.
        assertEquals(0, share(a, 31, Activity.RESULT_OK, null).getInt("code"));
        assertEquals(8, share(a, 32, Activity.RESULT_CANCELED, null).getInt("code"));
        assertEquals(9, share(a, 33, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "post refused")).getInt("code"));
    }

    @Test
    public void shareRefusedWhenLoggedOutOrTypeUnknown() throws Exception {
        TankActivity a = Game.start().get();
        // Type 1 supports share and type 5 does not.
        assertTrue(SDKManager.isSupportShare(1));
        assertFalse(SDKManager.isSupportShare(5));

        // Logged out, share answers code 4 and opens no screen.
        SDKManager.share(1, "caption", "content", "url", 41);
        JSONObject loggedOut = Game.luaJson(41);
        assertEquals(4, loggedOut.getInt("code"));
        assertEquals(1, loggedOut.getInt("sdkType"));

        // An unsupported type answers code 3 and echoes the requested type 5 as sdkType.
        SDKManager.share(5, "caption", "content", "url", 42);
        JSONObject unknown = Game.luaJson(42);
        assertEquals(3, unknown.getInt("code"));
        assertEquals(5, unknown.getInt("sdkType"));
        // Neither refused share started a screen for a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
