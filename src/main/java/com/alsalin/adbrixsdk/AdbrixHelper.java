/*
 * Implements the SDK base's event-recording interface for the SDKType.ADBRIX slot. The only output
 * beyond the log is recordEvent, which sends a Firebase Analytics select_content event with the
 * key as content type and the value as item name, then routes the value to one of three logging
 * methods. dispatchGameEvent parses a JSON payload chosen by event name. A role_login event stores
 * roleId in uid, which recordRetention then logs. The purchase methods log their arguments and
 * return 0.
 */
package com.alsalin.adbrixsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alsalin.sdkbase.AbstractRecordEventFuncImpl;
import com.alsalin.sdkbase.SDKType;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdbrixHelper extends AbstractRecordEventFuncImpl {
	private static final String TAG = "ADBRIXHELPER";

	private String[] itemIds = null;
	private String[] itemNames = null;
	private Activity activity;
	private String uid = "";
	private boolean liveOpsInitialized = false;

	private FirebaseAnalytics mFirebaseAnalytics;

	public AdbrixHelper(Activity activity, Intent intent)
	{
		this.activity = activity;

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}
	
	public void recordFirstTimeExperiences(final String event) {
		Log.e(TAG, "recordFirstTimeExperiences event = " + event);
	}
	
	public void recordRetention(final String event) {
		Log.e(TAG, "recordRetention event = " + event + ", uid = " + uid);
	}
	
	public void recordPurchase(final String event) {
		Log.e(TAG, "recordPurchase event = " + event);
	}

	@Override
	public void initItems(String[] itemIds, String[] itemNames)
	{
		this.itemIds = itemIds;
		this.itemNames = itemNames;

		HashMap<String, String> items = new HashMap<String, String>();
		// itemNames must be at least as long as itemIds, or this loop throws
		// ArrayIndexOutOfBoundsException; a null array throws too.
		for (int i = 0; i < itemIds.length; ++i)
		{
			items.put(itemIds[i], itemNames[i]);
		}
	}

	@Override
	public void dispatchGameEvent(String eventName, String eventParam)
	{
		Log.e(TAG, String.format("dispatchGameEvent eventType = %s, params = %s", eventName, eventParam));
		try {
			// A null eventName throws NullPointerException here, because equals is called on it.
			if (eventName.equals("role_login"))
			{
				JSONObject jObj = new JSONObject(eventParam);

				// A missing roleId throws a JSONException, which is caught below, and uid keeps
				// its old value.
				uid = jObj.getString("roleId");
			}
			else if (eventName.equals("role_level_up"))
			{
				JSONObject jObj = new JSONObject(eventParam);
				// A roleLevel that is not numeric throws NumberFormatException, which the
				// JSONException handler does not catch.
				int roleLevel = Integer.valueOf(jObj.getString("roleLevel"));

				// 每5级冗余
				int startLevel = (roleLevel - 1)/ 5 * 5 + 1;
				String result = String.format("level_%02d_%02d", startLevel, startLevel + 4);
				Log.e(TAG, "cohort level range = " + result);
			}
			else if (eventName.equals("iap_and_google_pay"))
			{
				JSONObject jObj = new JSONObject(eventParam);

				int vipLevel = jObj.getInt("vipLevel");
			}
			else if (eventName.equals("clear_sdk"))
			{
				this.activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
					}
				});
			}
			else if (eventName.equals("change_push_state"))
			{
				JSONObject jObj = new JSONObject(eventParam);
				boolean state = jObj.getBoolean("state");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int sdkType()
	{
		return SDKType.ADBRIX;
	}

	@Override
	public String sdkName()
	{
		return "adbrix";
	}

	/**
	 * Every call logs the Firebase event first, whatever the key, and always returns 0.
	 */
	@Override
	public int recordEvent(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, key);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		if (TextUtils.equals("FIRST_TIME_EXPERIENCES", key)) {
			recordFirstTimeExperiences(value);
		} else if (TextUtils.equals("RETENTIONS", key)) {
			recordRetention(value);
		} else if (TextUtils.equals("PURCHASE", key)) {
			recordPurchase(value);
		}

		return 0;
	}

	@Override
	public int recordEvent2(String key, String value1, String value2) {
		// value2 is dropped; the call behaves exactly like recordEvent with value1.
		return recordEvent(key, value1);
	}

	@Override
	public int recordPurchase(double price, String currency, String productId, String productName) {
		Log.e(TAG, "price = " + price + ", itemId = " + currency + ", currency = " + productId + ", event = " + productName);

		return 0;
	}

	@Override
	public int recordPurchase2(double price, String currency, String productId, String productName, String paramJson) {
		Log.e(TAG, "recordPurchase2 price = " + price + ", itemId = " + currency +
				", currency = " + productId + ", event = " + productName +
				", extra = " + paramJson);

		try {
			JSONObject json = new JSONObject(paramJson);
			String itemName = null;
			if (json.has("itemName")) {
				itemName = json.getString("itemName");
			}
		
			String orderId = null;
			// When order_id is absent, a random UUID is used as the order id. Malformed JSON is
			// caught, and the method returns 0 either way.
			if (json.has("order_id")) {
				orderId = json.getString("order_id");
			} else {
				orderId = UUID.randomUUID().toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
