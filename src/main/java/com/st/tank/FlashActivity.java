/*
 * Plays a splash video on a full-screen surface, then moves to RequestReadphonePermissionActivity.
 * The move happens once the video ends, fails to load, or reports an error, after a check of three
 * runtime permissions. If some are missing and the explanation dialog has never been shown, it
 * shows that dialog once and records the fact in shared preferences. It then asks for the missing
 * permissions when the dialog closes, and the answer to that request leads to the next screen. In
 * every other case it goes straight on. The MediaPlayer created in onCreate gets its display when
 * the surface is created and is released in onDestroy.
 */
package com.st.tank;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import kr.co.alsalin.bsg.R;

public class FlashActivity extends Activity implements SurfaceHolder.Callback{
    private View decorView = null;
    private MediaPlayer player;
    private SurfaceView surfaceView;
    /**
     * Matched in onRequestPermissionsResult. It is one higher than the code
     * RequestReadphonePermissionActivity uses.
     */
    private static final int FIRST_TIME_REQUEST_PERMISSION_CODE = 1245432;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        decorView = getWindow().getDecorView();
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        player = new MediaPlayer();
        try {
            player.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/googlesplash"));
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Both completion and error lead to the permission step, so a video that
                    // cannot play does not stall the splash.
                    requestPermissions();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    requestPermissions();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener, and the permission step runs once for the error.
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // With no video to play, the flow goes straight on.
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These flags are applied again on every resume because the system can clear them while
        // the activity is in the background. IMMERSIVE_STICKY lets a swipe show the bars briefly
        // without leaving full screen.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    private void splash() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterGame();
            }
        }, 10);
    }

    private void enterGame() {
        Intent intent = new Intent(this, RequestReadphonePermissionActivity.class);
        startActivity(intent);
        // Passing 0 gives the next screen no enter animation while this one fades out. finish
        // removes the splash, so Back from the next screen does not return to it.
        overridePendingTransition(0, R.animator.fade_out);
        finish();
    }


    private void requestPermissions() {
        String[] permiss = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        final ArrayList<String> notGrantedPermiss = new ArrayList<>();
        for (String per : permiss) {
            if (getPackageManager().checkPermission(per, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermiss.add(per);
            }
        }
        // With all three permissions already granted, no dialog is shown and no request is made.
        if (notGrantedPermiss.isEmpty()) {
            enterGame();
            return;
        }

        SharedPreferences sharedPreferences = this.getSharedPreferences("cafe_config", Activity.MODE_PRIVATE);
        boolean permissionDisplayed = sharedPreferences.getBoolean("permission_displayed", false);

        // Once the flag is set, later launches skip both the dialog and the request, even if the
        // permissions are still denied.
        if (permissionDisplayed) {
            enterGame();
        } else {
            // The flag is saved before the dialog appears, so the dialog is shown at most once,
            // even if the app closes while it is open.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("permission_displayed", true);
            editor.apply();

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.DialogCustomTheme);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.permission_dialog, null);
            mBuilder.setView(dialogView).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The request is made on dismiss, so the close button, the back key and any
                    // other dismissal all lead to the system prompt.
                    requestPermissions(notGrantedPermiss.toArray(new String[0]), FIRST_TIME_REQUEST_PERMISSION_CODE);
                }
            });
            // Runs after layout so getHeight is nonzero. The unit is pixels, and the size uses
            // integer division. For example, a 540 px field gives 30 px text.
            dialogView.post(new Runnable() {
                @Override
                public void run() {
                    EditText content = dialogView.findViewById(R.id.permission_dialog_content);
                    content.setTextSize(TypedValue.COMPLEX_UNIT_PX,content.getHeight()/18);
                }
            });
            final AlertDialog dialog = mBuilder.create();
            // Touches outside the dialog do not close it, but the back key still does, and that
            // also runs the dismiss listener.
            dialog.setCanceledOnTouchOutside(false);
            Button closeBtn = dialogView.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView)dialogView.findViewById(R.id.permission_dialog_title)).setText(R.string.permission_title);
            ((EditText)dialogView.findViewById(R.id.permission_dialog_content)).setText(R.string.permission_content);
            dialog.show();
        }
    }

    private void requestPermission() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Video frames need this display, and the surface is created only after setContentView has
        // laid out the view.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not checked, so the next screen opens whether or not the user
        // granted anything.
        if(requestCode == FIRST_TIME_REQUEST_PERMISSION_CODE) {
            enterGame();
        }
    }
}
