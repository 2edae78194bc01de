/*
 * Full-screen player for one workout item. It looks up the item's video and audio names in
 * WorkoutActivity.workoutLists and resolves them to paths through ExpansionExtractor on a worker
 * thread. It then starts the VideoView and a separate MediaPlayer for the sound on the UI thread.
 * The activity closes itself when the video ends; the sound player is stopped in onStop and
 * released in onDestroy.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	/**
	 * Separate from the VideoView's own player; it carries only the audio track.
	 */
	MediaPlayer mp = new MediaPlayer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
	    getActionBar().hide();
	    
	    VideoView vid = (VideoView) findViewById(R.id.videoplay);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(vid);    

		vid.setMediaController(mediaController);
		vid.setOnCompletionListener(this);
		
		Log.d(MainActivity.TAG,"0");
		final ExpansionExtractor expansionPack = new ExpansionExtractor(this);
		
		// Intent extras override the current item and type from WorkoutActivity; an absent or
		// empty type falls back to WorkoutActivity.type. The map must already hold this type, as
		// LoaderService fills it.
		final int item = getIntent().getIntExtra("detaileditem", WorkoutActivity.currentItem);
		String type = getIntent().getStringExtra("detailedtype");
		
		if(type == null || type.isEmpty())
			type = WorkoutActivity.type;

		final String audf = WorkoutActivity.workoutLists.get(type)[item].getAudio();
		final String vidf = WorkoutActivity.workoutLists.get(type)[item].getVideo();
		
		// Without a video name there is nothing to show, so the activity closes before any thread
		// starts.
		if(vidf == null)
		{
			this.finish();
			return;
		}
		
		new Thread(){
			public void run(){
				try {					
					// Path lookup runs off the UI thread. If it throws, neither video nor sound
					// starts and the error is only printed.
					String url = expansionPack.GetVideoPath(vidf);
					String surl = expansionPack.GetSoundPath(audf);		
					playVideo(url);
					playSound(surl);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }.start();
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home:
            // Returns to the parent activity declared for this one in the manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Registered on the VideoView, so it fires when the video ends, not the sound. The parameter
	 * hides the field of the same name.
	 */
	public void onCompletion(MediaPlayer mp) {
 		this.finish();
	}
	
	public void playVideo(final String url){
		// VideoView must be used on the UI thread, so the worker thread posts this runnable.
		runOnUiThread(new Runnable() {
		    public void run() {
				VideoView vid = (VideoView) findViewById(R.id.videoplay);
				vid.setVideoURI(Uri.parse(url));
				vid.start();				    	
		    }
		});
	}
	public void playSound(final String url){
		runOnUiThread(new Runnable() {
		    public void run() {
		    	try{
					// Prepared synchronously on the UI thread; if setup throws, nothing starts.
					mp.setDataSource(PlayVideoActivity.this, Uri.parse(url));
					mp.prepare();
					mp.start();
		    	} catch (Exception e) { e.printStackTrace(); }
		    }
		});
	}
	@Override
	protected void onStop() {
		// Stops only the separate sound player.
		mp.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A released player cannot be used again; this runs once, as the activity ends.
		mp.release();
		super.onDestroy();
	}
}
