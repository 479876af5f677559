/*
 * Tests the type 6 forum plug-in built on Glink, and the older CafeHelper. The first test opens
 * the cafe home, syncs the game user id from role_login and posts a finished recording. It then
 * walks the screenshot path: a storage permission request, the permission result, media projection
 * consent, and a capture into a virtual display named screenshot. Checks read log lines through
 * Game.logged, with the RuntimePermissions shadow installed for the whole class.
 */
package com.alsalin.navercafesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;

import com.alsalin.SDK.CafeHelper;
import com.alsalin.SDK.SDKManager;
import com.naver.glink.android.sdk.Glink;
import com.st.tank.Game;
import com.st.tank.RuntimePermissions;
import com.st.tank.TankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RuntimePermissions.class)
public class ForumTest {
    @Test
    public void cafeOpensSyncsTheUserAndPostsRecordsAndScreenshots() throws Exception {
        TankActivity game = Game.start().get();
        // openForum returns true for type 6 and opens the cafe home.
        assertTrue(SDKManager.openForum(6));
        assertTrue(Game.logged("Glink", "startHome"));

        SDKManager.dispatchGameEvent("role_login", "{\"roleId\":\"role-7\"}");
        // The role id from role_login is synced together with the cafe id.
        assertTrue(Game.logged("Glink", "syncGameUserId gameUserId=role-7 cafeId=28623317"));

        // Calls the listener the plug-in registered on Glink, as the SDK would when a recording
        // ends.
        Glink.recordFinishListener.onRecordFinished("/sdcard/record.mp4");
        assertTrue(Game.logged("Glink", "startVideoWrite path=/sdcard/record.mp4"));

        // Screenshot: storage permissions first, then the bound ScreenService asks for capture.
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permissions are denied at first, so the screenshot click has to ask for them.
        shadowOf(app).denyPermissions(storage);
        // The service is built through Robolectric so its create step runs, and its binder is
        // registered so bindService reaches this instance.
        ScreenService service = Robolectric.buildService(ScreenService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenService.class), service.onBind(null));
        // The click requests both storage permissions.
        Glink.screenshotClickListener.onScreenshotClick();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(storage.length, request.requestedPermissions.length);

        shadowOf(app).grantPermissions(storage);
        // A zeroed int array reports every permission as granted, since PERMISSION_GRANTED is 0.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[storage.length]);
        // Idles so that the posted steps that start the consent screen run.
        Game.idle();
        ShadowActivity.IntentForResult consent = shadowOf(game).getNextStartedActivityForResult();
        // The consent screen is started for a result under request code 234567.
        assertEquals(234567, consent.requestCode);

        // The user accepts; a second later the capture mirrors the screen into "screenshot".
        Bundle token = new Bundle();
        // The consent result carries a binder under EXTRA_MEDIA_PROJECTION as the projection
        // token.
        token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        shadowOf(game).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(token));
        // Advances the main looper one second so the delayed capture runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        boolean mirrored = false;
        // The capture creates a virtual display named screenshot, and the loop looks for it among
        // all displays.
        for (Display display : app.getSystemService(DisplayManager.class).getDisplays()) {
            mirrored |= display.getName().equals("screenshot");
        }
        assertTrue(mirrored);
        // With no frame captured, getBitmap logs that it has no image.
        assertTrue(Game.logged("ScreenService", "getBitmap: no image"));
    }

    @Test
    public void olderHelperOpensTheNamedPage() {
        // CafeHelper wraps the started activity directly, without going through SDKManager.
        CafeHelper cafe = new CafeHelper(Game.start().get());
        cafe.openForum(CafeHelper.FORUM_NOTICE);
        assertTrue(Game.logged("Glink", "startNotice"));
        cafe.openPost(CafeHelper.IMAGE_WRITE, "/sdcard/shot.png", "text", "shot.png");
        // IMAGE_WRITE opens an image post, logged with menu id 4.
        assertTrue(Game.logged("Glink", "startImageWrite menuId=4"));
        // An unknown forum id falls back to the home page.
        cafe.openForum(99);
        assertTrue(Game.logged("Glink", "startHome"));
    }
}
