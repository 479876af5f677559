/*
 * Checks the launch flow from the splash screen to TankActivity through Game.launch, which records
 * each screen, notice and permission request in order. The first launch shows the notice and two
 * permission requests; a second launch, with a failing video, skips the notice and reaches the
 * same screens.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RuntimePermissions.class)
public class LaunchFlowTest {
    @Test
    public void splashThenNoticeThenPermissionsThenGame() throws Exception {
        // FlashActivity asks for the audio and storage permissions;
        // RequestReadphonePermissionActivity asks for the rest.
        assertEquals(Arrays.asList("FlashActivity",
                "notice: Permissions",
                "asks: RECORD_AUDIO,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE",
                "RequestReadphonePermissionActivity",
                "asks: READ_PHONE_STATE,GET_ACCOUNTS,READ_CONTACTS,SEND_SMS,MOUNT_UNMOUNT_FILESYSTEMS",
                "TankActivity"), Game.launch(false));

        // The notice shows once per install; a failed video leads to the same next step.
        List<String> again = Game.launch(true);
        // Index 1 being the next screen means the splash screen showed no notice and made no
        // permission request this time.
        assertEquals("RequestReadphonePermissionActivity", again.get(1));
        assertEquals("TankActivity", again.get(again.size() - 1));
    }
}
