package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class IntroAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_about);
		getActionBar().setTitle("PELVIC FLOOR FIRST");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Hands navigation back to the shared MainActivity instance, which must still be alive, then
	 * closes this screen.
	 */
	public void checkAcceptence(View view){
		MainActivity.activity.openHome();
		finish();
	}
	public void checkPlay(View view){
		Intent intent = new Intent(this, AboutVideoActivity.class);
		startActivity(intent);
	}
}
