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
                // The view is set up on the UI thread, after onCreate has registered the listener.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                        	String resourcePath="android.resource://" + getPackageName() + "/" + R.raw.vd_intro;
                        	vid.setVideoURI(Uri.parse(resourcePath));
                        	vid.start();
                          } catch (Exception e) {
                            e.printStackTrace();
                            // Without the video the intro goes on as if it had ended.
                            onCompletion(null);
                        }
                    }
                });
            }
        };
        th.start();
		//when completed this will execute
		vid.setOnCompletionListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		//open about
		MainActivity.activity.playIntroAbout();
		finish();
	}

}
