/*
 * Connects the game's forum calls to the Glink cafe SDK and adds screen capture for its screenshot
 * button. The constructor reads the cafe id and consumer key and secret from manifest meta-data,
 * initializes Glink and registers two listeners: one for screenshot clicks and one for finished
 * recordings, which opens a video post. A screenshot click checks storage permissions on API 23
 * and above, then takeScreenShot binds ScreenService; once connected, the service gets the display
 * size and the system capture-consent screen is launched. The host activity has to forward its
 * result callbacks here: a granted permission result retries the screenshot, and an approved
 * capture is saved to the media store, flashed white on screen and opened as an image post.
 */
package com.alsalin.navercafesdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.alsalin.sdkbase.AbstractForumFuncImpl;
import com.alsalin.sdkbase.IGameEvent;
import com.alsalin.sdkbase.SDKType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CafeHelper extends AbstractForumFuncImpl {
    private static final String TAG = "CafeHelper";
    /**
     * Host activity. It supplies the package manager, preferences, window and system services, and
     * it receives the permission and capture requests whose answers come back through the two
     * result callbacks.
     */
    private Activity activity;
    /**
     * Request code for the storage check made from the screenshot click; a result with this code
     * retries takeScreenShot.
     */
    private static final int REQUEST_PERMISSION_CODE = 1245431;
    /**
     * Request code used when the one-time notice dialog closes.
     */
    private static final int FIRST_TIME_REQUEST_PERMISSION_CODE = 1245432;

    /**
     * Request code of the capture-consent screen; onActivityResult goes on only for this code
     * together with RESULT_OK.
     */
    private static final int RECORD_REQUEST_CODE = 234567;

    /**
     * Index values for openForum(int); openForum() passes FORUM_HOME.
     */
    public static final int FORUM_HOME = 0;
    public static final int FORUM_NOTICE = 1;
    public static final int FORUM_EVENT = 2;
    public static final int FORUM_MENU = 3;
    public static final int FORUM_PROFILE = 4;
    /**
     * Index values for openPost. They reuse 0 to 2, the same numbers as the first FORUM_ values,
     * so the two sets must not be mixed.
     */
    public static final int TEXT_WRITE = 0;
    public static final int IMAGE_WRITE = 1;
    public static final int VIDEO_WRITE = 2;

    /**
     * Filled from manifest meta-data in the constructor. If the package lookup fails they keep 0
     * and null, and those values still reach Glink.init.
     */
    private int cafeId;
    private String consumerKey;
    private String consumerSecret;

    /**
     * Set when the bind completes and reset to null on disconnect. takeScreenShot binds when it is
     * null and otherwise goes straight to the consent screen.
     */
    private ScreenService screenService;
    /**
     * Becomes true once any bindService call returns true and is never cleared here; onDestroy
     * unbinds only when it is set.
     */
    private boolean serviceBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for ScreenService's own binder, so this connection must be bound
            // with an intent for ScreenService, as takeScreenShot does.
            ScreenService.RecordBinder binder = (ScreenService.RecordBinder) service;
            screenService = binder.getRecordService();

            // The real display width and height in pixels and its densityDpi go to the service
            // before any capture is asked for, e.g. 1080, 2340 and 440.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            // On the first screenshot the consent screen is launched from here, after the
            // asynchronous bind; later screenshots launch it from takeScreenShot.
            createCaptureIntent();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the next takeScreenShot binds again instead of using the lost service.
            screenService = null;
        }
    };


    public CafeHelper(Activity activity, Intent intent) {
        this.activity = activity;
        {
            try {
                // Meta-data is only filled with GET_META_DATA. The cafe id is read as a string and
                // parsed by Integer.valueOf, so a non-numeric value throws NumberFormatException
                // out of the constructor.
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                cafeId = Integer.valueOf(bundle.getString("naver_cafe_id"));
                consumerKey = bundle.getString("naver_cafe_consumer_key");
                consumerSecret = bundle.getString("naver_cafe_consumer_secret");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Must come after the meta-data block, because it uses the credentials read there.
        Glink.init(activity, consumerKey, consumerSecret, cafeId);
        Glink.setTransparentable(activity, false);
        Glink.setUseVideoRecord(activity, true);
        Glink.setUseScreenshot(activity, true);
        Glink.showWidgetWhenUnloadSdk(activity, true);
        // On API 23 and above, storage permissions are checked at runtime before any capture
        // starts.
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};

                    // Collects only the permissions still missing, so the request asks for just
                    // those. For example, with read granted and write missing, only write is
                    // requested.
                    List<String> notGranted = new ArrayList<>();

                    for (String permission : permissions) {
                        if (activity.getPackageManager().checkPermission(permission, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                            notGranted.add(permission);
                        }
                    }

                    // The answer returns through onRequestPermissionsResult with
                    // REQUEST_PERMISSION_CODE, which calls takeScreenShot when every result is
                    // granted.
                    if (!notGranted.isEmpty()) {
                        activity.requestPermissions(notGranted.toArray(new String[0]), REQUEST_PERMISSION_CODE);
                    } else {
                        takeScreenShot();
                    }
                } else {
                    // Below API 23 these permissions are granted at install, so no check is
                    // needed.
                    takeScreenShot();
                }
            }
        });
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String fileUrl) {
                Log.e(TAG, "onRecordFinished, fileurl = " + fileUrl);
                // The recorded file path is passed on unchanged to open a video post.
                Glink.startVideoWrite(activity, fileUrl);
            }
        });
    }

    /**
     * Checks audio and both storage permissions. If any is missing and the notice was never shown,
     * it shows the notice dialog once and requests the missing permissions when the dialog closes.
     * If all are granted, or the flag is already set, it does nothing.
     */
    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        final List<String> notGranted = new ArrayList<>();

        for (String permission : permissions) {
            if (activity.getPackageManager().checkPermission(permission, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }

        if (!notGranted.isEmpty()) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("cafe_config", Context.MODE_PRIVATE);
            // Flag kept in the private cafe_config preferences; it marks that the notice has been
            // shown.
            boolean permission_flag = sharedPreferences.getBoolean("permission_displayed", false);

            // the notice dialog is shown only once; permissions are requested when it is dismissed
            if (!permission_flag) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("permission_displayed", true);
                // commit writes synchronously, so the flag is stored before the dialog appears and
                // stays set even if the app dies while the dialog is open.
                editor.commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogCustomTheme);
                View view = activity.getLayoutInflater().inflate(R.layout.pemission_notice, null);
                // Because the request sits in the dismiss listener, any way the dialog closes, the
                // button or the back key, leads to the permission request.
                builder.setView(view)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                activity.requestPermissions(notGranted.toArray(new String[0]), FIRST_TIME_REQUEST_PERMISSION_CODE);
                            }
                        });
                final AlertDialog dialog = builder.create();
                // Outside touches are ignored, so only the button, the back key or another dismiss
                // closes the dialog.
                dialog.setCanceledOnTouchOutside(false);
                TextView btn = view.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Launches the system screen-capture consent screen; the answer arrives in onActivityResult
     * with RECORD_REQUEST_CODE.
     */
    private void createCaptureIntent() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(intent, RECORD_REQUEST_CODE);
    }

    private void takeScreenShot() {
        // Binding is asynchronous. BIND_AUTO_CREATE creates the service if needed, and
        // onServiceConnected carries the flow on to the consent screen.
        if (screenService == null) {
            Intent intent = new Intent(activity, ScreenService.class);
            boolean bindService = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.e(TAG, "bindService result = " + bindService);
            // OR-ing keeps the flag true after a later failed bind, so onDestroy still unbinds the
            // earlier one.
            serviceBound |= bindService;
        } else {
            createCaptureIntent();
        }
    }

    /**
     * Opens the cafe home screen through Glink.
     */
    public void openForum(int forumIndex) {
        Glink.startHome(activity);
    }

    /**
     * TEXT_WRITE and unknown indices open a plain write. filePath is handed to Glink as the file
     * argument, and title and content are not passed.
     */
    public void openPost(int index, String title, String content, String filePath) {
        switch (index) {
            case VIDEO_WRITE:
                Glink.startVideoWrite(activity, filePath);
                break;
            case IMAGE_WRITE:
                Glink.startImageWrite(activity, filePath);
                break;
            default:
                Glink.startWrite(activity);
        }
    }


    @Override
    public void onDestroy() {
        // A bind that is pending or whose service disconnected is unbound too.
        if (serviceBound) {
            activity.unbindService(serviceConnection);
        }
    }

    /**
     * sdkType is the value sdkType() reports.
     */
    private static final String sdkName = "naver_cafe";

    private static final int sdkType = SDKType.NAVER_CAFE;

    /**
     * Parses eventArg as JSON before it checks the event id, so a non-JSON argument only prints a
     * JSONException, whatever the event. Only ROLE_LOGIN acts: {"roleId":"r42"} syncs game user id
     * r42 with Glink. A missing roleId key throws JSONException, which is caught the same way.
     */
    @Override
    public void dispatchGameEvent(String gameEventId, String eventArg) {
        try {
            JSONObject jsonObject = new JSONObject(eventArg);
            if (gameEventId.equals(IGameEvent.ROLE_LOGIN)) {
                String roleId = jsonObject.getString("roleId");
                Log.e(TAG, "syncGameUserId roleId = " + roleId);
                Glink.syncGameUserId(activity, roleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Always opens the home screen and reports success.
     */
    @Override
    public boolean openForum() {
        openForum(FORUM_HOME);
        return true;
    }


    /**
     * Only an approved capture result goes on; a refused or cancelled consent, and every other
     * request code, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult log 1");
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The capture runs 1000 ms later on the calling thread's looper, using the resultCode
            // and data captured from this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "onActivityResult log 2");
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);

                    // The service gets the projection, then sets up its reader, then yields the
                    // bitmap. A null bitmap ends the flow with nothing saved or opened.
                    screenService.setMediaProjection(mediaProjection);
                    screenService.initImageReader();
                    Bitmap bitmap = screenService.getBitmap();
                    Log.e(TAG, "onActivityResult log 3");
                    if (bitmap != null) {
                        Log.e(TAG, "onActivityResult log 4");
                        // insertImage returns the content URI string of the saved image, or null
                        // if saving failed; that string is what the image post later receives.
                        final String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "UJH_TEST", "JUST A TESt");
                        Log.e(TAG, "onActivityResult log 5");
                        // white flash over the screen, then open the image post with the capture
                        final FrameLayout fl = (FrameLayout) activity.getWindow().getDecorView();
                        final View v = new View(activity);
                        v.setBackgroundColor(Color.WHITE);
                        fl.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        final AlphaAnimation theAnimation = new AlphaAnimation(1.0f, 0.0f);
                        theAnimation.setDuration(500);
                        v.setAnimation(theAnimation);
                        theAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                fl.removeView(v);
                                // The image post opens only after the flash has ended.
                                Glink.startImageWrite(activity, path);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        theAnimation.start();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only REQUEST_PERMISSION_CODE is handled. An empty grantResults array, from an interrupted
     * request, counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // For example, [GRANTED, DENIED] ends false and nothing happens, while [GRANTED,
            // GRANTED] stays true and takeScreenShot runs again.
            boolean isSuccess=grantResults.length > 0;
            for (int grantResult : grantResults) {
                if(grantResult!= PackageManager.PERMISSION_GRANTED){
                    isSuccess=false;
                }
            }
             if(isSuccess){
                 takeScreenShot();
             }
        }
    }


    @Override
    public int sdkType() {
        return sdkType;
    }


}
