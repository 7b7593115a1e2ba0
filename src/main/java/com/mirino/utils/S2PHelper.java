/*
 * Works with a companion app, com.mirino.s2p. It checks whether that app's setup has stored a
 * token and starts a setup activity by its intent action. It also builds and reads
 * android.os.Message objects that carry a package name and, for deletes, a forced flag. The
 * builders store values under the PACKAGE and FORCED keys, and the static getters read the same
 * keys back.
 */
package com.mirino.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mirino.utils2.L;
import com.mirino.utils2.Misc;

public class S2PHelper {
    Context context;
    String TAG = L.TAG + S2PHelper.class.getSimpleName();
    public static String START_SILENT_INSTALL_SERVICE = "com.mirino.START_SILENT_INSTALL_SERVICE";
    /**
     * These are the Message.what codes. The builders below only set HIDE_PACKAGE, SHOW_PACKAGE and
     * DELETE_PACKAGE.
     */
    public static final int SHOW_PACKAGE = 2;
    public static final int HIDE_PACKAGE = 1;
    public static final int NEW_PACKAGE_INSTALLED = 4;
    public static final int DELETE_PACKAGE = 5;
    public static final int QUERY_PACKAGE_STATUS = 3;
    public static final String PACKAGE = "pkg";
    public static final String FORCED = "forced";
    Handler handler;
    String S2P_GP_ACTION = "com.mirino.START_S2PGP_SETUP";
    
    public S2PHelper(Context con) {
        context = con;
    }
    
    /**
     * True only when com.mirino.s2p is installed and its "FL" preferences hold a non-blank
     * "token".
     */
    public boolean isS2PMappingDone() {
        boolean s2pSetupOK = false;
        String pkgName = "com.mirino.s2p";
        if (Misc.isPackageInstalled(context, pkgName)) {
            Context s2pCon = null;
            try {
                // Gives a context for the other package so that its own shared preferences file
                // can be opened.
                s2pCon = context.createPackageContext(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "com.mirino.s2p app not found", e);
                return s2pSetupOK;
            }
            int flag = Context.MODE_WORLD_READABLE;
            // On Honeycomb and later, MODE_MULTI_PROCESS makes the preferences reload from disk,
            // so a token written by the other process is seen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                flag = flag | Context.MODE_MULTI_PROCESS;
            }
            SharedPreferences s2pPreferences = s2pCon.getSharedPreferences("FL", flag);        
            // Get the token
            String token = s2pPreferences.getString("token", null);
            // A token made only of whitespace counts as not set up.
            if (token != null && !token.trim().isEmpty()) {
                s2pSetupOK = true;
            }
        }
        return s2pSetupOK;
    }
    
    public void startS2PGPSetup(String pkg, String title) {
        Intent startS2PSetup = new Intent();
        startS2PSetup.setAction(S2P_GP_ACTION);
        // FLAG_ACTIVITY_NEW_TASK lets the stored context start an activity even when that context
        // is not an Activity. If no activity handles the action, startActivity throws
        // ActivityNotFoundException.
        startS2PSetup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startS2PSetup.putExtra(PACKAGE, pkg);
        startS2PSetup.putExtra("title", title);
        context.startActivity(startS2PSetup);
    }
    
    public static Message getPackageHideMessage(String pkg) {
        // obtain() takes the Message from the global pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = HIDE_PACKAGE;
        Bundle data = new Bundle();
        data.putString(PACKAGE, pkg);
        msg.setData(data);
        return msg;
    }

    public static Message getPackageDeleteMessage(String pkg, boolean forced) {
        Message msg = Message.obtain();
        msg.what = DELETE_PACKAGE;
        Bundle data = new Bundle();
        data.putString(PACKAGE, pkg);
        data.putBoolean(FORCED, forced);
        msg.setData(data);
        return msg;
    }
    
    public static Message getPackageShowMessage(String pkg) {
        Message msg = Message.obtain();
        msg.what = SHOW_PACKAGE;
        Bundle data = new Bundle();
        data.putString(PACKAGE, pkg);
        msg.setData(data);
        return msg;
    }
    
    public static String getPackageFromMessage(Message msg) {
        Bundle data = msg.getData();
        // Yields null when no package name was stored under PACKAGE.
        return data == null ? null : data.getString(PACKAGE);
    }
    
    public static boolean getIsForcedFromMessage(Message msg) {
        Bundle data = msg.getData();
        // Yields false when FORCED was never set, as on messages from the hide and show builders.
        return data == null ? false : data.getBoolean(FORCED);
    }
}
