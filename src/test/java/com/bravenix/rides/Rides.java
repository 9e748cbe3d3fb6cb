package com.bravenix.rides;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A signed-up, verified rider with documents, logged in through LoginActivity; and the app's car list for that rider. */
public final class Rides {
    private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    private Rides() {
    }

    /** Returns the screen login opens next (CheckAppStatusActivity). */
    public static Intent login() throws Exception {
        String number = "41" + String.format("%08d", next.incrementAndGet() * 7 % 100000000), mobile = "+1" + number;
        Constant c = SpaxiApp.getApp().getConstant();
        SessionManager session = SpaxiApp.getApp().getSessionManager();
        android.provider.Settings.Secure.putString(RiderRun.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device" + number);
        ServiceInterface api = ApiHandler.getApiService(RiderRun.app());
        Map<String, String> map = new HashMap<>();
        map.put(c.KEY_USER_ORGANIZATION_KEY, "DEMO");
        map.put(c.KEY_NAME, "Rider " + number);
        map.put(c.KEY_EMAIL, "r" + number + "@example.com");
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
        org.robolectric.Shadows.shadowOf(login).setCurrentFocus(password);
        password.setText("secret1");
        login.findViewById(R.id.tvSignIn).performClick();
        Dialog org = ShadowDialog.getLatestDialog();
        if (org != null && org.isShowing() && org.findViewById(R.id.edtOrganizationKey) != null) {
            ((EditText) org.findViewById(R.id.edtOrganizationKey)).setText("DEMO");
            org.findViewById(R.id.tvOkay).performClick();
        }
        Intent next = RiderRun.nextScreen(15000);
        assertNotNull(next);
        assertEquals("com.bravenix.user.CheckAppStatusActivity", next.getComponent().getClassName());
        return next;
    }

    /** Presses the positive button of the latest dialog (platform or support) and returns its message view text, or null when none shows. */
    public static String answer(int which) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.widget.TextView message = d.findViewById(android.R.id.message);
        String text = message == null ? null : String.valueOf(message.getText());
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        return text;
    }

    /** Waits for a shown dialog whose message contains the text, then presses its positive button. */
    public static boolean confirm(String text) throws Exception {
        boolean shown = RiderRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            android.widget.TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m != null && String.valueOf(m.getText()).contains(text);
        }, 15000);
        if (shown) answer(android.content.DialogInterface.BUTTON_POSITIVE);
        return shown;
    }

    /** The car types as HomeFragment loads them and hands them on (INTENT_DATA) to the drawer's screens. */
    public static ResponseBean carTypes() throws Exception {
        Constant c = SpaxiApp.getApp().getConstant();
        Map<String, String> map = new HashMap<>();
        map.put(c.KEY_USER_ORGANIZATION_KEY, "DEMO");
        map.put(c.KEY_USER_TYPE, "1");
        return ApiHandler.getApiService(RiderRun.app()).getCarTypeAPI(map).execute().body();
    }
}
