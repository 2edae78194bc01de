/*
 * Hides the action bar, points the VideoView at a bundled raw resource and starts it; the
 * completion callback is the only exit the code sets up.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays res/raw/vd_about full screen and closes when it completes.
 */
public class AboutVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_video);
		getActionBar().hide();
		VideoView vid = (VideoView) findViewById(R.id.videoView);
		// The listener is registered before start() so that the end of playback always reaches
		// onCompletion and finishes the screen.
		vid.setOnCompletionListener(this);
		// The android.resource URI is built from the package name and the raw resource id, which
		// lets VideoView open the bundled file.
		vid.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vd_about));
		vid.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
