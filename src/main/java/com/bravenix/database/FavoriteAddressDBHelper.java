/*
 * Keeps the user's favorite addresses in their own SQLite file and maps rows to and from
 * FavoriteAddressBean. Callers obtain a database from this helper and pass it into each method.
 * Rows are added with an autoincrement id, but updates and deletes find rows by title, so every
 * row sharing a title is changed or removed together. All location fields, including latitude and
 * longitude, are stored as text.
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

public class FavoriteAddressDBHelper extends SQLiteOpenHelper {

	static String DB_NAME = "favoriteaddress.db";
	private static final int DB_VERSION = 1;
	private String TABLE_FAVORITE_ADDRESS = "favoriteaddress";
	private final String FAVORITE_ID = "favoriteId";
	private final String FAVORITE_PLACE_ID = "favoritePlaceId";
	private final String FAVORITE_TITLE = "favoriteTitle";
	private final String FAVORITE_DESCRIPTION = "favoriteDescription";
	private final String FAVORITE_LATITUDE = "favoriteLatitude";
	private final String FAVORITE_LONGITUDE = "favoriteLongitude";
	private final String FAVORITE_COUNTRY_CODE = "favoriteCountryCode";
	private final String FAVORITE_COUNTRY_NAME = "favoriteCountryName";
	private final String FAVORITE_STATE = "favoriteState";
	private final String FAVORITE_POSTAL_CODE = "favoritePostalCode";
	/**
	 * This runs once, when the file is first created. Only the place id may be null, so a bean
	 * with any other field null fails to insert.
	 */
	private final String CREATE_PAYMENT_TABLE = "create table "
			+ TABLE_FAVORITE_ADDRESS
			+ "("
			+ FAVORITE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FAVORITE_PLACE_ID
			+ " TEXT, "
			+ FAVORITE_TITLE
			+ " TEXT NOT NULL, "
			+ FAVORITE_LATITUDE
			+ " TEXT NOT NULL, "
			+ FAVORITE_LONGITUDE
			+ " TEXT NOT NULL, "
			+ FAVORITE_COUNTRY_CODE
			+ " TEXT NOT NULL, "
			+ FAVORITE_COUNTRY_NAME
			+ " TEXT NOT NULL, "
			+ FAVORITE_STATE
			+ " TEXT NOT NULL, "
			+ FAVORITE_POSTAL_CODE
			+ " TEXT NOT NULL, "
			+ FAVORITE_DESCRIPTION + " TEXT NOT NULL);";

	public FavoriteAddressDBHelper(Context mContext) {
		super(mContext, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PAYMENT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * SQLiteDatabase.insert reports a constraint failure as row id -1 rather than throwing. That
	 * id is ignored and true is returned either way.
	 */
	public boolean insertFavoriteAddress(FavoriteAddressBean list,
			SQLiteDatabase db) {
		ContentValues contentValues = null;

		contentValues = new ContentValues();
		contentValues.put(FAVORITE_PLACE_ID, list.getPlaceId());
		contentValues.put(FAVORITE_TITLE, list.getTitle());
		contentValues.put(FAVORITE_DESCRIPTION, list.getDescription());
		contentValues.put(FAVORITE_LATITUDE, list.getLatitude());
		contentValues.put(FAVORITE_LONGITUDE, list.getLongitude());
		contentValues.put(FAVORITE_COUNTRY_CODE, list.getCountryCode());
		contentValues.put(FAVORITE_COUNTRY_NAME, list.getCountryName());
		contentValues.put(FAVORITE_STATE, list.getState());
		contentValues.put(FAVORITE_POSTAL_CODE, list.getPostalCode());
		db.insert(TABLE_FAVORITE_ADDRESS, null, contentValues);

		return true;
	}

	/**
	 * Rows are matched by the bean's title, so every row with that title gets the same values.
	 * Country code is not put, so updated rows keep the code they already had.
	 */
	public boolean updateFavoriteAddress(FavoriteAddressBean list,
			SQLiteDatabase db) {
		ContentValues contentValues = null;

		contentValues = new ContentValues();
		contentValues.put(FAVORITE_PLACE_ID, list.getPlaceId());
		contentValues.put(FAVORITE_TITLE, list.getTitle());
		contentValues.put(FAVORITE_DESCRIPTION, list.getDescription());
		contentValues.put(FAVORITE_LATITUDE, list.getLatitude());
		contentValues.put(FAVORITE_LONGITUDE, list.getLongitude());
		

		contentValues.put(FAVORITE_COUNTRY_NAME, list.getCountryName());
		contentValues.put(FAVORITE_STATE, list.getState());
		contentValues.put(FAVORITE_POSTAL_CODE, list.getPostalCode());
		db.update(TABLE_FAVORITE_ADDRESS, contentValues, FAVORITE_TITLE
				+ " = ?", new String[] { list.getTitle() });

		return true;
	}

	/**
	 * Removes every row whose title equals the bean's title, however many there are, and returns
	 * true whether or not any matched.
	 */
	public boolean deleteFavoriteAddress(FavoriteAddressBean list,
			SQLiteDatabase db) {
		ContentValues contentValues = null;

		contentValues = new ContentValues();
		contentValues.put(FAVORITE_PLACE_ID, list.getPlaceId());
		contentValues.put(FAVORITE_TITLE, list.getTitle());
		contentValues.put(FAVORITE_DESCRIPTION, list.getDescription());
		contentValues.put(FAVORITE_LATITUDE, list.getLatitude());
		contentValues.put(FAVORITE_LONGITUDE, list.getLongitude());

		contentValues.put(FAVORITE_COUNTRY_NAME, list.getCountryName());
		contentValues.put(FAVORITE_STATE, list.getState());
		contentValues.put(FAVORITE_POSTAL_CODE, list.getPostalCode());
		db.delete(TABLE_FAVORITE_ADDRESS, FAVORITE_TITLE + " = ?",
				new String[] { list.getTitle() });

		return true;
	}

	/**
	 * Empties the table without resetting the AUTOINCREMENT counter, so new ids continue after the
	 * highest one used before.
	 */
	public void deleteAllFavoriteAddress(SQLiteDatabase db) {

		db.execSQL("DELETE FROM " + TABLE_FAVORITE_ADDRESS);

	}

	public List<FavoriteAddressBean> getAllFavoriteAddress(SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_FAVORITE_ADDRESS;
		Cursor c = db.rawQuery(selectQuery, null);
		List<FavoriteAddressBean> model = new ArrayList<FavoriteAddressBean>();
		// An empty table yields an empty list: the first getString throws on a cursor with no row,
		// the catch absorbs it, and moveToNext ends the loop.
		if (c != null)
			c.moveToFirst();
		do {
			try {
				// model.add is the last step in the try, so a row whose read throws is skipped
				// rather than added half-filled.
				FavoriteAddressBean fAddress = new FavoriteAddressBean();
				fAddress.setPlaceId(c.getString(c
						.getColumnIndex(FAVORITE_PLACE_ID)));
				fAddress.setTitle(c.getString(c.getColumnIndex(FAVORITE_TITLE)));
				fAddress.setDescription(c.getString(c
						.getColumnIndex(FAVORITE_DESCRIPTION)));
				fAddress.setLatitude(c.getString(c
						.getColumnIndex(FAVORITE_LATITUDE)));
				fAddress.setLongitude(c.getString(c
						.getColumnIndex(FAVORITE_LONGITUDE)));
				fAddress.setCountryCode(c.getString(c
						.getColumnIndex(FAVORITE_COUNTRY_CODE)));
				fAddress.setCountryName(c.getString(c
						.getColumnIndex(FAVORITE_COUNTRY_NAME)));
				fAddress.setState(c.getString(c.getColumnIndex(FAVORITE_STATE)));
				fAddress.setPostalCode(c.getString(c
						.getColumnIndex(FAVORITE_POSTAL_CODE)));

				model.add(fAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (c.moveToNext());
		c.close();
		return model;
	}
}
