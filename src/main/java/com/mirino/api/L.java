/*
 * Holds the log tag and the endpoint strings the HTTP calls use.
 */
package com.mirino.api;

/*
 * Static settings of the cloud connect API: the log tag prefix and the service addresses.
 */
public class L {

	public static String TAG = "Blue.Api.";
	public static String CC_BASE_URL = "https://cloud.example";
	/**
	 * Derived once at class load, so changing CC_BASE_URL later leaves these unchanged; tests
	 * assign each field directly instead.
	 */
	public static String CC_REGISTER_USER_URL = CC_BASE_URL + "/register_user";
	public static String CC_LOGIN_USER = CC_BASE_URL + "/login_user";
	public static String CC_FORGOT_PASSWORD = CC_BASE_URL + "/forgot_password";
	public static String CC_SEND_SMS_URL = CC_BASE_URL + "/send_sms";
	public static String CC_SET_APP_INSTALL_STATUS = CC_BASE_URL + "/set_app_install_status";
}
