/*
 * Help browser screen with a WebView, a search box, a language spinner and a list backed by
 * DataAdapter. On start it shows the help page and the built-in topic list. Each search replaces
 * the adapter with a new one that fetches results for the encoded query. Choosing a language
 * re-translates the list, reloads the help page (through the translate page unless the code
 * contains "en") and searches again. Clicking a row loads its URL and moves the highlight.
 * Searches are reported to the analytics tracker.
 */
package com.mirino.help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.net.URLEncoder;

public class HelpActivity_ extends Activity {

	/**
	 * onItemSelected indexes this array by spinner position, so the spinner's entries have to
	 * follow this order.
	 */
	static String[] m_lang = {"en", "zh-CN", "ko", "de", "es"};
	Activity m_activity;
	WebView m_web;
	ListView m_lv;
	EditText m_text;
	Button m_search;
	Spinner m_spin;
	DataAdapter m_data;
	String m_target;
	int m_selected = 0;

	String m_currentURL;

	String TAG = G.TAG + getClass().getSimpleName();
	GoogleAnalyticsTracker m_ga;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the tracker session started in onCreate.
		m_ga.stopSession();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		m_activity = this;
		m_ga = GoogleAnalyticsTracker.getInstance();
		// dispatch collected events every 10 seconds
		m_ga.startNewSession("UA-00000000-0", 10, this);
		wireUpLayout();

		m_target = "en";
		m_web.loadUrl(G.HELP);
		// -1 matches no row, so the built-in list starts with nothing highlighted.
		m_selected = -1;
		m_data = new DataAdapter(m_activity, null, m_web, m_target);
		m_data.setSelectedItem(m_selected);
		m_lv.setAdapter(m_data);
		// connectivty test
		new NetworkStatus(this).execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void wireUpLayout() {

		m_web = (WebView) findViewById(R.id.webView);
		WebSettings settings = m_web.getSettings();

		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);

		m_web.setWebViewClient(new AWebViewClient(this));

		m_text = (EditText) findViewById(R.id.searchStr);
		m_text.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					doSearch(v);
					ret = true;
				}
				return ret;
			}
		});

		m_lv = (ListView) findViewById(R.id.listView);
		m_spin = (Spinner) findViewById(R.id.langSelect);
		m_target = "en";
		m_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Starting at 0 means a selection event for the first entry, the default "en", is
			// ignored; only a real change reloads.
			int lastPosition = 0;

			@Override
			public void onItemSelected(AdapterView<?> aParentView, View aView,
					int aPosition, long anId) {
				if (lastPosition != aPosition) {
					lastPosition = aPosition;
					m_target = m_lang[aPosition];
					if (m_data != null)
						m_data.reset(m_target);
					m_web.loadUrl(getURL(G.HELP));
					// doSearch returns at once when the box is empty. In that case only the list
					// titles and the help page change.
					doSearch(aView);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		m_search = (Button) findViewById(R.id.search);
		m_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch(v);
			}
		});

		m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long ID) {
				String url;
				// The last position is the "Other..." row added by getCount's +1. It opens the
				// full community search for the current text.
				if (position == m_data.getCount() - 1) {
					url = "http://community.example/support/searches?query="
							+ URLEncoder.encode(m_text.getText().toString())
							+ "&x=0&y=0&style=topics";
				} else {
					ItemData id = (ItemData) m_data.getItem(position);
					url = id.url;
				}

				if (!m_target.contains("en")) {
					url = "http://translate.google.com/translate?u="
							+ URLEncoder.encode(url) + "&tl=" + m_target;
				}
				m_web.loadUrl(url);
				m_selected = position;
				m_data.setSelectedItem(m_selected);
				// The previously highlighted view, tagged here or by DataAdapter.getView, is reset
				// to white before the new one is greyed.
				if (parent.getTag() != null)
					((View) parent.getTag()).setBackgroundColor(0xFFFFFFFF);
				v.setBackgroundColor(0xFFAAAAAA);
				parent.setTag(v);
			}
		});
	}

	void doSearch(View v) {
		if (m_text.length() == 0)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_text.getWindowToken(), 0);
		// The query is URL-encoded once, here. DataAdapter appends it as is, and the same encoded
		// string is sent as the analytics label.
		String s = URLEncoder.encode(m_text.getText().toString());
		m_lv.setAdapter(m_data = new DataAdapter(HelpActivity_.this, s, m_web,
				m_target));
		m_ga.trackEvent("Help-App", "Search", s, 1);
	}

	String getURL(String url) {
		// For example, target "ko" turns url into translate?u=<encoded url>&tl=ko, while "en"
		// leaves it unchanged.
		if (!m_target.contains("en")) {
			url = "http://translate.google.com/translate?u="
					+ URLEncoder.encode(url) + "&tl=" + m_target;
		}
		return url;
	}

}
