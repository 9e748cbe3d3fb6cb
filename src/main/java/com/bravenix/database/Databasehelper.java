/*
 * Provides a prebuilt SQLite database shipped in the app assets and queries its country table.
 * createDataBase copies the asset into the app's database folder only when no openable copy is
 * there yet. openDataBase then opens that file directly and keeps it in mDataBase for
 * getCountryList, so the calls must come in that order. close releases the directly opened handle
 * as well as the helper's own, and onCreate and onUpgrade are empty because the schema comes from
 * the asset file.
 */
package com.bravenix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Databasehelper extends SQLiteOpenHelper {

	private static String DB_NAME = "spaxi.db";
	private String DB_PATH = "/data/data/com.bravenix/databases/";
	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public Databasehelper(Context context) {
		super(context, DB_NAME, null, 1);
		// Replaces the fixed default with the path the platform reports, adding the trailing slash
		// that later concatenation with DB_NAME relies on.
		this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		this.mContext = context;
	}

	/**
	 * Counts the database as present only when the file exists and also opens read-write. A file
	 * that exists but fails to open returns false and gets overwritten by the copy.
	 */
	private boolean checkDataBase() {
		
		File f = new File(mContext.getDatabasePath(DB_NAME).getAbsolutePath());
		if (f.exists()) {
			SQLiteDatabase tempDB = null;
			try {
				String myPath = DB_PATH + DB_NAME;
				tempDB = SQLiteDatabase
						.openDatabase(myPath, null,
								SQLiteDatabase.OPEN_READWRITE);

			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			if (tempDB != null)
				tempDB.close();
			return tempDB != null ? true : false;
		} 
		else {
			return false;
		}

	}

	private void copyDataBase() throws IOException {
		InputStream mInput = mContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// read returns -1 at end of stream, which ends the loop, and each pass writes only the
		// bytes actually read into the 1024-byte buffer.
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
		Log.e("Database Update", "Copy Database Successfully");

	}

	@Override
	public synchronized void close() {

		// mDataBase is opened with openDatabase outside the helper's own handle, so super.close
		// alone would not release it.
		if (mDataBase != null)
			mDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void createDataBase() throws IOException {
		try {
			boolean mDataBaseExist = checkDataBase();
			mDataBase = null;
			if (!mDataBaseExist) {
				// Creates the databases folder before the asset copy
				mDataBase = this.getReadableDatabase();
				// The helper's handle is closed before copyDataBase writes over the same file.
				mDataBase.close();
				try {
					copyDataBase();
				} catch (IOException mIOException) {
					// Error is not an Exception, so the outer catch does not absorb it and a
					// failed copy reaches the caller.
					throw new Error("Error copying database");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openDataBase() throws SQLException {
		String mPath = DB_PATH + DB_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Needs openDataBase to have set mDataBase first. The cursor comes back sorted by country and
	 * placed on its first row, and the caller must close it.
	 */
	public Cursor getCountryList() {
		String selectQuery = "select * from code ORDER BY country";
		Cursor c = mDataBase.rawQuery(selectQuery, null);
		if (c != null)
			c.moveToFirst();
		return c;
	}

}
