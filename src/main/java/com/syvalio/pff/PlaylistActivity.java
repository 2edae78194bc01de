/*
 * Reads every audio title and file path from MediaStore and hands the paths to MusicService in
 * cursor order. It then lists the titles with a checkbox on each row. A tap toggles the row's box
 * and adds or removes that row's position from MusicService's selection. startWorkout starts
 * MusicService and then opens WorkoutActivity.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the device's audio; ticked tracks become MusicService's playlist for the workout that
 * WorkoutActivity.type names.
 */
public class PlaylistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);
		getActionBar().setTitle("MUSIC");

		// The service's list is cleared before refilling, so path positions start at 0 again and
		// match the row positions the click handler passes.
		MusicService.Clear();
		ArrayList<String> titles = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
		// A null cursor leaves the list empty and registers no paths.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				titles.add(cursor.getString(0));
				MusicService.addMusicToList(cursor.getString(1));
			}
			cursor.close();
		}

		ListView listview = (ListView) findViewById(R.id.musiclist);
		listview.setAdapter(new CustomAdapter(this, titles.toArray(new String[0]), "ic_play", true));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				checkbox.setChecked(!checkbox.isChecked());
				// The box is read after it is flipped, so a box that is now ticked means the track
				// is added.
				if (checkbox.isChecked())
					MusicService.addMusic(position);
				else
					MusicService.removeMusic(position);
			}
		});
	}

	public void startWorkout(View v) {
		// The music service is started before the workout screen opens.
		startService(new Intent(this, MusicService.class));
		startActivity(new Intent(this, WorkoutActivity.class));
	}
}
