/*
 * Reuses the details screen's layout and DetailsActivity.PageAdapter with the tutorial page
 * layout, five step drawables and no descriptions. The up arrow returns to the parent screen
 * within the same task.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

/**
 * Pages through the tutorial steps t1 to t5, one image a page.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		getActionBar().setTitle("TUTORIAL");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The array order is the page order; the null descriptions passed below keep the adapter
		// from filling a description view.
		int[] steps = { R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4, R.drawable.t5 };
		((ViewPager) findViewById(R.id.pager)).setAdapter(new DetailsActivity.PageAdapter(this,
				R.layout.fragment_tutorial_dummy, steps, null));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
