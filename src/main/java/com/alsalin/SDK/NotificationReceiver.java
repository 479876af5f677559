/*
 * Shows a notification when a broadcast arrives carrying an id that is still stored, but only
 * while the app is not in the foreground. onReceive reads the id extra; if the app is on screen it
 * drops the stored row and returns. Otherwise it checks the id against the database, builds a
 * notification whose tap opens the activity named in init, posts it under that id, vibrates, and
 * then deletes the stored row. init sets the static class name and icon that later broadcasts use.
 * Foreground detection reads the top running task on older releases, and process importance plus a
 * hidden process state field on Lollipop and later.
 */
package com.alsalin.SDK;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Must run before any broadcast arrives. clazz names the activity opened from the
     * notification, and iconId is the small icon resource used by the builder.
     */
    public static void init(String clazz, int iconId) {
        Log.e(TAG, "clazzName = " + clazz);
        clazzName = clazz;
        iconResId = iconId;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive");

        if (intent == null) {
            Log.e(TAG, "onReceive intent is null");
            return;
        }

        // An id of -1 means the extra is missing; such broadcasts are ignored without touching the
        // database.
        int id = intent.getIntExtra("id", -1);
        Log.e(TAG, "onReceive id = " + id);
        if (id == -1) {
            return;
        }

        NotificationDBManager notificationDBManager = new NotificationDBManager(context);

        // In the foreground the stored entry is dropped and nothing is shown.
        if (isAppInForeground(context)) {
            Log.e(TAG, "onReceive application is in foreground");
            notificationDBManager.removeNotificationId(id);
            return;
        }

        // find notification id in database
        final List<Integer> idList = notificationDBManager.queryAllNotificationIds();

        // An id that is no longer in the table is skipped, so deleting its row beforehand stops
        // this broadcast from showing anything.
        if (!validateNotificationId(idList, id)) {
            Log.e(TAG, "failed to validate notification id");
            return;
        }

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        Log.e(TAG, "title = " + title + ", content = " + content);

        Class<?> tankclass = null;

        Log.e(TAG, "notification log 1");

        try {
            // Resolves the activity named in init; if the name cannot be resolved, tankclass stays
            // null and no notification is posted.
            tankclass = Class.forName(clazzName);
            Log.e(TAG, "notification log 2");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "notification log 3");
            e.printStackTrace();
        }

        Log.e(TAG, "notification log 4");

        if (tankclass != null && context != null) {

            Log.e(TAG, "notification log 5");

            Intent tankintent = new Intent(context, tankclass);

            // NEW_TASK lets an activity start from a receiver context, and SINGLE_TOP reuses the
            // activity if it is already on top.
            tankintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent tankPendingIntent = PendingIntent.getActivity(context, 0, tankintent, 0);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true).setTicker(content).setContentTitle(title).setContentText(content)
                    .setSmallIcon(iconResId).setContentIntent(tankPendingIntent).setNumber(1).setWhen(System.currentTimeMillis());

            // Posting under the broadcast id means a later notify with the same id replaces this
            // one.
            notificationManager.notify(id, builder.build());

            // vibrator
            Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300L);
        }
        else {
            if (tankclass == null) {
                Log.e(TAG, "tankclass is null");
            }
            if (context == null) {
              Log.e(TAG, "context is null");
            }
        }

        // remove notification
        notificationDBManager.removeNotificationId(id);
    }

    /**
     * Linear scan over the ids; an empty list returns false.
     */
    private boolean validateNotificationId(final List<Integer> list, final int id) {
        for (final int i : list) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on a package match, and also when getRunningTasks throws SecurityException,
     * which counts the app as foreground and suppresses the notification.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Asks for only the top task; the app counts as foreground when that task's base
                // activity belongs to this package.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (!taskInfo.isEmpty()) {
                    ComponentName baseActivity = taskInfo.get(0).baseActivity;
                    Log.d(TAG, "p1 = " + baseActivity.getPackageName() + ", p2 = " + context.getPackageName());
                    if (baseActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, "getRunningTasks exception : " + e.getMessage());
                return true;
            }

        } else {
            try {
                final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                // processState is read by reflection; if the field is absent, the outer catch
                // leaves the method returning false.
                final Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                for (final ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    // only foreground processes are checked
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {

                        try {
                            final Integer state = processStateField.getInt(processInfo);
                            // hidden process state value for the top activity
                            if (state != null && state == 2) {
                                // Compares the process name with the package name, so only the
                                // process named after the package counts.
                                if (processInfo.processName.equals(context.getPackageName())) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, "getRunningAppProcesses exception : " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when no check matched, or when a Lollipop-and-later check threw.
        return false;
    }

    private static final String TAG = "NotificationReceiver";

    /**
     * Set by init and used as the small icon of every notification.
     */
    private static int iconResId;

    private static String clazzName;
}
