package com.st.tank;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alsalin.SDK.SDKManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import kr.co.alsalin.bsg.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for the tests: starts the game screen as the launch flow does, on a device with
 * external storage, and reads what reached Lua through the engine's bridge.
 */
public final class Game {
    private static final String[] RUNTIME_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
    private static final String[] INSTALL_PERMISSIONS = {Manifest.permission.ACCESS_WIFI_STATE};

    private Game() {
    }

    public static ActivityController<TankActivity> start() {
        ShadowEnvironment.addExternalDir("sdcard");
        return Robolectric.buildActivity(TankActivity.class).setup();
    }

    /**
     * Launches FlashActivity as the launcher would and goes on as the user does: lets the splash
     * video end (or fail), closes the permission notice, grants what is asked, and builds each next
     * screen from the Intent the last one sent, up to TankActivity. The runtime permissions start
     * denied, as on a new install (run with the RuntimePermissions shadow). Returns the steps taken.
     */
    public static List<String> launch(boolean videoFails) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(RUNTIME_PERMISSIONS);
        shadowOf(app).grantPermissions(INSTALL_PERMISSIONS);
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/raw/googlesplash");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        List<String> steps = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(FlashActivity.class).setup().get();
        steps.add(screen.getClass().getSimpleName());
        if (videoFails) {
            players.get(0).invokeErrorListener(1, 0);
        } else {
            players.get(0).invokeCompletionListener();
        }
        while (!(screen instanceof TankActivity)) {
            idle();
            Dialog notice = ShadowDialog.getLatestDialog();
            if (notice != null && notice.isShowing()) {
                steps.add("notice: " + ((TextView) notice.findViewById(R.id.permission_dialog_title)).getText());
                notice.findViewById(R.id.close_btn).performClick();
                idle();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null) {
                steps.add("asks: " + String.join(",", request.requestedPermissions).replace("android.permission.", ""));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            steps.add(screen.getClass().getSimpleName());
        }
        return steps;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every value handed to Lua for this callback id, oldest first. */
    public static List<String> lua(int callbackId) {
        idle();
        String prefix = "callLuaFunctionWithString id=" + callbackId + " value=";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    /** The last JSON handed to Lua for this callback id, or null when none was. */
    public static JSONObject luaJson(int callbackId) throws JSONException {
        List<String> values = lua(callbackId);
        return values.isEmpty() ? null : new JSONObject(values.get(values.size() - 1));
    }

    public static boolean released(int callbackId) {
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.equals("releaseLuaFunction id=" + callbackId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a line logged under this tag contains the text. */
    public static boolean logged(String tag, String text) {
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The plug-in of this class that SDKManager loaded. */
    public static <T> T plugin(Class<T> cls) throws Exception {
        for (String list : new String[] {"sdkIns", "payIns", "forumIns", "recordEventIns"}) {
            Field field = SDKManager.class.getDeclaredField(list);
            field.setAccessible(true);
            for (Object plugin : (List<?>) field.get(null)) {
                if (cls.isInstance(plugin)) {
                    return cls.cast(plugin);
                }
            }
        }
        throw new AssertionError(cls.getName() + " not loaded");
    }
}
