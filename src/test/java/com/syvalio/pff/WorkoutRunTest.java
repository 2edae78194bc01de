/*
 * Drives `WorkoutActivity` one second at a time without its timers. `start(list)` loads the app
 * and writes an expansion file whose entries hold their own names as content. It turns voice and
 * music ducking on, keeps the first `MediaPlayer` created as `clip`, and opens the workout through
 * the list screen's start button, creating it only. Tests call `updateTime` through `tick()` and
 * read the exercise and time labels. `hears()` reads the clip's source file to learn which entry
 * is playing. `stopTimers` runs after each test and cancels any timers started, because the timer
 * fields are static and outlive a test.
 */
package com.syvalio.pff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WorkoutRunTest {
	/**
	 * Kept so a test can step the activity through its later lifecycle calls.
	 */
	ActivityController<WorkoutActivity> c;
	WorkoutActivity w;
	MediaPlayer clip;

	@After
	public void stopTimers() {
		// `w` is null if the test failed before the workout was created.
		if (w != null)
			w.stopTime();
		if (WorkoutActivity.timerMusic != null)
			WorkoutActivity.timerMusic.cancel();
	}

	/** Clicks the view showing that text; returns the activity it started. */
	static Intent click(Activity a, int text) {
		// Returns null when the click started no activity.
		BrowseTest.press(a, text);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The list screen's start button opens the workout; only created, so no timer runs. */
	void start(int list) throws Exception {
		TestSupport.startApp();
		// Each entry's bytes are its own name, so `read()` of a played path yields the entry name.
		TestSupport.writeExpansion("mu_1.mp3", "mu_2.mp3", "vd_2.mp4");
		WorkoutActivity.voiceEnabled = true;
		WorkoutActivity.reduceMusicVol = true;
		// `clip == null ? p : clip` keeps the first player created and ignores later ones.
		ShadowMediaPlayer.setCreateListener((p, s) -> clip = clip == null ? p : clip);
		WorkoutListActivity l = Robolectric.buildActivity(WorkoutListActivity.class,
				new Intent().putExtra(WorkoutTypeActivity.WORKOUT_TYPE, list)).setup().get();
		c = Robolectric.buildActivity(WorkoutActivity.class, click(l, R.string.btext_activity_workout_list_workout)).create();
		w = c.get();
	}

	/** Waits until the voice clip plays the expansion entry of that name. */
	void hears(String entry) {
		// Reads the private `dataSource` path by reflection. Any exception, such as `clip` still
		// being null, counts as false, so polling continues for up to five seconds.
		TestSupport.await(() -> {
			try {
				Field f = DataSource.class.getDeclaredField("dataSource");
				f.setAccessible(true);
				return clip.isPlaying() && entry.equals(read((String) f.get(shadowOf(clip).getDataSource())));
			} catch (Exception e) {
				return false;
			}
		});
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each `updateTime` call is one second. For example, one tick into a fresh 40 s exercise of a
	 * 02:50 list shows 00:39 and 02:49.
	 */
	void tick(int n, String name, String local, String global) {
		while (n-- > 0)
			w.updateTime();
		assertEquals(name, text(w, R.id.text_exercise));
		assertEquals(local, text(w, R.id.text_local_remaining));
		assertEquals(global, text(w, R.id.text_global_remaining));
	}

	Dialog end() {
		click(w, R.string.close);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsExerciseCountsDownAndHandsOver() throws Exception {
		start(0);
		hears("mu_1.mp3");
		tick(1, "Wall Squat", "00:39", "02:49");
		assertEquals(R.drawable.pic_1_1, shadowOf(((ImageView) w.findViewById(R.id.image_main)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, w.findViewById(R.id.image_vidplayer).getVisibility());
		// the 40th second still shows the 40 s exercise; the 41st hands over
		tick(39, "Wall Squat", "00:00", "02:10");
		tick(1, "Bridge", "00:40", "02:10");
		hears("mu_2.mp3");
	}

	@Test
	public void nextAndPreviousKeepListTimeAndLastEndsInSummary() throws Exception {
		start(0);
		click(w, R.string.btext_activity_workout_previous);
		// Previous on the first exercise stays on Wall Squat and keeps counting.
		tick(5, "Wall Squat", "00:35", "02:45");
		click(w, R.string.btext_activity_workout_next);
		// Next starts Bridge fresh. List time jumps to Bridge's offset, 02:10 less one second, not
		// 02:45 less one.
		tick(1, "Bridge", "00:39", "02:09");
		click(w, R.string.btext_activity_workout_previous);
		tick(1, "Wall Squat", "00:39", "02:49");
		// Five nexts from Wall Squat reach the sixth and last exercise. It lasts 30 s, so local
		// and list remaining agree.
		for (int i = 0; i < 5; i++)
			click(w, R.string.btext_activity_workout_next);
		tick(1, "Lower Back Stretch", "00:29", "00:29");
		assertEquals(View.GONE, w.findViewById(R.id.image_vidplayer).getVisibility());
		tick(30, "Lower Back Stretch", "00:30", "00:00");
		assertTrue(w.isFinishing());
		// The summary reports the whole 02:50 list length, even though exercises were skipped.
		assertEquals("02:50", shadowOf(w).getNextStartedActivity().getStringExtra(SummaryActivity.TIMEWORKED));
	}

	@Test
	public void pauseStopsTimersAndResumes() throws Exception {
		start(0);
		hears("mu_1.mp3");
		tick(10, "Wall Squat", "00:30", "02:40");
		w.startTime(); // as onStart does
		click(w, R.string.btext_activity_workout_pause);
		// Pausing nulls both static timers.
		assertNull(WorkoutActivity.timer);
		assertNull(WorkoutActivity.timer2);
		assertFalse(clip.isPlaying());
		Dialog d = ShadowDialog.getLatestDialog();
		// Ten ticks into the list, the dialog shows the 02:40 remaining.
		assertEquals("02:40", ((TextView) d.findViewById(R.id.timetext)).getText().toString());
		d.findViewById(R.id.imagestart).performClick();
		assertFalse(d.isShowing());
		assertNotNull(WorkoutActivity.timer);
		assertTrue(clip.isPlaying());
	}

	@Test
	public void clipPausedByLeavingGoesOnOnReturn() throws Exception {
		start(0);
		hears("mu_1.mp3");
		shadowOf(clip).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a device's state rules
		// Leaving the screen completely means pause, then stop.
		c.start().resume().pause().stop();
		assertFalse(clip.isPlaying());
		c.restart().start().resume();
		assertTrue(clip.isPlaying());
	}

	@Test
	public void clipThatCannotBeReadIsNotStarted() throws Exception {
		start(0);
		hears("mu_1.mp3");
		// A null media info makes the shadow fail to prepare the next clip; the test expects the
		// player back in IDLE and not playing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		click(w, R.string.btext_activity_workout_next);
		TestSupport.await(() -> shadowOf(clip).getState() == ShadowMediaPlayer.State.IDLE);
		assertFalse(clip.isPlaying());
	}

	@Test
	public void endConfirmsThenSummaryAddsToListTotal() throws Exception {
		start(0);
		// Seeds list 0's total at 100 s. After 5 s worked, the summary shows 00:05 and 01:45 (105
		// s).
		w.getSharedPreferences(MainActivity.PREF, 0).edit().putInt("STARTING OUT", 100).commit();
		tick(5, "Wall Squat", "00:35", "02:45");
		Dialog d = end();
		// Cancel keeps the workout running and starts nothing.
		d.findViewById(R.id.button_endcancel).performClick();
		assertFalse(d.isShowing() || w.isFinishing());
		assertNull(shadowOf(w).getNextStartedActivity());
		end().findViewById(R.id.button_endworkout).performClick();
		assertTrue(w.isFinishing());
		SummaryActivity s = Robolectric.buildActivity(SummaryActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		assertEquals("00:05", text(s, R.id.texttime));
		assertEquals("01:45", text(s, R.id.texttime2));
		assertEquals("STARTING OUT", text(s, R.id.textworktype));
	}

	@Test
	public void saveMarksExerciseAndSavedRunAddsNoTotal() throws Exception {
		start(0);
		click(w, R.string.btext_activity_workout_next);
		DBTools db = new DBTools(w);
		db.Open();
		assertFalse(db.getSavedEx("Bridge"));
		// Saves only the current exercise, Bridge; Wall Squat stays unsaved.
		click(w, R.string.text_menu_save);
		assertEquals("workout saved", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getSavedEx("Bridge"));
		assertFalse(db.getSavedEx("Wall Squat"));
		db.Close();
		// the saved list runs it; its summary adds nothing to any total
		SavedActivity s = Robolectric.buildActivity(SavedActivity.class).setup().get();
		// Waits for the saved list to finish loading before pressing start.
		TestSupport.await(() -> s.findViewById(R.id.listview) != null);
		w = Robolectric.buildActivity(WorkoutActivity.class, click(s, R.string.btext_activity_workout_list_workout)).create().get();
		// Bridge is the only saved exercise, so list remaining equals the exercise's own time.
		tick(3, "Bridge", "00:37", "00:37");
		end().findViewById(R.id.button_endworkout).performClick();
		assertEquals("00:00", shadowOf(w).getNextStartedActivity().getStringExtra(SummaryActivity.TOTALTIMEWORKED));
	}

	@Test
	public void voiceToggleMutesAndRestartsClip() throws Exception {
		start(0);
		hears("mu_1.mp3");
		// Reaches the voice toggle by layout position: the first child of the third child of the
		// main image's parent. Moving views in the layout changes what this finds.
		ImageView t = (ImageView) ((ViewGroup) ((ViewGroup) w.findViewById(R.id.image_main).getParent()).getChildAt(2)).getChildAt(0);
		t.performClick();
		assertFalse(clip.isPlaying() || WorkoutActivity.reduceMusicWhileUpdate);
		// Muting sets the clip volume to 0; unmuting restores 1. The delta is 0 because exact
		// values are expected.
		assertEquals(0, shadowOf(clip).getLeftVolume(), 0);
		assertEquals(R.drawable.ic_mute, shadowOf(t.getDrawable()).getCreatedFromResId());
		t.performClick();
		assertTrue(clip.isPlaying() && WorkoutActivity.reduceMusicWhileUpdate);
		assertEquals(1, shadowOf(clip).getLeftVolume(), 0);
		assertEquals(R.drawable.ic_unmute, shadowOf(t.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void videoAndAboutOpenCurrentExercise() throws Exception {
		start(0);
		click(w, R.string.btext_activity_workout_next);
		w.findViewById(R.id.image_vidplayer).performClick();
		PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		VideoView v = (VideoView) p.findViewById(R.id.videoplay);
		TestSupport.await(() -> shadowOf(v).getVideoURIString() != null);
		assertEquals("vd_2.mp4", read(shadowOf(v).getVideoURIString()));
		Intent about = click(w, R.string.title_activity_details);
		assertEquals(1, about.getIntExtra(DetailsActivity.POS, -1));
		assertEquals("Bridge", Robolectric.buildActivity(DetailsActivity.class, about).setup().get().getActionBar().getTitle().toString());
	}

	@Test
	public void musicDialogDrivesMusicService() throws Exception {
		start(0);
		hears("mu_1.mp3");
		List<DataSource> played = new ArrayList<>();
		// Installed after `hears`, so only preparations from here on are recorded.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		String a = File.createTempFile("song", ".mp3").getPath(), b = File.createTempFile("song", ".mp3").getPath();
		// Empties the service's lists, adds two temp files, and selects both by index.
		MusicService.Clear();
		MusicService.addMusicToList(a);
		MusicService.addMusicToList(b);
		MusicService.addMusic(0);
		MusicService.addMusic(1);
		Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		click(w, R.string.title_activity_playlist);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.button_forward, R.id.button_rewind, R.id.musicchange })
			d.findViewById(id).performClick();
		// Start plays a, forward plays b, rewind plays a, and change plays b.
		for (String t : new String[] { a, b, a, b })
			assertEquals(DataSource.toDataSource(t), played.remove(0));
		Button play = (Button) d.findViewById(R.id.button_play);
		play.performClick();
		assertFalse(MusicService.isPlaying());
		// Records the paused icon so the resumed icon can be shown to differ.
		int pausedIcon = shadowOf(play.getBackground()).getCreatedFromResId();
		play.performClick();
		assertTrue(MusicService.isPlaying());
		assertNotEquals(pausedIcon, shadowOf(play.getBackground()).getCreatedFromResId());
		// Calls the listener directly, as a user drag to 50 percent.
		shadowOf((SeekBar) d.findViewById(R.id.seeker)).getOnSeekBarChangeListener().onProgressChanged(null, 50, true);
		TestSupport.await(() -> MusicService.getProgress() == 50);
		d.findViewById(R.id.musicclose).performClick();
		assertFalse(d.isShowing());
		// Closing the dialog cancels the music timer and clears the field.
		assertNull(WorkoutActivity.timerMusic);
	}

	@Test
	public void musicButtonWithoutMusicOpensNoDialog() throws Exception {
		start(0);
		// Shuts music down as `PlaylistTest` does. With no music the button opens no dialog and
		// starts no timer.
		MusicService.stopMusic();
		Robolectric.buildService(MusicService.class).create().destroy();
		click(w, R.string.title_activity_playlist);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(WorkoutActivity.timerMusic);
	}

	@Test
	public void volumeMovesOneStepOrSnapsToTarget() {
		float v = 1f;
		// Each call moves 0.2 toward the target, or snaps to it when within one step: 1 goes to
		// .8, then .6, then .4 and stays there. From .4 toward 1 it rises to .6, and .9 snaps to
		// 1.
		for (float want : new float[] { .8f, .6f, .4f, .4f })
			assertEquals(want, v = WorkoutActivity.smoothInterpolateVolume(v, .4f), 1e-5);
		assertEquals(.6f, WorkoutActivity.smoothInterpolateVolume(.4f, 1f), 1e-5);
		assertEquals(1f, WorkoutActivity.smoothInterpolateVolume(.9f, 1f), 1e-5);
	}
}
