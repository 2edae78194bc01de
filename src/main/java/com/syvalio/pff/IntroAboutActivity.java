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
	 * Hands navigation back to the shared MainActivity instance, then closes this screen. In a
	 * recreated process that instance is gone, so this screen opens home, or the downloader while
	 * the main expansion file is missing, as openHome does.
	 */
	public void checkAcceptence(View view){
		if(MainActivity.activity != null)
			MainActivity.activity.openHome();
		else
			startActivity(new Intent(this, new ExpansionExtractor(this).GetMainFile().exists() ? HomeActivity.class : SampleDownloaderActivity.class));
		finish();
	}
	public void checkPlay(View view){
		Intent intent = new Intent(this, AboutVideoActivity.class);
		startActivity(intent);
	}
}
