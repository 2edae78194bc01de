/*
 * Plays background music from a list of file paths with one MediaPlayer held in static fields, so
 * activities drive playback through static methods without binding. Tracks are registered with
 * addMusicToList and selected with addMusic or removeMusic. Each start of the service rebuilds the
 * play order from the selected tracks and plays the first one. When a track completes, play moves
 * to the next, wrapping to the start. The media flag gates playNext and playPrev: it is true only
 * while a play order exists and the last play call succeeded.
 */
package com.syvalio.pff;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener{
	
	/**
	 * Keyed by track index; true marks a track chosen for the next play order.
	 */
	public static SparseBooleanArray playlist = new SparseBooleanArray();
	/**
	 * Maps a track index to the path that play passes to setDataSource.
	 */
	public static SparseArray<String> musiclist = new SparseArray<String>();
	private static ArrayList<String> playitems = new ArrayList<String>();
	/**
	 * Index into playitems of the current track.
	 */
	private static int point = 0;
	private static MediaPlayer mp = new MediaPlayer();
	private static Boolean media = false;
	
	
	@Override
	public void onCreate(){
		super.onCreate();
		mp.setOnCompletionListener(this);
	}
	
	@Override
	public void onDestroy(){
		media = false;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startId){	
		
		Log.d(MainActivity.TAG,"starting service");
		
		createPlaylist();
		if(playitems.size() > 0){
			media = true;
			play();
			mp.setOnCompletionListener(this);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	public static void addMusicToList(String x){
		// The new key equals the current size, so keys stay 0, 1, 2 and so on while only this
		// method adds entries. Each new track starts unselected.
		int i = musiclist.size();
		musiclist.put(i, x);
		removeMusic(i);
	}
	public static void addMusic(int i){
		playlist.put(i,true);
	}	
	public static void removeMusic(int i){
		playlist.put(i,false);
	}	
	public static void playNext(){
		// Wraps around: with 3 items, next from point 2 goes to 0, and previous from point 0 goes
		// to 2.
		if(media){
			if(point +1 >= playitems.size())
				point = 0;
			else
				point++;
			play();
		}
	}	
	public static void playPrev(){
		if(media){
			if(point - 1 < 0)
				point = playitems.size() -1;
			else
				point--;
			play();
		}
	}
	public void onCompletion(MediaPlayer mediaPlayer){
		playNext();
	}
	public static void play() {		
		try {
			// stop and reset return the shared player to idle so a new data source can be set;
			// prepare blocks until the file is ready.
			mp.stop();
			mp.reset();
			mp.setDataSource(playitems.get(point));
			mp.prepare();
			mp.start();
			Log.e(MainActivity.TAG,"point=" + point);
			Log.e(MainActivity.TAG,"playing music");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed track clears media, which turns playNext and playPrev into no-ops,
            // including the completion chain, until the service is started again.
            media = false;
        }
	}	
	public static void stopMusic(){
		if(mp != null){
			mp.stop();	
		}
	}
	public static void startMusic(){
		if(mp != null){
			mp.start();	
		}
	}
	public static void pauseMusic(){
		if(mp != null){
			if(mp.isPlaying())
				mp.pause();	
		}
	}
	public static void toggleMusic(){
		if(mp != null){
			if(mp.isPlaying())
				mp.pause();
			else
				mp.start();
		}
	}	
	public static Boolean isPlaying(){
		return mp != null && mp.isPlaying();
	}	
	public static void setVolume(float x){
		if(mp != null){
			mp.setVolume(x, x);
		}
	}	
	public static void reduceVolume(){
		if(mp != null){
			mp.setVolume(WorkoutActivity.MIN_VOLUME, WorkoutActivity.MIN_VOLUME);
		}
	}
	public static void increaseVolume(){
		if(mp != null){
			mp.setVolume(WorkoutActivity.MAX_VOLUME, WorkoutActivity.MAX_VOLUME);
		}
	}
	public static Boolean isAvailable(){
		return media;
	}
	public static int getProgress(){		
		// Returns a percentage of the track: 30000 ms played of 120000 ms gives 25.
		return (mp != null ? (mp.getCurrentPosition() * 100) / mp.getDuration() : 0);
	}
	/**
	 * x is a percentage. A negative value first steps back one track, and a value above the
	 * duration steps forward one track. The seek target is then x times the duration over 100, so
	 * 50 with 200000 ms seeks to 100000 ms. Playback then resumes even if it was paused.
	 */
	public static void setProgress(int x){
		if(mp != null){
			if (x < 0){
				x = 0;
				playPrev();
			}
			if (x > mp.getDuration()){
				x = 0;
				playNext();
			}
			x = (x * mp.getDuration()) / 100;
			mp.seekTo(x);
			mp.start();
		}
	}
	private void createPlaylist(){
		// Keys are read as 0 to size-1, matching the consecutive keys from addMusicToList. A new
		// start replaces the earlier list and plays from its first track.
		playitems.clear();
		point = 0;
		for(int i=0; i<playlist.size(); i++){
			if(playlist.get(i))
				playitems.add(musiclist.get(i));
		}
	}
	/**
	 * Empties all lists and resets the position, but leaves the player and the media flag as they
	 * are.
	 */
	public static void Clear(){
		playlist.clear();
		musiclist.clear();
		playitems.clear();
		point = 0;
	}
}
