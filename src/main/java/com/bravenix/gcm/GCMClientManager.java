/*
 * Hands a callback the device's push token for one sender. A token kept in private preferences
 * under the sender id is returned at once and marked not new; otherwise InstanceID fetches one on
 * a background thread, it is stored, and it is reported as new. A failure goes to onFailure, which
 * by default only logs.
 */
package com.bravenix.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.bravenix.utils.LogUtil;

/**
 * Gets this device's push registration id for a sender once and keeps it; later calls answer
 * with the kept id.
 */
public class GCMClientManager {

    private static final String PREFS = "gcm_registration";
    private final Activity activity;
    private final String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCallback callback) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The empty default stands for no token stored yet for this sender.
        String regId = prefs.getString(senderId, "");
        if (!regId.isEmpty()) {
            callback.onSuccess(regId, false);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    return InstanceID.getInstance(activity).getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                } catch (Exception e) {
                    // The message is held for onPostExecute, which reports it on the main thread;
                    // the null return marks the failure.
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                if (token == null || token.isEmpty()) {
                    callback.onFailure(error);
                    return;
                }
                // Stored before the callback, so a later registerIfNeeded returns this token
                // without a network call.
                prefs.edit().putString(senderId, token).apply();
                callback.onSuccess(token, true);
            }
        }.execute();
    }

    public abstract static class RegistrationCallback {
        public abstract void onSuccess(String regId, boolean isNewRegistration);

        public void onFailure(String ex) {
            LogUtil.e("GCM registration failed: " + ex);
        }
    }
}
