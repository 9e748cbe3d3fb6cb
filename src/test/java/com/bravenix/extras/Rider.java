package com.bravenix.extras;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.bravenix.MainActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.SignupBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.user.CheckAppStatusActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rider signed up and verified through the app's service, then logged in through LoginActivity's screen. */
public final class Rider {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public final String mobile, name;

    private Rider(String mobile, String name) {
        this.mobile = mobile;
        this.name = name;
    }

    /** Another rider who signs up with a referral code (not logged in here). */
    public static String register(String referralCode) throws Exception {
        String number = String.format("56%05d%03d", (int) (System.nanoTime() % 100000), SEQ.incrementAndGet());
        Map<String, String> map = new HashMap<>();
        map.put("user_organization_key", "DEMO");
        map.put("name", "Friend " + number);
        map.put("mobile", "+1" + number);
        map.put("phone_code", "+1");
        map.put("password", "secret12");
        map.put("referralcode", referralCode);
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).signUpAPI(map).execute().body().getResponseStatus());
        return map.get("name");
    }

    public static Rider signUp(String referralCode) throws Exception {
        String number = String.format("55%05d%03d", (int) (System.nanoTime() % 100000), SEQ.incrementAndGet()), mobile = "+1" + number;
        // a phone always has an id; Robolectric's has none
        Settings.Secure.putString(RiderRun.app().getContentResolver(), Settings.Secure.ANDROID_ID, "extras" + number);
        Map<String, String> map = new HashMap<>();
        map.put("user_organization_key", "DEMO");
        map.put("name", "Rider " + number);
        map.put("email", "r" + number + "@example.com");
        map.put("mobile", mobile);
        map.put("phone_code", "+1");
        map.put("password", "secret12");
        map.put("user_type", "1");
        if (referralCode != null) map.put("referralcode", referralCode);
        SignupBean account = ApiHandler.getApiService(RiderRun.app()).signUpAPI(map).execute().body();
        assertEquals("1", account.getResponseStatus());
        Constant c = SpaxiApp.getApp().getConstant();
        SessionManager session = SpaxiApp.getApp().getSessionManager();
        // what SignupActivity stores on a successful sign-up, before verification
        session.setStringDetail(c.KEY_USER_ID, account.getID().trim());
        session.setStringDetail(c.KEY_SECURE_TOKEN, account.getSecurityToken());
        session.setStringDetail(c.KEY_ORGANIZATION, "DEMO");
        String sms = RiderRun.serverLog("SMS to " + mobile + ": code ");
        Map<String, String> verify = new HashMap<>();
        verify.put("mobile", mobile);
        verify.put("verificationcode", sms.substring(sms.lastIndexOf(' ') + 1));
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).checkVerificationCodeAPI(verify).execute().body().getResponseStatus());
        Map<String, String> docs = new HashMap<>();
        docs.put("identity_card", "[\"https://s3.amazonaws.com/rider/documents/id.jpg\"]");
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).uploadImage(docs).execute().body().getResponseStatus());
        Rider rider = new Rider(mobile, map.get("name"));
        rider.logIn(number);
        return rider;
    }

    private void logIn(String number) throws Exception {
        LoginActivity login = RiderRun.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtCountryCode)).setText("+1");
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(number);
        locate(login);
        EditText password = login.findViewById(R.id.edtPassword);
        // the field the rider typed in keeps the focus (Robolectric's activity tracks it apart)
        password.requestFocus();
        shadowOf(login).setCurrentFocus(password);
        password.setText("secret12");
        login.findViewById(R.id.tvSignIn).performClick();
        Dialog key = ShadowDialog.getLatestDialog();
        if (key != null && key.isShowing() && key.findViewById(R.id.edtOrganizationKey) != null) {
            ((EditText) key.findViewById(R.id.edtOrganizationKey)).setText("DEMO");
            key.findViewById(R.id.tvOkay).performClick();
        }
        Intent next = RiderRun.nextScreen(15000);
        assertNotNull("login opened nothing", next);
        assertEquals(CheckAppStatusActivity.class.getName(), next.getComponent().getClassName());
        RiderRun.open(CheckAppStatusActivity.class, next);
        RiderRun.nextScreen(15000);
    }

    /** Robolectric gives a locale-wrapped activity context its own LocationManager: put the device's fix there too. */
    static void locate(Activity screen) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(RiderRun.LAT);
        fix.setLongitude(RiderRun.LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** The drawer menu as Home opens it; clicks its row and opens the screen it starts. */
    public static <T extends Activity> T fromMenu(int row, Class<T> screen) throws Exception {
        // Home opens the menu with the car-type reply of its getalldriver call (HomeFragment.performMenuAction)
        Map<String, String> map = new HashMap<>();
        map.put("user_organization_key", "DEMO");
        map.put("pick_lat", String.valueOf(RiderRun.LAT));
        map.put("pick_lon", String.valueOf(RiderRun.LNG));
        map.put("is_required_cartype", "1");
        map.put("country_code", "US");
        Intent home = new Intent(RiderRun.app(), MainActivity.class);
        home.putExtra(SpaxiApp.getApp().getConstant().INTENT_DATA, ApiHandler.getApiService(RiderRun.app()).getAllDriverAPI(map).execute().body().getResponseBean());
        MainActivity menu = RiderRun.open(MainActivity.class, home);
        View v = menu.findViewById(row);
        v.performClick();
        Intent next = RiderRun.nextScreen(5000);
        assertNotNull("menu opened nothing", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A ride booked, driven by the stand-in's driver, and rated: a completed trip in the history. Returns its id. */
    public static String completedTrip(String from, String to) throws Exception {
        ServiceInterface api = ApiHandler.getApiService(RiderRun.app());
        Map<String, String> map = place(from, to);
        String id = api.confirmRequestAPI(map, new HashMap<>()).execute().body().getRequestId();
        Map<String, String> trip = new HashMap<>();
        trip.put("request_id", id);
        trip.put("ratting", "5");
        assertTrue(RiderRun.waitFor(() -> {
            try {
                return "1".equals(api.submitReviewAPI(trip).execute().body().getResponseStatus());
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        return id;
    }

    /** A ride scheduled for tomorrow (upcoming); serviceType "1" makes it an outstation ride. */
    public static void scheduledTrip(String from, String to) throws Exception {
        scheduledTrip(from, to, "");
    }

    public static void scheduledTrip(String from, String to, String serviceType) throws Exception {
        Map<String, String> map = place(from, to);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L));
        map.put("pickup_date", tomorrow);
        map.put("trip_start_date_gmt", tomorrow);
        map.put("is_service_type", serviceType);
        map.put("trip_way", "1");
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).scheduleRide(map).execute().body().getResponseStatus());
    }

    private static Map<String, String> place(String from, String to) {
        Map<String, String> map = new HashMap<>();
        map.put("user_organization_key", "DEMO");
        map.put("car_id", "1");
        map.put("payment_type", "1");
        map.put("pick_lat", String.valueOf(RiderRun.LAT));
        map.put("pick_lon", String.valueOf(RiderRun.LNG));
        map.put("dest_lat", "37.7955");
        map.put("dest_lon", "-122.3937");
        map.put("pickup_address", from);
        map.put("destination_address", to);
        return map;
    }

    public static String session(String key) {
        return SpaxiApp.getApp().getSessionManager().getStringDetail(key);
    }
}
