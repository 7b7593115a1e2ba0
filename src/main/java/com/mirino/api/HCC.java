package com.mirino.api;

import android.util.Log;

public class HCC {

	public static String NOTIFICATION_START_APP = "com.mirino.action.START_APP";
	public static int SCREEN_ORIENTATION_BST_PORTRAIT = 11;
	public static int SCREEN_ORIENTATION_BST_LANDSCAPE = 12;
	public static int SCREEN_ORIENTATION_BST_PORTRAIT_FULL = 13;
	public static int SCREEN_ORIENTATION_BST_LANDSCAPE_SMALL = 14;
	public static String NOTIFICATION_CRASH = "com.mirino.action.CRASH_NOTIFICATION";
	public static String ACTION_INSTALL_APP = "com.mirino.action.BST_INSTALL_APP";
	public static String ACTION_FILE_DROP = "com.mirino.action.FILE_DROPPED";	
	public static String SERVER_URL = "http://127.0.0.1:9999";
	public static String CHANGE_MODE_URL = SERVER_URL + "/";
	public static String RUNEX_URL = SERVER_URL + "/runex";
	public static String TAG = L.TAG + "HCC";
	
	public static void setAppMode(String mode) {
		try {
			String url = CHANGE_MODE_URL + mode;
			util.getResponse(url);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}
	
	public static void runex(String pkg, String activity) {
		try {
			// For example, pkg "com.a" and activity "Main" give SERVER_URL + "/runex+com.a/Main".
			String url = RUNEX_URL + "+" + pkg + "/" + activity;
			util.getResponse(url);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}
	
}
