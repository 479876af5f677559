/*
 * Keeps a list of pending local notifications, each with a countdown in milliseconds, and posts
 * each one when it falls due while the app is not in the foreground. Clients talk to the service
 * through the Messenger returned by onBind, sending messages that add or replace an entry, cancel
 * one, or switch pushing on and off. onStartCommand picks the activity to open and the small icon,
 * restores saved entries from the database, and starts a background thread. That thread wakes
 * every ten seconds and counts the entries down. onTaskRemoved stops the loop and writes the
 * remaining entries back with absolute fire times. The list is shared between the handler and the
 * loop thread, and every access to it locks on the list itself.
 */
package com.alsalin.SDK;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationService extends Service
{
	private static final String TAG = "NotificationService";
	private String clazzName;
	private int icon_id = -1000;
	private boolean state = true;
	private volatile boolean stopThread = false;	// 应用被杀死后结束线程
	
	/**
	 * 通知的数据类型
	 *
	 */
	private static class Notification
	{
		private int _id;
		private long _countDown;
		private String _title;
		private String _content;
		
		public Notification(int id, String title, String content, long countDown)
		{
			this._id = id;
			this._title = title;
			this._content = content;
			this._countDown = countDown;
		}
		
		public void reset(String title, String content, long countDown)
		{
			this._title = title;
			this._content = content;
			this._countDown = countDown;
		}
		
		public int getId()
		{
			return this._id;
		}
		
		public String getTitle()
		{
			return this._title;
		}
		
		public String getContent()
		{
			return this._content;
		}
		
		/**
		 * 设置为失效，通知不会送达
		 */
		public void invalidate()
		{
			// Any negative value fails the loop's "countDown >= 0" tests and the "> 0" save test
			// in onTaskRemoved, so the entry is never posted or persisted.
			this._countDown = -1000;
		}

		public long getCountDown()
		{
			return _countDown;
		}
		
		/**
		 * 减少倒计时事件
		 * @param offset 减少的毫秒数
		 */
		public void reduceCountDown(int offset)
		{
			this._countDown -= offset;
		}
	}
	
	/**
	 * A countdown only moves in 10000 ms steps, and an entry fires on the first pass where it is
	 * below 10000. For example, 25000 becomes 15000, then 5000, and is posted on the third pass,
	 * about 30 s after being added.
	 */
	private Runnable eventLoop = new Runnable() {
		@Override
		public void run() {
			while (true)
			{
				Log.e(TAG, "log 1");
				try
				{
					// An interrupt is only logged, so the loop stops only through stopThread,
					// which it checks after each sleep; a stop takes effect up to 10 s late.
					Thread.sleep(10000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Log.e(TAG, "log 2");
				if (stopThread) {
					Log.e(TAG, "log 3");
					return;
				}
				
				// When this guard matches, the whole pass is skipped and no countdown advances.
				if (clazzName == null || icon_id == -10000)
				{
					Log.e(TAG, "log 4");
					continue;
				}
				
				synchronized (notifications)
				{
					Log.e(TAG, "log 5");
					for (Notification n : notifications)
					{
						Log.e(TAG, "log 6");
						if (n.getCountDown() >= 10000)
						{
							Log.e(TAG, "log 7");
							n.reduceCountDown(10000);
						}
						else if (n.getCountDown() >= 0 && n.getCountDown() < 10000)
						{
							Log.e(TAG, "log 8");
							// The entry is consumed before the push-off and foreground checks, so
							// a due entry is handled exactly once even when it is not shown.
							n.invalidate();

							// With push switched off from Lua, a due entry is dropped too.
							if (!state)
							{
								Log.e(TAG, "push is off");
								continue;
							}
							
							// An entry that falls due while the app is in the foreground is
							// dropped, not retried later.
							if (isAppInForeground(NotificationService.this))
							{
								Log.e(TAG, "onReceive application is in foreground");
								continue;
							}
							Log.e(TAG, "log 9");
							try {
								Class<?> clazz = Class.forName(clazzName);
								Intent notificationIntent = new Intent(NotificationService.this, clazz);
								PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0,
										notificationIntent, 0);
								NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								android.app.Notification.Builder builder = new android.app.Notification.Builder(NotificationService.this);
								builder.setAutoCancel(true)
										.setTicker(n.getContent())
										.setContentTitle(n.getTitle())
										.setContentText(n.getContent())
										.setSmallIcon(icon_id)
										.setContentIntent(pendingIntent)
										.setNumber(1)
										.setWhen(System.currentTimeMillis());

								// The entry id is used as the notification id, so a later post
								// with the same id replaces the one on screen.
								notificationManager.notify(n.getId(), builder.build());
								
								Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
								vibrator.vibrate(300);
							} catch (ClassNotFoundException e) {
								Log.e(TAG, "log 10");
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	};
	/**
	 * A Thread can be started only once, so onStartCommand replaces this object after it has
	 * terminated.
	 */
	private Thread eventThread = new Thread(eventLoop);
	private List<Notification> notifications = new ArrayList<Notification>();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, the main
	 * thread, so handleMessage runs there and not on the loop thread.
	 */
	private Messenger messenger = new Messenger(new IncomingHandler());
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e(TAG, "onStartCommand log 1");
		
		super.onStartCommand(intent, flags, startId);
		if (intent != null)
		{
			Log.e(TAG, "onStartCommand log 2");
			
			clazzName = intent.getStringExtra("clazz_name");
			// A missing extra gives 0 as the icon id.
			icon_id = intent.getIntExtra("icon_id", 0);
			NotificationReceiver.init(clazzName, icon_id);
		} else {
			Log.e(TAG, "onStartCommand log 3 intent is null");
			
			// A null intent is what the system passes when it restarts a START_STICKY service, so
			// the target and icon are taken from the launcher activity and the app icon.
			clazzName = getLaunchActivityName();
			icon_id = getAppIconResId();

			Log.e(TAG, "onStartCommand log 4 clazzName = " + clazzName + ", icon_id = " + icon_id);
		}
		
		SharedPreferences p = getSharedPreferences("notification_config", Context.MODE_PRIVATE);
		// The switch defaults to on and is written by the handler's -1 message.
		state = p.getBoolean("notification_state", true);
		
		// 恢复之前保存的通知
		restoreNotifications();
		// onStartCommand can run many times, and this check keeps a single loop running. A loop
		// ended by onTaskRemoved is started again on a new thread.
		stopThread = false;
		if (eventThread.getState() == Thread.State.TERMINATED)
		{
			eventThread = new Thread(eventLoop);
		}
		if (!eventThread.isAlive())
		{
			eventThread.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// the null-intent branch above.
		return START_STICKY;
	}
	 
    /**
     * 获取应用的init启动Activity
     */
    private String getLaunchActivityName() {
        //获取应用的init启动Activity
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This lists the launcher activities of every installed app, so each result's package is
        // compared with this app's package.
        List<ResolveInfo> launchActivities = getPackageManager().queryIntentActivities(launcherIntent, 0);
         
        for (int i = 0; i < launchActivities.size(); i++){
            ResolveInfo resolveInfo = launchActivities.get(i);
            String clsname = resolveInfo.activityInfo.name;    
            String pkgname = resolveInfo.activityInfo.packageName;
            //判断取的启动Activity是否归属与该应用
            if (pkgname.equals(getPackageName())){
                //方法返回使用前面获取到的Activity
                return clsname;
            }
        }
        // If no launcher activity belongs to this app, the result is an empty name.
        return "";
    }
     
    private int getAppIconResId() {
        return getApplicationInfo().icon;
    }
     
    /**
     * 恢复已保存的未执行的闹钟
     */
    private void restoreNotifications()
    {
    	NotificationDBManager m = new NotificationDBManager(this);
    	List<NotificationDBManager.Notification> dbNotification = m.queryAllNotifications();
    	
    	long now = System.currentTimeMillis();
    	for (NotificationDBManager.Notification n : dbNotification)
    	{
    		// Absolute fire times become countdowns relative to now. For example, a fire time
    		// 60000 ms after now gives a countdown of 60000; entries whose time has passed are
    		// discarded.
    		if (now < n.getFireTime())	// 还未达到提醒时间
    		{
    			Notification notification = new Notification(n.getId(), n.getTitle(), n.getContent(), n.getFireTime() - now);
        		notifications.add(notification);
    		}
    		
    	}
    	
    	// The table is emptied after loading so the same rows are not restored twice;
    	// onTaskRemoved writes the survivors again.
    	m.removeAllNotifications();
    }
    
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		Log.e(TAG, "---------------------onTaskRemoved--------------------");
		
		// The loop sees this flag only after its current sleep ends.
		stopThread = true;
		
		super.onTaskRemoved(rootIntent);
		
		ArrayList<NotificationDBManager.Notification> dbNotifications = new ArrayList<NotificationDBManager.Notification>();
		long now = System.currentTimeMillis();
		synchronized (notifications)
		{
			for (Notification n : this.notifications)
			{
				// Only positive countdowns are saved, which leaves out invalidated entries and
				// entries already posted.
				if (n.getCountDown() > 0)
				{
					// The inverse of restoreNotifications: the remaining countdown is turned back
					// into an absolute fire time.
					dbNotifications.add(new NotificationDBManager.Notification(n.getId(), n.getTitle(), n.getContent(), now + n.getCountDown()));
					Log.e(TAG, "save notification now = " + now + ", countDown = " + n.getCountDown());
				}
			}
		}
		
		if (!dbNotifications.isEmpty())
		{
			NotificationDBManager m = new NotificationDBManager(this);
			m.addNotifications(dbNotifications);
		}
	}

	public class IncomingHandler extends Handler
	{
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// 0 adds or replaces an entry, 1 cancels one, and -1 sets the push switch from arg1;
    		// any other code is ignored.
    		switch (msg.what)
    		{
    		case 0:	// 添加通知
    			// obj must be a Bundle, or the cast throws.
    			Bundle data = (Bundle) msg.obj;
    			int id = data.getInt("id");
    			String title = data.getString("title");
    			String content = data.getString("content");
    			// The countdown is in milliseconds, matching the loop's 10000 ms step.
    			int countDown = data.getInt("countDown");
    			NotificationService.this.notify(id, title, content, countDown);
    			break;
    		case 1:
    			Bundle cancelData = (Bundle) msg.obj;
    			int cancelId = cancelData.getInt("id");
    			cancelNotification(cancelId);
    			break;
    		case -1:
    			// Any nonzero arg1 turns pushing on.
    			NotificationService.this.state = msg.arg1 == 0 ? false : true;
				SharedPreferences p = getSharedPreferences("notification_config", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = p.edit();
				e.putBoolean("notification_state", NotificationService.this.state);
				// commit writes synchronously, so the switch survives a restart that reads it in
				// onStartCommand.
				e.commit();
    		default:
    			break;
    		}
    	}
    }
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return this.messenger.getBinder();
	}
	
	public void notify(final int id, final String title, final String content, final int countDown)
	{
		synchronized (notifications)
		{
			Log.e(TAG, "addNotification log 1");
			// A matching id is reset in place, which also revives an entry that was cancelled or
			// already posted. Only new ids are appended, so this path never creates duplicate ids.
			for (Notification n : notifications)
			{
				if (n.getId() == id)
				{
					n.reset(title, content, countDown);
					return;
				}
			}
			Log.e(TAG, String.format("addNotification log 2, id = %d, title = %s, content = %s, countDown = %d", id, title, content, countDown));
			notifications.add(new Notification(id, title, content, countDown));
		}
	}
	
	/**
	 * 取消通知
	 */
	public void cancelNotification(int id)
	{
		synchronized (notifications)
		{
			Log.e(TAG, "cancelNotification log 1 id = " + id);
			for (Notification n : notifications)
			{
				if (n.getId() == id)
				{
					// The entry stays in the list as invalid. A notification already posted is not
					// removed.
					n.invalidate();
				}
			}
		}
	}
	
	/**
	 * 判断程序是否在前台
	 */
	private boolean isAppInForeground(Context context)
	{
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
	    {

	    	try {
				// Before API 21, the app counts as foreground when the base activity of the top
				// task belongs to this package.
				List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
			    if (!appTask.isEmpty())
			    {
			        ComponentName comp = appTask.get(0).baseActivity;
			        Log.d(TAG, "p1 = " + comp.getPackageName() + ", p2 = " + context.getPackageName());
			        if (comp.getPackageName().equals(context.getPackageName()))
			        {
			            return true;
			        }
			    }
			} catch (SecurityException e) {
				Log.e(TAG, "getRunningTasks exception : " + e.getMessage());
				// A SecurityException counts as foreground, so the loop skips posting.
				return true;
			}
	    } else {	// API 21 
			try {
				List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = mActivityManager.getRunningAppProcesses();

		        Field field = null;
	            // processState is read by reflection. A process counts only if its importance is
	            // FOREGROUND, its reason code is unknown, its processState equals 2 and its name
	            // equals the package name.
	            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");

		        for (ActivityManager.RunningAppProcessInfo app : runningAppProcessInfo)
		        {
		            if(app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
		                    app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
		            {
		                Integer processState = null;
						try {
							processState = field.getInt(app);
							if (processState != null
								&& (processState == 2
								&& app.processName.equals(context.getPackageName()))) {
								return true;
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
	     
	    // Every other case, including exceptions on the API 21 path, reports background.
	    return false;
	}
}
