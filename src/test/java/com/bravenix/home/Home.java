package com.bravenix.home;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.SignupBean;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A rider signed up and verified through the app's service, logged in through LoginActivity, routed by CheckAppStatusActivity. */
public final class Home {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 10000));

    private Home() {
    }

    /** Logs a fresh rider in and returns the intent CheckAppStatusActivity opens (HomeActivity). */
    public static Intent login() throws Exception {
        String number = "62" + String.format("%04d%04d", (int) (System.nanoTime() / 1000 % 10000), SEQ.incrementAndGet() % 10000), mobile = "+1" + number;
        Constant c = SpaxiApp.getApp().getConstant();
        SessionManager session = SpaxiApp.getApp().getSessionManager();
        Settings.Secure.putString(RiderRun.app().getContentResolver(), Settings.Secure.ANDROID_ID, "home" + number);
        ServiceInterface api = ApiHandler.getApiService(RiderRun.app());
        Map<String, String> map = new HashMap<>();
        map.put(c.KEY_USER_ORGANIZATION_KEY, "DEMO");
        map.put(c.KEY_NAME, "Rider " + number);
        map.put(c.KEY_EMAIL, "h" + number + "@example.com");
        map.put(c.KEY_MOBILE, mobile);
        map.put(c.KEY_PHONE_CODE, "+1");
        map.put(c.KEY_PASSWORD, "secret1");
        map.put(c.KEY_USER_TYPE, "1");
        SignupBean signup = api.signUpAPI(map).execute().body();
        session.setStringDetail(c.KEY_SECURE_TOKEN, signup.getSecurityToken());
        session.setStringDetail(c.KEY_USER_ID, signup.getID());
        String sms = RiderRun.serverLog("SMS to " + mobile);
        map.clear();
        map.put(c.KEY_MOBILE, mobile);
        map.put(c.KEY_VERIFICATION_CODE, sms.substring(sms.lastIndexOf(' ') + 1));
        assertEquals("1", api.checkVerificationCodeAPI(map).execute().body().getResponseStatus());
        map.clear();
        map.put("identity_card", "[\"rider/documents/id.jpg\"]");
        assertEquals("1", api.uploadImage(map).execute().body().getResponseStatus());

        LoginActivity login = RiderRun.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtCountryCode)).setText("+1");
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(number);
        EditText password = login.findViewById(R.id.edtPassword);
        shadowOf(login).setCurrentFocus(password);
        password.setText("secret1");
        RiderRun.locate(RiderRun.LAT, RiderRun.LNG);
        login.findViewById(R.id.tvSignIn).performClick();
        Dialog org = ShadowDialog.getLatestDialog();
        if (org != null && org.isShowing() && org.findViewById(R.id.edtOrganizationKey) != null) {
            ((EditText) org.findViewById(R.id.edtOrganizationKey)).setText("DEMO");
            org.findViewById(R.id.tvOkay).performClick();
        }
        Intent next = RiderRun.nextScreen(15000);
        assertNotNull("login opened nothing", next);
        assertEquals(CheckAppStatusActivity.class.getName(), next.getComponent().getClassName());
        RiderRun.open(CheckAppStatusActivity.class, next);
        Intent home = RiderRun.nextScreen(15000);
        assertNotNull("status check opened nothing", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    public static String session(String key) {
        return SpaxiApp.getApp().getSessionManager().getStringDetail(key);
    }
}
