/*
 * Entry activity. On creation it loads the custom font, exposes itself through the static activity
 * field, opens the intro video and starts LoaderService so workout data loads in the background.
 * Its other methods send the user onward. A stored acceptance flag chooses between the terms
 * screen and the intro about screen. Whether the expansion file is present chooses between the
 * downloader and the home screen. The rest open the website, the dialer or an email app.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

public class MainActivity extends Activity {


	public static String TAG = "PFF";
	public static String PREF = "mainPreference";
	public static boolean termset = false;
	/**
	 * Stays Typeface.DEFAULT when the asset cannot be loaded.
	 */
	public static Typeface typeFace = Typeface.DEFAULT;
	public static MainActivity activity; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getActionBar().setTitle("PELVIC FLOOR FIRST");
		
		// A failure while reading the font is only logged, so the rest of onCreate still runs.
		try{ 
    		typeFace = Typeface.createFromAsset(getAssets(),"fonts/swiss721m.ttf");
    	}
    	catch(Exception e){
    		Log.e(TAG,"incompatible font");
    	}
		
		activity = this;
		playIntro();
		
		// startService does not wait; LoaderService.loaderState tells later code when the data is
		// ready.
		startLoader();
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void playIntro(){
		Intent intent = new Intent(this, IntroVideoActivity.class);
		startActivity(intent);
	}
	public void startLoader(){
		Intent intent = new Intent(this,LoaderService.class);
		startService(intent);
	}
	public void playIntroAbout(){
		// The flag is read from the private "mainPreference" file under "acceptedPref" and
		// defaults to false, so a first run goes to TermsActivity. The value is also kept in the
		// static termset.
		SharedPreferences pref = getSharedPreferences(PREF, Activity.MODE_PRIVATE);
		termset = pref.getBoolean("acceptedPref", false);	
		if(termset){
			Intent intent = new Intent(this, IntroAboutActivity.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(this, TermsActivity.class);
			startActivity(intent);
		}
		
	}
	public void openHome(){
		ExpansionExtractor expansionPack = new ExpansionExtractor(this);
		// The downloader is opened without finishing this activity, so this activity stays
		// underneath it. Only the path to HomeActivity finishes it.
		if(!expansionPack.GetMainFile().exists()){
			Intent intent = new Intent(this, SampleDownloaderActivity.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	public void finishup(){
		this.finish();
	}
	/**
	 * Methods taking a single View have the signature Android requires for layout onClick
	 * handlers.
	 */
	public void openWebsite(View v){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_link))));
	}
	public void openContact(View v){
		
		try {
			String contact = getResources().getString(R.string.contact_link);
	        // The number from resources gets a tel: prefix and is only shown in the dialer, not
	        // called. A device without a dialer raises ActivityNotFoundException, which is
	        // reported by toast and log.
	        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
	    } catch (ActivityNotFoundException activityException) {
	         Toast.makeText(getApplicationContext(),"Call failed" + activityException.getMessage(), Toast.LENGTH_LONG).show();
	         Log.e("pff", "Call failed", activityException);
	    }
	}
	public void openEmail(View v){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The address comes from resources. Subject and body start empty, and the user picks the
		// mail app from a chooser.
		String[] recipients = new String[]{getResources().getString(R.string.email_link)};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); 
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); 
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""); 
		emailIntent.setType("text/plain");  
		startActivity(Intent.createChooser(emailIntent,""));
	}
	public void executeClick(View view){
	    this.finish();
	}

}
