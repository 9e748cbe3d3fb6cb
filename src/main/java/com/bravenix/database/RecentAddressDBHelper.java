/*
 * Records recently used addresses in a separate SQLite file, reusing FavoriteAddressBean as the
 * row type. Callers pass in a database from this helper. Rows go in through insertRecentAddress
 * and come out either as a raw cursor from getData or as a bean list from getAllRecentAddress. The
 * description column is unique, so the same address text is stored only once.
 */
package com.bravenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenix.bean.FavoriteAddressBean;

import java.util.ArrayList;
import java.util.List;

public class RecentAddressDBHelper extends SQLiteOpenHelper {

	static String DB_NAME = "recentaddress.db";
	private static final int DB_VERSION = 1;
	private String TABLE_RECENT_ADDRESS = "recentaddress";

	private final String RECENT_ID = "recentId";
	private final String RECENT_PLACE_ID = "recentPlaceId";
	private final String RECENT_TITLE = "recentTitle";
	private final String RECENT_DESCRIPTION = "recentDescription";
	private final String RECENT_LATITUDE = "recentLatitude";
	private final String RECENT_LONGITUDE = "recentLongitude";

	private final String RECENT_COUNTRY_CODE = "recentCountryCode";
	private final String RECENT_COUNTRY_NAME = "recentCountryName";
	private final String RECENT_STATE = "recentState";
	private final String RECENT_POSTAL_CODE = "recentPostalCode";

	/**
	 * Unlike the favorites table, title and place id may be null here. A second row with an
	 * existing description violates the UNIQUE rule.
	 */
	private final String CREATE_PAYMENT_TABLE = "create table "
			+ TABLE_RECENT_ADDRESS
			+ "("
			+ RECENT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ RECENT_PLACE_ID
			+ " TEXT, "
			+ RECENT_TITLE
			+ " TEXT, "
			+ RECENT_LATITUDE
			+ " TEXT NOT NULL, "
			+ RECENT_LONGITUDE
			+ " TEXT NOT NULL, "
			+ RECENT_COUNTRY_CODE
			+ " TEXT NOT NULL, "
			+ RECENT_COUNTRY_NAME
			+ " TEXT NOT NULL, "
			+ RECENT_STATE
			+ " TEXT NOT NULL, "
			+ RECENT_POSTAL_CODE
			+ " TEXT NOT NULL, "
			+ RECENT_DESCRIPTION + " TEXT NOT NULL UNIQUE);";

	public RecentAddressDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PAYMENT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * A duplicate description makes insert return -1 and add no row, so a repeat leaves the
	 * earlier row as it was. True is returned either way.
	 */
	public boolean insertRecentAddress(FavoriteAddressBean list,
			SQLiteDatabase db) {
		ContentValues contentValues = null;

		contentValues = new ContentValues();
		contentValues.put(RECENT_PLACE_ID, list.getPlaceId());
		contentValues.put(RECENT_TITLE, list.getTitle());
		contentValues.put(RECENT_DESCRIPTION, list.getDescription());
		contentValues.put(RECENT_LATITUDE, list.getLatitude());
		contentValues.put(RECENT_LONGITUDE, list.getLongitude());

		contentValues.put(RECENT_COUNTRY_CODE, list.getCountryCode());
		contentValues.put(RECENT_COUNTRY_NAME, list.getCountryName());
		contentValues.put(RECENT_STATE, list.getState());
		contentValues.put(RECENT_POSTAL_CODE, list.getPostalCode());
		db.insert(TABLE_RECENT_ADDRESS, null, contentValues);

		return true;
	}

	/**
	 * Returns a cursor that has not been moved to any row; the caller must position it and close
	 * it.
	 */
	public Cursor getData(SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_RECENT_ADDRESS;
		return db.rawQuery(selectQuery, null);
	}

	/**
	 * Copies every column except the title into the beans, so the title is not read here. An empty
	 * table gives an empty list because the failed first read is absorbed by the catch.
	 */
	public List<FavoriteAddressBean> getAllRecentAddress(SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_RECENT_ADDRESS;
		Cursor c = db.rawQuery(selectQuery, null);
		List<FavoriteAddressBean> model = new ArrayList<FavoriteAddressBean>();
		if (c != null)
			c.moveToFirst();
		do {
			try {
				FavoriteAddressBean rAddress = new FavoriteAddressBean();
				rAddress.setPlaceId(c.getString(c
						.getColumnIndex(RECENT_PLACE_ID)));
				rAddress.setDescription(c.getString(c
						.getColumnIndex(RECENT_DESCRIPTION)));
				rAddress.setLatitude(c.getString(c
						.getColumnIndex(RECENT_LATITUDE)));
				rAddress.setLongitude(c.getString(c
						.getColumnIndex(RECENT_LONGITUDE)));
				rAddress.setCountryCode(c.getString(c
						.getColumnIndex(RECENT_COUNTRY_CODE)));
				rAddress.setCountryName(c.getString(c
						.getColumnIndex(RECENT_COUNTRY_NAME)));
				rAddress.setState(c.getString(c.getColumnIndex(RECENT_STATE)));
				rAddress.setPostalCode(c.getString(c
						.getColumnIndex(RECENT_POSTAL_CODE)));

				model.add(rAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (c.moveToNext());
		c.close();
		return model;
	}
}
