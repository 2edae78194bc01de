/*
 * Finds one exercise using two inputs: the static type, which picks the list title, and the POS
 * extra, which picks the index in that list. It then turns the exercise's image names into
 * drawable ids named "pic_" plus the name, and pages them with PageAdapter. The menu's video item
 * passes the same index and title on to PlayVideoActivity. TutorialActivity reuses PageAdapter
 * with its own layout.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one exercise of the list WorkoutListActivity.titles[type]: a page for each of its images
 * with the image's description.
 */
public class DetailsActivity extends Activity {

	/**
	 * Intent extra key for the exercise's index within its list; when the extra is absent, index 0
	 * is used.
	 */
	public static final String POS = "DetailsPosition";
	/**
	 * Index into WorkoutListActivity.titles, set by the caller before launch.
	 */
	public static int type = 0;
	/**
	 * Index of the shown exercise, kept so the video intent can name the same entry.
	 */
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		item = getIntent().getIntExtra(POS, 0);
		// WorkoutActivity.workoutLists must already be filled, and type must be set, before this
		// screen starts. The tests reach it only after TestSupport.startApp.
		Workout workout = WorkoutActivity.workoutLists.get(WorkoutListActivity.titles[type])[item];
		getActionBar().setTitle(workout.getName());
		getActionBar().setDisplayHomeAsUpEnabled(true);

		String[] images = workout.getImages();
		int[] pictures = new int[images.length];
		for (int i = 0; i < images.length; i++) {
			// getIdentifier looks a drawable up by name; for example, image "1_2" resolves to
			// pic_1_2. When no drawable has that name it returns 0.
			pictures[i] = getResources().getIdentifier("pic_" + images[i], "drawable", getPackageName());
		}
		((ViewPager) findViewById(R.id.pager)).setAdapter(new PageAdapter(this,
				R.layout.fragment_details_dummy, pictures, workout.getImageDescriptions()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.playvideo:
			Intent intent = new Intent(this, PlayVideoActivity.class);
			// The video screen receives the index and the list's title string, not the type
			// number; the tests read these extras as "detaileditem" and "detailedtype".
			intent.putExtra("detaileditem", this.item);
			intent.putExtra("detailedtype", WorkoutListActivity.titles[type]);
			startActivity(intent);
			return true;
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One page a picture, inflated from layout; descriptions, when given, fill id_image_desc.
	 */
	static class PageAdapter extends PagerAdapter {
		/**
		 * Supplies the layout inflater for each page.
		 */
		private final Activity activity;
		private final int layout;
		private final int[] pictures;
		private final String[] descriptions;

		PageAdapter(Activity activity, int layout, int[] pictures, String[] descriptions) {
			this.activity = activity;
			this.layout = layout;
			this.pictures = pictures;
			this.descriptions = descriptions;
		}

		@Override
		public int getCount() {
			return pictures.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated unattached and then added by hand, so the returned object is
			// the page view itself, which isViewFromObject compares by identity.
			View page = activity.getLayoutInflater().inflate(layout, container, false);
			((ImageView) page.findViewById(R.id.id_image_show)).setImageResource(pictures[position]);
			// TutorialActivity passes null here. When descriptions are given, the array needs an
			// entry for every picture position.
			if (descriptions != null) {
				((TextView) page.findViewById(R.id.id_image_desc)).setText(descriptions[position]);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
