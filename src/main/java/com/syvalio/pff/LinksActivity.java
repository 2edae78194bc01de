/*
 * Works as the same contact screen as DeniedTermsActivity, laid out from activity_main with
 * MainActivity's shared font. Its handlers open the website link, the dialer with the contact
 * number and an email chooser, and one finishes the screen.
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

public class LinksActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TextView tv=(TextView)findViewById(R.id.textView1);
		tv.setTypeface(MainActivity.typeFace);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	//buttons for the links page
	public void openWebsite(View view) {
		// The link string is parsed as a URI and handed to any app that can view it. If none can,
		// startActivity throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_link))));
	}

	public void openContact(View v) {
		try{
			String uri =  getResources().getString(R.string.contact_link);
			// The tel: prefix lets ACTION_DIAL open the dialer with the number filled in; no call
			// is placed until the user confirms.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+uri));
			startActivity(intent);
		}catch(ActivityNotFoundException activityException){
			Toast.makeText(getApplicationContext(),"Call failed" + activityException.getMessage(), Toast.LENGTH_LONG).show();
			Log.e("pff", "Call failed", activityException);                 
		}
	}

	public void openEmail(View view) {
		//email
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String uriEmail = getResources().getString(R.string.email_link);
        // EXTRA_EMAIL needs an array even for one address. The text/plain type decides which apps
        // appear in the chooser.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{uriEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT,"");

        emailIntent.setType("text/plain");
        this.startActivity(Intent.createChooser(emailIntent, ""));
    }
	
	public void executeClick(View view){
		// finish returns to the screen that started this one.
		finish();
		
	}

}
