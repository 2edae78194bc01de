/*
 * Robolectric tests of the first-run path: LoaderService unpacking and reading the exercise
 * database, the terms screen, the intro about screen, and the expansion downloader. next consumes
 * the intent the given activity started last, checks its class and builds that screen from it.
 * complete fires a VideoView's completion listener and checks that the screen then finishes.
 * list(i) reads the workout lists that TestSupport.startApp fills.
 */
package com.syvalio.pff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void complete(Activity a, int video) {
		// A null player is passed because the test only checks that completion finishes the
		// screen.
		shadowOf((VideoView) a.findViewById(video)).getOnCompletionListener().onCompletion(null);
		assertTrue(a.isFinishing());
	}

	static Workout[] list(int i) {
		return WorkoutActivity.workoutLists.get(WorkoutListActivity.titles[i]);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loaderUnpacksDatabaseAndFillsLists() {
		// Removing the database makes startApp unpack a fresh copy, which the next asserts check.
		RuntimeEnvironment.getApplication().deleteDatabase(DBTools.DB_NAME);
		MainActivity main = TestSupport.startApp();
		assertTrue(main.getDatabasePath(DBTools.DB_NAME).exists());
		assertTrue(LoaderService.isReady());
		assertArrayEquals(new String[] { "Wall Squat", "Bridge", "Side Leg Raise", "Seated Row", "Lower Back Stretch" },
				Workout.getAllNames(list(0)));
		Workout w = list(0)[0];
		assertEquals(40, w.getLength());
		// The images column becomes an array: "1_1, 1_2, 1_3" for Wall Squat.
		assertEquals("vd_1 mu_1 [1_1, 1_2, 1_3]", w.getVideo() + " " + w.getAudio() + " " + Arrays.toString(w.getImages()));
		assertEquals("mu_9", list(0)[3].getAudio());
		// The fifth starting-out exercise has no video or audio and a single image.
		w = list(0)[4];
		assertNull(w.getVideo());
		assertNull(w.getAudio());
		assertArrayEquals(new String[] { "lower_back" }, w.getImages());
		assertEquals("Step Up mu_5m", list(1)[0].getName() + " " + list(1)[0].getAudio());
		assertEquals(4, list(1).length);
		assertEquals("Squat and Press 45", list(2)[0].getName() + " " + list(2)[0].getLength());
		assertEquals(4, list(2).length);
	}

	@Test
	public void loaderKeepsUnpackedDatabaseAndGivesEmptyListForTypeWithoutRows() {
		MainActivity main = TestSupport.startApp();
		// Flags 0 opens the unpacked file for reading and writing.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath(DBTools.DB_NAME).getPath(), null, 0);
		db.execSQL("UPDATE exercises SET ex_exercise='Changed' WHERE ex_id=1");
		db.execSQL("DELETE FROM exercises WHERE ex_type=3");
		db.close();
		// The second start reads "Changed", which shows the unpacked file is kept, not replaced. A
		// type with no rows gives an empty array.
		TestSupport.startApp();
		assertEquals("Changed", list(0)[0].getName());
		assertEquals(0, list(2).length);
	}

	@Test
	public void termsAcceptStoresAndDenyCloses() {
		MainActivity main = TestSupport.startApp();
		// With terms not yet accepted, the end of the intro video makes MainActivity start the
		// terms screen.
		complete(Robolectric.buildActivity(IntroVideoActivity.class).setup().get(), R.id.videointro);
		TermsActivity terms = next(main, TermsActivity.class);
		// Read the same way as TermsActivity, so the shown text must equal the whole raw file.
		Scanner raw = new Scanner(main.getResources().openRawResource(R.raw.terms), "UTF-8").useDelimiter("\\A");
		assertEquals(raw.next(), text(terms, R.id.id_terms));
		terms.findViewById(R.id.id_btaccept).performClick();
		assertTrue(terms.isFinishing());
		assertTrue(main.getSharedPreferences(MainActivity.PREF, 0).getBoolean("acceptedPref", false));
		// MainActivity is running, so acceptance continues through it to the intro about screen.
		next(main, IntroAboutActivity.class);
		// accepted: a later intro goes straight to the intro about screen
		complete(Robolectric.buildActivity(IntroVideoActivity.class).setup().get(), R.id.videointro);
		next(main, IntroAboutActivity.class);

		// A terms screen built directly, to exercise the deny path.
		terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
		terms.findViewById(R.id.id_btdenay).performClick();
		assertNotNull(next(terms, DeniedTermsActivity.class).findViewById(R.id.textView1));
		assertTrue(terms.isFinishing());
		// Deny also finishes the running MainActivity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void introAboutPlaysVideoAndContinuesByExpansionFile() throws Exception {
		MainActivity main = TestSupport.startApp();
		IntroAboutActivity about = Robolectric.buildActivity(IntroAboutActivity.class).setup().get();
		// Uses HomeScreensTest.click, which requires a Button whose text equals the string
		// exactly.
		HomeScreensTest.click(about, R.string.play);
		AboutVideoActivity video = next(about, AboutVideoActivity.class);
		// The expected URI is the package name followed by the raw resource id.
		assertEquals("android.resource://com.syvalio.pff/" + R.raw.vd_about,
				shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
		complete(video, R.id.videoView);

		// Without the expansion file, next leads to the downloader, and MainActivity stays open.
		new ExpansionExtractor(main).GetMainFile().delete();
		HomeScreensTest.click(about, R.string.next);
		next(main, SampleDownloaderActivity.class);
		assertFalse(main.isFinishing());
		// With the file present, next goes home and MainActivity finishes.
		TestSupport.writeExpansion();
		HomeScreensTest.click(about, R.string.next);
		next(main, HomeActivity.class);
		assertTrue(main.isFinishing());
		// a recreated process has no MainActivity: the screen goes on by itself
		MainActivity.activity = null;
		HomeScreensTest.click(about, R.string.next);
		next(about, HomeActivity.class);
	}

	@Test
	public void downloaderShowsStateProgressAndCompletion() throws Exception {
		MainActivity main = TestSupport.startApp();
		new ExpansionExtractor(main).GetMainFile().delete();
		main.openHome();
		SampleDownloaderActivity d = next(main, SampleDownloaderActivity.class);
		// Right after setup the status shows the failed-unlicensed text.
		assertEquals(d.getString(R.string.state_failed_unlicensed), text(d, R.id.statusText));
		// 50 of 200 is 25 percent.
		d.onDownloadProgress(new DownloadProgressInfo(200, 50));
		assertEquals(25, ((ProgressBar) d.findViewById(R.id.progressBar)).getProgress());
		assertEquals("25%", text(d, R.id.progressAsPercentage));
		// The file is written before the completed state arrives, so openHome proceeds to
		// HomeActivity.
		TestSupport.writeExpansion();
		d.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		next(main, HomeActivity.class);
		assertTrue(d.isFinishing());

		d = Robolectric.buildActivity(SampleDownloaderActivity.class).setup().get();
		d.findViewById(R.id.cancelButton).performClick();
		assertTrue(d.isFinishing());
	}
}
