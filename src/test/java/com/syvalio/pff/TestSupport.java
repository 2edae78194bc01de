package com.syvalio.pff;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared by the tests: the app started as the launcher does, the expansion file, media that plays. */
class TestSupport {

	/**
	 * Starts MainActivity and runs the LoaderService it asks for, as the device would, until the
	 * workout lists are in WorkoutActivity.workoutLists.
	 */
	static MainActivity startApp() {
		// Loader state is static and outlives a test, so it is reset to make the loader run again.
		LoaderService.loaderState = LoaderService.state.still;
		// A MediaInfo for every source lets any player prepare. A test can install its own
		// provider after this.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the intro activity off the queue so later checks of started activities don't see
		// it.
		shadowOf(main).getNextStartedActivity();
		Intent loader = shadowOf(main).getNextStartedService();
		Robolectric.buildService(LoaderService.class, loader).create().startCommand(0, 1);
		await(LoaderService::isReady);
		return main;
	}

	/** Waits up to five seconds for work on other threads, running what they post to the main looper. */
	static void await(BooleanSupplier condition) {
		// 250 passes of 20 ms make five seconds. Each pass idles the main looper so posted
		// callbacks run.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle, then the test fails if the condition still doesn't hold.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** Writes the main expansion file with the given entries, stored; each entry holds its own name. */
	static File writeExpansion(String... entries) throws IOException {
		// The path the app reads its main expansion file from.
		File obb = new ExpansionExtractor(RuntimeEnvironment.getApplication()).GetMainFile();
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			// Each entry's content is its name, so a test can tell which entry a player opened by
			// reading the file.
			for (String name : entries) {
				putStored(zip, name, name.getBytes());
			}
		}
		return obb;
	}

	/** Adds an uncompressed entry, which needs its size and checksum up front. */
	static void putStored(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(data);
		// ZipOutputStream rejects a STORED entry without size and CRC set before putNextEntry.
		// ZipResourceFile gives no descriptor for a compressed entry.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(data);
	}
}
