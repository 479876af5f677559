/*
 * Collects device facts for the game: the build fields as JSON, the manufacturer and model, an id
 * from the shared SDK utility, storage sizes in megabytes, and whether the active network is
 * Wi-Fi. Methods that need a Context use the Activity stored by init. init must therefore run
 * before getDeviceId(), getDeviceUUID() or isWifiNetwork(), or they fail with a null pointer.
 */
package com.st.tank;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alsalin.sdkbase.Utils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelper {
	private static Activity activity;
	/**
	 * Same value as REQUEST_PERMISSION_CODE in RequestReadphonePermissionActivity.
	 */
	public static final int REQUEST_READ_PHONE_STATE = 1245431;

	public static void init(Activity activity) {
		DeviceHelper.activity = activity;
	}

	// Returns the build fields as JSON, or "" if building it fails.
	public static String buildInfo() {
		String board = Build.BOARD;
		String cpuAbi = Build.CPU_ABI;
		String cpuAbi2 = Build.CPU_ABI2;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String serial = Build.SERIAL;

		JSONObject jo = new JSONObject();
		try {
			jo.put("board", board);
			jo.put("cpu_abi", cpuAbi);
			jo.put("cpu_abi2", cpuAbi2);
			jo.put("manufacturer", manufacturer);
			jo.put("model", model);
			jo.put("serial", serial);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jo.toString();
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Joins the two fields with an underscore. For example, manufacturer "Acme" and model "X1"
	 * give "Acme_X1".
	 */
	public static String getDeviceType() {
		return getManufacturer() + "_" + getModel();
	}


	public static String getDeviceId() {
		return getDeviceId(activity);
	}

	/**
	 * getDeviceId(Activity) returns "" rather than null, so the null branch is not taken. The result
	 * is the device id plus a new random UUID, which differs on every call.
	 */
	public static String getDeviceUUID() {
		String guest_id;
		guest_id = getDeviceId();
		if (guest_id == null) {
			guest_id = getUUID();
		}

		guest_id += getUUID();
		return guest_id;
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}


	public static int getAvailableInternalStorageSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize  = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Multiplication binds tighter than the shifts, so the byte total is formed in long first,
		// and the two shifts by 10 then divide it by 1024 twice. For example, 1,000,000 free
		// blocks of 4096 bytes is 4,096,000,000 bytes, which becomes 3906 MB.
		return (int) (availableBlocks * blockSize >> 10 >> 10);
	}

	/**
	 * Uses the same conversion as above, but counts every block on the data partition, used or
	 * free.
	 */
	public static int getTotalInternalStorageSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize  = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return (int) (totalBlocks * blockSize >> 10 >> 10);
	}

	public static boolean externalStorageAvailable() {
		// Only MEDIA_MOUNTED counts as available, so a read-only mount or any other state gives
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns 0 when external storage is not mounted, and callers cannot tell that apart from a
	 * mounted volume that is full.
	 */
	public static int getAvailableExternalStorageSize() {
		int size = 0;
		if (externalStorageAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize  = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = (int)(availableBlocks * blockSize >> 10 >> 10);
		}
		return size;
	}

	public static int getTotalExternalStorageSize() {
		int size = 0;
		if (externalStorageAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize  = stat.getBlockSize();

			long totalBlocks = stat.getBlockCount();
			size = (int)(totalBlocks * blockSize >> 10 >> 10);
		}
		return size;
	}

	public static boolean isWifiNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// No active network at all is reported as not Wi-Fi.
		if (null == info) {
			return false;
		}
		// Only the legacy type constant is compared, so an active network of any other type yields
		// false.
		return info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * getDeviceId() passes the Activity saved by init to this overload.
	 */
	public static String getDeviceId(Activity act) {
		return Utils.getDeviceId(act);
	}
}
