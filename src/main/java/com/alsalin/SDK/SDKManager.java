/*
 * Turns game script calls into calls on plug-in objects that are built by reflection, and turns
 * their events back into script callbacks. Each kind of request keeps at most one pending callback
 * id in a static field. The shared IEventListener reads that id, reports the result once and
 * resets the field to -1, so a later event of that kind with nothing pending is dropped. Requests
 * that touch UI are posted with runOnUiThread, while queries such as isLogin or getUsername run on
 * the caller's thread and answer at once. login, logout, purchase, share, unlockAchievement and
 * submitScore feed a failure code into the same listener when no plug-in matches, so the script
 * still gets a reply. onStart binds a NotificationService whose Messenger carries notify,
 * cancelNotification and push-state messages until onStop unbinds it.
 */
package com.alsalin.SDK;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alsalin.sdkbase.ErrorCode;
import com.alsalin.sdkbase.IAccountPayFunc;
import com.alsalin.sdkbase.ICrashReportFunc;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.IForumFunc;
import com.alsalin.sdkbase.IPayFunc;
import com.alsalin.sdkbase.IPushFunc;
import com.alsalin.sdkbase.IRecordEventFunc;
import com.alsalin.sdkbase.ISDKFunc;
import com.alsalin.sdkbase.IServiceFunc;
import com.alsalin.sdkbase.SDKType;
import com.alsalin.sdkbase.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade between the game's Lua side and the third-party SDK plug-ins. init() loads the
 * plug-ins by class name from string-array resources. Calls are routed to a plug-in by an integer
 * sdkType, and activity lifecycle events are forwarded to the loaded plug-ins. Results go back
 * through ISDKEventListener, tagged with the Lua callback id stored when the request was made.
 * Most methods dereference the static activity or the plug-in lists that init() fills, so init()
 * must run first.
 */
@SuppressWarnings("unused")
public class SDKManager {
    private static final String TAG = "SDKManager";

    /**
     * Set by init and read by the plug-in constructors, every runOnUiThread post and the
     * system-service helpers. It stays null until init runs, so any of those calls made earlier
     * throws NullPointerException. Only one activity is held, and each init call replaces it.
     */
    private static Activity activity;

    /**
     * Stored by init and handed back unchanged by getsavedInstanceState. Nothing in this class
     * passes it to the plug-ins, and it may be null when the activity started fresh.
     */
    private static Bundle savedInstanceState;

    /**
     * Plug-ins built from the account class list. findSDKByType searches them first, so when an
     * account plug-in and an account-pay plug-in support the same type, the account plug-in wins.
     */
    private static ArrayList<ISDKFunc> sdkIns = new ArrayList<ISDKFunc>();
    private static ArrayList<IPayFunc> payIns = new ArrayList<IPayFunc>();
    /**
     * Plug-ins that act as both an ISDKFunc and an IPayFunc: findSDKByType returns them as the
     * first and findPayByType as the second. They are searched after the dedicated lists and get
     * every lifecycle call.
     */
    private static ArrayList<IAccountPayFunc> accountPayFuncs = new ArrayList<IAccountPayFunc>();
    private static ArrayList<IForumFunc> forumIns = new ArrayList<IForumFunc>();
    private static ArrayList<IRecordEventFunc> recordEventIns = new ArrayList<IRecordEventFunc>();
    /**
     * Push and crash plug-ins get only dispatchGameEvent. No lifecycle forwarder and no lookup
     * method touches these two lists.
     */
    private static ArrayList<IPushFunc> pushIns = new ArrayList<IPushFunc>();
    private static ArrayList<ICrashReportFunc> crashIns = new ArrayList<ICrashReportFunc>();
    /**
     * Only the element at index 0 is used by setServiceIconVisible, openService and
     * setServiceIconState. The whole list still gets lifecycle calls and game events.
     */
    private static ArrayList<IServiceFunc> ServiceIns = new ArrayList<IServiceFunc>();

    // Indexes into the resource id array passed to init()
    private static final int R_ARRAY_INDEX_ITEM_IDS = 0;
    private static final int R_ARRAY_INDEX_ITEM_NAMES = 1;
    private static final int R_ARRAY_INDEX_ACHIEVEMENT_IDS = 2;
    private static final int R_ARRAY_INDEX_LEADERBOARD_IDS = 3;
    /**
     * Indexes 0 to 3 hold resource ids of the item, name, achievement and leaderboard string
     * arrays. Indexes 4 to 11 hold ids of string arrays whose entries are fully qualified plug-in
     * class names, one list per plug-in kind.
     */
    private static final int R_ARRAY_INDEX_ACCOUNT_SDKS = 4;
    private static final int R_ARRAY_INDEX_PAY_SDKS = 5;
    private static final int R_ARRAY_INDEX_ACCOUNT_PAY_SDKS = 6;
    private static final int R_ARRAY_INDEX_FORUM_SDKS = 7;
    private static final int R_ARRAY_INDEX_RECORD_SDKS = 8;
    private static final int R_ARRAY_INDEX_PUSH_SDKS = 9;
    private static final int R_ARRAY_INDEX_CRASH_SDKS = 10;
    private static final int R_ARRAY_INDEX_CS_SDKS = 11;
    /**
     * Unlike the other slots, this entry is used as a value in itself. init stores it in
     * notificationIconId and hands it to NotificationReceiver instead of looking it up as an
     * array.
     */
    private static final int R_ARRAY_INDEX_NOTIFICATION_ICON = 12;

    /**
     * Callback for common events
     */
    public abstract static class ISDKEventImpl implements ISDKEventListener {}

    /**
     * Implemented on the game side and passed to init. Methods with a callbackId receive the
     * script id that was stored when the matching request was made. onSDKSwitchAccount and
     * onSDKExit are passed on whenever a plug-in raises them, whether or not a request is pending.
     */
    public interface ISDKEventListener {
        void onLogin(int callbackId, JSONObject callbackMsg);

        void onLogout(int callbackId, JSONObject callbackMsg);

        void onSDKSwitchAccount();

        void onSDKExit();

        void onPay(int callbackId, JSONObject callbackMsg);

        void onShare(int callbackId, JSONObject callbackMsg);

        void onUnlockAchievement(int callbackId, JSONObject callbackMsg);

        void onSubmitScore(int callbackId, JSONObject callbackMsg);

        void onGetAdId(int callbackId, JSONObject callbackMsg);

        /**
         * Receives the pending pay id when a plug-in drops a payment instead of reporting it, so
         * the game side can release that callback without a result.
         */
        void onDestroyPayLuaCallBack(int callbackId);
    }

    /**
     * Set by init. Every IEventListener method dereferences it, so a plug-in event that arrives
     * before init throws NullPointerException.
     */
    private static ISDKEventListener sdkEventListener = null;

    /**
     * Result codes put under "code" in the callback JSON for results that are produced here rather
     * than by a plug-in.
     */
    private static final int EVENT_ON_LOGIN_CODE_SUCCEED = 0;
    private static final int EVENT_ON_LOGIN_CODE_UNSUPPORT = 3;

    private static final int EVENT_ON_SHARE_CODE_UNSUPPORT = 3;

    private static final int EVENT_ON_ACHIEVE_CODE_SUCCESS = 0;
    private static final int EVENT_ON_ACHIEVE_CODE_UNSUPPORT = 3;

    private static final int EVENT_ON_LEADERBOARD_CODE_SUCCESS = 0;
    /**
     * The unsupported code for leaderboards is 6, not 3 as for login, share and achievements, so
     * scripts have to check the code for each kind separately.
     */
    private static final int EVENT_ON_LEADERBOARD_CODE_UNSUPPORT = 6;

    /**
     * Callback for Lua
     */

    private static int loginLuaCallback = -1;
    private static int logoutLuaCallback = -1;
    private static int payLuaCallback = -1;
    private static int shareLuaCallback = -1;
    private static int unlockAchievementLuaCallback = -1;
    private static int submitScoreLuaCallback = -1;
    private static int getAdIdLuaCallback = -1;
    private static int superLoginLuaCallback = -1;

    /**
     * Clears every pending script callback id back to -1, the value that means "nothing pending".
     * After this, any result for an earlier request finds -1 in its slot and is dropped instead of
     * reaching the game.
     */
    private static void refreshLuaCallback() {
        loginLuaCallback = -1;
        logoutLuaCallback = -1;
        payLuaCallback = -1;
        shareLuaCallback = -1;
        unlockAchievementLuaCallback = -1;
        submitScoreLuaCallback = -1;
        getAdIdLuaCallback = -1;
        superLoginLuaCallback = -1;
    }

    /*****************
     * 
     * Pri method
     * 
     *****************/
    private static Object constructSDKByClass(String clazzName, Intent intent) {
        // Builds one plug-in by name. It returns the new object, or null when the class is
        // missing, lacks the constructor, cannot be accessed or instantiated, or its constructor
        // throws; each of those failures is only printed and logged.
        Object result = null;
        try {
            Class<?> clazz = Class.forName(clazzName);
            // Each plug-in class needs a public constructor taking (Activity, Intent). The static
            // activity field is what gets passed, so init has to assign it before the first
            // plug-in is constructed.
            Constructor<?> constructor = clazz.getConstructor(Activity.class, Intent.class);
            result = constructor.newInstance(activity, intent);
            Log.e(TAG, "construct " + clazzName + " success.");
            return result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception. result is still null here, so init's null checks
        // skip that class and loading continues with the next name.
        Log.e(TAG, "construct " + clazzName + " failed.");
        return result;
    }

    /**
     * Returns the first plug-in whose supportSDKType accepts the type, looking through account
     * plug-ins first and then account-pay plug-ins. It returns null when none accepts it, and
     * callers treat null as "unsupported". A plug-in may accept several types, so different types
     * can resolve to the same object.
     */
    private static ISDKFunc findSDKByType(int sdkType) {
        Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
        while (sdkIter.hasNext()) {
            ISDKFunc sdk = sdkIter.next();
            if (sdk.supportSDKType(sdkType)) {
                return sdk;
            }
        }

        // Account-pay plug-ins are returned here as ISDKFunc, so the language requires
        // IAccountPayFunc to extend that interface.
        Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
        while (accountPayIter.hasNext()) {
            IAccountPayFunc sdk = accountPayIter.next();
            if (sdk.supportSDKType(sdkType)) {
                return sdk;
            }
        }
        return null;
    }

    /**
     * Same search as findSDKByType but over the pay list first and the account-pay list second.
     * The assignment to IPayFunc at the second loop shows that account-pay plug-ins are also pay
     * plug-ins.
     */
    private static IPayFunc findPayByType(int sdkType) {
        Iterator<IPayFunc> iterator = payIns.iterator();
        while (iterator.hasNext()) {
            IPayFunc pay = iterator.next();
            if (pay.supportSDKType(sdkType)) {
                return pay;
            }
        }

        Iterator<IAccountPayFunc> iter = accountPayFuncs.iterator();
        while (iter.hasNext()) {
            IPayFunc pay = iter.next();
            if (pay.supportSDKType(sdkType)) {
                return pay;
            }
        }
        return null;
    }

    /**
     * Forum plug-ins are matched by equality with their single sdkType(), not through
     * supportSDKType, so each one answers exactly one type. The first match in load order wins.
     */
    private static IForumFunc findForumByType(int sdkType) {
        Iterator<IForumFunc> iter = forumIns.iterator();
        while (iter.hasNext()) {
            IForumFunc forum = iter.next();
            if (forum.sdkType() == sdkType) {
                return forum;
            }
        }
        return null;
    }

    /**
     * Uses the same equality match as findForumByType, and is the lookup behind recordEvent,
     * recordEvent2 and both recordPurchase methods.
     */
    private static IRecordEventFunc findRecordByType(int sdkType) {
        Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
        while (iter.hasNext()) {
            IRecordEventFunc record = iter.next();
            if (record.sdkType() == sdkType) {
                return record;
            }
        }
        return null;
    }

    private static IServiceFunc findCsByType(int sdkType) {
        Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
        while (ServiceIter.hasNext()) {
            IServiceFunc cs = ServiceIter.next();
            if (cs.sdkType() == sdkType) {
                return cs;
            }
        }

        return null;
    }

    /**
     * One listener shared by every account, pay and account-pay plug-in, which init registers
     * through setOnEventListener. Each method checks its own pending slot, so one script request
     * gets at most one reply, even if both this class and a plug-in report on it.
     */
    private static IEventListener listener = new IEventListener() {
        // Example: with loginLuaCallback 12 and a failure code 3 for sdkType 5, the game gets
        // onLogin(12, {"code":3,"sdkType":5}). With code 0 it also gets id, name and token. The
        // slot is then reset to -1.
        public void onLogin(int sdkType, int code, String uid, String username, String token) {
            if (loginLuaCallback != -1) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("code", code);
                    if (code == EVENT_ON_LOGIN_CODE_SUCCEED) {
                        jo.put("id", uid);
                        jo.put("name", username);
                        jo.put("token", token);
                    }
                    jo.put("sdkType", sdkType);
                    // Runs inside the try block, so a JSONException thrown while building the
                    // object means the game gets no login reply. The slot is still cleared just
                    // after.
                    sdkEventListener.onLogin(loginLuaCallback, jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loginLuaCallback = -1;

                // The first_login flag is written only when a pending login succeeds, so a
                // plug-in's own background login with no callback pending never sets it. init
                // reads this flag to decide auto-login for the main SDK.
                if (code == EVENT_ON_LOGIN_CODE_SUCCEED) {
                    SharedPreferences shared = activity.getSharedPreferences("SDKManager", Context.MODE_PRIVATE);
                    shared.edit().putBoolean("first_login", true).apply();
                }
            }
        }

        // Always reports code 0, whatever the plug-in did. When no logout request is pending, the
        // event is ignored.
        public void onLogout(int sdkType) {
            if (logoutLuaCallback != -1) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("code", EVENT_ON_LOGIN_CODE_SUCCEED);
                    jo.put("sdkType", sdkType);
                    sdkEventListener.onLogout(logoutLuaCallback, jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logoutLuaCallback = -1;
            }

        }

        // Shorter form used by plug-ins that have no app purchase string. It forwards with an
        // empty appPurchase, so "payload" is the empty string on success.
        public void onPay(int code, String orderId, String packageName, String productId, int productIndex, String purchaseTime,
                String token, String purchaseSignature, String purchaseOriginalJson, String developerPayload, String signatureAlgorithm) {
            onPay(code, orderId, packageName, productId, productIndex, purchaseTime, token, purchaseSignature, purchaseOriginalJson,
                    developerPayload, signatureAlgorithm, "");
        }

        // Unlike the other results, the result code goes under the key "onPay". Purchase details
        // are added only when the code equals ErrorCode.NO_ERROR. org.json removes a key whose
        // value is null, so a null field is simply absent.
        public void onPay(int code, String orderId, String packageName, String productId, int productIndex, String purchaseTime,
                String token, String purchaseSignature, String purchaseOriginalJson, String developerPayload,
                String signatureAlgorithm, String appPurchase) {
            if (payLuaCallback != -1) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("onPay", code);
                    if (code == ErrorCode.NO_ERROR) {
                        jo.put("orderId", orderId);
                        jo.put("packageName", packageName);
                        jo.put("productId", productId);
                        jo.put("productIndex", productIndex);
                        jo.put("purchaseTime", purchaseTime);
                        jo.put("token", token);
                        jo.put("purchaseSignature", purchaseSignature);
                        jo.put("purchaseOriginalJson", purchaseOriginalJson);
                        // The payload sent to the game is appPurchase. The developerPayload and
                        // signatureAlgorithm arguments are accepted but not put into the JSON.
                        jo.put("payload", appPurchase);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent outside the try block, so after a JSONException the game still gets a
                // reply, holding whatever keys were added before the failure.
                sdkEventListener.onPay(payLuaCallback, jo);
                payLuaCallback = -1;
            }
        }

        @Override
        public void onSDKSwitchAccount() {
            // Pending ids are cleared before the game is told, so a late result from a request
            // made under the old account finds -1 and is dropped.
            refreshLuaCallback();

            Log.e("onSDKSwitchAccount", "onSDKSwitchAccount");

            sdkEventListener.onSDKSwitchAccount();
        }

        @Override
        public void onSDKExit() {
            // Forwarded unconditionally because exit carries no callback id. It runs on whatever
            // thread the plug-in calls from.
            sdkEventListener.onSDKExit();
        }

        @Override
        public void onShare(int sdkType, int code, String msg, String filePath, String url) {
            if (shareLuaCallback != -1) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("code", code);
                    jo.put("sdkType", sdkType);
                    jo.put("caption", msg);
                    jo.put("content", filePath);
                    jo.put("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onShare(shareLuaCallback, jo);
                shareLuaCallback = -1;
            }
        }

        @Override
        public void onUnlockAchievement(int sdkType, int code) {
            if (unlockAchievementLuaCallback != -1) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sdkType", sdkType);
                    jo.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onUnlockAchievement(unlockAchievementLuaCallback, jo);
                unlockAchievementLuaCallback = -1;
            }
        }

        @Override
        public void onSubmitScore(int sdkType, int code, String leaderboardId, int score) {
            if (submitScoreLuaCallback != -1) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("code", code);
                    jo.put("sdkType", sdkType);
                    jo.put("leaderboardId", leaderboardId);
                    jo.put("score", score);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onSubmitScore(submitScoreLuaCallback, jo);
                submitScoreLuaCallback = -1;
            }
        }

        @Override
        public void onGetAdId(String adid) {
            if (getAdIdLuaCallback != -1) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("adid", adid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkEventListener.onGetAdId(getAdIdLuaCallback, jo);
                getAdIdLuaCallback = -1;
            }
        }

        @Override
        public void destroyPayLuaCallBack() {
            // A refused pay gets no result, so the pending Lua callback is released instead.
            if (payLuaCallback != -1) {
                sdkEventListener.onDestroyPayLuaCallBack(payLuaCallback);
                payLuaCallback = -1;
            }
        }
    };

    /*****************
     * 
     * public method
     * 
     *****************/
    public static void init(Activity activity, Intent intent, ISDKEventListener sdkEventListener, int[] sdkInfo,
            Class<? extends Activity> activityClass, int mainSdk, Bundle savedInstanceState) {

        // Must run before any other call. On each call the SDK, pay, account-pay, forum, record
        // and push lists are emptied before reloading. sdkInfo needs at least 13 entries, laid
        // out as in the R_ARRAY_INDEX constants.
        payIns.clear();
        accountPayFuncs.clear();
        forumIns.clear();
        recordEventIns.clear();
        pushIns.clear();
        sdkIns.clear();

        // These three assignments come before any plug-in is built: constructSDKByClass passes the
        // static activity to each constructor, and the listener needs sdkEventListener as soon as
        // a plug-in raises an event.
        SDKManager.sdkEventListener = sdkEventListener;
        SDKManager.savedInstanceState = savedInstanceState;
        SDKManager.activity = activity;

        Context context = activity;
        

        // Kept for onStart, which passes it to NotificationService as the "icon_id" extra. Until
        // init runs the field stays -1.
        notificationIconId = sdkInfo[R_ARRAY_INDEX_NOTIFICATION_ICON]; 

        Log.e(TAG, "init: It is a test");

        
        // The receiver gets the class name of the activity to launch, which can differ from the
        // running activity's class that onStart sends to the service.
        NotificationReceiver.init(activityClass.getName(), sdkInfo[R_ARRAY_INDEX_NOTIFICATION_ICON]);

        // Item ids and names go to the pay, account-pay and record plug-ins. Achievement and
        // leaderboard ids go only to the plain SDK plug-ins.
        String[] itemIds = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_ITEM_IDS]);
        // getStringArray throws Resources.NotFoundException for an id that is not a string array,
        // and init does not catch it, so every id in slots 0 to 11 must be valid even when a list
        // is empty.
        String[] itemNames = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_ITEM_NAMES]);
        String[] achievementIds = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_ACHIEVEMENT_IDS]);
        String[] leaderboardIds = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_LEADERBOARD_IDS]);

        // Each entry is a class name that must implement ISDKFunc. A class that loads but
        // implements another interface makes the cast throw ClassCastException out of init.
        String[] accountClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_ACCOUNT_SDKS]);
        for (String clazzName : accountClassList) {
            ISDKFunc func = (ISDKFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                // Only the plug-in whose sdkType() equals mainSdk may auto-login, and only while
                // first_login is still false. Example: on a fresh install the flag is false, so
                // setAutoLogin(true); after a successful pending login writes true, the next init
                // passes false.
                if (func.sdkType() == mainSdk) {
                    SharedPreferences shared = activity.getSharedPreferences("SDKManager", Context.MODE_PRIVATE);
                    func.setAutoLogin(!shared.getBoolean("first_login", false));
                } else{
                    func.setAutoLogin(false);
                }

                // Account plug-ins receive achievement and leaderboard ids. The item ids and names
                // go to the pay, account-pay and record plug-ins.
                func.initItems(achievementIds, leaderboardIds);

                // The listener is attached before the plug-in joins the list, so it can report
                // events as soon as lookups can find it.
                func.setOnEventListener(listener);
                sdkIns.add(func);
            }
        }

        String[] payClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_PAY_SDKS]);
        for (String clazzName : payClassList) {
            IPayFunc func = (IPayFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                func.setOnEventListener(listener);
                func.initItems(itemIds, itemNames);
                // startService is called after the listener and items are set, so a pay plug-in
                // that reports or looks up items while starting already has both.
                func.startService();
                payIns.add(func);
            }
        }

        String[] accountPayClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_ACCOUNT_PAY_SDKS]);
        for (String clazzName : accountPayClassList) {
            IAccountPayFunc func = (IAccountPayFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                func.setOnEventListener(listener);
                func.initItems(itemIds, itemNames);
                func.startService();
                accountPayFuncs.add(func);
            }
        }

        String[] forumClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_FORUM_SDKS]);
        for (String clazzName : forumClassList) {
            // Forum plug-ins get no listener and no items. Only lookups, onActivityResult,
            // onRequestPermissionsResult and dispatchGameEvent reach them.
            IForumFunc func = (IForumFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                forumIns.add(func);
            }
        }

        String[] recordClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_RECORD_SDKS]);
        for (String clazzName : recordClassList) {
            IRecordEventFunc func = (IRecordEventFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                recordEventIns.add(func);
                // Record plug-ins are added before initItems, the reverse of the pay loops.
                // Nothing reads the list in between, so the order has no effect here.
                func.initItems(itemIds, itemNames);
            }
        }

        String[] pushClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_PUSH_SDKS]);
        for (String clazzName : pushClassList) {
            // Push plug-ins are only constructed and stored. Their sole later use is
            // dispatchGameEvent.
            IPushFunc func = (IPushFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                pushIns.add(func);
            }
        }

        String[] crashClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_CRASH_SDKS]);
        for (String clazzName : crashClassList) {
            // Crash plug-ins are treated like push plug-ins: stored and then only given game
            // events.
            ICrashReportFunc func = (ICrashReportFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                crashIns.add(func);
            }
        }

        String[] csClassList = context.getResources().getStringArray(sdkInfo[R_ARRAY_INDEX_CS_SDKS]);
        for (String clazzName : csClassList) {
            // Service plug-ins are constructed without a listener. The first one loaded is the one
            // the service-icon and openService methods use.
            IServiceFunc func = (IServiceFunc) constructSDKByClass(clazzName, intent);
            if (func != null) {
                ServiceIns.add(func);
            }
        }
    }

    /**
     * Login
     * 
     * @param sdkType
     */
    public static void login(final int sdkType, final int callback) {
        // Stored before the post, so a second login before the first result replaces this id and
        // the first request's result is reported to the second id.
        loginLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.e(TAG, "run: " + sdkType);
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    Log.e(TAG, "run: 2");
                    // The plug-in gets the requested type, since one plug-in may serve several
                    // types. Its result comes back later through listener.onLogin.
                    func.login(sdkType);
                } else {
                    // No plug-in supports the type, so the reply is produced right away with code
                    // 3 and empty user fields, and it still goes through the pending-slot logic.
                    listener.onLogin(sdkType, EVENT_ON_LOGIN_CODE_UNSUPPORT, "", "", "");
                }
            }
        });
    }

    /**
     * Logout
     * @param sdkType
     * @param callback
     */
    public static void logout(final int sdkType, final int callback) {
        // Like login, one pending id: a new logout request overwrites an unanswered one.
        logoutLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    func.logout(sdkType);
                } else {
                    // An unsupported type is still reported as a successful logout (code 0),
                    // because onLogout always sends that code.
                    listener.onLogout(sdkType);
                }
            }
        });
    }

    /**
     * Check logged in
     * @param sdkType
     * @return
     */
    public static boolean isLogin(int sdkType) {
        // Runs on the caller's thread, not the UI thread, and returns false both for an unknown
        // type and for a plug-in that is not logged in.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return func.isLogin();
        }
        return false;
    }

    /**
     * Check Validity of last login
     * 
     * @return 
     */
    public static boolean lastLogin(int sdkType) {
        
        // Asks the plug-in's hasValidateLogin for this one type. The overload without arguments
        // below checks only the account list.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return func.hasValidateLogin();
        } 
        return false;
    }

    /**
     * Get nickname
     * @param sdkType
     * @return
     */
    public static String getUsername(int sdkType) {
        // Returns the empty string unless a plug-in is found and reports being logged in, so
        // scripts cannot tell "unsupported" from "logged out" by this value alone.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null && func.isLogin()) {
            return func.getUsername();
        }
        return "";
    }

    /**
     * Get Source ID
     * @param sdkType
     * @return
     */
    public static String getSID(int sdkType) {
        // Same guard as getUsername, returning the plug-in's getUid. It differs from getSid, which
        // reads getSid from every plug-in.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null && func.isLogin()) {
            return func.getUid();
        }
        return "";
    }

    /**
     * Get user token
     * @param sdkType
     * @return
     */
    public static String getToken(int sdkType) {
        // Returns the plug-in's token only while it reports being logged in, otherwise the empty
        // string.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null && func.isLogin()) {
            return func.getToken();
        }
        return "";
    }

    /**
     * purchase
     * @param sdkType
     * @param productIndex
     * @param price
     * @param currency
     * @param developerPayload
     * @param callback
     */
    public static void purchase(final int sdkType, final String productIndex, final String price, final String currency,
            final String developerPayload, final int callback) {
        // One pending pay id: a second purchase before the first result replaces it.
        // destroyPayLuaCallBack can also release it without a result.
        payLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IPayFunc func = findPayByType(sdkType);
                if (func != null) {
                    // productIndex must be a decimal integer string. For example "3" becomes 3,
                    // but "a3" makes Integer.valueOf throw NumberFormatException on the UI thread.
                    func.pay(Integer.valueOf(productIndex), price, currency, developerPayload);
                } else {
                    // Reports NOT_SUPPORTED_SDK, with productIndex as both productId and the
                    // parsed index. Purchase fields reach the game only for NO_ERROR, so normally
                    // just the "onPay" code arrives. A non-numeric index throws here as well.
                    listener.onPay(ErrorCode.NOT_SUPPORTED_SDK, "", activity.getPackageName(), productIndex, Integer.parseInt(productIndex), "", "", "", "", "", "");
                }
            }
        });
    }

    /**
     * 评论
     *
     * @param sdkType
     */
    public static void comment(final int sdkType) {
        // Has no callback and no fallback: an unsupported type does nothing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    func.comment();
                }
            }
        });
    }

    /**
     * Get this app's version code
     * 
     * @return
     */
    public static int getSystemVersioncode() {
        int versionCode = 0;
        try {
            // Reads the versionCode of this app's own package. It returns 0 only if the package
            // manager cannot find it.
            versionCode = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Get SDK version code
     * 
     * @return
     */
    public static int getSDKVersion() {
        // This is the device's Android API level, not a version of any plug-in.
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Share message
     * 
     * @param sdkType
     * @param msg
     * @param filePath
     * @param callback
     */
    public static void share(final int sdkType, final String msg, final String filePath, final String url, final int callback) {
        // Stored before posting, so it follows the same overwrite rule as login.
        shareLuaCallback = callback;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    // The plug-in's fourth argument is always the absolute path of snapshot.png in
                    // the app's files directory, separate from the filePath passed by the caller.
                    final File attachedImg = new File(activity.getFilesDir(), "snapshot.png");
                    func.share(msg, filePath, url, attachedImg.getAbsolutePath());
                } else {
                    listener.onShare(sdkType, EVENT_ON_SHARE_CODE_UNSUPPORT, msg, filePath, url);
                }
            }
        });
    }

    /**
     * 是否支持分享
     * 
     * @param sdkType
     * @return
     */
    public static boolean isSupportShare(int sdkType) {
        // True whenever any plug-in supports the type; the plug-in is not asked whether it can
        // actually share.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return true;
        }
        return false;
    }

    /**
     * 到Google Play 评分, 如果不传对应参数，则默认此游戏
     * 
     * @param sdkType
     * @param url
     */
    public static void gotoAppStore(final int sdkType, final String url) {
        // An empty or null url opens the store page through a plug-in, and a non-empty url is
        // opened directly. sdkType matters only in the empty case.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    // With an empty url only GOOGLE_PLUS does anything: a pay plug-in for ONESTORE
                    // takes precedence, then the GOOGLE_PLUS account plug-in. Any other type with
                    // an empty url does nothing.
                    if (sdkType == SDKType.GOOGLE_PLUS) {
                        IPayFunc payFunc = findPayByType(SDKType.ONESTORE);
                        if (payFunc != null) {
                            payFunc.gotoAppStore();
                            return;
                        }

                        ISDKFunc func = findSDKByType(SDKType.GOOGLE_PLUS);
                        if (func != null) {
                            func.gotoAppStore();
                        }
                    }
                } else {
                    // ACTION_VIEW on the parsed url lets the system pick the handler, whatever
                    // sdkType was passed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        });

    }

    /**
     * 是否支持进入应用商店, 评价, 更新等功能
     * 
     * @param supportSDKType
     * @return
     */
    public static boolean isSupportGotoAppStore(int supportSDKType) {
        // Same rule as isSupportShare: true when any plug-in supports the type, without asking it.
        ISDKFunc func = findSDKByType(supportSDKType);
        if (func != null) {
            return true;
        }
        return false;
    }

    /**
     * 解锁成就
     * 
     * @param sdkType
     *            SDK类型
     * @param achievementId
     *            成就Id
     * @param callback
     *            回调
     */
    public static void unlockAchievement(final int sdkType, final String achievementId, int callback) {
        Log.e(TAG, "unlockAchievemnt log 1" + " achievementId = " + achievementId);
        // Stored before posting, and the reply is produced right after the post runs, so the id is
        // reset within the same UI-thread task.
        unlockAchievementLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null && func.supportAchievementsAndLeaderboards()) {
                    Log.e(TAG, "unlockAchievemnt log 2" + " achievementId = " + achievementId);
                    func.unlockAchievement(achievementId);

                    Log.e(TAG, "unlockAchievemnt log 3" + " achievementId = " + achievementId);

                    // Success is reported right after the call returns, without waiting for the
                    // plug-in, so code 0 means the request was handed over, not that it was
                    // confirmed.
                    listener.onUnlockAchievement(sdkType, EVENT_ON_ACHIEVE_CODE_SUCCESS);
                } else {
                    listener.onUnlockAchievement(sdkType, EVENT_ON_ACHIEVE_CODE_UNSUPPORT);
                }
            }

        });

    }

    /**
     * 是否支持成就
     * 
     * @param sdkType
     *            SDK类型
     * @return 支持时true ,否则false
     * 
     */
    public static boolean isSupportAchievement(int sdkType) {
        // False for an unknown type, otherwise whatever the plug-in says about achievements and
        // leaderboards together.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return func.supportAchievementsAndLeaderboards();
        }
        return false;
    }

    /**
     * 提交分数
     * @param sdkType
     * @param leaderboardId
     * @param score
     * @param callback
     */
    public static void submitScore(final int sdkType, final String leaderboardId, final int score, final int callback) {
        Log.e(TAG, "submitScore log 1" + " sdkType = " + sdkType);
        Log.e(TAG, "submitScore log 2" + " leaderboardId sdkType = " + leaderboardId);
        Log.e(TAG, "submitScore log 3" + " submitScore score = " + score);
        // Follows the same pattern as unlockAchievement: the script gets code 0 once the call is
        // handed to the plug-in, or 6 when the type is missing or the plug-in reports no
        // leaderboard support.
        submitScoreLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);

                if (func != null && func.supportAchievementsAndLeaderboards()) {
                    Log.e(TAG, "submitScore log 4" + " sdkType = " + sdkType);
                    func.submitScore(leaderboardId, score);

                    // The reply repeats leaderboardId and score so the script can match it to its
                    // request.
                    listener.onSubmitScore(sdkType, EVENT_ON_LEADERBOARD_CODE_SUCCESS, leaderboardId, score);
                } else {
                    listener.onSubmitScore(sdkType, EVENT_ON_LEADERBOARD_CODE_UNSUPPORT, leaderboardId, score);
                }

            }

        });

    }

    /**
     * 是否支持排行榜
     *
     * @param sdkType
     *            sdk类型
     * @return 支持时true ,否则false
     *
     */
    public static boolean isSupportLeaderboard(int sdkType) {
        // Uses the same capability check as isSupportAchievement, since one flag covers both
        // features.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null && func.supportAchievementsAndLeaderboards()) {
            return true;
        }
        return false;
    }

    /**
     * 设置客服图标是否显示
     *
     * @param visible
     *            布尔型，表示是否显示客服图标
     *
     */
    public static void setServiceIconVisible(final boolean visible) {

        // The empty check runs inside the posted task, so it sees the list as it is when the UI
        // thread runs. Nothing happens when no service plug-in is loaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ServiceIns == null || ServiceIns.isEmpty()) {
                    return;
                }
                // Only the first service plug-in is used, so with several loaded, the others never
                // get icon or open requests.
                IServiceFunc func = ServiceIns.get(0);
                if (func != null) {
                    func.setIconVisible(visible);
                }
            }
        });
    }

    /**
     * 打开客服界面
     */
    public static void openService() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ServiceIns == null || ServiceIns.isEmpty()) {
                    return;
                }
                // Same choice as above: openService goes only to the service plug-in loaded first.
                IServiceFunc func = ServiceIns.get(0);
                if (func != null) {
                    func.openService();
                }
            }
        });
    }

    /**
     *  设置客服图标的状态
     *  @param state
     *
     */
    public static void setServiceIconState(final int state) {
        // Unlike the two methods above, the list is checked on the caller's thread, and only the
        // final call is posted to the UI thread.
        if (ServiceIns == null || ServiceIns.isEmpty()) {
            return;
        }

        final IServiceFunc func = ServiceIns.get(0);
        if (func != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    func.setServiceIconState(state);
                }
            });
        }
    }

    /**
     * 设置浮标图标是否显示
     * 
     * @param sdkType
     * @param visible
     *            布尔型，表示是否显示浮标
     * 
     */
    public static void setFloatIconVisible(final int sdkType, final boolean visible) {
        // Float-icon visibility goes to an account plug-in found by type, while
        // setServiceIconVisible uses the first service plug-in. The two methods control different
        // icons.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    func.setIconVisible(visible);
                }
            }
        });
    }

    /**
     * 是否商店包含浮标功能
     * 
     * @param sdkType
     * @return
     */
    public static boolean hasFloatIcon(int sdkType) {
        // False for an unknown type, otherwise the plug-in's own answer.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return func.hasFloatIcon();
        }
        return false;

    }

    /**
     * 浮标图标是否显示 (不仅仅只是浮标图标外层那个圈)
     * 
     * @param sdkType
     * @return
     */
    public static boolean isFloatIconVisible(int sdkType) {
        // False for an unknown type, otherwise the plug-in's answer.
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return func.isFloatIconVisible();
        }
        return false;
    }

    /**
     * Non-null only while NotificationService is connected after onStart's bindService. notify,
     * cancelNotification and the push-state message are all skipped while it is null.
     */
    private static Messenger messenger = null;
    /**
     * Keeps messenger in step with the binding: it is set on connect and cleared on disconnect.
     * The connection object is shared, so onStop can unbind what onStart bound.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            messenger = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            messenger = null;
        }
    };

    /**
     * Sends a message with what 0 and a Bundle in obj holding id, title, content and countDown. If
     * the service is not yet connected the request is dropped without any error.
     */
    public static void notify(int id, String title, String content, int countDown) {
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            Bundle data = new Bundle();
            data.putInt("id", id);
            data.putString("title", title);
            data.putString("content", content);
            data.putInt("countDown", countDown);
            msg.obj = data;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends what 1 with only the id in the Bundle. Like notify, it does nothing while messenger is
     * null.
     */
    public static void cancelNotification(int id) {
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putInt("id", id);
            msg.obj = data;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by init from slot 12 of sdkInfo and sent by onStart as the "icon_id" extra.
     */
    private static int notificationIconId = -1;

    /**
     * Cached advertising id. It stays null until the GOOGLE_PLUS plug-in returns a non-null value.
     */
    private static String adid = null;

    /**
     * Returns the cached value once set. Otherwise it asks the GOOGLE_PLUS plug-in and caches the
     * answer, even if that answer is null. With no such plug-in it returns "" and caches nothing,
     * so the next call asks again.
     */
    public static String getAdId() {
        ISDKFunc func;
        if (adid != null) {
            return adid;
        }
        func = findSDKByType(SDKType.GOOGLE_PLUS);
        if (func != null) {
            adid = func.getAdId();
            return adid;
        } else {
            return "";
        }
    }

    /**
     * The id is stored first, because listener.onGetAdId delivers only while the slot is not -1. A
     * callback of -1 sets the slot to -1 and no reply is sent.
     */
    public static void asyncGetAdId(final int callback) {
        getAdIdLuaCallback = callback;

        if (adid != null) {
            if (callback != -1) {
                // With a cached id the reply is delivered on the caller's thread before this
                // method returns.
                listener.onGetAdId(adid);
            }
        } else {
            // Without a cache the lookup runs on a new background thread, so the reply reaches
            // sdkEventListener on that thread, not on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    if (callback != -1) {
                        adid = getAdId();

                        listener.onGetAdId(adid);
                    }
                }
            }).start();
        }
    }

    /**
     * Returns true as soon as a forum plug-in matches; the forum opens later on the UI thread, so
     * true does not mean it opened.
     */
    public static boolean openForum(int sdkType) {
        IForumFunc func = findForumByType(sdkType);
        if (func != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    func.openForum();
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Always returns 0. Whether a record plug-in was found only shows in the log line as result
     * and sdkName, which is "unknow" when none matched.
     */
    public static int recordEvent(int sdkType, String eventArgumentID, String eventAction) {
        IRecordEventFunc func = findRecordByType(sdkType);
        boolean result = false;
        String sdkName = "unknow";
        if (func != null) {
            func.recordEvent(eventArgumentID, eventAction);
            sdkName = func.sdkName();
            result = true;
        }
        Log.e(TAG, "SDKRecordManager recordEvent" + " sdkName = " + sdkName + ", eventType = " + eventArgumentID + ", event = " + eventAction
                + ", result = " + result);
        return 0;
    }

    /**
     * Like recordEvent, with an extra score string passed to the plug-in's recordEvent2; it also
     * always returns 0.
     */
    public static int recordEvent2(int sdkType, String eventArgumentID, String eventAction, String score) {
        IRecordEventFunc func = findRecordByType(sdkType);
        boolean result = false;
        String sdkName = "unknow";
        if (func != null) {
            func.recordEvent2(eventArgumentID, eventAction, score);
            sdkName = func.sdkName();
            result = true;
        }
        Log.e(TAG, "SDKRecordManager recordEvent" + " sdkName = " + sdkName + ", eventType = " + eventArgumentID + ", event = " + eventAction
                + ", result = " + result);
        return 0;
    }

    public static int recordPurchase(int sdkType, int price, String apporderId, String currency, String productId) {
        Log.e(TAG, "recordPurchase" + " sdkType = " + sdkType + ", price = " + price + ", currency = " + apporderId + ", itemId = "
                + currency + ", event = " + productId);

        // The plug-in receives (price, currency, apporderId, productId), which is not the
        // order of this method's parameters. recordPurchase2 does the same and appends extra.
        IRecordEventFunc func = findRecordByType(sdkType);
        if (func != null) {
            func.recordPurchase(price, currency, apporderId, productId);
        }

        return 0;
    }

    /**
     * Passes arguments in the same reordered way as recordPurchase, with extra last. It always
     * returns 0, whether or not a plug-in matched.
     */
    public static int recordPurchase2(int sdkType, int price, String apporderId, String currency, String productId, String extra) {
        Log.e(TAG, "recordPurchase2" + " sdkType = " + sdkType + ", price = " + price + ", currency = " + apporderId + ", itemId = "
                + currency + ", event = " + productId + "extra = " + extra);

        IRecordEventFunc func = findRecordByType(sdkType);
        if (func != null) {
            func.recordPurchase2(price, currency, apporderId, productId, extra);
        }

        return 0;
    }

    public static String getPackageName() {
        // Requires init, because it dereferences the static activity.
        return activity.getPackageName();
    }

    public static String getDeviceId() {
        return Utils.getDeviceId(activity);
    }

    public static String getDeviceType() {
        return Utils.getDeviceType();
    }

    public static int getSubPackage()
    {
        // Returns the VIVO plug-in's sub-package number, or 1 when no plug-in supports VIVO.
        ISDKFunc func = findSDKByType(SDKType.VIVO);
        if (func != null)
        {
            return func.getSubPackage();
        }
        else
        {
            return 1;
        }

    }

    public static String getDeviceInfo() {
        String deviceInfo = "";
        // Builds a four-key JSON string. "idfa" is always the empty string, and the other three
        // values come from Utils. If the JSON cannot be built the method returns "".
        JSONObject jo = new JSONObject();
        try {
            jo.put("idfa", "");
            jo.put("rand_uuid", Utils.getRandomUUID(activity));
            jo.put("imei", Utils.getDeviceId(activity));
            jo.put("adid", Utils.getAdId(activity));
            deviceInfo = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "getDeviceInfo : " + deviceInfo);

        return deviceInfo;
    }

    /**
     * Returns wifi state
     * @return true:state is wifi;false otherwise
     * 
     */
    public static boolean isWifiNetwork() {
        // False when there is no active network, when it is not Wi-Fi, or when anything in the
        // lookup throws.
        boolean result = false;
        try {
            ConnectivityManager connectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            } else {
                result = info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static int getChannelId() {
        // Checks these types in this fixed order and returns the channel id from the first one
        // with a plug-in, or 0 when none is loaded.
        int[] sdkList = new int[] { SDKType.HQFY2, SDKType.KUAIFA, SDKType.QIHOO, SDKType.AISH, SDKType.YIJIE, SDKType.VIVO,
                SDKType.UC, SDKType.COOLPAD, SDKType.YIYOU, SDKType.JINYOU };
        for (int index = 0; index < sdkList.length; ++index) {
            ISDKFunc func = findSDKByType(sdkList[index]);
            if (func != null) {
                return func.getChannelId();
            }
        }
        return 0;
    }

    /**
     * upload player info
     * 
     * @param playerData
     */
    public static void uploadPlayerData(final String playerData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every listed type that resolves sends the data. A plug-in supporting several of
                // these types receives the same data once for each, because findSDKByType returns
                // it for every type it accepts.
                int[] sdkList = new int[] { SDKType.HQFY2, SDKType.KUAIFA, SDKType.AISH, SDKType.YIJIE, SDKType.QIHOO,
                        SDKType.CSNET, SDKType.SANJIU, SDKType.TANWAN, SDKType.YIYOU, SDKType.JINYOU, SDKType.KUAISHOU,
                        SDKType.YX7477 };
                for (int index = 0; index < sdkList.length; ++index) {
                    ISDKFunc func = findSDKByType(sdkList[index]);
                    if (func != null) {
                        func.uploadPlayerData(playerData);
                    }
                }
            }
        });
    }

    /**
     * False for an unknown type, otherwise the plug-in's answer.
     */
    public static boolean hasExitUI(int sdkType){
        ISDKFunc func = findSDKByType(sdkType);
        if (func != null) {
            return func.hasExitUI();
        }
        return false;
    }

    /**
     * get age
     *
     * @return -1 if no SDK is loaded
     */
    public static int getAge() {
        // Each loop overwrites age, so the result comes from the last account-pay plug-in when any
        // is loaded, otherwise from the last account plug-in.
        int age = -1;
        for (ISDKFunc func:sdkIns) {
            age = func.getAge();
        }

        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            age = accountPayFunc.getAge();
        }

        return age;
    }

    public static String getSid() {
        String sid = "";
        // Like getAge, the last plug-in wins, account-pay over account. It returns "" when both
        // lists are empty.
        for (ISDKFunc func:sdkIns) {
            sid = func.getSid();
        }
        for (IAccountPayFunc accountPayFunc : accountPayFuncs) {
            sid = accountPayFunc.getSid();
        }
        return sid;
    }


    /**
     * Posts exitSDK to the matching plug-in. Any exit event it raises reaches the game through
     * listener.onSDKExit.
     */
    public static void exitSDK(final int sdkType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    func.exitSDK();
                }
            }
        });
    }

    /**
     * Maps the four app keys accepted by isAppInstalled to Android package names. Any other key is
     * reported as not installed.
     */
    private static Map<String, String> appName2PackageName = new HashMap<String, String>();

    static {
        appName2PackageName.put("facebook", "com.facebook.katana");
        appName2PackageName.put("twitter", "com.twitter.android");
        appName2PackageName.put("lobi", "com.kayac.nakamap");
        appName2PackageName.put("bahamute", "tw.com.gamer.android.activecenter");
    }

    /**
     * An app counts as installed when the package manager returns application info for the mapped
     * package. NameNotFoundException means it is not installed.
     */
    public static boolean isAppInstalled(String appName) {
        Log.e(TAG, " log 1" + " appName = " + appName);
        if (appName2PackageName.containsKey(appName)) {
            Log.e(TAG, " log 2" + " appName = " + appName);
            String packageName = appName2PackageName.get(appName);
            try {
                Log.e(TAG, " log 3" + " appName = " + appName);
                activity.getPackageManager().getApplicationInfo(packageName, 0);
                Log.e(TAG, " log 4" + " appName = " + appName);
                return true;
            } catch (NameNotFoundException e) {
                Log.e(TAG, " log 5" + " appName = " + appName);
                e.printStackTrace();
                return false;
            }
        }
        Log.e(TAG, " log 6" + " appName = " + appName);
        return false;
    }

    /*****************
     * 
     * lifecycle method
     * 
     *****************/
    public static void onRestart() {
        // Each lifecycle forwarder walks the account, account-pay, pay, record and service lists
        // in that order. Forum, push and crash plug-ins are not included.
        Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
        while (sdkIter.hasNext()) {
            ISDKFunc sdk = sdkIter.next();
            sdk.onRestart();
        }
        
        Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
        while (accountPayIter.hasNext()) {
            IAccountPayFunc sdk = accountPayIter.next();
            sdk.onRestart();
        }
        
        Iterator<IPayFunc> iterator = payIns.iterator();
        while (iterator.hasNext()) {
            IPayFunc sdk = iterator.next();
            sdk.onRestart();
        }
        
        Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
        while (iter.hasNext()) {
            IRecordEventFunc sdk = iter.next();
            sdk.onRestart();
        }
        
        Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
        while (ServiceIter.hasNext()) {
            IServiceFunc sdk = ServiceIter.next();
            sdk.onRestart();
        }
    }

    /**
     * Forwards onStart to the plug-ins first, then starts and binds NotificationService.
     */
    public static void onStart() {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onStart();
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onStart();
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onStart();
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onStart();
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onStart();
            }
        }
        // Initialize notify service
        {
            // The service gets the running activity's class name and the icon id from init. If
            // onStart runs before init, it sends the initial -1.
            Intent inService = new Intent(activity, NotificationService.class);
            inService.putExtra("clazz_name", activity.getClass().getName());
            inService.putExtra("icon_id", notificationIconId);
            activity.startService(inService);
            // startService keeps the service running, and bindService with BIND_AUTO_CREATE
            // triggers connection, which fills messenger once connected.
            activity.bindService(inService, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Forwarded in the same list order as onStart, with no notification work.
     */
    public static void onResume() {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onResume();
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onResume();
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onResume();
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onResume();
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onResume();
            }
        }
    }

    /**
     * Uses the same order as onResume. The notification service stays bound until onStop.
     */
    public static void onPause() {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onPause();
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onPause();
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onPause();
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onPause();
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onPause();
            }
        }
    }

    /**
     * Plug-ins are stopped before the service is unbound.
     */
    public static void onStop() {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onStop();
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onStop();
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onStop();
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onStop();
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onStop();
            }
        }
        // Stop notify service
        {
            // Undoes the bind done in onStart. Unbinding a connection that is not bound throws
            // IllegalArgumentException, so onStop must only follow an onStart.
            activity.unbindService(connection);
        }
    }

    /**
     * Forwards only to the plug-ins. The service started by onStart is not stopped here.
     */
    public static void onDestroy() {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onDestroy();
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onDestroy();
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onDestroy();
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onDestroy();
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onDestroy();
            }
        }
    }

    /**
     * The new intent goes to each plug-in in the usual list order.
     */
    public static void onNewIntent(Intent intent) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onNewIntent(intent);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onNewIntent(intent);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onNewIntent(intent);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onNewIntent(intent);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onNewIntent(intent);
            }
        }
    }

    /**
     * The focus flag is forwarded in the same list order.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onWindowFocusChanged(hasFocus);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onWindowFocusChanged(hasFocus);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onWindowFocusChanged(hasFocus);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onWindowFocusChanged(hasFocus);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Unlike the other forwarders, this one also reaches the forum plug-ins, last. Every plug-in
     * sees every result whatever the requestCode, so each must ignore codes it did not issue.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onActivityResult(requestCode, resultCode, data);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onActivityResult(requestCode, resultCode, data);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onActivityResult(requestCode, resultCode, data);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onActivityResult(requestCode, resultCode, data);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onActivityResult(requestCode, resultCode, data);
            }
            
            Iterator<IForumFunc> iterFr = forumIns.iterator();
            while (iterFr.hasNext()) {
                IForumFunc sdk = iterFr.next();
                sdk.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every plug-in writes into the same outState Bundle, so their keys must not collide.
     */
    public static void onSaveInstanceState(Bundle outState) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onSaveInstanceState(outState);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onSaveInstanceState(outState);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onSaveInstanceState(outState);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onSaveInstanceState(outState);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * The parameter hides the static field, so the field stored by init is not updated here.
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onRestoreInstanceState(savedInstanceState);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onRestoreInstanceState(savedInstanceState);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onRestoreInstanceState(savedInstanceState);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onRestoreInstanceState(savedInstanceState);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * Uses the usual five lists and skips forum plug-ins.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onConfigurationChanged(newConfig);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onConfigurationChanged(newConfig);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onConfigurationChanged(newConfig);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onConfigurationChanged(newConfig);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Like onActivityResult, this also reaches the forum plug-ins, after the service list.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            
            Iterator<IPayFunc> iterator = payIns.iterator();
            while (iterator.hasNext()) {
                IPayFunc sdk = iterator.next();
                sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            
            Iterator<IRecordEventFunc> iter = recordEventIns.iterator();
            while (iter.hasNext()) {
                IRecordEventFunc sdk = iter.next();
                sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            
            Iterator<IForumFunc> iterFr = forumIns.iterator();
            while (iterFr.hasNext()) {
                IForumFunc sdk = iterFr.next();
                sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * True as soon as any account plug-in reports a valid login. Account-pay plug-ins are not
     * checked here, unlike in findSDKByType.
     */
    public static boolean hasValidateLogin() {
        Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
        while (sdkIter.hasNext()) {
            ISDKFunc sdk = sdkIter.next();
            if (sdk.hasValidateLogin()) {
                return true;
            }
        }
        return false;
    }

    public static void clearCache() {
        Log.e(TAG, "clearCache: Begin");
        // On API 19 and later, clearApplicationUserData removes all of this app's user data, not
        // only caches. On older versions nothing is cleared, but both log lines are still written.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.clearApplicationUserData();
        }
        Log.e(TAG, "clearCache: Success");
    }

    public static void showNotice(final int sdkType, final String session, final String area) {
        // Posts session and area to the matching plug-in. An unknown type does nothing and there
        // is no callback.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(sdkType);
                if (func != null) {
                    func.showNotice(session, area);
                }
            }
        });
    }

    public static String getMemInfo() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo info = new MemoryInfo();
        manager.getMemoryInfo(info);
        JSONObject jo = new JSONObject();

        try {
            // Example: totalMem 4000000000 and availMem 1500000000 give
            // {"total":4000000000,"available":1500000000,"used":2500000000}, all in bytes.
            jo.put("total", info.totalMem);
            jo.put("available", info.availMem);
            jo.put("used", info.totalMem - info.availMem);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * Returns true right away; the clipboard is set later on the UI thread, so true does not
     * confirm the copy happened.
     */
    public static boolean copy(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("warship", text);
                cmb.setPrimaryClip(cd);
            }
        });
        return true;
    }

    /**
     * Only "facebook" and "google_plus" are mapped. Any other string does nothing, and not even
     * the callback id is stored.
     */
    @Deprecated
    public static void login(String loginBy, int callback) {
        deprecatedMethodWarning("login");
        if (TextUtils.equals(loginBy, "facebook")) {
            SDKManager.login(SDKType.FACEBOOK, callback);
        } else if (TextUtils.equals(loginBy, "google_plus")) {
            SDKManager.login(SDKType.GOOGLE_PLUS, callback);
        }
    }

    @Deprecated
    public static void pay(final int productIndex, final String apporderId, final String currency, int callback) {
        // productIndex is an int here and needs no parsing. apporderId is passed through in the
        // pay call's second position with an empty payload, and the call always goes to the
        // GOOGLE_PLUS pay plug-in.
        deprecatedMethodWarning("pay");
        Log.d(TAG, "currency = " + currency);
        payLuaCallback = callback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IPayFunc payFunc = findPayByType(SDKType.GOOGLE_PLUS);
                if (payFunc != null) {
                    payFunc.pay(productIndex, apporderId, currency, "");
                } else {
                    // Same fallback reply as purchase, with the index turned into a string for the
                    // productId field.
                    listener.onPay(ErrorCode.NOT_SUPPORTED_SDK, "", activity.getPackageName(), String.valueOf(productIndex), productIndex, "", "", "", "", "", "");
                }
            }
        });
    }

    @Deprecated
    public static void onForceUpdate(String market) {
        // Passes market as the url, so a non-empty market opens directly and an empty one takes
        // the GOOGLE_PLUS store path.
        deprecatedMethodWarning("onForceUpdate");
        gotoAppStore(SDKType.GOOGLE_PLUS, market);
    }

    @Deprecated
    public static void gotoAppStore() {
        deprecatedMethodWarning("gotoAppStore");
        // The empty url selects the GOOGLE_PLUS store path in gotoAppStore.
        gotoAppStore(SDKType.GOOGLE_PLUS, "");
    }

    @Deprecated
    public static boolean isLogin(String loginBy) {
        // Supports the same two strings as the deprecated login; any other returns false.
        deprecatedMethodWarning("isLogin");
        if (TextUtils.equals(loginBy, "facebook")) {
            return isLogin(SDKType.FACEBOOK);
        } else if (TextUtils.equals(loginBy, "google_plus")) {
            return isLogin(SDKType.GOOGLE_PLUS);
        }
        return false;
    }

    @Deprecated
    public static String getUid(String loginBy) {
        // The uid comes through getSID, so it is "" unless that plug-in is logged in.
        deprecatedMethodWarning("getUid");
        if (TextUtils.equals(loginBy, "facebook")) {
            return getSID(SDKType.FACEBOOK);
        } else if (TextUtils.equals(loginBy, "google_plus")) {
            return getSID(SDKType.GOOGLE_PLUS);
        }
        return "";
    }

    @Deprecated
    public static String getUsername(String loginBy) {
        // Resolves through getUsername(int), so the login guard applies.
        deprecatedMethodWarning("getUsername");
        if (TextUtils.equals(loginBy, "facebook")) {
            return getUsername(SDKType.FACEBOOK);
        } else if (TextUtils.equals(loginBy, "google_plus")) {
            return getUsername(SDKType.GOOGLE_PLUS);
        }
        return "";
    }

    @Deprecated
    public static void logout(String loginBy, int callback) {
        // An unrecognized string does nothing and does not store the callback.
        deprecatedMethodWarning("logout");
        if (TextUtils.equals(loginBy, "facebook")) {
            SDKManager.logout(SDKType.FACEBOOK, callback);
        } else if (TextUtils.equals(loginBy, "google_plus")) {
            SDKManager.logout(SDKType.GOOGLE_PLUS, callback);
        }
    }

    @Deprecated
    public static void recordFirstTimeEvent(String event) {
        deprecatedMethodWarning("recordFirstTimeEvent");
        // Sent to every record plug-in, with a fixed event type string in place of a lookup by
        // sdkType.
        for (IRecordEventFunc func : recordEventIns) {
            func.recordEvent("FIRST_TIME_EXPERIENCES", event);
        }
    }

    @Deprecated
    public static void recordRetention(String event) {
        deprecatedMethodWarning("recordRetention");
        for (IRecordEventFunc func : recordEventIns) {
            func.recordEvent("RETENTIONS", event);
        }
    }

    @Deprecated
    public static void recordPurchase(String event) {
        deprecatedMethodWarning("recordPurchase");
        for (IRecordEventFunc func : recordEventIns) {
            func.recordEvent("PURCHASE", event);
        }
    }

    @Deprecated
    public static void doAutoRebuyGoods(int callback) {
        deprecatedMethodWarning("doAutoRebuyGoods");
        // Runs on the caller's thread, not posted to the UI thread, and stores the pay id even
        // when no GOOGLE_PLUS pay plug-in exists, in which case no reply is produced here.
        payLuaCallback = callback;
        IPayFunc payFunc = findPayByType(SDKType.GOOGLE_PLUS);
        if (payFunc != null) {
            payFunc.doAutoRebuyGoods();
        }
    }

    @Deprecated
    public static void setIconVisible(String sdkName, boolean visible) {
        // sdkName is not used; the call always targets GOOGLE_PLUS.
        deprecatedMethodWarning("setIconVisible");
        setFloatIconVisible(SDKType.GOOGLE_PLUS, visible);
    }

    @Deprecated
    public static void unlockAchievementAt(String leaderboardId, final int achievementsIndex) {
        // leaderboardId is not used, no callback is stored, and the achievement is chosen by
        // index.
        deprecatedMethodWarning("unlockAchievementAt");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(SDKType.GOOGLE_PLUS);
                if (func != null) {
                    func.unlockAchievementAt(achievementsIndex);
                }
            }
        });
    }

    @Deprecated
    public static void submitScoreAt(String progressfileId, final int achievementsIndex, final int score) {
        // progressfileId is not used; the index and score go to the GOOGLE_PLUS plug-in.
        deprecatedMethodWarning("submitScoreAt");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ISDKFunc func = findSDKByType(SDKType.GOOGLE_PLUS);
                if (func != null) {
                    func.submitScoreAt(achievementsIndex, score);
                }
            }
        });
    }

    @Deprecated
    public static void trackEvent(String event) {
        deprecatedMethodWarning("trackEvent");
        // Only shows a toast; no plug-in receives the event.
        Toast.makeText(activity, "Deprecated recordEvent interface, event = " + event, Toast.LENGTH_LONG).show();
    }

    @Deprecated
    public static void doConsumeGoods() {
        deprecatedMethodWarning("doConsumeGoods");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread and is sent only to the GOOGLE_PLUS pay plug-in; nothing
                // is reported back.
                IPayFunc payFunc = findPayByType(SDKType.GOOGLE_PLUS);
                if (payFunc != null) {
                    payFunc.doConsumeGoods();
                }
            }
        });
    }

    /**
     * Every deprecated entry point calls this first, so its use shows in the log under one tag.
     */
    private static void deprecatedMethodWarning(String method) {
        Log.e("Deprecated Method", "Warning: " + method + " is deprecated");
    }

    public static void superAccountLogin(int superLoginLuaCallback) {
        // Only stores the id. Nothing in this class reads superLoginLuaCallback apart from
        // refreshLuaCallback resetting it.
        SDKManager.superLoginLuaCallback = superLoginLuaCallback; 
    }

    public static void dispatchGameEvent(String event, String userId) {
        // Sent to all seven plug-in lists, the only method that reaches the push and crash
        // plug-ins, and only then checked for the push-state event.
        Log.e(TAG, "dispatchGameEvent: event = " + event + ", params = " + userId);
        {
            Iterator<ISDKFunc> sdkIter = sdkIns.iterator();
            while (sdkIter.hasNext()) {
                ISDKFunc sdk = sdkIter.next();
                sdk.dispatchGameEvent(event, userId);
            }
            
            Iterator<IAccountPayFunc> accountPayIter = accountPayFuncs.iterator();
            while (accountPayIter.hasNext()) {
                IAccountPayFunc sdk = accountPayIter.next();
                sdk.dispatchGameEvent(event, userId);
            }
            
            Iterator<IPushFunc> push = pushIns.iterator();
            while (push.hasNext()) {
                IPushFunc sdk = push.next();
                sdk.dispatchGameEvent(event, userId);
            }
            
            Iterator<IServiceFunc> ServiceIter = ServiceIns.iterator();
            while (ServiceIter.hasNext()) {
                IServiceFunc sdk = ServiceIter.next();
                sdk.dispatchGameEvent(event, userId);
            }
            
            Iterator<ICrashReportFunc> crash = crashIns.iterator();
            while (crash.hasNext()) {
                ICrashReportFunc crh = crash.next();
                crh.dispatchGameEvent(event, userId);
            }
            
            Iterator<IRecordEventFunc> iterRe = recordEventIns.iterator();
            while (iterRe.hasNext()) {
                IRecordEventFunc sdk = iterRe.next();
                sdk.dispatchGameEvent(event, userId);
            }
            
            Iterator<IForumFunc> iterFr = forumIns.iterator();
            while (iterFr.hasNext()) {
                IForumFunc sdk = iterFr.next();
                sdk.dispatchGameEvent(event, userId);
            }
        }

        // Forward the push switch state to the notification service
        if (event.equals("change_push_state")) {
            JSONObject jo;
            try {
                // For this event userId holds JSON, not an id. Example: {"state":false} sends what
                // -1 with arg1 0. A missing or non-boolean "state" key throws JSONException, which
                // is only printed.
                jo = new JSONObject(userId);
                boolean state = jo.getBoolean("state");
                if (messenger != null) {
                    Message msg = Message.obtain();
                    // Unlike notify, this message carries its data in arg1 and has no Bundle.
                    msg.what = -1;
                    msg.arg1 = state ? 1 : 0;

                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Returns the Bundle stored by the last init call, which may be null.
     */
    public static Bundle getsavedInstanceState() {
        return savedInstanceState;
    }

    /**
     * Declared native, so a call needs a loaded native library that supplies the implementation.
     */
    private static native void restartGame();
    private static native void exitGame();
    /**
     * Always returns the empty string.
     */
    public static String getGameKey(){
        return "";
    }
}
