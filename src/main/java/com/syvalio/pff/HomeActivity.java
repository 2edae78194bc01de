/*
 * Acts as the home menu: each public handler that takes a View starts one other screen. This
 * activity stays on the back stack, so Back returns here.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class HomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Assumes the theme provides an action bar, since getActionBar returns null without one.
		getActionBar().setTitle("HOME");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Each handler builds an explicit intent for a single screen and passes no extras.
	 */
	public void startTutorial(View view) {
		Intent intent = new Intent(this, TutorialActivity.class);
		startActivity(intent);
	}

	public void startWorkout(View view) {
		Intent intent = new Intent(this, WorkoutTypeActivity.class);
		startActivity(intent);
	}

	public void startSaved(View view) {
		Intent intent = new Intent(this, SavedActivity.class);
		startActivity(intent);
	}

	public void startShare(View view) {
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	public void startAbout(View view) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void startLinks(View view) {
		Intent intent = new Intent(this, LinksActivity.class);
		startActivity(intent);
	}

}
