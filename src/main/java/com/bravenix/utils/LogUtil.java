/*
 * Writes messages to the Android log under the single tag "log_tag", but only while
 * SpaxiApp.getApp().isDebug() returns true; otherwise every call does nothing.
 */
package com.bravenix.utils;

import android.util.Log;

import com.bravenix.SpaxiApp;

public class LogUtil {

	private static String tagName = "log_tag";

	public static void d(String msg) {
		if (SpaxiApp.getApp().isDebug()) {
			Log.d(tagName, msg);
		}
	}

	public static void v(String msg) {
		if (SpaxiApp.getApp().isDebug()) {
			Log.v(tagName, msg);
		}
	}

	public static void i(String msg) {
		if (SpaxiApp.getApp().isDebug()) {
			Log.i(tagName, msg);
		}
	}

	public static void e(String msg) {
		if (SpaxiApp.getApp().isDebug()) {
			Log.e(tagName, msg);
		}
	}

	public static void w(String msg) {
		if (SpaxiApp.getApp().isDebug()) {
			Log.w(tagName, msg);
		}
	}


}
