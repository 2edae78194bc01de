/*
 * Checks the app's start and its resource ids. The first test resolves the launcher intent, builds
 * that activity, and follows the intro activity and loader service it queues. It then checks that
 * the intro video view receives a URI for a raw resource that exists and can be read. The second
 * test runs aapt over the shipped manifest, resources and assets. It then asserts that every int
 * id in the generated R.java equals the compiled `R` field of the same name.
 */
package com.syvalio.pff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsIntroAndLoader() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving through the package manager ties the test to the manifest's launcher entry;
		// the cast below then requires that entry to be `MainActivity`.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.syvalio.pff");
		MainActivity main = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		assertNotNull(main.findViewById(R.id.textView1));
		// The shadow hands back queued activities and services in start order; the intro comes
		// first.
		Intent intro = shadowOf(main).getNextStartedActivity();
		assertEquals(IntroVideoActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals(LoaderService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		IntroVideoActivity video = Robolectric.buildActivity(IntroVideoActivity.class, intro).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.videointro);
		// The URI may be set from posted work, so this polls while running the main looper.
		TestSupport.await(() -> shadowOf(view).getVideoURIString() != null);
		assertEquals("android.resource://com.syvalio.pff/2131034115", shadowOf(view).getVideoURIString());
		// The same literal id must name `vd_intro` and open to at least one byte.
		InputStream raw = context.getResources().openRawResource(2131034115);
		assertEquals("vd_intro", context.getResources().getResourceEntryName(2131034115));
		assertTrue(raw.read() >= 0);
		raw.close();
	}

	/** aapt's own R for the shipped resources gives every name the committed R.java's value. */
	@Test
	public void shippedResourcesKeepCommittedIds() throws Exception {
		File dir = Files.createTempDirectory("r").toFile();
		// Needs `aapt` on the PATH and the framework resources at the given path. `-m` creates
		// package directories under the `-J` output directory.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-m", "-J", dir.getPath(),
				"-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-A", "src/main/assets",
				"-I", "/usr/share/android-framework-res/framework-res.apk").inheritIO().start();
		// A non-zero exit fails the test before any parsing.
		assertEquals(0, aapt.waitFor());
		String generated = new String(Files.readAllBytes(new File(dir, "com/syvalio/pff/R.java").toPath()));
		// Each match is one nested class, up to the first closing brace indented four spaces;
		// DOTALL lets `.*?` span lines. This depends on aapt's layout of R.java.
		Matcher type = Pattern.compile("class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(generated);
		int count = 0;
		while (type.find()) {
			// Matches only scalar hex ids; `int[]` styleable arrays don't fit `int name = 0x…`.
			Matcher entry = Pattern.compile("int (\\w+)\\s*=\\s*0x([0-9a-f]+);").matcher(type.group(2));
			while (entry.find()) {
				Field field = Class.forName("com.syvalio.pff.R$" + type.group(1)).getField(entry.group(1));
				// Parsed as long, because ids at or above 0x80000000 would overflow
				// `Integer.parseInt`. The message names the field that differs.
				assertEquals(type.group(1) + "." + entry.group(1), Long.parseLong(entry.group(2), 16), field.getInt(null));
				count++;
			}
		}
		// Guards against a format change that matches nothing and passes vacuously.
		assertTrue(count > 100);
	}
}
