package com.syvalio.pff;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.VideoView;

public class IntroVideoActivity extends Activity implements
		MediaPlayer.OnCompletionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introvid);
		this.getActionBar().hide();
		final VideoView vid = (VideoView) findViewById(R.id.videointro);
        
        //play video
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                	// The raw video is addressed by numeric resource id, which only stays right
                	// while the generated R values do not change.
                	String resourcePath="android.resource://" + getPackageName() + "/2131034115";
                	vid.setVideoURI(Uri.parse(resourcePath));
                	vid.start();
                  } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The listener is set after the thread starts, so a very short video could complete before
        // it is registered.
        th.start();
		//when completed this will execute
		vid.setOnCompletionListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		//open about
		MainActivity.activity.playIntroAbout();
		finish();
	}

}
