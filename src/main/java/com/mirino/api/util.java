/*
 * Wraps Apache HttpClient for the API calls. A plain GET, a GET with its own User-Agent and a form
 * POST each build one request, and all of them pass it to execute, which runs it and returns the
 * body as a string.
 */
package com.mirino.api;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP calls of the cloud connect API. Each returns the response body; a failed request or a
 * status of 300 or above throws, and the callers catch it.
 */
public class util {

	public static String getResponse(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	public static String getResponseWithUA(String url, String userAgent) throws IOException {
		HttpGet get = new HttpGet(url);
		get.setHeader("User-Agent", userAgent);
		return execute(get);
	}

	public static String postData(String url, List<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		// The parameters are URL-encoded as UTF-8, so non-ASCII values are sent intact.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post);
	}

	static String execute(HttpUriRequest request) throws IOException {
		// A new client for each call shares no cookies or connections with other requests; the
		// finally shuts it down even when the handler throws on a status of 300 or more.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return client.execute(request, new BasicResponseHandler());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
