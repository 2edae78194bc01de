/*
 * Shows a contact screen built from the activity_main layout and styled with the font MainActivity
 * holds statically. Its handlers open the website, the phone dialer and an email chooser, and one
 * closes the screen.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class DeniedTermsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TextView tv=(TextView)findViewById(R.id.textView1);
		// The font comes from a static field on MainActivity, which every screen that reads it
		// shares.
		tv.setTypeface(MainActivity.typeFace);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void openWebsite(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_link))));
	}

	public void openContact(View v) {
		try{
			String uri =  getResources().getString(R.string.contact_link);

			// ACTION_DIAL only fills the number into the dialer; the user still places the call.
			// If no app handles it, a toast and a log entry report the failure.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+uri));
			startActivity(intent);
		}catch(ActivityNotFoundException activityException){
			Toast.makeText(getApplicationContext(),"Call failed" + activityException.getMessage(), Toast.LENGTH_LONG).show();
			Log.e("pff", "Call failed", activityException);                 
		}
	}

	public void openEmail(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String uriEmail = getResources().getString(R.string.email_link);
 
        // EXTRA_EMAIL takes an array of addresses, and the chooser lets the user pick the app that
        // sends.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{uriEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT,"");
        emailIntent.setType("text/plain");
        this.startActivity(Intent.createChooser(emailIntent, ""));
    }

	public void executeClick(View view) {
		finish();
	}
}
