/*
 * Stand-in for the old analytics SDK's tracker, which no registry serves: a plain stand-in that
 * sends nothing and keeps the events tracked in the running session, so that a run can read them.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	/** Each tracked event as "category/action/label/value", oldest first. */
	public final List<String> events = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Ignores its arguments, which the SDK uses for dispatching; it only clears events.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		events.clear();
	}

	public void trackEvent(String category, String action, String label, int value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public void stopSession() {
	}
}
