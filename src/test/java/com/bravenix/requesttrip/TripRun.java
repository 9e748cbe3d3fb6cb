package com.bravenix.requesttrip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.socket.SocketManager;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The trip jobs' start: a rider logged in through the app, and the confirmation screen opened as HomeFragment opens it. */
public final class TripRun {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 10);

    private TripRun() {
    }

    public static SessionManager session() {
        return SpaxiApp.getApp().getSessionManager();
    }

    public static Constant c() {
        return SpaxiApp.getApp().getConstant();
    }

    /** Signs up and verifies through the app's service, uploads the documents, logs in on LoginActivity and follows CheckAppStatusActivity. */
    public static String rider() throws Exception {
        // A fresh app process: the socket of an earlier test closes and its tasks' restarts go nowhere; this test's tasks get their own pool.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        SocketManager.resetSocket();
        RiderRun.idle(500);
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        // A phone has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(RiderRun.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String number = "56" + (SEQ.incrementAndGet() % 100000000), mobile = "+1" + number;
        ServiceInterface api = ApiHandler.getApiService(RiderRun.app());
        Map<String, String> map = new HashMap<>();
        map.put("name", "Rider " + number);
        map.put("mobile", mobile);
        map.put("phone_code", "+1");
        map.put("email", "t" + number + "@mail.example");
        map.put("password", "secret1");
        map.put("user_organization_key", "DEMO");
        SignupBean signup = api.signUpAPI(map).execute().body();
        assertEquals("1", signup.getResponseStatus());
        // SignupActivity keeps the new session for the verification and document screens.
        session().setStringDetail(c().KEY_SECURE_TOKEN, signup.getSecurityToken());
        session().setStringDetail(c().KEY_USER_ID, signup.getID());
        String sms = RiderRun.serverLog("SMS to " + mobile + ":");
        map.clear();
        map.put("mobile", mobile);
        map.put("verificationcode", sms.substring(sms.lastIndexOf(' ') + 1));
        assertEquals("1", api.checkVerificationCodeAPI(map).execute().body().getResponseStatus());
        map.clear();
        map.put("identity_card", "[\"https://s3.amazonaws.com/rider/documents/id.jpg\"]");
        assertEquals("1", api.uploadImage(map).execute().body().getResponseStatus());

        LoginActivity login = RiderRun.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtCountryCode)).setText("+1");
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(number);
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret1");
        // The password field has the focus the user typed into (Robolectric tracks it only when told).
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.edtPassword));
        login.findViewById(R.id.tvSignIn).performClick();
        Dialog key = ShadowDialog.getLatestDialog();
        if (key != null && key.isShowing() && key.findViewById(R.id.edtOrganizationKey) != null) {
            ((EditText) key.findViewById(R.id.edtOrganizationKey)).setText("DEMO");
            key.findViewById(R.id.tvOkay).performClick();
        }
        Intent status = RiderRun.nextScreen(15000);
        assertNotNull("login opened nothing", status);
        assertEquals(CheckAppStatusActivity.class.getName(), status.getComponent().getClassName());
        RiderRun.open(CheckAppStatusActivity.class, status);
        assertNotNull("no screen after the app status", RiderRun.nextScreen(15000));
        return signup.getID();
    }

    /** The positive button of the alert dialog on top, as the user taps it. */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A logged-in rider confirms a ride to Union Square (trip options as they are); returns the intent of the waiting screen the app opens. */
    public static Intent request() throws Exception {
        rider();
        ConfirmationActivity confirm = confirm(37.7880, -122.4075, "Union Square, 333 Post St, San Francisco, CA 94108, USA");
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        ok();
        Intent waiting = started(RequestingActivity.class, 15000);
        assertNotNull("no waiting screen", waiting);
        return waiting;
    }

    /** The first screen of the class that the app starts within the time (screens started before it are passed over), or null. */
    public static Intent started(Class<?> screen, long millis) throws InterruptedException {
        Intent[] found = new Intent[1];
        RiderRun.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RiderRun.app()).getNextStartedActivity()) != null)
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return (found[0] = next) != null;
            return false;
        }, millis);
        return found[0];
    }

    /** The drop-off as SearchDropOffActivity stores it, the pickup as HomeFragment stores it, then the confirmation screen with HomeFragment's extras. */
    public static ConfirmationActivity confirm(double destLat, double destLng, String destAddress) {
        SessionManager s = session();
        Constant k = c();
        s.setStringDetail(k.KEY_PICKUP_LOCATION, "Civic Center");
        s.setStringDetail(k.KEY_PICKUP_LOCATION_ADDRESS, "Civic Center, 1 Dr Carlton B Goodlett Pl, San Francisco, CA 94102, USA");
        s.setStringDetail(k.KEY_PICKUP_LAT, String.valueOf(RiderRun.LAT));
        s.setStringDetail(k.KEY_PICKUP_LNG, String.valueOf(RiderRun.LNG));
        s.setStringDetail(k.KEY_DROP_OFF_LOCATION, destAddress.substring(0, destAddress.indexOf(',')));
        s.setStringDetail(k.KEY_DROP_OFF_LOCATION_ADDRESS, destAddress);
        s.setStringDetail(k.KEY_DROP_OFF_LAT, String.valueOf(destLat));
        s.setStringDetail(k.KEY_DROP_OFF_LNG, String.valueOf(destLng));
        s.setStringDetail(k.KEY_CAR_ID, "1");
        CarTypeBean car = new CarTypeBean();
        car.setCarTypeId("1");
        car.setName("Mini");
        car.setBaseFare("2.50");
        car.setMinuteFare("0.20");
        car.setMileFare("1.10");
        car.setMinimumFare("5.00");
        car.setSeatingCapacity("4");
        car.setPayload("");
        car.setLbh("");
        car.setIncentive("0");
        car.setDistanceMeasurement("km");
        Intent intent = new Intent(RiderRun.app(), ConfirmationActivity.class);
        intent.putExtra(k.KEY_CAR_TYPE_DATA, car);
        intent.putExtra(k.KEY_WITH_DESTINATION, "");
        intent.putExtra(k.KEY_EASTIMATE_FARE, "");
        intent.putExtra(k.KEY_CAR_ID_, "1");
        intent.putExtra(k.KEY_BASE_FARE, car.getBaseFare());
        intent.putExtra(k.KEY_MINUTE_FARE, car.getMinuteFare());
        intent.putExtra(k.KEY_MILE_FARE, car.getMileFare());
        intent.putExtra(k.KEY_MINIMUM_FARE, car.getMinimumFare());
        intent.putExtra(k.KEY_MIN_FARE, car.getMinimumFare());
        intent.putExtra(k.KEY_ETA, "2 MINS");
        intent.putExtra(k.INTENT_PAYLOAD, car.getPayload());
        intent.putExtra(k.INTENT_LBH, car.getLbh());
        intent.putExtra(k.INTENT_INCENTIVE, car.getIncentive());
        intent.putExtra(k.INTENT_EXTRA_CHARGE_PERCENT, 0);
        intent.putExtra(k.INTENT_EXTRA_CHARGE, car.getCharges());
        intent.putExtra(k.KEY_PERCENT, "0.0");
        intent.putExtra(k.INTENT_IS_BID_ENABLE, false);
        Location here = RiderRun.app().getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        intent.putExtra(k.INTENT_CURRENT_LOCATION, here);
        return RiderRun.open(ConfirmationActivity.class, intent);
    }
}
