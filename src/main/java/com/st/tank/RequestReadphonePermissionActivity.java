/*
 * On Android 6.0 and later, collects whichever of the eight listed permissions are not yet
 * granted, asks for them in one request, and then starts TankActivity whatever the user answers.
 * On older versions, or when every permission is already granted, it starts TankActivity at once.
 * In every case this activity finishes itself after starting the game, so it is not left on the
 * back stack.
 */
package com.st.tank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class RequestReadphonePermissionActivity extends Activity {
    /**
     * Same value as DeviceHelper.REQUEST_READ_PHONE_STATE.
     */
    private static final int REQUEST_PERMISSION_CODE = 1245431;
    private static final String TAG = "ReadphonePermission";
    private static ArrayList<String> permiss = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestReadPhonePermission();
    }

    private void requestReadPhonePermission() {
        // Runtime permission requests exist only from API 23 on. Below that, permissions are
        // granted at install time and this screen passes straight through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                permiss.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                permiss.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                permiss.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                permiss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                permiss.add(Manifest.permission.READ_CONTACTS);
            }
            if(getPackageManager().checkPermission(Manifest.permission.SEND_SMS, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                permiss.add(Manifest.permission.SEND_SMS);
            }
            if(getPackageManager().checkPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                permiss.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }
            if(getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED){
                permiss.add(Manifest.permission.ACCESS_WIFI_STATE);
            }

            if (!permiss.isEmpty()) {
                // The system shows its prompts and replies through onRequestPermissionsResult.
                requestPermissions(permiss.toArray(new String[0]), REQUEST_PERMISSION_CODE);
            } else {
                enterGame();
            }
        } else {
            enterGame();
        }
    }

    private void enterGame() {
        startActivity(new Intent(this, TankActivity.class));
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither the request code nor the grant results are checked, so a denial or a cancelled
        // request still leads into the game.
        enterGame();
    }
}
