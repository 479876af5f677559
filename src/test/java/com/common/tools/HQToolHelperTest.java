/*
 * Checks that HQToolHelper.openUrl shows a page with its title, URL and optional checkbox, and
 * that the OK button answers Lua. The answer is read from the bridge's log through Game and must
 * carry result 0 and the checkbox state, after which the callback is released.
 */
package com.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.st.tank.Game;
import com.st.tank.TankActivity;

import kr.co.alsalin.bsg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HQToolHelperTest {
    @Test
    public void pageWithTitleAndCheckboxAnswersOk() throws Exception {
        TankActivity game = Game.start().get();
        // Opens with the checkbox shown and its label; 41 is the Lua callback id.
        HQToolHelper.openUrl("https://example.com/notice", "Notice", true, true, "Don't show today", 41);
        // Runs the main looper's queued work so the page is laid out before the views are read.
        Game.idle();
        View ok = game.findViewById(R.id.ok_btn);
        assertEquals("Notice", ((TextView) game.findViewById(R.id.title)).getText().toString());
        assertEquals("https://example.com/notice", shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl());
        CheckBox checkBox = game.findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        assertEquals("Don't show today", checkBox.getText().toString());

        ok.performClick();
        // The answer to callback 41 is JSON with result 0 and checked true.
        assertEquals("{\"result\":0,\"checked\":true}", Game.lua(41).get(0));
        // The callback is released after answering.
        assertTrue(Game.released(41));

        // Without the checkbox, the answer is unchecked whatever was asked.
        HQToolHelper.openUrl("https://example.com/event", "Event", false, true, "", 42);
        Game.idle();
        // The same views are reused by the second page, so the old references still hold and the
        // checkbox is now hidden.
        assertEquals(View.GONE, checkBox.getVisibility());
        ok.performClick();
        assertEquals("{\"result\":0,\"checked\":false}", Game.lua(42).get(0));
    }
}
