/*
 * Reads the whole raw terms file into the text view. Accept stores a flag in MainActivity's
 * preferences and then continues to the intro about screen, through the running MainActivity when
 * there is one and directly otherwise. Deny opens the denied screen and finishes both this screen
 * and any running MainActivity.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Scanner;

/**
 * Shows the terms from res/raw/terms; accepting stores acceptedPref so later starts skip this
 * screen, denying closes the app behind the contact page.
 */
public class TermsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		getActionBar().setTitle("TERMS");

		Scanner terms = new Scanner(getResources().openRawResource(R.raw.terms), "UTF-8");
		((TextView) findViewById(R.id.id_terms)).setText(terms.useDelimiter("\\A").next());
		terms.close();

		findViewById(R.id.id_btaccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREF, Activity.MODE_PRIVATE).edit();
				editor.putBoolean("acceptedPref", true);
				// commit() writes the flag synchronously, so it is stored before the next screen
				// checks it.
				editor.commit();
				// MainActivity.activity can be null, for example in a recreated process; the
				// direct start covers that case.
				if (MainActivity.activity != null)
					MainActivity.activity.playIntroAbout();
				else
					startActivity(new Intent(TermsActivity.this, IntroAboutActivity.class));
				finish();
			}
		});
		findViewById(R.id.id_btdenay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TermsActivity.this, DeniedTermsActivity.class));
				if (MainActivity.activity != null)
					MainActivity.activity.finishup();
				finish();
			}
		});
	}
}
