/*
 * Stores user session values in the "sp_user_detail" preferences file through typed getters and
 * setters keyed by caller-supplied strings. Every write uses commit, which saves synchronously
 * before returning. Missing keys yield fixed defaults: "" for strings, false for booleans, -1 from
 * getInt but 0 from getIntDetail, and "0.0" for the coordinates. Two lists are kept as Gson JSON
 * in their own "business_fields" and "place_history" files, so clearing the session leaves them
 * intact.
 */
package com.bravenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravenix.bean.BusinessFields;
import com.bravenix.bean.PlaceHistoryBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {


	private SharedPreferences objPreferences;
	private SharedPreferences.Editor objEditor;


	private final String LAT="lat";
	private final String LNG="lng";
	/**
	 * 0 equals Context.MODE_PRIVATE, so only this app can read the file.
	 */
	int PRIVATE_MODE = 0;// mode
private static final String PREF_NAME = "sp_user_detail";

	
	// Constructor
	public  SessionManager(Context contects) {

		objPreferences = contects.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

	}

	// Delete All Shared Preferences Saved
	public void clearAllSharedPreferences(){
		objEditor = objPreferences.edit();
		objEditor.clear();
		objEditor.commit();
	}

	/**
	 * Blanks the four drop-off keys instead of removing them; getStringDetail returns "" either
	 * way.
	 */
	public void clearDropOff(Constant constant) {
		objEditor = objPreferences.edit();
		objEditor.putString(constant.KEY_DROP_OFF_LOCATION, "");
		objEditor.putString(constant.KEY_DROP_OFF_LOCATION_ADDRESS, "");
		objEditor.putString(constant.KEY_DROP_OFF_LAT, "");
		objEditor.putString(constant.KEY_DROP_OFF_LNG, "");
		objEditor.commit();

	}

	public void clearSession() {

		SharedPreferences.Editor editor = objPreferences.edit();
		editor.clear();
		editor.commit();
	}

	public boolean getBooleanDetail(String Key) {
		objEditor = objPreferences.edit();
		boolean BooleanDetail = objPreferences.getBoolean(Key, false);
		objEditor.commit();
		return BooleanDetail;
	}

	public int getInt(String key) {
		objEditor = objPreferences.edit();

		int IntDetail = objPreferences.getInt(key, -1);
		objEditor.commit();
		return IntDetail;
	}

	public int getIntDetail(String Key) {
		objEditor = objPreferences.edit();
		int IntDetail = objPreferences.getInt(Key, 0);
		objEditor.commit();
		return IntDetail;
	}

	public String getLatitude() {
		objEditor = objPreferences.edit();
		String lat=objPreferences.getString(LAT,"0.0");
		objEditor.commit();
		return lat;
	}

	public String getLongitude() {

		objEditor = objPreferences.edit();
		String lng=objPreferences.getString(LNG,"0.0");
		objEditor.commit();
		return lng;
	}

	/**
	 * An empty stored value yields a new empty list; otherwise the JSON written by setStringArray
	 * is parsed back into BusinessFields objects.
	 */
	public List<BusinessFields> getStringArray(Context context) {
		List<BusinessFields> stringList = new ArrayList<>();
		SharedPreferences prefs = context.getSharedPreferences("business_fields", 0);
		Gson gson = new Gson();
		String json = prefs.getString("myJsonBusiness", "");
		if (json.isEmpty()) {
			stringList = new ArrayList<>();
		} else {
			Type type = new TypeToken<List<BusinessFields>>() {
			}.getType();
			stringList = gson.fromJson(json, type);
		}
		return stringList;
	}


	/**
	 * Uses the same scheme as getStringArray, but for place history, reading the "myJson" key that
	 * setStringArrayPref writes.
	 */
	public List<PlaceHistoryBean> getStringArrayPref(Context context) {
		List<PlaceHistoryBean> stringList = new ArrayList<>();
		SharedPreferences prefs = context.getSharedPreferences("place_history", 0);
		Gson gson = new Gson();
		String json = prefs.getString("myJson", "");
		if (json.isEmpty()) {
			stringList = new ArrayList<>();
		} else {
			Type type = new TypeToken<List<PlaceHistoryBean>>() {
			}.getType();
			stringList = gson.fromJson(json, type);
		}
		return stringList;
	}

	public String getStringDetail(String Key) {
		objEditor = objPreferences.edit();
		String StringDetail = objPreferences.getString(Key, "");
		objEditor.commit();
		return StringDetail;
	}

	public void setBooleanDetail(String Key, Boolean BoolDetail) {
		objEditor = objPreferences.edit();
		objEditor.putBoolean(Key, BoolDetail);
		objEditor.commit();
	}

	public void setIntDetail(String Key, int IntData) {
		objEditor = objPreferences.edit();
		objEditor.putInt(Key, IntData);
		objEditor.commit();
	}

	public void setLatLng(String lat, String lng) {
		objEditor = objPreferences.edit();
		// Only the exact strings "0" and "0.0" are skipped, so the last known coordinate survives.
		// For example, setLatLng("0.0", "30.5") keeps the stored latitude and replaces only the
		// longitude, while "0.00" would still be stored.
		if(!lat.equals("0")&&!lat.equals("0.0")) {
			objEditor.putString(LAT, lat);
		}
        if(!lng.equals("0")&&!lng.equals("0.0")) {
			objEditor.putString(LNG, lng);
		}
		objEditor.commit();
	}

	public void setStringArray(Context context,List<BusinessFields> list) {
		SharedPreferences prefs = context.getSharedPreferences("business_fields", 0);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		// The whole list is rewritten on each call; an empty list is stored as "[]" and reads back
		// as an empty list.
		String json = gson.toJson(list);
		editor.putString("myJsonBusiness", json);
		editor.commit();
	}
	public void setStringArrayPref(Context context,List<PlaceHistoryBean> list) {
		SharedPreferences prefs = context.getSharedPreferences("place_history", 0);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString("myJson", json);
		editor.commit();
	}

	public void setStringDetail(String Key, String StringData) {
		objEditor = objPreferences.edit();
		objEditor.putString(Key, StringData);

		objEditor.commit();
	}

}
