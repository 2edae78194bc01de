/*
 * Shows one workout list, picked by an int extra that indexes titles. The choice is published
 * through static fields: WorkoutActivity.type gets the title string and DetailsActivity.type the
 * index. The list view starts with two fixed entries that open DescribeActivity, followed by the
 * chosen list's exercises, which open DetailsActivity. Buttons start the workout or the playlist
 * screen.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;

public class WorkoutListActivity extends Activity {

	/**
	 * Index into titles, left at -1 when the launching intent carries no WORKOUT_TYPE extra.
	 */
	public static int type = -1; //which workout list are we viewing
    /**
     * These strings are also the keys of WorkoutActivity.workoutLists and of the per-list time
     * totals.
     */
    public static String[] titles = { "STARTING OUT", "MOVING ON", "STEPPING UP", "SAVED WORKOUTS" };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_list);
	     
	     //recieve workout type
	     Intent intent = this.getIntent();
	     type = intent.getIntExtra(WorkoutTypeActivity.WORKOUT_TYPE, type);
	     
	     // Without a type there is no list to show, so the screen closes.
	     if(type==-1)
	     {
	    	 finish();
	     }
	     else
	     {
		     getActionBar().setTitle(titles[type]);
		      
		     //inject workout type into workout activity
		     WorkoutActivity.type = titles[type];
		     DetailsActivity.type = type;
		     
		     Log.d(MainActivity.TAG, "Type = "+type);
		      
		    // Runs after WorkoutActivity.type is set above, because getThumbnails looks the list
		    // up by it.
		    setValues();
	     }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void setValues()
	{
		final ListView listview = (ListView) findViewById(R.id.listview);
	    
	    String[] listItems = {getResources().getString(R.string.title_activity_repset),getResources().getString(R.string.title_activity_pfe)};
	    String[] listItemImg = {"tbn_rns","tbn_12b_1"};
	     
	    String[] thumbnails = getThumbnails();
	    // Names and images both get the two fixed entries first, so each row's text and thumbnail
	    // share an index.
	    CustomAdapter adapter = new CustomAdapter(this, concat(listItems,Workout.getAllNames(WorkoutActivity.workoutLists.get(titles[type]))),concat(listItemImg,thumbnails));
	    listview.setAdapter(adapter);

	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id) {
	          
	        	Log.d(MainActivity.TAG,"selected position = "+position);

	        	// Rows 0 and 1 are the fixed entries; later rows map to exercise position minus 2,
	        	// so row 4 opens exercise 2.
	        	if(position<2)
	        	{
	    			DescribeActivity.item = position;
	        		Intent intent = new Intent(WorkoutListActivity.this, DescribeActivity.class);
		    		startActivity(intent);
	        	}
	        	else
	        	{
					Intent intent = new Intent(WorkoutListActivity.this, DetailsActivity.class);
			        DetailsActivity.type = type;
			        intent.putExtra(DetailsActivity.POS,position-2);
			        startActivity(intent);
	        	}
	      }
	    });
	}
	
	public void startWorkout(View v)
	{
		Intent intent = new Intent(this, WorkoutActivity.class);
	    WorkoutActivity.type = titles[type];

		startActivity(intent);
	}
	
	public void startMusic(View v)
	{
		Intent intent = new Intent(this, PlaylistActivity.class);
	    WorkoutActivity.type = titles[type];
	    
		startActivity(intent);
	}
	
	
	public static <T> T[] concat(T[] first, T[] second) {
		  // With lengths 2 and 5 the result has 7 slots: the first array's items at 0 and 1, then
		  // the second's at 2 to 6.
		  T[] result = Arrays.copyOf(first, first.length + second.length);
		  System.arraycopy(second, 0, result, first.length, second.length);
		  return result;
		}

	public static String[] getThumbnails() {
	   Workout[] workoutlist = WorkoutActivity.workoutLists.get(WorkoutActivity.type);
	   String[] tbn = new String[workoutlist.length];
	   
	   for(int i = 0;i<workoutlist.length;i++) {
	       // Thumbnail names are tbn_ plus each exercise's first image entry.
	       tbn[i] = "tbn_"+WorkoutActivity.workoutLists.get(WorkoutActivity.type)[i].getImages()[0];
	       Log.d("TAG",tbn[i]);
	   }
	   return tbn;
	}
}
