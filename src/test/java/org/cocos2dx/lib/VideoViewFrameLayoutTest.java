/*
 * Checks under Robolectric that the video frame layout hides and shows the video view and its skip
 * view together, and that clicking skip stops the video with the same index 3.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.st.tank.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewFrameLayoutTest {
    @Test
    public void videoAndSkipShowAndHideAndSkipStopsTheVideo() {
        Cocos2dxActivity game = Game.start().get();
        Cocos2dxVideoView video = new Cocos2dxVideoView(game, 3);
        Cocos2dxVideoViewFrameLayout layout = new Cocos2dxVideoViewFrameLayout(game, video, 3);
        // The skip view is found by position, as the first child of the layout's second child, so
        // changing the layout's child order breaks this lookup.
        View skip = ((ViewGroup) layout.getChildAt(1)).getChildAt(0);

        layout.setVisible(false);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        layout.setVisible(true);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(Game.logged("Cocos2dxVideoView", "fixSize index=3"));

        skip.performClick();
        assertTrue(Game.logged("Cocos2dxVideoHelper", "stopVideo index=3"));
    }
}
