package com.bravenix.payment;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.SignupBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in rider for the payment jobs: signs up through the app's API, verifies with the SMS code, uploads the documents, then logs in through LoginActivity. */
final class PaymentRun {
    private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 10);

    private PaymentRun() {
    }

    static SessionManager session() {
        return SpaxiApp.getApp().getSessionManager();
    }

    static Constant constant() {
        return SpaxiApp.getApp().getConstant();
    }

    /** How many lines of the stand-in server's log contain the text. */
    static long logCount(String text) throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stubs.dir"), "stubs.log")).stream().filter(l -> l.contains(text)).count();
    }

    /** Returns the rider's mobile number once LoginActivity has opened the account-state screen. */
    static String rider() throws Exception {
        String number = "55" + (next.incrementAndGet() % 100000000);
        String mobile = "+1" + number;
        // A phone has an Android id; Robolectric's device has none.
        Settings.Secure.putString(RiderRun.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ServiceInterface api = ApiHandler.getApiService(RiderRun.app());
        Map<String, String> map = new HashMap<>();
        map.put("name", "Rider " + number);
        map.put("mobile", mobile);
        map.put("phone_code", "+1");
        map.put("email", "r" + number + "@mail.example");
        map.put("password", "secret1");
        map.put("user_organization_key", "DEMO");
        SignupBean signup = api.signUpAPI(map).execute().body();
        assertEquals("1", signup.getResponseStatus());
        // SignupActivity keeps the new session for the verification screen.
        session().setStringDetail(constant().KEY_SECURE_TOKEN, signup.getSecurityToken());
        session().setStringDetail(constant().KEY_USER_ID, signup.getID());
        session().setStringDetail(constant().KEY_ORGANIZATION, "DEMO");
        String sms = RiderRun.serverLog("SMS to " + mobile + ":");
        map.clear();
        map.put("mobile", mobile);
        map.put("verificationcode", sms.substring(sms.lastIndexOf(' ') + 1));
        map.put("user_organization_key", "DEMO");
        assertEquals("1", api.checkVerificationCodeAPI(map).execute().body().getResponseStatus());
        map.clear();
        map.put("identity_card", "[\"https://s3.amazonaws.com/rider/documents/id.jpg\"]");
        map.put("user_organization_key", "DEMO");
        assertEquals("1", api.uploadImage(map).execute().body().getResponseStatus());

        LoginActivity login = RiderRun.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtCountryCode)).setText("+1");
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(number);
        EditText password = login.findViewById(R.id.edtPassword);
        password.setText("secret1");
        // The field the rider typed in last keeps the focus (Robolectric's activity reports none by itself).
        shadowOf(login).setCurrentFocus(password);
        login.findViewById(R.id.tvSignIn).performClick();
        Intent status = RiderRun.nextScreen(15000);
        assertNotNull(status);
        assertEquals("com.bravenix.user.CheckAppStatusActivity", status.getComponent().getClassName());
        return mobile;
    }
}
