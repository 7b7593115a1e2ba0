/*
 * Runs a connectivity check as an AsyncTask. onPreExecute shows a short toast on the UI thread.
 * doInBackground then calls isOnline, which first asks the system for an active network and only
 * then sends a real HTTP GET to L.TEST_URL, bounded by L's timeouts, and reports "online" or
 * "offline". lookupHost is a separate static helper that resolves a hostname to a packed int, or
 * -1 if it cannot be resolved.
 */
package com.mirino.utils2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mirino.help.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckNetwork extends AsyncTask<String, Void, String> {
	String TAG = L.TAG + getClass().getSimpleName();
	Context m_context;

	public CheckNetwork(Context c) {
		m_context = c;
	}

	@Override
	protected void onPreExecute() {
		Toast.makeText(m_context, m_context.getResources().getText(R.string.check_net), Toast.LENGTH_SHORT).show();
	}
	@Override
	protected String doInBackground(String... params) {
		String msg = "offline";
		// isOnline does blocking network I/O, so it is called here off the UI thread.
		if (isOnline()) {
			msg = "online";
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
	}

	public boolean isOnline() {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Without an active or connecting network, no request is made and the method returns false
		// at once.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			try {
				final HttpGet get = new HttpGet(L.TEST_URL);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, L.HTTP_CON_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, L.SOCK_TIMEOUT);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
	            try {
	                // Any HTTP status counts as online; a timeout or any other exception skips ret
	                // = true and leaves it false.
	                httpClient.execute(get);
	            } finally {
	                // The client's connections are released whether execute succeeded or threw.
	                httpClient.getConnectionManager().shutdown();
	            }
	            ret = true;
			}
			catch (Exception ex) {
			}
		}
		return ret;
	}
	
	public static int lookupHost(String hostname){
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e){
			return -1;
		}
		byte[] addrBytes;
		int addr;
		addrBytes=inetAddress.getAddress();
		// Packs the first four address bytes into an int, lowest byte first
		addr=((addrBytes[3] & 0xff) << 24)
				|((addrBytes[2] & 0xff) << 16)
				|((addrBytes[1] & 0xff) << 8)
				|(addrBytes[0] & 0xff);
		return addr;
	}
}
