/*
 * Shows the user's saved exercises as a list, reading them from the database on a background
 * thread and then building the screen on the UI thread. retrieveValues loads the saved exercise
 * names into the static values array, stores the saved workout list in
 * WorkoutActivity.workoutLists under WorkoutListActivity.titles[3], and sets WorkoutActivity.type
 * to that same title. setValues then shows either the list or an empty-state message. The
 * deletable flag, toggled from the menu, changes both the adapter and what a tap does, and every
 * change reruns retrieveValues followed by setValues.
 */
package com.syvalio.pff;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SavedActivity extends Activity {

	/**
	 * When true, the list uses the four-argument adapter and tapping a row unsaves that exercise
	 * instead of opening its details.
	 */
	public Boolean deletable = false;
	/**
	 * Names from the last retrieveValues call; null or empty makes setValues show the empty-state
	 * message.
	 */
	public static String[] values;
	public static DBTools db;
	public static int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout stays up until the background load finishes, and the empty-state
		// branch reuses it.
		setContentView(R.layout.activity_loading);

		db = new DBTools(this);

		// The database read runs off the UI thread, and setValues posts its view work back through
		// runOnUiThread.
		new Thread() {

			@Override
			public void run() {
				retrieveValues();
				setValues();
			}
		}.start();

		setupActionBar();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getActionBar().setTitle("SAVED");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.saved, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.unsaveall:
			// Reloading after the toggle rebuilds the adapter so the rows switch between normal
			// and delete mode.
			deletable = !deletable;
			retrieveValues();
			setValues();
			break;
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Synchronized so the background load and a reload from the menu or a tap cannot interleave
	 * Open and Close on the shared db.
	 */
	private synchronized void retrieveValues() {
		db.Open();
		values = db.getSavedEx();
		WorkoutActivity.workoutLists.put(
				WorkoutListActivity.titles[3],
				db.getSavedWorkoutList());
		WorkoutActivity.type = WorkoutListActivity.titles[3];
		db.Close();
	}

	private void setValues() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (values != null && values.length > 0) {
					setContentView(R.layout.activity_workout_list);
					ListView listview = (ListView) findViewById(R.id.listview);

					final String[] thumbnails = WorkoutListActivity.getThumbnails();

					CustomAdapter adapter;
					if (deletable) {
						adapter = new CustomAdapter(SavedActivity.this,
								values, thumbnails, 0);
					} else {
						adapter = new CustomAdapter(SavedActivity.this,
								values, thumbnails);
					}
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The tapped position indexes the workout array stored by
							// retrieveValues, so both database reads must list saved exercises in
							// the same order for the right id to be unsaved.
							if (deletable) {
								db.Open();
								db.unsaveEx(WorkoutActivity.workoutLists
										.get(WorkoutListActivity.titles[3])[position]
										.getID());
								db.Close();
								retrieveValues();
								setValues();
							} else {

								Intent intent = new Intent(SavedActivity.this,
										DetailsActivity.class);
								intent.putExtra(DetailsActivity.POS, position);
								// Static type and the position extra are both set before start, so
								// the details screen reads from the saved list.
								DetailsActivity.type = 3;
								startActivity(intent);
							}
						}

					});
				} else {
					// Empty state reuses the loading layout, swaps in the no-saved-exercises text
					// and removes the progress bar from its parent.
					setContentView(R.layout.activity_loading);
					((TextView) findViewById(R.id.savedalert))
							.setText(R.string.text_activity_unsavedexercises);
					View progressbar = findViewById(R.id.savedprogress);
					((RelativeLayout) progressbar.getParent())
							.removeView(progressbar);
				}
			}

		});
	}

	public void startWorkout(View v) {
		Intent intent = new Intent(this, WorkoutActivity.class);
		// Set before starting so the workout screen reads the saved-list entry from workoutLists.
		WorkoutActivity.type = WorkoutListActivity.titles[3];
		startActivity(intent);
	}

	public void startMusic(View v) {
		Intent intent = new Intent(this, PlaylistActivity.class);
		WorkoutActivity.type = WorkoutListActivity.titles[3];
		startActivity(intent);
	}

}
