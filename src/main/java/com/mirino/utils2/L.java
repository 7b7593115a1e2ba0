/*
 * Shared settings: preference name, log tag prefix, the connectivity probe URL with its connect
 * and read timeouts in milliseconds, and translate API values.
 */
package com.mirino.utils2;

public class L {
	public static String PREFS = "help";
	public static String TAG = "Blue.Utils.";
    public static String TEST_URL = "http://www.google.com/"; 
    public static int HTTP_CON_TIMEOUT = 2000;
    public static int SOCK_TIMEOUT = 3000;
    static String GAPI_TRANSLATE_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Address of the translate API that Misc.GoogleTranlate calls.
     */
    public static String GAPI_TRANSLATE_URL = "https://www.googleapis.com/language/translate/v2";
}
