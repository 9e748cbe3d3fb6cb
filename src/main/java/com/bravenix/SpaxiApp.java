/*
 * The Application subclass holds the shared Constant, the SessionManager and a ConfirmRequestBean,
 * which are reached through the static getApp. attachBaseContext creates the session manager and
 * the constants before it applies the locale, because setLocale reads both. Activities call
 * setLocale from their own attachBaseContext. onCreate stores the static instance, so getApp
 * returns null until it runs, and then starts Crashlytics through Fabric.
 */
package com.bravenix;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class SpaxiApp extends MultiDexApplication {

    private boolean isDebug = false;
    private static SpaxiApp app;
    private Constant constant;
    private SessionManager sessionManager;
    private ConfirmRequestBean confirmRequestBean;
    private Configuration configuration;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        Fabric.with(getApplicationContext(), new Crashlytics());

    }

    public static SpaxiApp getApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        sessionManager = new SessionManager(base);
        constant = new Constant();
        super.attachBaseContext(setLocale(base));
    }

    public boolean isDebug() {
        return isDebug;
    }

    public Constant getConstant() {
        return constant;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ConfirmRequestBean getConfirmRequestBean() {
        return confirmRequestBean;
    }

    public void setConfirmRequestBean(ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
    }

    public Context setLocale(Context context) {
        // An empty stored code is replaced by the default_language resource, and that value is
        // saved. For example, with "en" as the default, the method saves and uses "en".
        String languageCode = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
        if (languageCode.equals("")) {
            sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE,context.getString(R.string.default_language));
            languageCode = context.getString(R.string.default_language);
        }
        String[] supportedLanguages = context.getResources().getStringArray(R.array.supported_language_code_array);

        // This block runs only when the code is still empty, which happens when the default
        // resource is itself empty. The device language is then matched against the supported
        // list, and the last match wins. If nothing matches, the default is used again.
        if(languageCode==null || languageCode.equals("")){
            for(int i =0;i<supportedLanguages.length;i++){
                if(Locale.getDefault().getLanguage().equalsIgnoreCase(supportedLanguages[i])){
                    languageCode = supportedLanguages[i];
                    sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE,languageCode);
                }
            }
            if(languageCode==null || languageCode.equals("")) {
                languageCode = getString(R.string.default_language);
                sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE,languageCode);
            }
        }

        Locale locale = new Locale(languageCode);

        // The last configuration built is kept in the field for getConfiguration.
        configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        configuration.setLayoutDirection(new Locale(languageCode));
        return context.createConfigurationContext(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
