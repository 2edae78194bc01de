/*
 * Tests the saved-exercises screen. `saved()` marks exercises as saved through `DBTools`, then
 * opens `SavedActivity` from the home screen and waits until its progress view is gone. `rows()`
 * renders every adapter row into a "name:thumbnail;" string. It also checks that each row's delete
 * view matches the expected mode. The tests compare those strings with `TWO` and `THREE`, open
 * details, toggle delete mode, and run the saved list as a workout with music. The workout run
 * must leave every list's running total in the preferences untouched.
 */
package com.syvalio.pff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {
	/**
	 * The fourth list title. `assertSame` later requires this exact String instance, not just an
	 * equal one.
	 */
	static final String SAVED = WorkoutListActivity.titles[3];

	// Marks exercises saved in the database, then opens the saved screen from home.
	static SavedActivity saved(String... names) {
		// Loads the workout lists first, so they are in place before the saved list reads them.
		TestSupport.startApp();
		DBTools db = new DBTools(RuntimeEnvironment.getApplication());
		// `saveEx` runs only between `Open` and `Close`.
		db.Open();
		for (String name : names)
			db.saveEx(name);
		db.Close();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SavedActivity saved = BrowseTest.click(home, R.string.btext_activity_home_saved, SavedActivity.class);
		// The progress view is removed once loading finishes; `await` keeps running the main
		// looper until then.
		TestSupport.await(() -> saved.findViewById(R.id.savedprogress) == null);
		return saved;
	}

	// Each row's name and thumbnail; a deletable row has the X view.
	static String rows(SavedActivity saved, boolean deletable) {
		ListView lv = saved.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passes a null `convertView`, so every row is built fresh and no recycled view skews
			// the check.
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(deletable, row.findViewById(R.id.textviewx) != null);
			rows.append(((TextView) row.findViewById(R.id.textview)).getText()).append(':')
					.append(BrowseTest.image(row.findViewById(R.id.imageview))).append(';');
		}
		return rows.toString();
	}

	/**
	 * The saved names come back sorted by name, not in save order: "Step Up", "Bridge", "Childs
	 * Pose" is listed as Bridge, Childs Pose, Step Up.
	 */
	static final String TWO = "Bridge:tbn_2_1;Step Up:tbn_5_1;";
	static final String THREE = "Bridge:tbn_2_1;Childs Pose:tbn_childs_pose;Step Up:tbn_5_1;";

	@Test
	public void noneSavedShowsMessageWithoutProgress() {
		SavedActivity saved = saved();
		assertEquals(saved.getString(R.string.text_activity_unsavedexercises), BrowseTest.text(saved, R.id.savedalert));
		assertNull(saved.findViewById(R.id.listview));
	}

	@Test
	public void savedListedWithThumbnailsAndOpenDetails() {
		SavedActivity saved = saved("Step Up", "Bridge", "Childs Pose");
		assertEquals(THREE, rows(saved, false));
		assertEquals("mu_5m", WorkoutActivity.workoutLists.get(SAVED)[2].getAudio()); // id 20 > 19
		// Row 1 is Childs Pose; details type 3 matches the saved list's index in `titles`.
		DetailsActivity details = BrowseTest.tap(saved, 1, DetailsActivity.class);
		assertEquals(3, DetailsActivity.type);
		assertEquals("Childs Pose", details.getActionBar().getTitle());
	}

	@Test
	public void deleteModeUnsavesTappedExercise() {
		SavedActivity saved = saved("Step Up", "Bridge", "Childs Pose");
		// The menu item toggles delete mode; the second click at the end of this test turns it off
		// again.
		shadowOf(saved).clickMenuItem(R.id.unsaveall);
		assertEquals(THREE, rows(saved, true));
		ListView lv = saved.findViewById(R.id.listview);
		// In delete mode, tapping row 1 unsaves Childs Pose, leaving `TWO`.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals(TWO, rows(saved, true));
		shadowOf(saved).clickMenuItem(R.id.unsaveall);
		assertEquals(TWO, rows(saved, false));
	}

	@Test
	public void workoutAndMusicRunSavedListOutsideTotals() {
		SavedActivity saved = saved("Lower Back Stretch", "Calf Stretch");
		// Cleared first, so the `assertSame` below proves that the music button set it.
		WorkoutActivity.type = "";
		BrowseTest.click(saved, R.string.btext_activity_workout_list_music, PlaylistActivity.class);
		assertSame(SAVED, WorkoutActivity.type);
		WorkoutActivity.type = "";
		BrowseTest.press(saved, R.string.btext_activity_workout_list_workout);
		Intent intent = shadowOf(saved).getNextStartedActivity();
		assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
		// created only: the test drives the clock instead of the timers
		WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, intent).create().get();
		assertEquals(60, WorkoutActivity.maxtime);
		// The first exercise lasts 30 s. After 31 updates it has handed over, so Calf Stretch is
		// current, and the summary reports 00:30 worked.
		for (int i = 0; i < 31; i++)
			workout.updateTime();
		DetailsActivity.type = 0; // left by an earlier list: about still shows the saved exercise
		assertEquals("Calf Stretch", BrowseTest.click(workout, R.string.title_activity_details, DetailsActivity.class).getActionBar().getTitle());
		workout.executeEnd(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_endworkout).performClick();
		Intent summary = shadowOf(workout).getNextStartedActivity();
		assertEquals("00:30", summary.getStringExtra(SummaryActivity.TIMEWORKED));
		// The summary adds nothing to any running total, and no list title gets a key in the
		// preferences.
		assertEquals("00:00", summary.getStringExtra(SummaryActivity.TOTALTIMEWORKED));
		SharedPreferences prefs = workout.getSharedPreferences(MainActivity.PREF, 0);
		for (String title : WorkoutListActivity.titles)
			assertFalse(prefs.contains(title));
	}
}
