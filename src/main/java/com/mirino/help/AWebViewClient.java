/*
 * WebViewClient that shows a "Loading..." progress dialog over its activity while pages load, and
 * logs each URL. onPageStarted shows the dialog only when the WebView is on screen and the dialog
 * is not already showing; onPageFinished dismisses it. shouldOverrideUrlLoading returns false, so
 * the WebView itself loads every link.
 */
package com.mirino.help;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AWebViewClient extends WebViewClient
    {
	
		String TAG = G.TAG + getClass().getSimpleName();
		Activity m_activity;
		ProgressDialog m_pd;
		public AWebViewClient(Activity activity)
		{
			m_activity = activity;
			// One dialog per client, reused for every page load.
			m_pd = new ProgressDialog(activity); 
			m_pd.setTitle("Loading...");
		}
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	Log.d(TAG, url);
        	Uri u = Uri.parse(url);
        	if("m.getjar.com".equalsIgnoreCase(u.getHost()))
        	{
        		u.getQueryParameter("downloadUrl");
        	}
            return false;
        }
        
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	    	Log.d(TAG, "onPageStarted:" + url);
	    	if(view.isShown()){
	    		if(!m_pd.isShowing()) 
	    			m_pd.show();
	    	}
	    }
    
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	    	Log.d(TAG, "onPageFinished" + url);	    	
	    	m_pd.dismiss();
		}
	    
    }
