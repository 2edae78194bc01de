/*
 * Offers three buttons that each open WorkoutListActivity with a WORKOUT_TYPE extra of 0, 1 or 2,
 * the index that screen uses into its titles array.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class WorkoutTypeActivity extends Activity {

	/**
	 * Extra key read by WorkoutListActivity; without it that screen's type stays -1 and it
	 * finishes.
	 */
	public static final String WORKOUT_TYPE = "WorkoutType";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_type);
	     getActionBar().setTitle("MY WORKOUT");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onEasy(View v)
	{

	    Intent intent = new Intent(WorkoutTypeActivity.this, WorkoutListActivity.class);
        intent.putExtra(WORKOUT_TYPE, 0); //int 0 = 1st list
	    startActivity(intent);
	}

	public void onMedium(View v)
	{
	    Intent intent = new Intent(WorkoutTypeActivity.this, WorkoutListActivity.class);
        intent.putExtra(WORKOUT_TYPE, 1); //int 1 = 2nd list
	    startActivity(intent);
	}

	public void onHard(View v)
	{
	    Intent intent = new Intent(WorkoutTypeActivity.this, WorkoutListActivity.class);
        intent.putExtra(WORKOUT_TYPE, 2); //int 2 = 3rd list
	    startActivity(intent);
	}

}
