/*
 * Stores a list of payment types in a local SQLite table and reads them back as beans. Callers get
 * a database from this helper and pass it into each method, and the helper neither opens nor
 * closes it. Inserting adds rows without replacing any, so callers clear the table with
 * deleteAllPaymentType before refilling it with insertPaymentType. Every column except the id is
 * declared TEXT, so amounts round-trip as strings and are parsed on read.
 */
package com.bravenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenix.bean.PaymentTypeBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	static String DB_NAME = "info.db";
	private static final int DB_VERSION = 1;
	private String TABLE_PAYMENT = "payment";

	private final String PAYMENT_ID = "paymentId";
	private final String PAYMENT_NAME = "name";
	private final String PAYMENT_TYPE_ID = "paymentTypeId";
	private final String PAYMENT_LABEL = "label";
	private final String PAYMENT_CURRENCY = "paymentCurrency";
	private final String AUTHENTICATION_AMOUNT = "authentication_amount";

	/**
	 * SQLiteOpenHelper runs this only when the database file is first created, so editing it has
	 * no effect on a device that already holds the table.
	 */
	private final String CREATE_PAYMENT_TABLE = "create table "
			+ TABLE_PAYMENT
			+ "(" + PAYMENT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ PAYMENT_NAME
			+ " TEXT NOT NULL, "
			+ PAYMENT_TYPE_ID
			+ " TEXT NOT NULL, "
			+ PAYMENT_CURRENCY
			+ " TEXT NOT NULL, "
			+ AUTHENTICATION_AMOUNT
			+ " TEXT NOT NULL, "
			+ PAYMENT_LABEL
			+ " TEXT NOT NULL);";

	public DBHelper(Context context) {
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
	 * Inserts one row per list element, in list order. It returns true without checking the row
	 * ids that insert reports.
	 */
	public boolean insertPaymentType(List<PaymentTypeBean> list,
			SQLiteDatabase db) {
		ContentValues contentValues = null;
		for (int i = 0; i < list.size(); i++) {
			contentValues = new ContentValues();
			contentValues.put(PAYMENT_NAME, list.get(i).getName());
			contentValues.put(PAYMENT_TYPE_ID, list.get(i).getPaymentTypeId());
			contentValues.put(PAYMENT_LABEL, list.get(i).getLabel());

			// A null currency becomes an empty string because the column is NOT NULL, and a null
			// value would make the insert of that row fail.
			String currency = "";
			if (list.get(i).getCurrency() != null
					&& !list.get(i).getCurrency().isEmpty()) {
				currency = list.get(i).getCurrency();
			}
			contentValues.put(PAYMENT_CURRENCY, currency);
			
			// Amounts of zero or below are stored as 0, so -5 is saved as 0. A positive amount
			// such as 2.5 goes into the TEXT column and is read back as the string "2.5".
			if(list.get(i).getAuthenticationAmount() > 0){
				contentValues.put(AUTHENTICATION_AMOUNT, list.get(i).getAuthenticationAmount());
			}
			else{
				contentValues.put(AUTHENTICATION_AMOUNT, 0);
			}
			db.insert(TABLE_PAYMENT, null, contentValues);
		}
		return true;
	}

	public void deleteAllPaymentType(Context context, SQLiteDatabase db) {

		db.execSQL("DELETE FROM " + TABLE_PAYMENT);

	}

	public List<PaymentTypeBean> getAllPaymentType(SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_PAYMENT;
		Cursor c = db.rawQuery(selectQuery, null);
		List<PaymentTypeBean> model = new ArrayList<PaymentTypeBean>();
		// On an empty table moveToFirst finds no row and the first getString inside the do block
		// throws. The catch absorbs it and moveToNext ends the loop, so an empty list is returned.
		if (c != null)
			c.moveToFirst();
		do {
			try {
				PaymentTypeBean pType = new PaymentTypeBean();
				pType.setName(c.getString(c.getColumnIndex(PAYMENT_NAME)));
				pType.setLabel(c.getString(c.getColumnIndex(PAYMENT_LABEL)));
				pType.setPaymentTypeId(c.getString(c
						.getColumnIndex(PAYMENT_TYPE_ID)));
				pType.setCurrency(c.getString(c
						.getColumnIndex(PAYMENT_CURRENCY)));
				try {
					// Parsing has its own try so that a bad amount string leaves the bean's amount
					// unset while the rest of the row is still added.
					String strAuthenticationAmount = c.getString(c
							.getColumnIndex(AUTHENTICATION_AMOUNT));
					if (strAuthenticationAmount != null
							&& strAuthenticationAmount.length() > 0) {
						double authenticationAmount = Double
								.parseDouble(strAuthenticationAmount);
						pType.setAuthenticationAmount(authenticationAmount);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				model.add(pType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (c.moveToNext());
		c.close();
		return model;
	}
}
