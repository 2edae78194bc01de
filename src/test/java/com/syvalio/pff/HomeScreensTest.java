/*
 * Robolectric tests of the home menu and the screens it opens: tutorial, about, links and share.
 * Each open builds a fresh HomeActivity, clicks a button by its exact text and builds the started
 * screen through FirstRunTest.next. Intents are checked as the shadow records them. install
 * registers an extra app in the shadow package manager so share buttons can find a target.
 */
package com.syvalio.pff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/** Clicks the button showing the given text. */
	static void click(Activity a, int text) {
		// findViewsWithText matches text that contains the string, ignoring case, so the loop
		// keeps only a Button whose text equals it exactly; if there is none, the test fails
		// naming the text.
		ArrayList<View> found = new ArrayList<>();
		String s = a.getString(text);
		a.getWindow().getDecorView().findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button && s.contentEquals(((Button) v).getText())) {
				assertTrue(v.performClick());
				return;
			}
		}
		fail(s);
	}

	static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** The screen home's button opens. */
	static <T extends Activity> T open(int button, Class<T> cls) {
		HomeActivity home = home();
		click(home, button);
		return FirstRunTest.next(home, cls);
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		HomeActivity home = home();
		int[] buttons = { R.string.btext_activity_home_tutorial, R.string.btext_activity_home_workout,
				R.string.btext_activity_home_saved, R.string.btext_activity_home_share,
				R.string.btext_activity_home_about, R.string.btext_activity_home_links };
		Class<?>[] screens = { TutorialActivity.class, WorkoutTypeActivity.class, SavedActivity.class,
				ShareActivity.class, AboutActivity.class, LinksActivity.class };
		// Each click records one started intent and the assertion pops it, so the six buttons are
		// checked in turn on the same home screen.
		for (int i = 0; i < 6; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void tutorialPagesStepsAndGoesUpHome() {
		TutorialActivity t = open(R.string.btext_activity_home_tutorial, TutorialActivity.class);
		ViewPager pager = (ViewPager) t.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			pager.setCurrentItem(i);
			assertEquals(i, pager.getCurrentItem());
			View page = (View) pager.getAdapter().instantiateItem(pager, i);
			// The expected id is looked up by name, t1 to t5, for page i.
			assertEquals(t.getResources().getIdentifier("t" + (i + 1), "drawable", t.getPackageName()),
					shadowOf(((ImageView) page.findViewById(R.id.id_image_show)).getDrawable()).getCreatedFromResId());
		}
		// Up from the tutorial lands on HomeActivity, which the test expects as its parent.
		shadowOf(t).clickMenuItem(android.R.id.home);
		FirstRunTest.next(t, HomeActivity.class);
		assertTrue(t.isFinishing());
	}

	@Test
	public void aboutShowsTextAndPlaysVideo() {
		AboutActivity a = open(R.string.btext_activity_home_about, AboutActivity.class);
		assertEquals(a.getString(R.string.text_activity_about), FirstRunTest.text(a, R.id.id_about_text));
		shadowOf(a).clickMenuItem(R.id.playintrovideo);
		FirstRunTest.next(a, AboutVideoActivity.class);
	}

	@Test
	public void linksOpenWebDialEmailAndClose() {
		LinksActivity l = open(R.string.btext_activity_home_links, LinksActivity.class);
		click(l, R.string.btext_activity_main_weblink);
		Intent i = shadowOf(l).getNextStartedActivity();
		// Action and data are joined so that one assertion checks both.
		assertEquals(Intent.ACTION_VIEW + " " + l.getString(R.string.web_link), i.getAction() + " " + i.getDataString());
		click(l, R.string.btext_activity_main_contact);
		i = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:" + l.getString(R.string.contact_link), i.getAction() + " " + i.getDataString());
		click(l, R.string.btext_activity_main_mail);
		i = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		i = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertArrayEquals(new String[] { l.getString(R.string.email_link) }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// no dialer installed: the call fails with a toast
		shadowOf(l.getApplication()).checkActivities(true);
		click(l, R.string.btext_activity_main_contact);
		assertNull(shadowOf(l).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Call failed"));
		// The close button finishes the links screen.
		click(l, R.string.btext_activity_main_close);
		assertTrue(l.isFinishing());
	}

	/** Installs a stand-in app whose activity takes plain-text sends. */
	static ComponentName install(Activity a, String pkg, String cls) throws Exception {
		// Registers the component and a send filter for plain text; CATEGORY_DEFAULT is needed
		// because implicit startActivity intents resolve only to activities that declare it.
		ComponentName c = new ComponentName(pkg, cls);
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addDataType("text/plain");
		f.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, f);
		return c;
	}

	static String shared(Activity s, int button, ComponentName to) {
		click(s, button);
		Intent i = shadowOf(s).getNextStartedActivity();
		// A null expected target means the click must start nothing.
		assertEquals(to, i == null ? null : i.getComponent());
		return i == null ? null : i.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareSendsTextByEmailMessageAndNamedApps() throws Exception {
		ShareActivity s = open(R.string.btext_activity_home_share, ShareActivity.class);
		String link = "http://www.share-app.example/";
		click(s, R.string.btext_activity_share_email);
		// Email sharing goes through a chooser that wraps the send intent.
		Intent i = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
		click(s, R.string.btext_activity_share_message);
		i = shadowOf(s).getNextStartedActivity();
		// Message sharing uses an "sms:" URI with the text in the "sms_body" extra.
		assertEquals("sms:", i.getDataString());
		assertTrue(i.getStringExtra("sms_body").endsWith(link));
		// only another app takes text: twitter and facebook start nothing
		install(s, "com.example.notes", "com.example.notes.NoteActivity");
		assertNull(shared(s, R.string.btext_activity_share_twitter, null));
		assertNull(shared(s, R.string.btext_activity_share_facebook, null));
		// Once the two named packages are installed, each button starts its own app's component.
		ComponentName tw = install(s, "com.twitter.android", "com.twitter.android.PostActivity");
		ComponentName fb = install(s, "com.facebook.katana", "com.facebook.composer.ShareActivity");
		// The shared text starts with the link followed by a blank line.
		assertTrue(shared(s, R.string.btext_activity_share_twitter, tw).startsWith(link + "\n\n"));
		assertTrue(shared(s, R.string.btext_activity_share_facebook, fb).startsWith(link + "\n\n"));
	}
}
