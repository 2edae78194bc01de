/*
 * Tests the playlist screen and the music service against a fake device MediaStore. The `Media`
 * provider answers every query with one row for each of three one-byte temp mp3 files held in
 * `tracks`. The media-info hook set in `setUp` appends each data source the shadow player prepares
 * to `played`. A test opens the playlist with `open()`, toggles rows with `tap()`, and presses
 * start with `start()`, which also runs the `MusicService` the screen asked for. It then compares
 * `played` with `ds(...)` of the expected track indexes in play order.
 */
package com.syvalio.pff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Static because Robolectric creates the provider itself, so the provider has no reference to
	 * a test instance; `setUp` refills all three entries before each test.
	 */
	static String[] tracks = new String[3];
	List<DataSource> played = new ArrayList<>();
	PlaylistActivity p;

	/** The device's MediaStore: one audio row a track. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the selection and sort arguments. `MatrixCursor.RowBuilder.add(column, value)`
		 * drops values for columns that are not in the projection, so the caller gets only the
		 * columns it asked for.
		 */
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			for (String t : tracks)
				c.newRow().add("title", new File(t).getName()).add("_data", t);
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startApp();
		// Uses a fresh directory for each test, so the paths never collide with earlier runs.
		File dir = Files.createTempDirectory("music").toFile();
		for (int i = 0; i < 3; i++)
			tracks[i] = Files.write(new File(dir, "track" + i + ".mp3").toPath(), new byte[1]).toString();
		// Registers the provider under the `media` authority, so MediaStore content URIs resolve
		// to this class.
		Robolectric.setupContentProvider(Media.class, "media");
		// Must come after `startApp`, which installs its own media-info provider; otherwise that
		// one would replace this recorder.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			// Reports a 60000 ms duration and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		// music off, as before any workout
		MusicService.stopMusic();
		Robolectric.buildService(MusicService.class).create().destroy();
	}

	/** Opens the playlist from the list screen's music button. */
	ListView open() {
		// Uses list type 1, which `start()` later expects to show as "MOVING ON".
		WorkoutListActivity l = Robolectric.buildActivity(WorkoutListActivity.class,
				new Intent().putExtra(WorkoutTypeActivity.WORKOUT_TYPE, 1)).setup().get();
		p = Robolectric.buildActivity(PlaylistActivity.class,
				WorkoutRunTest.click(l, R.string.btext_activity_workout_list_music)).setup().get();
		return (ListView) p.findViewById(R.id.musiclist);
	}

	/**
	 * Uses the row index as both position and id. Tapping the same index twice toggles it back:
	 * `tap(v, 1, 2, 1)` leaves only row 2 ticked.
	 */
	static void tap(ListView v, int... rows) {
		for (int i : rows)
			v.performItemClick(v.getChildAt(i), i, i);
	}

	/**
	 * Reads the checkbox of a laid-out child, so row `i` must currently be on screen.
	 */
	static boolean ticked(ListView v, int i) {
		return ((CheckBox) v.getChildAt(i).findViewById(R.id.checkbox)).isChecked();
	}

	/** The start button: the workout opens and the music service starts. */
	void start() {
		assertEquals(WorkoutActivity.class.getName(),
				WorkoutRunTest.click(p, R.string.btext_activity_workout_list_workout).getComponent().getClassName());
		// Runs the service intent the start button queued, with start flags 0 and start id 1.
		Robolectric.buildService(MusicService.class, shadowOf(p).getNextStartedService()).create().startCommand(0, 1);
	}

	/**
	 * Builds `DataSource` values in the same form the media-info hook receives, so list equality
	 * works.
	 */
	List<DataSource> ds(int... i) {
		List<DataSource> l = new ArrayList<>();
		for (int t : i)
			l.add(DataSource.toDataSource(tracks[t]));
		return l;
	}

	@Test
	public void tickedTracksPlayWhenWorkoutStarts() {
		ListView v = open();
		assertEquals(3, v.getChildCount());
		assertEquals("track1.mp3", ((TextView) v.getChildAt(1).findViewById(R.id.textview)).getText().toString());
		tap(v, 1, 2, 1);
		// The map is keyed by row index; row 1 ended unticked after its second tap.
		assertEquals("{0=false, 1=false, 2=true}", MusicService.playlist.toString());
		for (int i = 0; i < 3; i++)
			assertEquals(MusicService.playlist.get(i), ticked(v, i));
		start();
		assertEquals("MOVING ON", WorkoutActivity.type);
		assertTrue(MusicService.isPlaying());
		assertEquals(ds(2), played);
	}

	@Test
	public void musicWrapsBothWaysAndSeeksByPercent() {
		tap(open(), 0, 2);
		start();
		MusicService.playNext();
		MusicService.playNext();
		MusicService.playPrev();
		// With tracks 0 and 2 ticked, start plays 0, next plays 2, next wraps to 0, and previous
		// wraps back to 2.
		assertEquals(ds(0, 2, 0, 2), played);
		MusicService.setProgress(25);
		TestSupport.await(() -> MusicService.getProgress() == 25);
	}

	@Test
	public void startingAgainPlaysNewSelectionFromItsStart() {
		ListView v = open();
		tap(v, 0, 2);
		start();
		MusicService.playNext();
		tap(v, 0, 2, 1);
		start();
		MusicService.playNext();
		// Retapping 0, 2, 1 unticks 0 and 2 and ticks 1. The second start plays 1, and next wraps
		// to 1 because it is the only ticked track.
		assertEquals(ds(0, 2, 1, 1), played);
	}

	@Test
	public void reopenedPlaylistIsClearAndNothingTickedPlaysNothing() {
		tap(open(), 0);
		ListView v = open();
		// Still three entries after two opens, so opening again does not append the tracks twice.
		assertEquals(3, MusicService.musiclist.size());
		assertFalse(MusicService.playlist.get(0) || ticked(v, 0));
		start();
		MusicService.playNext();
		MusicService.playPrev();
		// With nothing ticked, `playNext` and `playPrev` prepare no source.
		assertTrue(played.isEmpty());
		assertFalse(MusicService.isPlaying() || MusicService.isAvailable());
	}
}
