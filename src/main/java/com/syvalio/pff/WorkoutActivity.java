/*
 * Runs a timed workout over the exercise array that the static type selects. A one-second Timer
 * calls updateTime, which counts seconds within the current exercise, advances through
 * incrementItem and redraws through updateView on the UI thread. Each new exercise plays its voice
 * clip through a MediaPlayer. While a clip plays, a quarter-second Timer steps the music volume
 * down towards MIN_VOLUME, and it rises back towards MAX_VOLUME once onCompletion clears the flag.
 * State lives in static fields shared with the list and details screens, so type and workoutLists
 * must be set before this activity starts. stopTime and startTime pair up across onPause and
 * onStart, pausing and resuming both timers and the clip.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WorkoutActivity extends Activity implements MediaPlayer.OnCompletionListener  {

	/**
	 * Resolves a clip name to a playable path on the background thread that playSound starts.
	 */
	private final ExpansionExtractor expansionPack = new ExpansionExtractor(this);
    public final static float MAX_VOLUME = 1f;
    /**
     * Music volume while a voice clip plays; updateVolume lowers the music towards this and raises
     * it back to MAX_VOLUME afterwards.
     */
    public final static float MIN_VOLUME = .4f;
    /**
     * Change per updateVolume tick, which comes every 250 ms, so a drop from 1.0 to 0.4 takes
     * about three ticks.
     */
    public final static float VOLUME_REDUCE_STEP = 0.2f;
	
	/**
	 * Keyed by the WorkoutListActivity.titles strings; type selects the array this activity steps
	 * through.
	 */
	public static HashMap<String, Workout[]> workoutLists;
	/**
	 * Set by WorkoutListActivity before this screen starts; onCreate finishes at once when it is
	 * still empty.
	 */
	public  static String type = "";
	public static DBTools db;

	public static Boolean voiceEnabled = true, musicEnabled = true;
	private final MediaPlayer mp = new MediaPlayer();
	/**
	 * Set by stopTime only when it paused a playing clip, so startTime resumes just that clip and
	 * not one that had finished or was muted.
	 */
	private Boolean mprestart = false;
	/**
	 * timeElapsed holds the credited seconds of finished exercises, so the remaining total is
	 * maxtime minus timeElapsed minus timepassed.
	 */
	public static long timeElapsed = 0, timepassed = 0, //how much time has elapsed, and how much time has elapsed SINCE current exercises begun (used for going back)
			maxtime = 0, //total workout time
			itemtime = 0; //current exercise time
	public static int currentItem = 0, 
			listSize = 0; //number of items in the list
	/**
	 * timer ticks updateTime each second, timer2 ticks updateVolume every 250 ms, and timerMusic
	 * refreshes the music dialog's seek bar; each is null while not running.
	 */
	public static Timer timer,timer2,timerMusic;
	public static float currentMusicVolume = MAX_VOLUME;
	public static Boolean reduceMusicWhileUpdate = false;
	public static Boolean showsum = true;
	public static Boolean reduceMusicVol = true;
	 
	/**
	 * Second action-bar item, captured in onCreateOptionsMenu; setSavedMenu changes its icon.
	 */
	public static MenuItem menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout);
		
	     getActionBar().hide();
	     
	     db = new DBTools(this);
		
		// An unset type means no list was chosen, so the screen closes instead of indexing
		// workoutLists.
		if(type=="")
		{
			finish();
		} else
		{
		    listSize = workoutLists.get(type).length;
		    // Starts at -1 so the first incrementItem moves to item 0, loads its length and plays
		    // its clip; with an empty list that call ends the workout at once.
		    currentItem = -1;
		    timeElapsed=0;
		    timepassed=0;
		    maxtime = Workout.getTotalTime(workoutLists.get(type));
		    Log.d(MainActivity.TAG,"total workout time = "+maxtime);
		    incrementItem();
		    
	        mp.setOnCompletionListener(this);
	        
		}
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		showsum = true;
		Log.d(MainActivity.TAG,"on start");
		// Restarts the timers that onPause cancelled, including after returning from the video,
		// details or summary screens.
		startTime();
	}
	
	@Override
	protected void onPause()
	{
		Log.d(MainActivity.TAG,"on pause");
		stopTime();
	    super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workout, menu);
		WorkoutActivity.menu = menu.getItem(1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	public void incrementItem() {
		// Past the last item the workout ends: createSummary launches the summary with the elapsed
		// time and this screen finishes.
		if(currentItem+1>=listSize)
		{
			//if last item, end workout and output summary
			createSummary();
	    	finish();
		}
		else
		{	
			currentItem++;
	    	
			itemtime = workoutLists.get(type)[currentItem].getLength();
			
	        // A clip still playing is stopped so the next exercise's clip replaces it.
	        if(mp.isPlaying())
	        	mp.stop();
			
			playSound();
		}
	}
	
	public void decrementItem() {
		// Only moves back when there is an earlier item; at item 0 nothing changes.
		if(currentItem>=1)
		{
			currentItem--;
			itemtime = workoutLists.get(type)[currentItem].getLength();
			
	        if(mp.isPlaying())
	        	mp.stop();
			
			playSound();
		}
	}
	
	public Boolean canIncrementItem()
	{
		if(currentItem+1>=listSize)
			return false;
		else
			return true;
	}

	public Boolean canDecrementItem()
	{
		if(currentItem<1)
			return false;
		else
			return true;
	}
	
	/**
	 * Runs on timer's thread each second and is synchronized with executeNext and executePrevious,
	 * which change the same counters from button presses.
	 */
	public synchronized void updateTime()
	{
		//update global
		timepassed++;
		//update local
		if(timepassed>itemtime)
		{
			// With itemtime 30, ticks one to thirty count the display down to 00:00; tick 31 makes
			// timepassed 31, so exactly 30 is credited here before moving on.
			timeElapsed+=timepassed-1;
			timepassed=0;
			
	    	incrementItem();
		}
		
		// Runs even after the last item ended the workout, redrawing the final exercise while the
		// screen finishes.
		updateView();
	}
	
	public void updateVolume()
	{
		// Set while a voice clip plays and cleared by onCompletion or muting; each 250 ms tick
		// moves one step, so the music fades rather than jumps.
		if(reduceMusicWhileUpdate)
		{
			currentMusicVolume = smoothInterpolateVolume(currentMusicVolume,MIN_VOLUME);
			MusicService.setVolume(currentMusicVolume);
		}
		else
		{
			currentMusicVolume = smoothInterpolateVolume(currentMusicVolume,MAX_VOLUME);
			MusicService.setVolume(currentMusicVolume);
		}
	}
	
    public void updateView()
    {
    	// Timer threads cannot touch views, so the redraw is posted to the UI thread.
    	runOnUiThread(new Runnable() {
    	    public void run() {
    	    	ImageView wimage = (ImageView)findViewById(R.id.image_main);
    	    	
    	    	TextView gtext = (TextView)findViewById(R.id.text_global_remaining);
    	        TextView ltext = (TextView)findViewById(R.id.text_local_remaining);
    	    	TextView etext = (TextView)findViewById(R.id.text_exercise);
    	    	
    	    	etext.setText(workoutLists.get(type)[currentItem].getName());
    	    	
    	    	// Seconds left in the exercise, shown as mm:ss; 95 gives 01:35.
    	    	int lTimeLeft = (int)(itemtime-timepassed);
    	    	String time = String.format("%02d", lTimeLeft/60)+":"+String.format("%02d", lTimeLeft%60);
    	    	ltext.setText(time);
    	    	
    	    	// Remaining time for the whole workout, which includes the seconds already spent
    	    	// in the current exercise.
    	    	int gTimeLeft = (int)(maxtime-timeElapsed-timepassed);
    	    	time = String.format("%02d", gTimeLeft/60)+":"+String.format("%02d", gTimeLeft%60);
    	    	gtext.setText(time);
    	    	
    	    	//handle videos
    	    	if(workoutLists.get(type)[currentItem].getImages()[0].length()>5)
    	    	{
        	    	// The video button is hidden when the first image name is longer than five
        	    	// characters, and shown otherwise.
        	    	ImageView viewbtn = (ImageView)findViewById(R.id.image_vidplayer);
        	    	viewbtn.setVisibility(View.GONE);
    	    	}
    	    	else
    	    	{
        	    	ImageView viewbtn = (ImageView)findViewById(R.id.image_vidplayer);
        	    	viewbtn.setVisibility(View.VISIBLE);
    	    	}
    	    	// The drawable is looked up by name, pic_ plus the first image entry;
    	    	// getIdentifier yields 0 for an unknown name.
    	    	wimage.setImageResource(getResources().getIdentifier("pic_"+workoutLists.get(type)[currentItem].getImages()[0], "drawable", getPackageName()));
    	    }
    	});
    }
    
	public synchronized void executePrevious(View v)
	{
		if(canDecrementItem())
		{
			decrementItem();
			// decrementItem has already set itemtime to the earlier item's length, so this removes
			// that item's credited seconds and the current item's partial seconds are dropped with
			// timepassed; with lengths 20 and 30 and 10 seconds into the second, timeElapsed goes
			// from 20 to 0.
			timeElapsed-=itemtime;
			timepassed=0;
		}
	}
	
	public void executePause(View v)
	{
		//pause workout, open pause workout dialog
		stopTime();
	    // The timers are stopped first so the remaining time shown stays fixed while the dialog is
	    // open; the start image dismisses the dialog and restarts them.
	    final Dialog d = new Dialog(WorkoutActivity.this, R.style.Theme_Transparent);  
	    d.setContentView(R.layout.activity_pause);
	    d.show();
	    
	    TextView timetext = (TextView)d.findViewById(R.id.timetext);
	    int timeLeft = (int)(maxtime-timeElapsed-timepassed);
	    String time = String.format("%02d", timeLeft/60)+":"+String.format("%02d", timeLeft%60);
	    timetext.setText(time);
	   
	    ImageView close_btn = (ImageView) d.findViewById(R.id.imagestart);  
	  
	    close_btn.setOnClickListener(new View.OnClickListener() {  
	        @Override  
	        public void onClick(View v) {  
	        	d.dismiss();  
	        	startTime();
	        }
	    });  
	}

	public synchronized void executeNext(View v)
	{
		if(canIncrementItem())
		{
			// The full length of the current item is credited even when it is skipped early; with
			// itemtime 30 at timepassed 10, timeElapsed still grows by 30.
			timeElapsed+=itemtime;
			incrementItem();
			// Reset after incrementItem so the new item starts at its full length; the timer's
			// updateTime cannot interleave because both methods are synchronized.
			timepassed=0;
		}
	}
	
	public void executeEnd(View v)
	{
        final Dialog endDialog = new Dialog(WorkoutActivity.this, R.style.Theme_Transparent);
        endDialog.setContentView(R.layout.activity_end_workout_confirm);
         
        Button mu_btn = (Button) endDialog.findViewById(R.id.button_endworkout);			          
        mu_btn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// The summary records and shows the time so far before this screen closes.
            	createSummary();
            	endDialog.dismiss();
            	finish();
            }  
        });
        Button mu_btn1 = (Button) endDialog.findViewById(R.id.button_endcancel);			          
        mu_btn1.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	endDialog.dismiss();
            }  
        });
        endDialog.show();
	}	
	
	public void executeMusic(View v)
	{
		// Without an available MusicService no dialog is shown.
		if(!MusicService.isAvailable()) return;
	        final Dialog musicDialog = new Dialog(WorkoutActivity.this, R.style.Theme_Clear);
	        musicDialog.setContentView(R.layout.activity_music_controller);
	         
	        Button mu_btn = (Button) musicDialog.findViewById(R.id.musicchange);			          
	        mu_btn.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            	musicchange();
	            }  
	        });
	        Button mu_btn1 = (Button) musicDialog.findViewById(R.id.musicclose);			          
	        mu_btn1.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) { 
	            	// The seek-bar refresher is cancelled here and in the cancel listener, so it
	            	// stops however the dialog closes.
	            	timerMusic.cancel();
	            	timerMusic = null;
	            	musicDialog.dismiss();
	        	}  
	        });
	        Button mu_btn2 = (Button) musicDialog.findViewById(R.id.button_rewind);			          
	        mu_btn2.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            	musicrewind();
	            }  
	        });
	        final Button mu_btnplay = (Button) musicDialog.findViewById(R.id.button_play);			          
	        mu_btnplay.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            	musictoggle();
	            	if(MusicService.isPlaying())
	            	{
	            		mu_btnplay.setBackgroundResource(R.drawable.pi_play_btn);  
	            	}
	            	else
	            	{
	            		mu_btnplay.setBackgroundResource(R.drawable.pi_pause_btn);
	            	}
	            }  
	        });
	        Button mu_btn3 = (Button) musicDialog.findViewById(R.id.button_forward);			          
	        mu_btn3.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            	musicforward();
	            }  
	        });
	        

	        final SeekBar mu_seekbar = (SeekBar) musicDialog.findViewById(R.id.seeker);
	        timerMusic = new Timer();
       	 // Polls MusicService every half second so the bar follows playback.
       	 timerMusic.scheduleAtFixedRate(new TimerTask() {  
           	 
		        @Override  
		        public void run() {  
		        	mu_seekbar.setProgress(MusicService.getProgress());
		        };
          },  500, 500); 
	        
	        musicDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	            	// Back or a tap outside closes the dialog without the close button.
	            	timerMusic.cancel();
	            	timerMusic = null;
	            }
	        });
	        // Range 0 to 100 for the values read from and passed to MusicService.
	        mu_seekbar.setMax(100);
	        mu_seekbar.setClickable(true);
	        mu_seekbar.setProgress(MusicService.getProgress());
	        mu_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	        	@Override
	        	public void onStopTrackingTouch(SeekBar seekBar) {
	        	}

	        	@Override
	        	public void onStartTrackingTouch(SeekBar seekBar) {
	        	}

	        	@Override
	        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    			// Only drags by the user seek the music; setProgress calls from the polling
	    			// timer also fire this callback and are ignored.
	    			if(fromUser)
	    			{
	    				MusicService.setProgress(progress);
	    			}
	        	}
	        });
	        
	        musicDialog.show();         	
	}
	
	public void executeSave(View v)
	{
    	// Stores the current exercise's name, opening and closing the database around the single
    	// call.
    	db.Open();
    	db.saveEx(workoutLists.get(type)[currentItem].getName());
    	db.Close();
    	
		Toast.makeText(this,"workout saved", Toast.LENGTH_SHORT).show();
	}	
	
	public void stopTime()
	{
		if(mp.isPlaying())
		{
			mprestart = true;
			mp.pause();
		}	
		// A cancelled Timer cannot be scheduled again, so it is set to null and startTime builds a
		// new one.
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if(timer2 != null)
		{
			timer2.cancel();
			timer2 = null;
		}
	}
	
	public void startTime()
	{
		if(mprestart)
		{
			mprestart = false;
			mp.start();
		}

		// Checking timer keeps repeated starts from scheduling a second set of ticks; timer2 is
		// created alongside it.
		if (timer == null)
        {
	        timer = new Timer();  
	        timer.scheduleAtFixedRate(new TimerTask() {  
	        	 
	        @Override  
	        public void run() {  
	        	updateTime();
	        };
          },  1000, 1000); 
	        
	        timer2 = new Timer();  
	        timer2.scheduleAtFixedRate(new TimerTask() {  
	        	 
	        @Override  
	        public void run() {  
	        	updateVolume();
	        };
	      },  250, 250); 
        }
	}
	
	public void startVideo(View v)
	{
		mp.stop();
		Intent intent = new Intent(this, PlayVideoActivity.class);
		startActivity(intent);
	}
	
	public void createSummary()
	{
		Intent intent = new Intent(this, SummaryActivity.class);
	
		// Seconds of credited items plus the current one; 125 seconds formats as 02:05.
		int timeWorked = (int) (timeElapsed+timepassed);
		
		// setPref runs first, so getPref returns the stored total including this session, except
		// for the saved-workouts list, which setPref leaves unchanged.
		setPref(timeWorked);
		int timeTotalWorked = getPref();
		
		String time = String.format("%02d", timeWorked/60)+":"+String.format("%02d", timeWorked%60);
		String totalTime = String.format("%02d", timeTotalWorked/60)+":"+String.format("%02d", timeTotalWorked%60);
		
		intent.putExtra(SummaryActivity.TIMEWORKED,time);
		intent.putExtra(SummaryActivity.TOTALTIMEWORKED,totalTime);
		
		startActivity(intent);
	}
	
	public void playSound()
	{
        final String aud = workoutLists.get(type)[currentItem].getAudio();
        // An exercise without audio plays nothing, and any previous clip has already been stopped
        // by the caller.
        if(aud != null)
        {
	        // The path lookup runs off the UI thread, then playSound(String) posts playback back
	        // to it; failures are only printed.
	        new Thread() {
	            @Override
	            public void run() {
		        	try
		        	{
		        		String surl = expansionPack.GetSoundPath(aud);
		        		playSound(surl);

		        	} catch (Exception e) {
		    			e.printStackTrace();	
		        	}
	            }
	        }.start();
        }
	}
	


	public void playSound(final String surl)
	{
		runOnUiThread(new Runnable() {
    	    public void run() {
    			try {
    				// stop and reset return the player to idle so a new data source can be set
    				// even while an older clip plays.
    				mp.stop();
    				mp.reset();
    				mp.setDataSource(WorkoutActivity.this, Uri.parse(surl));
    				mp.prepare();
            		// Music is lowered only while voice is enabled; togglestuff clears
            		// reduceMusicVol on mute.
            		if(reduceMusicVol)
            			reduceMusicWhileUpdate = true;
            		mp.start();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    	    }
		});
	}
	
	public void aboutstuff(View v)
	{
		Intent intent = new Intent(this, DetailsActivity.class);
		// The details screen gets the list's index in titles, or -1 from indexOf when type is not
		// among them.
		DetailsActivity.type = Arrays.asList(WorkoutListActivity.titles).indexOf(type);
		intent.putExtra(DetailsActivity.POS,currentItem);
		startActivity(intent);
	}

	public void togglestuff(View v)
	{
		if(mp!=null)
		{
			if(voiceEnabled)
			{
	    		// Muting silences and pauses the clip and turns off lowering, so updateVolume
	    		// raises the music back to full and later clips no longer lower it.
	    		reduceMusicVol = false;
				((ImageView) v).setImageResource(this.getResources().getIdentifier("ic_mute", "drawable", "com.syvalio.pff"));
	    		mp.setVolume(0,0);
	    		mp.pause();
	    		voiceEnabled = false;
	    		reduceMusicWhileUpdate = false;
	    	}
	    	else
	    	{
	    		reduceMusicVol = true;
	    		((ImageView) v).setImageResource(this.getResources().getIdentifier("ic_unmute", "drawable", "com.syvalio.pff"));
	    		// Unmuting restores full voice volume and replays the current clip from its start,
	    		// with lowering on again.
	    		mp.setVolume(1,1);
	    		mp.start();
	    		mp.seekTo(0);
	    		voiceEnabled = true;
	    		reduceMusicWhileUpdate = true;
	    	}
		}
	}

	public void setSavedMenu()
	{
		runOnUiThread(new Runnable() {
    	    public void run() {
		    	//check if current workout is saved
			 
		    	if(menu!=null)
		    	{
			    	Boolean isSaved;
			    	db.Open();
			    	// The database lookup runs on the UI thread and picks the saved or unsaved
			    	// icon.
			    	isSaved = db.getSavedEx(workoutLists.get(type)[currentItem].getName());
			    	db.Close();
			    	
			    	if(isSaved)
			    	{
			    		menu.setIcon(R.drawable.mi_saved);
			    	}
			    	else
			    	{
			    		menu.setIcon(R.drawable.mi_save);
			    	}
		    	}
    	    }
    	});
	}
	

	@Override
	protected void onStop()
	{
		// Music stops and voice pauses whenever the workout screen is hidden; startTime resumes
		// a clip that onPause paused.
		MusicService.stopMusic();
		mp.pause();
	    super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Frees the player, which cannot be used afterwards.
		mp.release();
	    super.onDestroy();
	}
	

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Lets updateVolume bring the music back up to MAX_VOLUME once the voice clip ends.
		reduceMusicWhileUpdate = false;
	}
	
	public void setPref(int amount)
	{
		
		// Adds this session's seconds to a running total stored under the list title; 300 stored
		// plus 125 gives 425.
		if(type!=null)
			if(type!=""&&type!=WorkoutListActivity.titles[3]) //3 is saved workouts, shouldnt add to sum
			{
				SharedPreferences settings = getSharedPreferences(MainActivity.PREF, Activity.MODE_PRIVATE);
				int sum = settings.getInt(type, 0);
				sum+=amount;
			      SharedPreferences.Editor editor = settings.edit();
			      editor.putInt(type,sum);
			      editor.commit();
			}
	}
	
	public int getPref()
	{
		
		SharedPreferences settings = getSharedPreferences(MainActivity.PREF, Activity.MODE_PRIVATE);
		// Returns 0 when no total has been stored for this list.
		return settings.getInt(type, 0);
	}
	
    //moves the volume one step towards the target, or onto it when closer than a step
    public static float smoothInterpolateVolume(float valueToChangeFrom, float valueToChangeTo)
    {
  	   // From 0.5 towards 0.4 the gap of 0.1 is under a step, so 0.4 is returned; from 1.0 towards
  	   // 0.4 the result is 0.8.
  	   if((Math.abs(valueToChangeTo-valueToChangeFrom))<VOLUME_REDUCE_STEP)
  		   return valueToChangeTo;
  	   
  	   if(valueToChangeFrom<valueToChangeTo)
  	   {
  		   valueToChangeTo = valueToChangeFrom+VOLUME_REDUCE_STEP;
  	   }
  	   else
  	   {
         	valueToChangeTo = valueToChangeFrom-VOLUME_REDUCE_STEP;
  	   }
  	   
  	   return valueToChangeTo;
    }  
    
    public void musicchange()
    {
    	MusicService.playNext();
    }
    public void musicrewind()
    {
    	MusicService.playPrev();
    }
    public void musictoggle()
    {
    	MusicService.toggleMusic();
    }
    public void musicforward()
    {
    	MusicService.playNext();
    }
}
