/*
 * Opens pages of a Naver Cafe community through the Glink SDK for one activity. The constructor
 * initialises Glink with the stored consumer key, secret and cafe id and turns transparency off.
 * After that, openForum and openPost map the integer constants below to the matching Glink start
 * call.
 */
package com.alsalin.SDK;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

/**
 * Class: CafeHelper
 * Description: 用於接Glink的工具類，可以啟動Glink中各頁面
 */
public class CafeHelper {
	public static final int FORUM_HOME = 0; //首頁
	public static final int FORUM_NOTICE = 1;   //公告
	public static final int FORUM_EVENT = 2;    //活動
	public static final int FORUM_MENU = 3; //選單
	public static final int FORUM_PROFILE = 4;  //個人資料

	public static final int TEXT_WRITE = 0; //撰寫文字貼文
	public static final int IMAGE_WRITE = 1;    //撰寫圖像貼文
	public static final int VIDEO_WRITE = 2;    //撰寫影片貼文

	private static final int cafeId = 28623317;
	private String consumerKey = "YOUR_CONSUMER_KEY";
	private String consumerSecret = "YOUR_CONSUMER_SECRET";
	
	private Activity activity;

	public CafeHelper(Activity activity) {
		this.activity = activity;
		Glink.init(consumerKey, consumerSecret, cafeId);
		Glink.setTransparentable(activity, false);
	}

	/**
	 * 開啟Forum論壇頁面
	 * @param i 開啟的論壇在那一頁，數字請見CafeHelper static定義，未指定則開啟首頁
	 */
	public void openForum(int i) {
		switch (i) {
		// default sits above FORUM_HOME, so any unlisted value, for example 7 or -1, falls through
		// to the home page.
		default:
		case FORUM_HOME:
			Glink.startHome(activity);
			break;
		case FORUM_NOTICE:
            Glink.startNotice(activity);
            break;
		case FORUM_EVENT:
            Glink.startEvent(activity);
            break;
		case FORUM_MENU:
			Glink.startMenu(activity);
			break;
		case FORUM_PROFILE:
			Glink.startProfile(activity);
			break;
		}
	}
	
	/**
	 * 開啟寫文頁面
	 * @param i 文章形態文字或多媒體(圖片或影片)
	 */
	public void openPost(int i, String pathParam, String content, String mediaName){
		switch(i){
		// An unlisted type falls through to a text post, and for a text post mediaName is not
		// used.
		default:
		case TEXT_WRITE:
			// All three write calls pass the same constant 4, then content, then pathParam, in
			// that order.
			Glink.startWrite(activity, 4, content, pathParam);
			break;
		case IMAGE_WRITE:
			Glink.startImageWrite(activity, 4, content, pathParam, mediaName);
			break;
		case VIDEO_WRITE:
			Glink.startVideoWrite(activity, 4, content, pathParam, mediaName);
			break;
		}
	}
}
