/*
 * Gathers fixed values as public static finals: a cache directory on external storage, the text
 * encoding, two API endpoints and a web address, a date pattern, a page size and two key names.
 * Nothing here changes after the class loads.
 */
package com.lorretix.app.qiushi.config;

import android.os.Environment;

public class BreastMilkConstants {
	
	public final static String CACHE_STORE_PATH = "/.lorretix/breast_milk/cache/";
	/**
	 * Read once when the class loads. getAbsolutePath has no trailing slash, so a root of /sdcard
	 * gives EXTERNAL_STORE_PATH = /sdcard/.lorretix/breast_milk/cache/.
	 */
	public final static String STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String EXTERNAL_STORE_PATH = STORAGE_PATH + CACHE_STORE_PATH;
	public final static String NET_ENCODING = "UTF-8";
	public final static String NET_URL = "http://www.app-host.example/api/api.php";
	public final static String UPLOAD_PHOTO_SERVER = "http://upload.app-host.example/api/api.php";
	/**
	 * Pattern letters give a four-digit year, then a two-digit month and day, joined by hyphens.
	 */
	public static final String TIME_FORMATE = "yyyy-MM-dd";
	public static final int PAGE_SIZE = 20;
	public static final int TIME_INTERVAL = 6000;
	public static final String LORRETIX_APP_URL = "http://m.app-host.example/app/";
	public final static String CLICK_INFO = "click_info";
	public final static String USER_INFO = "user_info";
	/**
	 * 首次提醒的时间间隔60000ms  
	 */
	public final static long MESSAGE_FIRST_ALERM_INTERVAL = 60 * 1000;
}
