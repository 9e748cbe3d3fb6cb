/*
 * Holds trip parameters in their own SQLite file, each a key, a label and an enabled flag stored
 * as text. Callers pass in a database from this helper. The key has no uniqueness, so inserting
 * the same key twice leaves two rows. Clearing with deleteAllTripParameter before refilling with
 * insertTripParameter avoids that.
 */
package com.bravenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenix.bean.TripParameterBean;

import java.util.ArrayList;
import java.util.List;

public class TripParameterDBHelper extends SQLiteOpenHelper {

	static String DB_NAME = "tripParameter.db";
	private static final int DB_VERSION = 1;

	private final String PARAMETER_TABLE_NAME = "parameter";
	private final String PARAMETER_ID = "parameterId";
	private final String PARAMETER_KEY = "parameterKey";
	private final String PARAMETER_LABEL = "parameterLabel";
	private final String PARAMETER_IS_ENABLED = "parameterIsEnabled";

	/**
	 * All three fields are NOT NULL, so a null key, label or flag makes insertTripParameter add
	 * nothing.
	 */
	private final String CREATE_TABLE = "create table " + PARAMETER_TABLE_NAME
			+ "(" + PARAMETER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ PARAMETER_KEY + " TEXT NOT NULL, " + PARAMETER_LABEL
			+ " TEXT NOT NULL, " + PARAMETER_IS_ENABLED + " TEXT NOT NULL);";

	public TripParameterDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The flag is stored exactly as given, with no conversion, and getAllTripParameter reads it
	 * back as the same string.
	 */
	public boolean insertTripParameter(String key, String label,
			String isEnabled, SQLiteDatabase db) {
		ContentValues contentValues = null;

		contentValues = new ContentValues();
		contentValues.put(PARAMETER_KEY, key);
		contentValues.put(PARAMETER_LABEL, label);
		contentValues.put(PARAMETER_IS_ENABLED, isEnabled);

		db.insert(PARAMETER_TABLE_NAME, null, contentValues);
		return true;
	}

	public List<TripParameterBean> getAllTripParameter(SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + PARAMETER_TABLE_NAME;
		Cursor c = db.rawQuery(selectQuery, null);
		List<TripParameterBean> model = new ArrayList<TripParameterBean>();
		// On an empty table the first read throws inside the try and the catch absorbs it, so the
		// result is an empty list. Otherwise rows come back in the order the query returns them.
		if (c != null)
			c.moveToFirst();
		do {
			try {
				TripParameterBean tripParameterBean = new TripParameterBean();
				tripParameterBean.setParameterKey(c.getString(c
						.getColumnIndex(PARAMETER_KEY)));
				tripParameterBean.setParameterLabel(c.getString(c
						.getColumnIndex(PARAMETER_LABEL)));
				tripParameterBean.setIsEnabled(c.getString(c
						.getColumnIndex(PARAMETER_IS_ENABLED)));

				model.add(tripParameterBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (c.moveToNext());
		c.close();
		return model;
	}

	/**
	 * DELETE without a WHERE clause clears every row but leaves the AUTOINCREMENT counter where it
	 * was.
	 */
	public void deleteAllTripParameter(SQLiteDatabase db) {

		db.execSQL("DELETE FROM " + PARAMETER_TABLE_NAME);

	}
}
