/*
 * Offers four ways to share a fixed promotional message: email, SMS, and two specific apps chosen
 * from those that accept a plain-text send. Each button handler builds an intent and starts it; on
 * any exception it prints the stack trace and shows a short toast naming the channel. The two
 * app-specific handlers ask the package manager for every activity that accepts ACTION_SEND with
 * text/plain, walk that list, and retarget the intent at the first activity whose name matches. If
 * nothing matches, nothing starts and no toast appears. Menu handling covers only the Up button.
 */
package com.syvalio.pff;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.List;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Show the Up button in the action bar.
		setupActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items of its own.
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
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
	
	public void shareEmail(View v) {
		try {
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			String[] text = { getResources().getString(R.string.email_link) };
			// EXTRA_EMAIL takes an array of recipient addresses; here it holds the single address
			// from resources.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, text);
			emailIntent
					.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"A great new app for your pelvic floor");
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"I found this great new free app that features exercise workouts that won’t damage your pelvic floor. To find out more and download go to http://www.share-app.example/");
			emailIntent.setType("text/plain");
			// The chooser lets the user pick a mail app; its title is empty, and the catch covers
			// any failure thrown when starting it.
			startActivity(Intent.createChooser(emailIntent, ""));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Email is not supported on this device",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void shareMessage(View v) {
		try {
			// The sms: URI has no number, so the messaging app opens with only the body prefilled
			// from the sms_body extra.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
			intent.putExtra("sms_body", "I found this great new free app that features exercise workouts that won’t damage your pelvic floor. To find out more and download go to http://www.share-app.example/");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Messaging is not supported on this device",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void shareTwitter(View v) {
		try {
			String myText = "I found this great new free app that features exercise workouts that won’t damage your pelvic floor. To find out more and download go to http://www.share-app.example/";
			String fullLink = "http://www.share-app.example/";	
			// The link goes first, followed by a blank line, and the message itself ends with the
			// same link, so the final text contains it twice.
			myText = fullLink+"\n\n"+myText;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					myText);
			PackageManager packManager = v.getContext().getPackageManager();
			// Flags of 0 list every activity that can handle this plain-text send intent.
			List<ResolveInfo> resolvedInfoList = packManager
					.queryIntentActivities(sharingIntent, 0);

			// An empty list skips the loop, so nothing starts and no toast is shown.
			if (!resolvedInfoList.isEmpty()) {
                for (ResolveInfo resolveInfo : resolvedInfoList) {
				// An activity matches if its class name equals the fixed name, or if its
				// lowercased package name or lowercased class name contains that name.
				if (resolveInfo.activityInfo.name.equals("com.twitter.android.PostActivity")
						|| resolveInfo.activityInfo.packageName.toLowerCase()
								.contains("com.twitter.android.PostActivity")
						|| resolveInfo.activityInfo.name.toLowerCase().contains(
                        "com.twitter.android.PostActivity")) {
		    ActivityInfo activity = resolveInfo.activityInfo;
                    // The package of the owning app plus the activity class make the intent
                    // explicit, so the chooser is skipped and only that one activity receives the
                    // text.
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces any earlier flags; NEW_TASK is set because the activity is
                    // started through the view's context.
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    sharingIntent.setComponent(name);
              		sharingIntent.setPackage(resolveInfo.activityInfo.packageName);
                    // The break that follows stops the loop after the first match, so at most one
                    // activity is started.
                    v.getContext().startActivity(sharingIntent);
                    //IT WILL START A TWITTER ACTIVITY
				break;
					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Twitter is not supported on this device",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void shareFacebook(View v) {
		try {
			String myText = "I found this great new free app that features exercise workouts that won’t damage your pelvic floor. To find out more and download go to http://www.share-app.example/";
			String fullLink = "http://www.share-app.example/";
                        
                        myText = fullLink+"\n\n"+myText;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					myText);
			PackageManager packManager = v.getContext().getPackageManager();
			List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);
    
                        // Here a match needs only a case-sensitive "facebook" substring in the
                        // activity class name; an empty list simply skips the loop.
                        for (ResolveInfo resolveInfo : resolvedInfoList) {
                            if (resolveInfo.activityInfo.name.contains("facebook")) {
                              ActivityInfo activity = resolveInfo.activityInfo;
                              ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                              sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                              sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                              sharingIntent.setComponent(name);
                              // Unlike the other app handler, the package is not set separately
                              // and only the component is used; the break limits the launch to the
                              // first match.
                              v.getContext().startActivity(sharingIntent);
                              break;
                            }
                        }
		} catch (Exception e) {
                    // Any exception thrown while querying or starting ends up here, and the user
                    // sees a short toast.
                    e.printStackTrace();
                    Toast.makeText(this, "Facebook is not supported on this device",
                                    Toast.LENGTH_SHORT).show();
		}
	}
}
