/*
 * Resolves which language code the app should display and builds a Context whose resources use it.
 * getLanguage reads the code stored through SessionManager and, on first use, seeds it from the
 * default_language string resource. setLocale applies that stored code, while setNewLocale applies
 * a caller's code and writes it to the default shared preferences under LANGUAGE_KEY and as the
 * code stored through SessionManager, so setLocale applies it from then on. Both go
 * through updateResources, so callers must use the Context it returns, as attachBaseContext does.
 */
package com.bravenix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.bravenix.R;

import java.util.Locale;

public class LocaleManager {

  public static final String LANGUAGE_ENGLISH = "en";
  public static final String LANGUAGE_UKRAINIAN = "uk";

  private static final String LANGUAGE_KEY = "language_key";

  public static String getLanguage(Context context) {

    SessionManager sessionManager = new SessionManager(context);
    Constant constant = new Constant();
    // Returns "" when nothing is stored, so a first launch takes this branch; for example, with
    // default_language set to "en", "en" is saved and returned.
    String defaultLanguage = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
    if (defaultLanguage.equals("")) {
      sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, context.getString(R.string.default_language));
      defaultLanguage = context.getString(R.string.default_language);
    }

    String[] arrayLanguages = context.getResources().getStringArray(R.array.supported_language_code_array);
    // Reached only when the default_language resource is itself blank; the loop keeps the last
    // supported code that matches the device language and saves it.
    if (defaultLanguage == null || defaultLanguage.equals("")) {
      for (int i = 0; i < arrayLanguages.length; i++) {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(arrayLanguages[i])) {
          defaultLanguage = arrayLanguages[i];
          sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, defaultLanguage);
        }
      }
      // No supported code matched the device language, so the resource value is used and saved.
      if (defaultLanguage == null || defaultLanguage.equals("")) {
        defaultLanguage = context.getString(R.string.default_language);
        sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, defaultLanguage);
      }
    }
    return defaultLanguage;
  }

  //this is where we change the app's language
  public static Context setLocale(Context context) {
    return updateResources(context, getLanguage(context));
  }

  public static Context setNewLocale(Context context, String language) {
    persistLanguage(context, language);
    return updateResources(context, language);
  }

  @SuppressLint("ApplySharedPref")
  private static void persistLanguage(Context context, String language) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    preferences.edit().putString(LANGUAGE_KEY, language).commit();
    new SessionManager(context).setStringDetail(new Constant().KEY_DEFAULT_LANGUAGE, language);
  }

  /**
   * Changes the process-wide default Locale as a side effect, then edits a copy of the
   * configuration so the Resources' own Configuration stays untouched; the passed Context keeps
   * its old locale.
   */
  private static Context updateResources(Context context, String language) {
    Locale locale = new Locale(language);
    Locale.setDefault(locale);

    Resources res = context.getResources();
    Configuration config = new Configuration(res.getConfiguration());
    config.setLocale(locale);

    return context.createConfigurationContext(config);

  }

  public static Locale getLocale(Resources res) {
    Configuration config = res.getConfiguration();
    // From API 24 the configuration holds a locale list, and its first entry is the primary one.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
  }
}
