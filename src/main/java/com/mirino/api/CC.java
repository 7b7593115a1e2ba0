/*
 * Client calls to a remote account service, plus a builder of download URL candidates. Each call
 * sends its arguments through util as a GET query or a form POST and reads the reply as text or
 * JSON fields. Network, parsing and missing-key errors are caught, logged, and turned into null,
 * false or a partial result. getUrls combines the country from getCountryFromGeoLocation with a
 * version and OEM string from HDA user data or system properties.
 */
package com.mirino.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CC {

	public static String CC_BASE_GEO = "https://cloud-geo.example";
	public static String CC_GEO_URL = CC_BASE_GEO + "/";
	public static String TAG = L.TAG + "CC";

	
	// Cloud connect API

	public static String getCountryFromGeoLocation() {
		String location = null;
		try {
			// Only the first line of the reply is kept. A null reply makes split throw, and the
			// catch turns that into a null return; getUrls then falls back to "US".
			location = util.getResponseWithUA(CC_GEO_URL, "Cloud Geo Service, v1.0")
				.split("\\n")[0];
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			e.printStackTrace();
		}
		
		return location;
	}
	
	/**
	 * Returns the reply's "success" flag. It returns false when the reply is null, is not JSON or
	 * lacks the key, or when the post throws.
	 */
	public static boolean changeAppInstallStatus(String email, String pkg, String signature) {	
		boolean retval = false;
		List<NameValuePair> list = new ArrayList<NameValuePair>(3);
		list.add(new BasicNameValuePair("email", email));
		list.add(new BasicNameValuePair("pkg", pkg));
		list.add(new BasicNameValuePair("signature", signature));
		
		try {
			String resp = util.postData(L.CC_SET_APP_INSTALL_STATUS, list);		
			if (resp != null) {
				JSONObject json = new JSONObject(resp);
				retval = json.getBoolean("success");
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString(), e);
			e.printStackTrace();
		}
		
		return retval;
	}

	public static String ccSendSMS(String phone, String pin) {
		// Only the phone number is URL-encoded; the pin goes into the query as given. Returns the
		// raw reply text, or null on failure.
		String url = L.CC_SEND_SMS_URL + "?phone_no=" + URLEncoder.encode(phone) + "&pin=" + pin;
		String response = null;
		
		try {
			response = util.getResponse(url);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			e.printStackTrace();
		}
		
		return response;		
	}
	
	/**
	 * When "is_new" is true the map holds pin, key, secret and need_password "false". When it is
	 * false the map holds only need_password "true". A null reply or any exception, including a
	 * missing key, yields null.
	 */
	public static Map<String, String> ccRegisterUser(String email, String phone) {

		Map<String, String> ret = new HashMap<String, String>();
		
		List<NameValuePair> list = new ArrayList<NameValuePair>(2);
		list.add(new BasicNameValuePair("email", email));
		list.add(new BasicNameValuePair("phone", phone));
		
		try {
			String response = util.postData(L.CC_REGISTER_USER_URL, list);
			if (response == null)
				ret = null;
			else {
				JSONObject jObject = new JSONObject(response);			
				boolean isNew = jObject.getBoolean("is_new");
				if (isNew) {
					ret.put("pin", jObject.getString("pin"));
					ret.put("key", jObject.getString("bst_auth_key"));
					ret.put("secret", jObject.getString("bst_auth_secret"));
					ret.put("need_password", "false");
				}
				else
					ret.put("need_password", "true");
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			e.printStackTrace();
			// Resetting to null means a map half filled before a missing key threw is never
			// returned.
			ret = null;
		}
		
		return ret;		
	}
	
	/**
	 * When "success" is true the map gets pin, key, secret and success "true"; otherwise it gets
	 * reason and success "false". For example, {"success":false,"reason":"x"} gives reason=x and
	 * success=false. A null result means the post or the parsing failed.
	 */
	public static Map<String, String> ccLoginUser(String email, String password, String phone) {
		
		Map<String, String> ret = new HashMap<String, String>();
		List<NameValuePair> list = new ArrayList<NameValuePair>(3);
		list.add(new BasicNameValuePair("email", email));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("phone", phone));
		
		try {
			String response = util.postData(L.CC_LOGIN_USER, list);
			if (response == null)
				ret = null;
			else {
				JSONObject jObject = new JSONObject(response);			
				boolean success = jObject.getBoolean("success");
				if(success) {   
					ret.put("pin", jObject.getString("pin"));
					ret.put("key", jObject.getString("bst_auth_key"));
					ret.put("secret", jObject.getString("bst_auth_secret"));
					ret.put("success", "true");
				}
				else {
					ret.put("reason", jObject.getString("reason"));
					ret.put("success", "false");
				}
			}

		} catch (Exception e) {
			Log.d(TAG, e.toString());
			e.printStackTrace();
			ret = null;
		}
		
		return ret;		
	}
	
	public static boolean ccForgotPassword(String email) {
		
		boolean retval = false;
		// For example, base + "?email=" + the encoded address.
		String url = String.format("%s?%s=%s", L.CC_FORGOT_PASSWORD, "email", URLEncoder.encode(email));
		try {
			String resp = util.getResponse(url);			
			if (resp != null) {
				JSONObject json = new JSONObject(resp);
				retval = json.getBoolean("success");
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			e.printStackTrace();
		}
		
		return retval;
	}
	
	public static List<String> getUrls(Context context, String URL_PREFIX, String DEFAULT_URL) {
		
		List<String> retval = new ArrayList<String>();
		
		String cn = getCountryFromGeoLocation();
		String ext = "";
		// ext is the tail of DEFAULT_URL from its last dot, and it is appended to every URL built
		// below. For example, ".../img.tgz" gives ".tgz".
		int i = DEFAULT_URL.lastIndexOf('.');
		if (i > 0)
			ext = DEFAULT_URL.substring(i);
		
		// After this cn is never null, so the GL case always adds the two country-specific URLs.
		if (TextUtils.isEmpty(cn))
			cn = "US";
		
		try {
			Map<String, String> ud = HDA.getUserData(context);
			// GL mode holds only when the property equals "1"; an unset property reads as "-1",
			// which means no GL.
			boolean isGL = SystemPropertiesProxy.get(context, "bst.config.GlMode", "-1").equals("1");
			Log.d(TAG, "isgl = " + isGL);
			
			String version = null;
			if (ud != null)
				version = ud.get("version");
	
			if (TextUtils.isEmpty(version)) {
				version = SystemPropertiesProxy.get(context, "bst.config.version");
				Log.d(TAG, "version from sys prop = " + version);
			}
			
			String oem = SystemPropertiesProxy.get(context, "bst.config.oem");
			Log.d(TAG, "oem from sys prop = " + oem);
			
			// With no version at all a single URL is returned: URL_PREFIX + "nogl" + ext when GL
			// is off, or DEFAULT_URL when GL is on.
			if (TextUtils.isEmpty(version)) {
				Log.d(TAG, "Got empty version. Returing " + DEFAULT_URL);
				if (!isGL) {
					Log.d(TAG, "Got empty version. isGl = false");
					retval.add(URL_PREFIX + "nogl" + ext);
				}
				else {
					Log.d(TAG, "Got empty version. isGl = true");
					retval.add(DEFAULT_URL);
				}
				return retval;
			}
			
			// The version needs at least three dot-separated parts. Otherwise versions[2] throws,
			// and the catch returns whatever was added so far, possibly an empty list.
			String versions[] = version.split("\\.");
			
			// No GL case - get nogl image
			if (!isGL) {
				retval.add(URL_PREFIX + versions[0] + "." + versions[1] + "." + versions[2] + "_nogl" + ext);
				return retval;
			}
			
			// GL case..
			if (cn != null) {
				// try country specific versions first
				retval.add(URL_PREFIX + version + "." + cn + ext);
				retval.add(URL_PREFIX + versions[0] + "." + versions[1] + "." + versions[2] + "." + cn + ext);
			}
			
			// try version_oem, version and oem
			retval.add(URL_PREFIX + version + "_" + oem + ext);
			retval.add(URL_PREFIX + version + ext);		
			retval.add(URL_PREFIX + oem + ext);
			
			// try shorter version (first three parts only)
			retval.add(URL_PREFIX + versions[0] + "." + versions[1] + "." + versions[2] + "_" + oem + ext);
			retval.add(URL_PREFIX + versions[0] + "." + versions[1] + "." + versions[2] + ext);
			
			// finally, use DEFAULT_URL
			retval.add(DEFAULT_URL);
			
		} catch (Exception e) {
			Log.d(TAG, "getUserData Failed: " + e.toString());
			e.printStackTrace();
		}
		
		for (String u : retval)
			Log.d(TAG, "getUrls :" + u);
		
		return retval;
	}
}
