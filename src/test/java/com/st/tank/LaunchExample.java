package com.st.tank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start in its host: launches FlashActivity as the launcher would and walks to
 * TankActivity, printing each screen reached and the plug-ins SDKManager loaded. Run it with the
 * README's start command; it is not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RuntimePermissions.class)
public class LaunchExample {
    @Test
    public void start() throws Exception {
        for (String step : Game.launch(false)) {
            System.out.println("step " + step);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKManager")) {
            if (item.msg.startsWith("construct ")) {
                System.out.println("plug-in " + item.msg);
            }
        }
    }
}
