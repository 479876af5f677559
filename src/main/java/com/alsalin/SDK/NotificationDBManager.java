/*
 * Stores scheduled notifications (id, title, content, fire time) in one SQLite table, and writes
 * them as an update-or-insert by id. Batch writes, deletes and queries each open the database, run
 * their statements and close it on the caller's thread. Single additions instead go into a static
 * queue that a static worker thread drains: it opens the database once, applies each entry as an
 * upsert or delete by its type, and closes the database when the queue runs empty. The worker
 * reference is cleared at the end of each drain, so the next addition starts a fresh thread.
 */
package com.alsalin.SDK;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

public class NotificationDBManager extends SQLiteOpenHelper {
    public NotificationDBManager(final Context context) {
        // The database file name and schema version come from the static constants near the end of
        // the class.
        super(context, NotificationDBManager.name, null, NotificationDBManager.version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The four columns match the Notification fields; _id has no key constraint, so one row
        // per id depends on _addNotification checking before it inserts.
        db.execSQL("create table _Notification2(_id int, _title char(100), _content char(100), _fire_time long)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public void addNotifications(final List<Notification> notifications) {
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            // Wrapping the loop in one transaction commits the whole batch together instead of
            // committing once per row.
            db.beginTransaction();
            for (final Notification notification : notifications) {
                _addNotification(db, notification.getId(), notification.getTitle(), notification.getContent(), notification.getFireTime());
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queued and written by the worker thread, which is started when none is running.
     */
    public void addNotification(final int _id, final String _title, final String _content, final int _fire_time) {
        // The four-argument constructor leaves type at 0, so the worker handles every entry queued
        // here as an upsert; the int fire time widens to the long field.
        notificationList.add(new Notification(_id, _title, _content, _fire_time));
        // Returns at once; the row is written later on the worker thread.
        startThreadAsNeeded();
    }

    /**
     * Upserts by id: if a row with this id exists it is updated, otherwise a new row is inserted.
     * Example: adding id 7 twice leaves one row holding the second title, content and fire time.
     */
    private void _addNotification(final SQLiteDatabase db, final int _id, final String _title, final String _content, final long _fire_time) {
        Log.e("NOTIFICATION2", "_addNotification log 1 id = " + _id);
        final Cursor c = db.rawQuery("select * from _Notification2 where _id=" + _id, null);
        if (c.moveToNext()) {
            Log.e("NOTIFICATION2", "_addNotification log 2 id = " + _id);
            // Matches every row with this id and rewrites the other three columns.
            db.execSQL("update _Notification2 set _title=?, _content=?, _fire_time=? where _id=?", new Object[]{_title, _content, _fire_time, _id});
        }
        else {
            Log.e("NOTIFICATION2", "_addNotification log 3 id = " + _id);
            db.execSQL("insert into _Notification2 values(?, ?, ?, ?)", new Object[]{_id, _title, _content, _fire_time});
        }
        // Only the cursor is closed here; the caller opened db and closes it.
        c.close();
    }

    /**
     * Deletes on the calling thread rather than through the queue, opening and closing its own
     * connection.
     */
    public void removeNotificationId(final int id) {
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            _removeNotificationId(db, id);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with a matching id; an id with no row leaves the table unchanged.
     */
    private void _removeNotificationId(final SQLiteDatabase db, final int id) {
        Log.e("NOTIFICATION2", "_removeNotificationId id = " + id);
        db.execSQL("delete from _Notification2 where _id=" + id);
    }

    /**
     * Starts a worker only when the static reference is empty; otherwise the new entry stays in
     * the queue for the existing worker to remove.
     */
    private synchronized void startThreadAsNeeded() {
        if (NotificationDBManager.eventThread == null) {
            NotificationDBManager.eventThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processEvent();
                }
            });
            NotificationDBManager.eventThread.start();
        }
        else {
            Log.e("NOTIFICATION2", "eventThread is not null");
        }
    }

    /**
     * Worker body: after a short pause it opens the database once, then removes queue entries one
     * at a time until the queue is empty, and closes the database.
     */
    private void processEvent() {
        try {
            // The 10 ms pause lets entries queued just after the first one join the same drain.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            try {
                while (true) {
                    // Unlike poll, remove throws NoSuchElementException on an empty queue, and
                    // that exception is how the loop ends normally.
                    Notification notification = notificationList.remove();
                    // Type 0 upserts and type 1 deletes by id; any other type is dropped without a
                    // write.
                    switch (notification.getType()) {
                        case 0:
                            _addNotification(db, notification.getId(), notification.getTitle(), notification.getContent(), notification.getFireTime());
                            break;
                        case 1:
                            _removeNotificationId(db, notification.getId());
                            break;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchElementException e) {
                Log.e("NOTIFICATION2", "no notification element");
                // The database is closed only here, so it stays open for the whole drain.
                db.close();
            }
        }
        // Also reached when opening the database failed; the queue then keeps its entries and the
        // next addNotification starts a new worker.
        NotificationDBManager.eventThread = null;
    }

    /**
     * Returns ids in the table's row order, with repeats if several rows share an id; an empty
     * table gives an empty list.
     */
    public List<Integer> queryAllNotificationIds() {
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor c = db.rawQuery("select * from _Notification2", null);
        final List<Integer> ids = new ArrayList<>();
        while (c.moveToNext()) {
                final int id = c.getInt(c.getColumnIndex("_id"));
                ids.add(id);
        }
        c.close();
        db.close();
        return ids;
    }

    public List<Notification> queryAllNotifications() {
        final List<Notification> notifications = new ArrayList<>();
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor c = db.rawQuery("select * from _Notification2", null);
        while (c.moveToNext()) {
            // Rows read back get the default type 0.
            final Notification notification = new Notification(c.getInt(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("_title")), c.getString(c.getColumnIndex("_content")) , c.getLong(c.getColumnIndex("_fire_time")));
            notifications.add(notification);
        }
        c.close();
        db.close();
        return notifications;
    }

    public void removeAllNotifications() {
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from _Notification2");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this id, or null when there is none; both paths close the cursor
     * and the database before returning.
     */
    public Notification getNotificationById(final int id) {
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor c = db.rawQuery("select * from _Notification2 where _id=" + id, null);
        if (c.moveToNext()) {
            final Notification notification = new Notification(c.getInt(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("_title")), c.getString(c.getColumnIndex("_content")), c.getLong(c.getColumnIndex("_fire_time")));
            c.close();
            db.close();
            return notification;
        }
        c.close();
        db.close();
        return null;
    }

    private static final String name = "NOTIFICATION2";

    private static final int version = 1;

    /**
     * Static, so every instance shares this queue of entries waiting for the worker.
     */
    private static Queue<Notification> notificationList = new LinkedList<>();

    /**
     * Non-null while a worker is running; set in startThreadAsNeeded and cleared as processEvent
     * ends.
     */
    private static Thread eventThread = null;

    /**
     * Serves as both a row value and a queue entry; type tells the worker whether to upsert (0) or
     * delete (1).
     */
    public static class Notification {

        private int id;

        private String title;

        private String content;

        private long fireTime = 0L;

        private int type = 0;

        public Notification(final int id, final String title, final String content, final long fireTime) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.fireTime = fireTime;
        }

        /**
         * Only this constructor sets a type other than the default 0.
         */
        public Notification(final int id, final String title, final String content, final long fireTime, final int type) {
            this(id, title, content, fireTime);
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getFireTime() {
            return fireTime;
        }
    }
}
