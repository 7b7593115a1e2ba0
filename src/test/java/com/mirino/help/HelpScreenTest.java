/*
 * Tests the generated help screen: a search field and button, a language spinner, a topic list and
 * a web view. Host runs the screen's AsyncTasks on one real thread, and each helper that acts on
 * the screen (open, search, chooseLanguage) ends with Host.finish, so results are on screen before
 * the asserts. The tests cover the startup network check, search and its analytics events, the row
 * highlight, translation on a language switch and the page-loading dialog. A fresh US stub server
 * backs each test.
 */
package com.mirino.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mirino.stubs.StubServer;
import com.mirino.utils2.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

	/**
	 * The rows shown before any search, in English; "Other..." is the last row of every list these
	 * tests see.
	 */
	static final String[] DEFAULT_TOPICS = {"how do i set up google market", "how do i use accelerometer",
			"why some apps come up small", "what are featured downloads", "what is cloud connect", "Other..."};

	StubServer stubs;
	HelpActivity_ activity;

	@Before
	public void startStubs() throws Exception {
		stubs = new StubServer("US").pointAppAtIt();
		// Host.install runs before open, so the activity's first tasks already go to Host's
		// executor.
		Host.install();
	}

	@After
	public void stopStubs() {
		stubs.stop();
	}

	void open() throws Exception {
		// setup takes the activity through create, start and resume; finish then lets its startup
		// tasks, such as the network check, complete and post their results.
		activity = Robolectric.buildActivity(HelpActivity_.class).setup().get();
		Host.finish();
	}

	List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Each row is rendered through the adapter into a throwaway parent, so the text comes from
		// getView whether or not the ListView has that row on screen.
		for (int i = 0; i < activity.m_data.getCount(); i++)
			rows.add(((TextView) activity.m_data.getView(i, null, new FrameLayout(activity))).getText().toString());
		return rows;
	}

	String loaded() {
		return shadowOf(activity.m_web).getLastLoadedUrl();
	}

	void search(String text) throws Exception {
		activity.m_text.setText(text);
		activity.m_search.performClick();
		Host.finish();
	}

	/** Clicks a row as a user would, scrolling it into view first. */
	View click(int position) throws Exception {
		ListView lv = activity.m_lv;
		// The idle lets the layout after setSelection happen; getChildAt indexes on-screen
		// children, so the position is offset by the first visible one.
		lv.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		lv.performItemClick(row, position, 0);
		return row;
	}

	void chooseLanguage(int position) throws Exception {
		// The spinner's selection listener fires only when the main looper runs; finish then waits
		// for the tasks the switch starts.
		activity.m_spin.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Host.finish();
	}

	static int background(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static String translated(String url, String target) throws Exception {
		// The expected form of a page opened through the translator: the page URL encoded as
		// UTF-8, and the target language code in tl.
		return "http://translate.google.com/translate?u=" + URLEncoder.encode(url, "UTF-8") + "&tl=" + target;
	}

	@Test
	public void opensWithSearchLanguagesDefaultTopicsAndHelpPage() throws Exception {
		open();
		assertTrue(activity.m_text.isShown());
		assertEquals("Search", activity.m_search.getText().toString());
		Spinner spin = activity.m_spin;
		String[] languages = new String[spin.getCount()];
		for (int i = 0; i < languages.length; i++)
			languages[i] = spin.getItemAtPosition(i).toString();
		assertEquals(List.of("English", "Chinese", "Korean", "German", "Spanish"), List.of(languages));
		assertEquals(List.of(DEFAULT_TOPICS), rows());
		assertEquals(G.HELP, loaded());
	}

	@Test
	public void networkCheckToastsAndWarnsOnlyWhenOffline() throws Exception {
		open();
		// When the test URL answers, the check only shows a toast; the second open below shows the
		// offline dialog instead.
		assertEquals(activity.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// TEST_URL is static and set before the second open, so that activity's network check
		// fails.
		L.TEST_URL = StubServer.unreachable();
		open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.net_down_header), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.net_down_msg), shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void searchListsMatchesLoadsFirstAndTracks() throws Exception {
		open();
		DataAdapter defaults = activity.m_data;
		// An empty query keeps the very same adapter object and records no analytics event.
		search("");
		assertSame(defaults, activity.m_data);
		assertTrue(GoogleAnalyticsTracker.getInstance().events.isEmpty());

		// The results reach the list only on the UI thread, which the search task hands them to.
		activity.m_text.setText("use");
		activity.m_search.performClick();
		// An empty task waits out the search on the single thread without idling the looper, so
		// the list shows only "Other..." until finish delivers the matches.
		Host.background.submit(() -> { }).get();
		assertEquals(List.of("Other..."), rows());
		Host.finish();
		assertEquals(List.of("how do i use accelerometer", "how do i use the keyboard in apps", "Other..."), rows());
		assertEquals("http://community.example/support/topics/use-accelerometer", loaded());
		// One search records one event carrying the query, and the first match is loaded into the
		// web view.
		assertEquals(List.of("Help-App/Search/use/1"), GoogleAnalyticsTracker.getInstance().events);

		activity.m_text.setText("cloud connect");
		// Enter in the text field starts the same search as the button.
		activity.m_text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.finish();
		assertEquals(List.of("what is cloud connect", "Other..."), rows());
		assertEquals("http://community.example/support/topics/cloud-connect", loaded());

		// With no matches only "Other..." remains, and the page loaded before stays.
		search("nothing matches this");
		assertEquals(List.of("Other..."), rows());
		assertEquals("http://community.example/support/topics/cloud-connect", loaded());
	}

	@Test
	public void rowClickLoadsTopicAndMovesHighlight() throws Exception {
		open();
		search("use");
		View first = activity.m_lv.getChildAt(0);
		// The highlighted row is painted 0xFFAAAAAA and the others 0xFFFFFFFF; a search highlights
		// row 0 and a click moves the highlight.
		assertEquals(0xFFAAAAAA, background(first));

		View second = click(1);
		assertEquals("http://community.example/support/topics/use-keyboard", loaded());
		assertEquals(0xFFAAAAAA, background(second));
		assertEquals(0xFFFFFFFF, background(first));

		click(2);
		// "Other...", the third row here, loads the site's search page for the current query
		// instead of a topic.
		assertEquals("http://community.example/support/searches?query=use&x=0&y=0&style=topics", loaded());
	}

	@Test
	public void languageSwitchRetranslatesReloadsAndSearchesAgain() throws Exception {
		open();
		// Index 3 is German in the spinner order checked above; the rows then carry the stub's
		// "[de] " prefix and the help page is loaded through the translator with tl=de.
		chooseLanguage(3);
		assertEquals("[de] how do i use accelerometer", rows().get(1));
		assertEquals(translated(G.HELP, "de"), loaded());
		chooseLanguage(2);
		assertEquals("[ko] how do i use accelerometer", rows().get(1));
		// Choosing English again restores the untranslated topics and the plain help page.
		chooseLanguage(0);
		assertEquals(List.of(DEFAULT_TOPICS), rows());
		assertEquals(G.HELP, loaded());

		search("accelerometer");
		// A switch made after a search translates the current results and runs the search again,
		// which records a second, identical event.
		chooseLanguage(4);
		assertEquals(List.of("[es] how do i use accelerometer", "Other..."), rows());
		assertEquals(translated("http://community.example/support/topics/use-accelerometer", "es"), loaded());
		// Clicking the already highlighted first row loads the same translated topic URL.
		click(0);
		assertEquals(translated("http://community.example/support/topics/use-accelerometer", "es"), loaded());
		assertEquals(List.of("Help-App/Search/accelerometer/1", "Help-App/Search/accelerometer/1"),
				GoogleAnalyticsTracker.getInstance().events);
	}

	@Test
	public void progressDialogShowsOnceForShownViewAndGoesOnFinish() throws Exception {
		open();
		// The client's callbacks are called directly instead of loading real pages.
		AWebViewClient client = (AWebViewClient) shadowOf(activity.m_web).getWebViewClient();
		activity.m_web.setVisibility(View.GONE);
		// While the web view is hidden, a page start shows no progress dialog.
		client.onPageStarted(activity.m_web, G.HELP2, null);
		assertFalse(client.m_pd.isShowing());

		activity.m_web.setVisibility(View.VISIBLE);
		client.onPageStarted(activity.m_web, G.HELP2, null);
		// Two starts while the view is visible show the dialog once; counting every shown dialog
		// below confirms that no second show happened.
		client.onPageStarted(activity.m_web, G.HELP, null);
		assertTrue(client.m_pd.isShowing());
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			shown += d == client.m_pd ? 1 : 0;
		assertEquals(1, shown);

		// Finishing the page dismisses the dialog.
		client.onPageFinished(activity.m_web, G.HELP);
		assertFalse(client.m_pd.isShowing());
	}
}
