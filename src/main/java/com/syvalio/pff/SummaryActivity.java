/*
 * Shows a finished workout's summary: the session time and total time arrive as string extras
 * under TIMEWORKED and TOTALTIMEWORKED, and the workout type is read from the static
 * WorkoutActivity.type. The screen finishes itself whenever it stops, so leaving it by the close
 * button, by Up or by any other route removes it from the back stack.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SummaryActivity extends Activity {

	/**
	 * Callers must put their time strings under these keys for onCreate to display them.
	 */
	public static String TIMEWORKED = "worktime";
	public static String TOTALTIMEWORKED = "totalworktime";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);

		setupActionBar();
		
		((TextView) findViewById(R.id.texttime)).setText(getIntent()
				.getStringExtra(TIMEWORKED));
		((TextView) findViewById(R.id.texttime2)).setText(getIntent()
				.getStringExtra(TOTALTIMEWORKED));
		((TextView) findViewById(R.id.textworktype))
				.setText(WorkoutActivity.type);

	}

	@Override
	protected void onStop() {
		// Finishing in onStop means a later return to the app never lands back on this summary.
		finish();
		super.onStop();
	}

	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void closeSummary(View v) {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
