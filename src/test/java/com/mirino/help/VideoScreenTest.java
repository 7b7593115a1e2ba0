/*
 * Tests the plain HelpActivity's video panel and its more-information line. The play box overlay
 * hides and starts the video; after completion or after the activity pauses, it shows again with
 * the video paused at position 0. Clicking the line starts a browser intent for the help site.
 */
package com.mirino.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

	@Test
	public void overlayPlaysAndComesBackRewoundOnCompletionAndPause() {
		ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
		HelpActivity activity = controller.get();
		View playBox = activity.findViewById(R.id.playBox);
		VideoView video = activity.findViewById(R.id.videoview);
		ShadowVideoView shadow = shadowOf(video);
		// The video is the raw bst_help_video resource, addressed by its id under the app's
		// package.
		assertEquals("android.resource://com.mirino.help/" + R.raw.bst_help_video, shadow.getVideoURIString());
		assertEquals(View.VISIBLE, playBox.getVisibility());

		playBox.performClick();
		assertEquals(View.GONE, playBox.getVisibility());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// Seeking to 500 first makes the later rewind to 0 observable.
		video.seekTo(500);
		// Completion is simulated by calling the registered listener with a null player, so the
		// test relies on the listener not using that argument.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, playBox.getVisibility());
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		assertEquals(0, video.getCurrentPosition());

		playBox.performClick();
		video.seekTo(500);
		// pause drives onPause, which rewinds the video and shows the overlay the same way
		// completion does.
		controller.pause();
		assertEquals(View.VISIBLE, playBox.getVisibility());
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		assertEquals(0, video.getCurrentPosition());
	}

	@Test
	public void moreInformationLineOpensTheHelpSite() {
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		TextView moreInfo = activity.findViewById(R.id.moreInfoText);
		assertTrue(moreInfo.getText().toString().endsWith("help.example"));

		moreInfo.performClick();
		// The shadow records the started intent instead of launching anything.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://help.example"), started.getData());
	}
}
