/*
 * Checks that TankActivity loads the SDKManager plug-ins, forwards its lifecycle to them, and
 * returns results to Lua through the GL thread. The second test only checks that
 * SuperAccountLoginActivity sets its layout.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsalin.SDK.NotificationService;
import com.alsalin.SDK.SDKManager;
import com.alsalin.adbrixsdk.AdbrixHelper;
import com.alsalin.googlepay.GoogleHelper;

import kr.co.alsalin.bsg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TankActivityTest {
    @Test
    public void loadsThePlugInsForwardsTheLifecycleAndAnswersLua() throws Exception {
        // Builds TankActivity through create, start and resume, with external storage present.
        ActivityController<TankActivity> game = Game.start();

        // Each plug-in named in the arrays answers for its type.
        assertTrue(SDKManager.isSupportShare(1));
        assertTrue(SDKManager.hasFloatIcon(2));
        assertTrue(SDKManager.openForum(6));
        // Game.plugin throws AssertionError when no such plug-in was loaded, so these lines are
        // assertions too.
        Game.plugin(GoogleHelper.class);
        Game.plugin(AdbrixHelper.class);

        // onStart binds the notification service; onResume lays out the Play Games icon.
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Runs posted work so the icon is added before the content view is read.
        Game.idle();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The icon is the last child added to the content view.
        View entry = content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.drawable.games_controller, shadowOf(((ImageView) entry).getDrawable()).getCreatedFromResId());

        // A result reaches Lua on the GL thread and its callback is released.
        SDKManager.logout(1, 7);
        // 7 is the callback id; the answer carries the sdkType passed as the first argument.
        assertEquals("{\"code\":0,\"sdkType\":1}", Game.lua(7).get(0));
        assertTrue(Game.released(7));

        game.pause().stop();
        // Stopping unbinds the service bound in onStart.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        game.destroy();
    }

    @Test
    public void superAccountScreenOpensWithItsLayout() {
        Activity screen = Robolectric.buildActivity(SuperAccountLoginActivity.class).setup().get();
        // The content view holds one child, the screen's layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
