package com.alsalin.sdkbase;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Device and file helpers shared by SDKManager, DeviceHelper and UpdateHelper.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * The phone's device id, or "" when READ_PHONE_STATE is not granted or the id can't be read.
     */
    public static String getDeviceId(Context context) {
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            Log.e(TAG, "getDeviceId: " + e.getMessage());
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * Made once and kept for the install.
     */
    public static String getRandomUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String uuid = sp.getString("rand_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("rand_uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * "" when the advertising id can't be had.
     */
    public static String getAdId(Context context) {
        try {
            String adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return adId == null ? "" : adId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The file's MD5 in lowercase hex, or "" when it can't be read.
     */
    public static String calcMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
