/*
 * Help screen that plays a bundled video and links to a help web page. Tapping the play box hides
 * it and starts playback. When the video completes or the activity pauses,
 * toggleVideoPlayback(false) rewinds to the start, pauses and shows the play box again. Each play
 * therefore begins from the beginning.
 */
package com.mirino.help;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class HelpActivity extends Activity {

	private String helpPage = "help.example";
	private VideoView videoView;
	private FrameLayout playBox;
	
	View.OnClickListener playBoxClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	toggleVideoPlayback(true);
        }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		videoView=(VideoView)findViewById(R.id.videoview);
		playBox = (FrameLayout)findViewById(R.id.playBox);
		
		// The android.resource URI built from the package name and the raw resource id lets
		// VideoView play the bundled file.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bst_help_video);
		videoView.setVideoURI(video);
		
		playBox.setOnClickListener(playBoxClickListener);

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				toggleVideoPlayback(false);
			}
		});
		
		TextView moreInfoText = (TextView)findViewById(R.id.moreInfoText);
		moreInfoText.setText(Html.fromHtml("For more information, visit: <font color='#0099CC'><b>" + helpPage + "</b></font>"));
		moreInfoText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + helpPage));
				startActivity(browserIntent);
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	private synchronized void toggleVideoPlayback(boolean play) {
		if (play) {
			playBox.setVisibility(View.GONE);
			videoView.start();
		} else {
			playBox.setVisibility(View.VISIBLE);
			videoView.seekTo(0);
			videoView.pause();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		toggleVideoPlayback(false);
	}
}
