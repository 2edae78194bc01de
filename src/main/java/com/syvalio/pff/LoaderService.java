/*
 * Loads three groups of workouts from the database on a background thread. It stores them in the
 * static WorkoutActivity.workoutLists map, keyed by the first three WorkoutListActivity titles.
 * The static loaderState goes from still to loading when the service starts, and to ready once all
 * three groups are stored. Callers poll needInit and isReady rather than binding to the service.
 */
package com.syvalio.pff;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

public class LoaderService extends Service {

	public DBTools db;
	
	public static enum state {still, loading, ready};
	/**
	 * Volatile, so a state written by the loader thread is seen by the threads that poll it.
	 */
	public static volatile state loaderState = state.still;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		db = new DBTools(this); 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){	
		// Set before the thread starts, so needInit turns false at once.
		loaderState = state.loading;
		new Thread(){
			public void run(){
				retrieveValues();
			}
	    }.start();	
		return super.onStartCommand(intent, flags, startId);
		
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public static Boolean isReady(){
		return loaderState == state.ready;
	}
	
	public static Boolean needInit(){
		return loaderState == state.still;
	}
	
	private void retrieveValues(){
		db.Open();
		// The new map is assigned before it is filled, so readers should use it only after isReady
		// returns true.
		WorkoutActivity.workoutLists = new HashMap<String, Workout[]>();
		Log.d(MainActivity.TAG, "Titles: " + WorkoutListActivity.titles[0] + " " + WorkoutListActivity.titles[1] + " " + WorkoutListActivity.titles[2] );
		WorkoutActivity.workoutLists.put(WorkoutListActivity.titles[0], retrieveType(1));
		WorkoutActivity.workoutLists.put(WorkoutListActivity.titles[1], retrieveType(2));
		WorkoutActivity.workoutLists.put(WorkoutListActivity.titles[2], retrieveType(3));
		db.Close();
		// Set last, after all three groups are stored and the database is closed.
		loaderState = state.ready;
	}
	/**
	 * The four arrays from db are parallel, with one exercise per index. The loop runs over the
	 * IDs but the result is sized by the names, so both must have equal length. Type 2 alone uses
	 * the constructor with the extra true argument.
	 */
	private Workout[] retrieveType(int type){
		String[] exnames = db.getExercisesOfType(type);
		String[] exresources = db.getResourceOfType(type);
		int[] exlengths = db.getLengthsOfType(type);
		int[] exIDs = db.getExerciseIDsOfType(type);
		Workout[] work = new Workout[exnames.length];	
		for(int i=0; i<exIDs.length; i++){	
			String[] img = db.getImagesOfExID(exIDs[i]);
			String[] desc = db.getImageDescOfExID(exIDs[i]);
			if(type == 2)
				work[i] = new Workout(exIDs[i],exnames[i],exresources[i],exlengths[i],img,desc,true);
			else
				work[i] = new Workout(exIDs[i],exnames[i],exresources[i],exlengths[i],img,desc);
		}
		return work;
	}
}
