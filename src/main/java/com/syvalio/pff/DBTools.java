/*
 * Gives the app read and write access to a prepackaged SQLite database of exercises and their
 * pictures. On the first Open it unzips the bundled copy from a raw resource into the app's
 * database folder, then opens it read-write; Open must run before any query, and Close after. Each
 * query method turns one column of the matching rows into an array in cursor order. A 0/1 saved
 * column in the exercises table marks exercises the user has kept, and getSavedWorkoutList turns
 * those rows into Workout objects.
 */
package com.syvalio.pff;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DBTools {
	static final String TAG = "PFF";
	/**
	 * The copy, the existence probe and the read-write open all use this file name under the app's
	 * database path.
	 */
	static final String DB_NAME = "exercise_database.db";
	static final int DB_VERSION = 1;
	static final String DB_TABLE_EX = "exercises";
	static final String DB_TABLE_PIC = "pictures";
	static final String DB_EXID = "ex_id";
	static final String DB_EXNAME = "ex_exercise";
	static final String DB_EXTYPE = "ex_type";
	static final String DB_EXLEN = "ex_length";
	static final String DB_EXAUD = "ex_audio";
	static final String DB_EXVID = "ex_video";
	static final String DB_PICNAME = "pic_name";
	static final String DB_PICDESC = "pic_desc";
	static final String DB_EXSAVED = "ex_saved";

	Context context;
	SQLiteDatabase database;
	/**
	 * Shared by most queries; each query closes it once its rows are read.
	 */
	Cursor cursor;

	public DBTools(Context c) {
		context = c;
	}

	/**
	 * Failures here are thrown as java.lang.Error, so callers get no checked exception. The
	 * existence check after copying catches a copy that left no openable file.
	 */
	public void Open() {
		try {
			this.createDataBaseIfDoesNotExist();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new Error("Error checking database ");
		}
		if (!doesDatabaseExist()) {
			throw new Error("Error creating database ");
		}
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(
				DB_NAME).toString(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void Close() {
		database.close();
	}

	public int[] getExerciseIDsOfType(int type) {
		cursor = database.rawQuery("SELECT " + DB_EXID + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXTYPE + "=" + type, null);
		// The array is sized from the row count and filled by stepping once per slot, so a type
		// with no rows yields an empty array.
		int[] exlist = new int[cursor.getCount()];

		for (int i = 0; i < exlist.length; i++) {
			cursor.moveToNext();
			exlist[i] = cursor.getInt(0);
		}

		cursor.close();
		return exlist;
	}

	public String[] getExercisesOfType(int type) {
		cursor = database.rawQuery("SELECT " + DB_EXNAME + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXTYPE + "=" + type, null);
		String[] exlist = new String[cursor.getCount()];

		for (int i = 0; i < exlist.length; i++) {
			cursor.moveToNext();
			exlist[i] = cursor.getString(0);
		}

		cursor.close();
		return exlist;
	}

	public String[] getResourceOfType(int type) {
		cursor = database.rawQuery("SELECT " + DB_EXVID + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXTYPE + "=" + type, null);
		String[] exlist = new String[cursor.getCount()];

		for (int i = 0; i < exlist.length; i++) {
			cursor.moveToNext();
			exlist[i] = cursor.getString(0);
		}

		cursor.close();
		return exlist;
	}
	
	public int[] getLengthsOfType(int type) {
		cursor = database.rawQuery("SELECT " + DB_EXLEN + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXTYPE + "=" + type, null);
		int[] exlist = new int[cursor.getCount()];

		for (int i = 0; i < exlist.length; i++) {
			cursor.moveToNext();
			exlist[i] = cursor.getInt(0);
		}

		cursor.close();
		return exlist;
	}

	public String[] getImagesOfExID(int id) {
		// The query also selects the id, but only column 0, the picture name, is read.
		cursor = database.rawQuery("SELECT " + DB_PICNAME + "," + DB_EXID
				+ " FROM " + DB_TABLE_PIC + " where " + DB_EXID + "=" + id,
				null);
		String[] piclist = new String[cursor.getCount()];

		for (int i = 0; i < piclist.length; i++) {
			cursor.moveToNext();
			piclist[i] = cursor.getString(0);
		}

		cursor.close();
		return piclist;
	}

	public String[] getImageDescOfExID(int id) {
		cursor = database.rawQuery("SELECT " + DB_PICDESC + " FROM "
				+ DB_TABLE_PIC + " where " + DB_EXID + "=" + id, null);
		String[] desclist = new String[cursor.getCount()];

		for (int i = 0; i < desclist.length; i++) {
			cursor.moveToNext();
			desclist[i] = cursor.getString(0);
		}

		cursor.close();
		return desclist;
	}

	//toggle if the ex is saved
	public Boolean toggleSave(int id) {
		// Reads the current flag and writes its opposite, so a row holding 1 becomes 0 and false
		// is returned. An id with no row reads as unsaved, so the update changes nothing and true
		// is returned.
		Boolean save = getSavedEx(id);
		if (save) {
			database.execSQL("UPDATE " + DB_TABLE_EX + " SET " + DB_EXSAVED
					+ "=" + 0 + " " + "WHERE " + DB_EXID + "=" + "'" + id + "'");
		} else {
			database.execSQL("UPDATE " + DB_TABLE_EX + " SET " + DB_EXSAVED
					+ "=" + 1 + " " + "WHERE " + DB_EXID + "=" + "'" + id + "'");
		}
		return !save;
	}

	//saves ex
	public void saveEx(String name) {
		// The name is passed as a bound argument, so every row sharing that name is marked.
		database.execSQL("UPDATE " + DB_TABLE_EX + " SET " + DB_EXSAVED + "="
				+ 1 + " " + "WHERE " + DB_EXNAME + "=?", new Object[]{name});
	}

	//unsaves all ex
	public void unsaveAllEx() {
		database.execSQL("UPDATE " + DB_TABLE_EX + " SET " + DB_EXSAVED + "=" + 0);
	}

	//unsaves ex
	public void unsaveEx(int id) {
		database.execSQL("UPDATE " + DB_TABLE_EX + " SET " + DB_EXSAVED + "=" + 0 + " WHERE " + DB_EXID + "=" + id);
	}
	
	//get if ex is saved or not from id
	public Boolean getSavedEx(int id) {
		cursor = database.rawQuery("SELECT " + DB_EXSAVED + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXID + "=" + "'" + id + "'",
				null);
		Boolean result=false;

		// Only the first matching row is read, and only the value 1 counts as saved; any other
		// value, or no row at all, gives false.
		if ((cursor != null) && (cursor.getCount() != 0)) {
			cursor.moveToNext();

			if (cursor.getInt(0) == 1) {
				result=true;
			}
		} 
		cursor.close();
		return result;
	}
	
	//get if ex is saved or not from name
	public Boolean getSavedEx(String name) {
		cursor = database.rawQuery("SELECT " + DB_EXSAVED + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXNAME + "=?",
				new String[]{name});
		Boolean result=false;

		if ((cursor != null) && (cursor.getCount() != 0)) {
			cursor.moveToNext();

			if (cursor.getInt(0) == 1) {
				result=true;
			}
		} 
		cursor.close();
		return result;
	}

	//get list of saved exercises
	public String[] getSavedEx() {
		cursor = database.rawQuery("SELECT " + DB_EXNAME + " FROM "
				+ DB_TABLE_EX + " where " + DB_EXSAVED + "=1", null);
		String[] exlist = new String[cursor.getCount()];

		for (int i = 0; i < exlist.length; i++) {
			cursor.moveToNext();
			exlist[i] = cursor.getString(0);
		}
		
		cursor.close();
		return exlist;
	}
	
	//get list of saved exercises
	public Workout[] getSavedWorkoutList() {
		// Uses a local cursor because the picture lookups below reassign the shared cursor field
		// on each pass.
		Cursor cursorExercise = database.rawQuery("SELECT * FROM "
				+ DB_TABLE_EX + " where " + DB_EXSAVED + "=1", null);
		Workout[] result= new Workout[cursorExercise.getCount()];
		for (int i = 0; i < result.length; i++) {
			cursorExercise.moveToNext();
			// Columns are read by position from SELECT *: 0 is the id, 1 the name, 4 the length
			// and 5 the resource, so these indexes follow the table's column order.
			String name=cursorExercise.getString(1);
			String resource = cursorExercise.getString(5);
			int length = cursorExercise.getInt(4);
			int x = cursorExercise.getInt(0);
			String[] images=getImagesOfExID(x);
			String[] description=getImageDescOfExID(x);
			// Ids above 19 go to the seven-argument Workout constructor with true. For example, id
			// 20 takes this branch and id 19 takes the other.
			if (x>19){
				result[i]=new Workout(x,name,resource,length,images,description,true);
			} else {
				result[i]=new Workout(x,name,resource,length,images,description);
			}
		}
		cursorExercise.close();
		return result;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// create database if it doesnt exist
	public void createDataBaseIfDoesNotExist() throws IOException {

		// A file that already opens is left as is, so later Opens never overwrite changes such as
		// saved flags.
		boolean dbExist = doesDatabaseExist();
		if (dbExist) {
			// do nothing - database already exist
		} else {
			try {
				copyDataBase();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new Error("Error copying database ");
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Unzips the database from raw resources into the database folder
	@SuppressWarnings("resource")
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getResources().openRawResource(
				R.raw.exercises);
		// Only the first entry of the zip is read, and its bytes become the database file.
		ZipInputStream zis = new ZipInputStream(myInput);
		zis.getNextEntry();

		File dbPath = context.getDatabasePath(DB_NAME);
		File dir = new File(dbPath.getParent());
		// The database folder may not exist yet on a fresh install, so it is created before the
		// file is opened for writing.
		dir.mkdirs();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(
				context.getDatabasePath(DB_NAME));

		// transfer byte to inputfile to outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the entry, which ends the loop.
		while ((length = zis.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	// /////////////////////////////////////////////////////////////////////////
	// check if database exists
	private boolean doesDatabaseExist() {
		SQLiteDatabase checkDB = null;

		try {
			String myPath = context.getDatabasePath(DB_NAME).toString();
			// A read-only open serves as the probe: a missing or unreadable file throws
			// SQLiteException and counts as absent.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database doesn't exist yet.
			Log.d(TAG, "no database");
		}

		if (checkDB != null) {

			// The probe connection is closed at once, because Open makes its own read-write
			// connection.
			checkDB.close();

		}

		return checkDB != null;
	}

}
