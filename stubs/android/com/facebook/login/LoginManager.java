// Stand-in for the Facebook SDK's login manager: signs in the account named by system property
// "facebook.account" (the Graph "me" JSON object, e.g. {"id":"1","name":"A B","email":"a@b.c",
// "first_name":"A","last_name":"B","locale":"en_US","picture":{"data":{"url":"..."}}}); without it the login is cancelled.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;


public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logIn(final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String account = System.getProperty("facebook.account");
            if (account == null || account.trim().isEmpty()) {
                callback.onCancel();
                return;
            }
            try {
                AccessToken token = new AccessToken(new JSONObject(account));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } catch (JSONException e) {
                callback.onError(new FacebookException("facebook.account is not a JSON object: " + e.getMessage()));
            }
        });
    }
}
