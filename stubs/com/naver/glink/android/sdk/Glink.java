/**
 * Stand-in for the Naver cafe SDK's Glink (not rebuilt here): init and set calls log and keep
 * their values, each start* call and syncGameUserId logs the page it would open with its
 * arguments, and the widget listeners are kept in the public static fields below, where the cafe
 * widget's screenshot and record buttons would call them.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public final class Glink {
    private static final String TAG = "Glink";

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String fileUrl);
    }

    /** Called by the widget's screenshot button; null until set. */
    public static OnWidgetScreenshotClickListener screenshotClickListener;
    /** Called with the recorded file when the widget's video record ends; null until set. */
    public static OnRecordFinishListener recordFinishListener;

    private static String consumerKey;
    private static String consumerSecret;
    private static int cafeId;
    private static boolean transparentable;
    private static boolean useVideoRecord;
    private static boolean useScreenshot;
    private static boolean showWidgetWhenUnloadSdk;
    private static String gameUserId;

    private Glink() {
    }

    public static void init(Activity activity, String consumerKey, String consumerSecret, int cafeId) {
        init(consumerKey, consumerSecret, cafeId);
    }

    public static void init(String consumerKey, String consumerSecret, int cafeId) {
        Glink.consumerKey = consumerKey;
        Glink.consumerSecret = consumerSecret;
        Glink.cafeId = cafeId;
        Log.i(TAG, "init cafeId=" + cafeId + " consumerKey=" + consumerKey
                + " consumerSecret=" + consumerSecret);
    }

    /**
     * These flags are only stored and logged. Nothing reads them, so they change nothing here,
     * unlike the cafe SDK, which applies them to its widget and screens.
     */
    public static void setTransparentable(Activity activity, boolean transparentable) {
        Glink.transparentable = transparentable;
        Log.i(TAG, "setTransparentable " + transparentable);
    }

    public static void setUseVideoRecord(Activity activity, boolean useVideoRecord) {
        Glink.useVideoRecord = useVideoRecord;
        Log.i(TAG, "setUseVideoRecord " + useVideoRecord);
    }

    public static void setUseScreenshot(Activity activity, boolean useScreenshot) {
        Glink.useScreenshot = useScreenshot;
        Log.i(TAG, "setUseScreenshot " + useScreenshot);
    }

    public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
        Glink.showWidgetWhenUnloadSdk = show;
        Log.i(TAG, "showWidgetWhenUnloadSdk " + show);
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        screenshotClickListener = listener;
        Log.i(TAG, "setOnWidgetScreenshotClickListener " + (listener != null));
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        recordFinishListener = listener;
        Log.i(TAG, "setOnRecordFinishListener " + (listener != null));
    }

    public static void syncGameUserId(Activity activity, String gameUserId) {
        Glink.gameUserId = gameUserId;
        Log.i(TAG, "syncGameUserId gameUserId=" + gameUserId + " cafeId=" + cafeId);
    }

    /**
     * Opens nothing and ignores the Activity, as every start call below does. The cafe SDK shows
     * the requested cafe page over that activity.
     */
    public static void startHome(Activity activity) {
        Log.i(TAG, "startHome");
    }

    public static void startNotice(Activity activity) {
        Log.i(TAG, "startNotice");
    }

    public static void startEvent(Activity activity) {
        Log.i(TAG, "startEvent");
    }

    public static void startMenu(Activity activity) {
        Log.i(TAG, "startMenu");
    }

    public static void startProfile(Activity activity) {
        Log.i(TAG, "startProfile");
    }

    public static void startWrite(Activity activity) {
        Log.i(TAG, "startWrite");
    }

    public static void startWrite(Activity activity, int menuId, String subject, String text) {
        Log.i(TAG, "startWrite menuId=" + menuId + " subject=" + subject + " text=" + text);
    }

    public static void startImageWrite(Activity activity, String path) {
        Log.i(TAG, "startImageWrite path=" + path);
    }

    public static void startImageWrite(Activity activity, int menuId, String subject, String text,
            String path) {
        Log.i(TAG, "startImageWrite menuId=" + menuId + " subject=" + subject + " text=" + text
                + " path=" + path);
    }

    public static void startVideoWrite(Activity activity, String path) {
        Log.i(TAG, "startVideoWrite path=" + path);
    }

    public static void startVideoWrite(Activity activity, int menuId, String subject, String text,
            String path) {
        Log.i(TAG, "startVideoWrite menuId=" + menuId + " subject=" + subject + " text=" + text
                + " path=" + path);
    }
}
