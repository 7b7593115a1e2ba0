/*
 * Helpers for installed packages and translation. getInstalledApps walks the package manager's
 * list, drops packages that isSystemPackage flags, and merges the rest into a map the caller owns.
 * isPackageInstalled probes a single package name. GoogleTranlate builds a translate query with
 * English as the source language, fetches it through json2.getJson, and falls back to the input
 * text if anything fails.
 */
package com.mirino.utils2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mirino.help.G;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Misc {
	/**
	 * GoogleTranlate reads L.GAPI_TRANSLATE_KEY, not this field.
	 */
	static String GAPI_TRANSLATE_KEY = "YOUR_GOOGLE_API_KEY";
	static String TAG = G.TAG + "Misc";

	/**
	 * Fills pkgs keyed by package name and returns the packages it added; the first entry for a
	 * name wins. Without getSysPackages, packages with a null versionName are skipped. System
	 * packages are always skipped.
	 */
	public static List<PackageInfo> getInstalledApps(Context context, boolean getSysPackages, Map<String, PackageInfo> pkgs) {
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		List<PackageInfo> res = new LinkedList<PackageInfo>();
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			
			if ((getSysPackages == false) && (p.versionName == null)) {
				continue;
			}
			if (isSystemPackage(p))
				continue;
			// The map keeps entries across calls, so a second call with the same map returns only
			// packages not added before.
			if (pkgs.containsKey(p.applicationInfo.packageName))
				continue;
			pkgs.put(p.applicationInfo.packageName, p);
			res.add(p);
		}
		return res;
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		try {
			// A NameNotFoundException from this lookup is the only thing that makes the result
			// false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isSystemPackage(PackageInfo pkgInfo) {
		// Null info is never treated as system; otherwise the name prefix, the "com.az.aaa"
		// substring or the FLAG_SYSTEM bit decides.
		return pkgInfo != null && (pkgInfo.applicationInfo.packageName.startsWith("com.google") ||
		    pkgInfo.applicationInfo.packageName.startsWith("com.android") || 
		    pkgInfo.applicationInfo.packageName.contains("com.az.aaa") ||
		    (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public static String GoogleTranlate(String src, String tgt) {
		String res = src;
		// A target such as "en" or "en-GB" contains "en", so src comes back unchanged with no
		// request.
		if ( ! tgt.contains("en") ) {
			try {
			    String API = (L.GAPI_TRANSLATE_URL + "?key=" + 
			    		L.GAPI_TRANSLATE_KEY + "&source=" + "en"+"&target="+tgt+"&q="+ URLEncoder.encode(src));	      
			    JSONObject json_data  = json2.getJson(API);
				if (json_data != null) {
				    JSONObject data = (JSONObject) json_data.get("data");
				    // The reply must have the shape data.translations[0].translatedText; a missing
				    // key or an empty array throws, is logged, and leaves res as src.
				    res = ((JSONObject)((JSONArray)data.get("translations")).get(0)).get("translatedText").toString();
				}
			}
			catch (Exception e) {
				Log.d(TAG, "Translation Error:"+e.toString());
			}
		}
		return res;
	}
}
