package com.bravenix.extras;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravenix.MainActivity;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.authentication.Accounts;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The extras' shared steps: a referred friend, the drawer menu as Home opens it, and trips in the history. */
public final class Rider {
    private Rider() {
    }

    /** Another rider who signs up with a referral code (not logged in here). */
    public static String register(String referralCode) throws Exception {
        String number = Accounts.number();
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
        // The driver's last push opens the receipt; it is taken here, not as the next screen
        RiderRun.nextScreen(3000);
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
}
