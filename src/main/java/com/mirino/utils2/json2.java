/*
 * Fetches a URL with a new HTTP client and parses the body into a JSONObject, returning null when
 * the request fails. getResults then turns such an object into an array, so callers can iterate
 * over either a list reply or a single-object reply in the same way.
 */
package com.mirino.utils2;

import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class json2 {

	public static JSONObject getJson(String Url) {
	    //Create new HTTP Client
		HttpClient client = new DefaultHttpClient();
	    //Define Get Request to the server
	    HttpGet get     = new HttpGet(Url);
	    //Handler that returns the response body as a string
	    ResponseHandler<String> responseHandler = new BasicResponseHandler();
	    JSONObject json = null;
	    String responseBody = "";
	    try {
	        // BasicResponseHandler throws for a status of 300 or above, which returns null here;
	        // finally still shuts the client down.
	        responseBody = client.execute(get, responseHandler);
	    } catch (Exception e) {
	    	return null;
	    } finally {
	    	client.getConnectionManager().shutdown();
	    }
	 
		JSONParser parser=new JSONParser();
		// A top-level array is wrapped in an object under "results"
		if (responseBody != null && responseBody.length() > 0 && responseBody.charAt(0) == '[') {
			responseBody = "{\"results\":" + responseBody + "}"; 
		}
		try {
			Object obj=parser.parse(responseBody);
		    // A body that is valid JSON but not an object, such as a bare number, fails this cast
		    // and leaves json null.
		    json = (JSONObject) obj;
		}
		catch (Exception ex) {
			Log.v("TEST", "Exception: " + ex.getMessage());
		}  
	    return json;
	}

	public static JSONArray getResults(JSONObject json) {
		JSONArray results = null;
		if (json == null)
			return null;
			
		try	{
			Object objres = json.get("results");
			// An object without "results", such as {"a":1}, becomes the one-element array
			// [{"a":1}].
			if (objres == null)
			{
				results = new JSONArray();
				results.add(json);
			}
			else {
				// If "results" is not an array, the cast throws and null is returned.
				results = (JSONArray) objres;
			}
		}
		catch (Exception ex) {
			Log.v("TEST", "Exception: " + ex.getMessage());
		}
		return results;
	}

}
