/*
 * Shows a title and description picked by the static item field, which the caller sets before
 * starting this screen. The value 0 shows the repset strings, 1 shows the pfe strings, and any
 * other value closes the screen at once. The Up button returns to the parent screen.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class DescribeActivity extends Activity {
	/**
	 * Being static, the last value stays for later launches until it is set again. While it holds
	 * -1, onCreate finishes.
	 */
	public static int item=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_describe);
		if(getActionBar() != null){
			getActionBar().setTitle("EXERCISES");
		}
		// Show the Up button in the action bar.
		setupActionBar();
		((TextView) findViewById(R.id.texttitle)).setTypeface(MainActivity.typeFace); 
		((TextView) findViewById(R.id.textdesc)).setTypeface(MainActivity.typeFace); 
		if (item==0){
			((TextView) findViewById(R.id.texttitle)).setText(R.string.title_activity_repset);
			((TextView) findViewById(R.id.textdesc)).setText(R.string.text_activity_repset);
		} else if(item==1){
			((TextView) findViewById(R.id.texttitle)).setText(R.string.title_activity_pfe);
			((TextView) findViewById(R.id.textdesc)).setText(R.string.text_activity_pfe);
		} else {
			finish();
		}
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// navigateUpFromSameTask goes to the parent activity declared for this one in the
			// manifest.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
