/*
 * Robolectric tests that walk from home through a workout type and its list to details, the video
 * player and the expansion-file reader. Helpers chain screens: a click or tap makes an activity
 * start another, and next takes that started intent, checks its target class, and builds the
 * target from that same intent so the real extras arrive. list(t) calls TestSupport.startApp
 * first, so the workout lists are filled before any lookup. The media assertions expect each
 * expansion entry written by TestSupport.writeExpansion to hold its own name as content.
 */
package com.syvalio.pff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * The order matches WorkoutListActivity.titles, since list(t) clicks TYPES[t] and the first
	 * test compares the list's title with titles[t].
	 */
	static final int[] TYPES = { R.string.btext_activity_workout_type_startingout,
			R.string.btext_activity_workout_type_movingon, R.string.btext_activity_workout_type_steppingup };

	// Clicks the button showing text (and builds the screen it starts).
	static void press(Activity a, int text) {
		// Takes the first view whose text matches and fails with an index error when nothing
		// matches.
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.get(0).performClick());
	}

	static <T extends Activity> T click(Activity a, int text, Class<T> cls) {
		press(a, text);
		return next(a, cls);
	}

	static <T extends Activity> T next(Activity a, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call to next consumes one
		// launch.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static WorkoutListActivity list(int type) {
		TestSupport.startApp();
		// HomeActivity is built directly, not through MainActivity.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		return click(click(home, R.string.btext_activity_home_workout, WorkoutTypeActivity.class),
				TYPES[type], WorkoutListActivity.class);
	}

	static <T extends Activity> T tap(Activity a, int row, Class<T> cls) {
		ListView lv = a.findViewById(R.id.listview);
		// getView builds a fresh row view for the click; position and id are both the row number.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return next(a, cls);
	}

	static String image(View image) {
		// Maps the drawable back to the name of the resource it came from, for example "pic_1_1".
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
				shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static PlayVideoActivity play(int row) {
		// Rows 0 and 1 are the fixed describe rows, so row r shows exercise r - 2; play(5) plays
		// exercise 3, Seated Row.
		DetailsActivity details = tap(list(0), row, DetailsActivity.class);
		shadowOf(details).clickMenuItem(R.id.playvideo);
		return next(details, PlayVideoActivity.class);
	}

	static String read(String path) throws Exception {
		// Decodes the bytes with the platform default charset.
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void typeButtonsOpenListsWithFixedRowsThenExercises() {
		for (int t = 0; t < 3; t++) {
			WorkoutListActivity list = list(t);
			assertEquals(WorkoutListActivity.titles[t], list.getActionBar().getTitle());
			Workout[] ex = WorkoutActivity.workoutLists.get(WorkoutListActivity.titles[t]);
			ListView lv = list.findViewById(R.id.listview);
			ListAdapter rows = lv.getAdapter();
			// Starting out has five exercises plus the two fixed rows, 7 in all; the other types
			// have four exercises each, 6 rows.
			assertEquals(t == 0 ? 7 : 6, rows.getCount());
			for (int i = 0; i < rows.getCount(); i++) {
				View row = rows.getView(i, null, lv);
				assertEquals(i == 0 ? list.getString(R.string.title_activity_repset) : i == 1
						? list.getString(R.string.title_activity_pfe) : ex[i - 2].getName(),
						((TextView) row.findViewById(R.id.textview)).getText().toString());
				// The thumbnail of an exercise row is "tbn_" plus the exercise's first image name.
				assertEquals(i == 0 ? "tbn_rns" : i == 1 ? "tbn_12b_1" : "tbn_" + ex[i - 2].getImages()[0],
						image(row.findViewById(R.id.imageview)));
			}
		}
	}

	@Test
	public void fixedRowsDescribeOtherRowsOpenDetailsTwoBack() {
		WorkoutListActivity list = list(0);
		DescribeActivity d = tap(list, 0, DescribeActivity.class);
		assertEquals(d.getString(R.string.title_activity_repset), text(d, R.id.texttitle));
		assertEquals(d.getString(R.string.text_activity_repset), text(d, R.id.textdesc));
		d = tap(list, 1, DescribeActivity.class);
		assertEquals(d.getString(R.string.title_activity_pfe), text(d, R.id.texttitle));
		assertEquals(d.getString(R.string.text_activity_pfe), text(d, R.id.textdesc));
		// Row 3 maps to exercise 1, Bridge.
		assertEquals("Bridge", tap(list, 3, DetailsActivity.class).getActionBar().getTitle());
	}

	@Test
	public void detailsPagesImagesWithDescriptionsAndPlaysVideo() {
		DetailsActivity details = tap(list(0), 2, DetailsActivity.class);
		assertEquals("Wall Squat", details.getActionBar().getTitle());
		ViewPager pager = details.findViewById(R.id.pager);
		PagerAdapter adapter = pager.getAdapter();
		// Wall Squat has three images, 1_1 to 1_3, so the pager has three pages.
		assertEquals(3, adapter.getCount());
		String[] desc = { "Stand with your back", "Slide down the wall", "Breathe out, lift" };
		for (int i = 0; i < 3; i++) {
			View page = (View) adapter.instantiateItem(pager, i);
			assertEquals("pic_1_" + (i + 1), image(page.findViewById(R.id.id_image_show)));
			assertTrue(((TextView) page.findViewById(R.id.id_image_desc)).getText().toString().startsWith(desc[i]));
		}
		shadowOf(details).clickMenuItem(R.id.playvideo);
		Intent intent = shadowOf(details).getNextStartedActivity();
		// Row 2 is exercise 0, so the item extra is 0, and the type extra is the list's title
		// string.
		assertEquals(0, intent.getIntExtra("detaileditem", -1));
		assertEquals("STARTING OUT", intent.getStringExtra("detailedtype"));
	}

	@Test
	public void playVideoPlaysCopiesOfEntriesAndClosesAtEnd() throws Exception {
		TestSupport.writeExpansion("vd_9b.mp4", "mu_9.mp3");
		PlayVideoActivity video = play(5); // Seated Row
		VideoView view = video.findViewById(R.id.videoplay);
		ShadowMediaPlayer mp = shadowOf(video.mp);
		// Playback starts asynchronously, so the test polls until the player reaches STARTED
		// before checking sources.
		TestSupport.await(() -> mp.getState() == ShadowMediaPlayer.State.STARTED);
		String path = Uri.parse(shadowOf(view).getVideoURIString()).getPath();
		assertEquals("vd_9b.mp4", read(path));
		// The shadow's data source object is read by reflection for its "dataSource" field, a URI
		// string whose path is the sound copy.
		String sound = ReflectionHelpers.getField(mp.getDataSource(), "dataSource");
		assertEquals("mu_9.mp3", read(Uri.parse(sound).getPath()));
		// A null player is passed because the test only fires the completion listener and then
		// checks that the screen is finishing.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void missingEntryIsReportedNotPlayed() throws Exception {
		TestSupport.writeExpansion("vd_1.mp4");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// Standard error is captured with autoflush so the awaited message is visible as soon as
		// it is printed.
		System.setErr(new PrintStream(err, true));
		try {
			PlayVideoActivity video = play(2); // Wall Squat, no mu_1.mp3
			// Only the video entry exists, so the test waits for the "stream is null" report and
			// then expects neither the video nor the sound source to be set.
			TestSupport.await(() -> err.toString().contains("stream is null"));
			assertNull(shadowOf((VideoView) video.findViewById(R.id.videoplay)).getVideoURIString());
			assertNull(shadowOf(video.mp).getDataSource());
		} finally {
			// Standard error is restored even when an assertion fails.
			System.setErr(old);
		}
	}

	@Test
	public void workoutNamesMediaFromKey() { // 9b's audio is mu_9 (played above)
		TestSupport.startApp();
		Workout[] m = WorkoutActivity.workoutLists.get("MOVING ON");
		// The first three moving-on exercises have audio mu_5m, mu_6m and mu_7, and the fourth has
		// none, which shows as "null".
		assertEquals("vd_5 mu_5m mu_6m mu_7 null", m[0].getVideo() + " " + m[0].getAudio() + " "
				+ m[1].getAudio() + " " + m[2].getAudio() + " " + m[3].getAudio());
	}

	@Test
	public void expansionReadsStoredAndDeflatedEntries() throws Exception {
		ExpansionExtractor x = new ExpansionExtractor(RuntimeEnvironment.getApplication());
		File obb = x.GetMainFile();
		obb.getParentFile().mkdirs();
		// 1500 'v' characters: the zero chars of a new array are replaced with 'v'.
		byte[] big = new String(new char[1500]).replace('\0', 'v').getBytes();
		byte[] mu = "stored sound".getBytes();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("vd_1.mp4")); // deflated, longer than Tempstore's buffer
			zip.write(big);
			// A stored entry is written uncompressed, so its bytes sit in the file as-is; the
			// offset check below depends on that.
			TestSupport.putStored(zip, "mu_9.mp3", mu);
		}
		assertEquals(new String(big), read(x.GetVideoPath("vd_1")));
		assertEquals("stored sound", read(x.GetSoundPath("mu_9")));
		ZipResourceFile zip = new ZipResourceFile(obb.getPath());
		// A name absent from the archive yields null.
		assertNull(zip.getInputStream("mu_1.mp3"));
		AssetFileDescriptor afd = x.GetSoundFile("mu_9");
		// The descriptor's start offset and length point straight into the obb file, so reading
		// that range yields the stored bytes.
		byte[] data = new byte[(int) afd.getLength()];
		try (RandomAccessFile raf = new RandomAccessFile(obb, "r")) {
			raf.seek(afd.getStartOffset());
			raf.readFully(data);
		}
		assertEquals("stored sound", new String(data));
	}
}
