/*
 * Forwards game milestones and purchases to the IGAWorks Adbrix SDK, accepting only event names
 * found in one of three fixed lists and logging any other name as an error. The constructor starts
 * the SDK for the activity and registers a listener that opens each deferred deep link it receives
 * as a browsable view intent. onResume and onPause open and close an SDK session, and the other
 * lifecycle callbacks do nothing.
 */
package com.alsalin.SDK;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.interfaces.DeferredLinkListener;

/**
 * Class: AdbrixHelper
 * Description: 廣告追蹤工具
 */
public class AdbrixHelper implements ICommonFunc {
	private static final String TAG = "ADBRIXHELPER";
	private Activity activity;

	public AdbrixHelper(Activity activity) {
		this.activity = activity;

		IgawCommon.startApplication(activity);

		// Any exception here is caught and printed rather than thrown, such as a null or
		// unparsable link, or no installed app able to handle the URI.
		IgawCommon.setDeferredLinkListener(activity, new DeferredLinkListener() {
			@Override
			public void onReceiveDeeplink(String deepLink) {
				try {
					Log.i("IGAWORKS", "Facebook Deeplink: "+deepLink);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(deepLink));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Names accepted by recordFirstTimeExperiences; "character_complete" also appears in the
	 * retention list, so that name passes both checks.
	 */
	private static final String[] firstTimeExperiences = {  //首次體驗
			"login_complete",
			"download_complete",
			"9vs9_complete",
			"character_complete",
			
            "1vs2_battle",
            "tutorial_gacha2",
            "1_4stage",
            
            "tutorial_gacha3",
            "1_5stage",
            "1_6stage",
            "level_6"
	};

	private static final String[] retentions = {    //一般Retention
			"character_complete",
			"level_1", "level_2", "level_3", "level_4", "level_5",
            "level_6", "level_7", "level_8", "level_9", "level_10",
            
            "tutorial_complete",
            "stage_1", "stage_2", "stage_3", "stage_4", "stage_5",
            "stage_6", "stage_7", "stage_8", "stage_9", "stage_10",
            
            "visit_bsshop", "visit_normalshop", "visit_vipshop",
            "ws_gacha2", "ws_gacha31", "ws_gacha32", "ws_gacha4"
	};
	
	private static final String[] purchases = {     //購買
	        "monthly_1",
	        "monthly_2",
	        "dia_60",
	        "dia_320",
	        "dia_650",
	        "dia_2100",
	        "dia_3600",
	        "dia_7600"
	};

	/**
	 * 輸入對應的事件名稱驗證是否為合法紀錄廣告事件
	 */
	private boolean validateEvent(String[] events, String event) {
		// Linear scan that stops at the first match. TextUtils.equals treats two nulls as equal,
		// but no list entry is null, so a null event is always rejected.
		boolean isValidate = false;
		for (String str : events) {
			if (TextUtils.equals(str, event)) {
				isValidate = true;
				break;
			}
		}
		return isValidate;
	}

	/**
	 * For example, "level_6" is accepted here, while "level_7" is only accepted by
	 * recordRetention.
	 */
	public void recordFirstTimeExperiences(String event) {
		if (validateEvent(firstTimeExperiences, event)) {
			IgawAdbrix.firstTimeExperience(event);
		} else {
			Log.e(TAG, "not support first time experience : " + event);
		}
	}

	public void recordRetention(String event) {
		if (validateEvent(retentions, event)) {
			IgawAdbrix.retention(event);
		} else {
			Log.e(TAG, "not support retention : " + event);
		}
	}
	
	/**
	 * Only the listed product ids are sent to the SDK's buy call; an unknown id is logged, not
	 * sent.
	 */
	public void recordPurchase(String event){
	    if(validateEvent(purchases, event)){
	        IgawAdbrix.buy(event);
	    } else {
	        Log.e(TAG, "not support purchase : "+event);
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onResume() {
		// Opens a session each time the activity resumes; onPause closes it, so the two calls stay
		// paired.
		IgawCommon.startSession(activity);
	}

	@Override
	public void onPause() {
		IgawCommon.endSession();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setOnEventListener(IEventListener listener) {
	}
}
