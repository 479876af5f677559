package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.st.tank.Game;
import com.st.tank.TankActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.alsalin.bsg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Local notifications through the bound NotificationService, the receiver and the database. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Builds the real service and lets the activity's bindService reach its Messenger. */
    private ServiceController<NotificationService> bindableService() {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.get().onBind(new Intent()));
        return service;
    }

    private Intent serviceIntent() {
        return new Intent(app, NotificationService.class)
                .putExtra("clazz_name", TankActivity.class.getName())
                .putExtra("icon_id", R.drawable.ic_notification);
    }

    private Notification posted(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static NotificationDBManager.Notification row(int id, String title, String content, long fireTime) {
        return new NotificationDBManager.Notification(id, title, content, fireTime);
    }

    private boolean foreground() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Field state = RunningAppProcessInfo.class.getDeclaredField("processState");
        state.setAccessible(true);
        for (RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (state.getInt(p) == 2) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dueNotificationIsPostedInBackgroundAndCancelledOneIsNot() throws Exception {
        ServiceController<NotificationService> service = bindableService();
        try {
            ActivityController<TankActivity> game = Game.start();
            // The service is started with the intent the activity's onStart sent.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(TankActivity.class.getName(), started.getStringExtra("clazz_name"));
            service.withIntent(started).startCommand(0, 1);

            SDKManager.notify(1, "Tanks", "Fuel is full", 5000);
            SDKManager.notify(2, "Tanks", "Called off", 5000);
            SDKManager.cancelNotification(2);
            Game.idle();
            game.pause().stop();
            assertFalse("Robolectric's process list must read as background", foreground());

            long deadline = System.currentTimeMillis() + 13000;
            while (posted(1) == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            Notification n = posted(1);
            assertNotNull("due notification not posted by the service's tick", n);
            assertEquals("Tanks", text(n, Notification.EXTRA_TITLE));
            assertEquals("Fuel is full", text(n, Notification.EXTRA_TEXT));
            assertNull("cancelled notification was posted", posted(2));

            // With push switched off, the next due one is dropped at the next tick.
            game.restart();
            SDKManager.dispatchGameEvent("change_push_state", "{\"state\":false}");
            Game.idle();
            SDKManager.notify(3, "Tanks", "Muted", 0);
            Game.idle();
            deadline = System.currentTimeMillis() + 13000;
            while (!Game.logged("NotificationService", "push is off") && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertTrue(Game.logged("NotificationService", "push is off"));
            assertNull(posted(3));
        } finally {
            service.get().onTaskRemoved(null);
        }
    }

    @Test
    public void receiverDropsInForegroundAndPostsInBackground() throws Exception {
        NotificationReceiver.init(TankActivity.class.getName(), R.drawable.ic_notification);
        NotificationDBManager db = new NotificationDBManager(app);
        db.addNotifications(Arrays.asList(row(7, "Fore", "dropped", 1L), row(8, "Back", "shown", 1L)));
        NotificationReceiver receiver = new NotificationReceiver();

        RunningAppProcessInfo top = new RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        top.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        top.importanceReasonCode = 0;
        Field state = RunningAppProcessInfo.class.getDeclaredField("processState");
        state.setAccessible(true);
        state.setInt(top, 2);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(top));
        try {
            receiver.onReceive(app, new Intent().putExtra("id", 7).putExtra("title", "Fore").putExtra("content", "dropped"));
            assertNull("posted while in the foreground", posted(7));
            assertFalse(db.queryAllNotificationIds().contains(7));
        } finally {
            state.setInt(top, 0);
        }

        receiver.onReceive(app, new Intent().putExtra("id", 8).putExtra("title", "Back").putExtra("content", "shown"));
        Notification n = posted(8);
        assertNotNull("not posted in the background", n);
        assertEquals("Back", text(n, Notification.EXTRA_TITLE));
        assertEquals("shown", text(n, Notification.EXTRA_TEXT));
        assertTrue(db.queryAllNotificationIds().isEmpty());

        // An id no longer stored is not posted.
        receiver.onReceive(app, new Intent().putExtra("id", 9).putExtra("title", "Gone").putExtra("content", "x"));
        assertNull(posted(9));
    }

    @Test
    public void pendingNotificationsAreSavedOnTaskRemovalAndRestoredOnNextStart() throws Exception {
        NotificationService first = Robolectric.buildService(NotificationService.class, serviceIntent())
                .create().startCommand(0, 1).get();
        first.notify(5, "Base", "Repaired", 60000);
        first.notify(6, "Base", "Called off", 60000);
        first.cancelNotification(6);
        long removedAt = System.currentTimeMillis();
        first.onTaskRemoved(null);

        NotificationDBManager db = new NotificationDBManager(app);
        assertEquals(Collections.singletonList(5), db.queryAllNotificationIds());
        NotificationDBManager.Notification saved = db.getNotificationById(5);
        assertEquals("Repaired", saved.getContent());
        long fireTime = saved.getFireTime();
        assertTrue("not saved as an absolute time: " + fireTime,
                fireTime >= removedAt + 59000 && fireTime <= System.currentTimeMillis() + 60000);

        db.addNotifications(Collections.singletonList(row(9, "Old", "Expired", System.currentTimeMillis() - 1000)));
        NotificationService next = Robolectric.buildService(NotificationService.class, serviceIntent())
                .create().startCommand(0, 1).get();
        assertTrue("table not cleared after restoring", db.queryAllNotificationIds().isEmpty());

        // What the new service holds is saved again when its task is removed.
        next.onTaskRemoved(null);
        assertEquals(Collections.singletonList(5), db.queryAllNotificationIds());
        NotificationDBManager.Notification restored = db.getNotificationById(5);
        assertEquals("Base", restored.getTitle());
        assertTrue("fire time moved: " + restored.getFireTime(), Math.abs(restored.getFireTime() - fireTime) < 2000);

        // Once its loop has ended, the same service takes another start and runs a new loop.
        Field loop = NotificationService.class.getDeclaredField("eventThread");
        loop.setAccessible(true);
        Thread ended = (Thread) loop.get(next);
        ended.interrupt();
        ended.join(5000);
        next.onStartCommand(serviceIntent(), 0, 2);
        assertTrue(((Thread) loop.get(next)).isAlive());
        next.onTaskRemoved(null);
    }

    @Test
    public void pushStateFromLuaIsSavedByTheService() {
        ServiceController<NotificationService> service = bindableService();
        Game.start();
        SDKManager.dispatchGameEvent("change_push_state", "{\"state\":false}");
        Game.idle();
        assertFalse(app.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
                .getBoolean("notification_state", true));
        SDKManager.dispatchGameEvent("change_push_state", "{\"state\":true}");
        Game.idle();
        assertTrue(app.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
                .getBoolean("notification_state", false));
        service.destroy();
    }

    /** Mend: addNotification was empty; it queues the row for the worker thread. */
    @Test
    public void addNotificationIsWrittenByTheWorker() throws Exception {
        new NotificationDBManager(app).addNotification(11, "Queued", "Written", 123456);
        NotificationDBManager db = new NotificationDBManager(app);
        long deadline = System.currentTimeMillis() + 5000;
        List<Integer> ids = db.queryAllNotificationIds();
        while (!ids.contains(11) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ids = db.queryAllNotificationIds();
        }
        assertEquals(Collections.singletonList(11), ids);
        NotificationDBManager.Notification n = db.getNotificationById(11);
        assertEquals("Queued", n.getTitle());
        assertEquals("Written", n.getContent());
        assertEquals(123456L, n.getFireTime());
    }

    /** Mend: getNotificationById read the millisecond fire time with getInt. */
    @Test
    public void fireTimeInMillisecondsComesBackWhole() {
        NotificationDBManager db = new NotificationDBManager(app);
        long fireTime = System.currentTimeMillis() + 60000;
        db.addNotifications(Collections.singletonList(row(12, "Later", "Long", fireTime)));
        assertEquals(fireTime, db.getNotificationById(12).getFireTime());
        assertNull(db.getNotificationById(13));
    }
}
