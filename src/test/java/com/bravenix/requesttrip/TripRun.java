package com.bravenix.requesttrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.HomeFragment;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip jobs' start: a rider logged in through the app, and the confirmation screen opened as HomeFragment opens it. */
public final class TripRun {
    private TripRun() {
    }

    /** The positive button of the alert dialog on top, as the user taps it. */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A logged-in rider confirms a ride to Union Square (trip options as they are); returns the intent of the waiting screen the app opens. */
    public static Intent request() throws Exception {
        Accounts.rider();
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

    /** Home with the Ferry Building drop-off as SearchDropOffActivity stores it: the rider picks the named car in Home's car list and taps Get ride; returns the confirmation screen Home opens. */
    public static ConfirmationActivity fromHome(Intent homeIntent, String carName) throws Exception {
        SessionManager s = Accounts.session();
        Constant k = Accounts.constant();
        s.setStringDetail(k.KEY_DROP_OFF_LOCATION, "Ferry Building");
        s.setStringDetail(k.KEY_DROP_OFF_LOCATION_ADDRESS, "Ferry Building, 1 Ferry Building, San Francisco, CA 94111, USA");
        s.setStringDetail(k.KEY_DROP_OFF_LAT, "37.7955");
        s.setStringDetail(k.KEY_DROP_OFF_LNG, "-122.3937");
        HomeActivity home = RiderRun.open(HomeActivity.class, homeIntent);
        ViewGroup cars = home.findViewById(R.id.llCarList);
        int[] car = {-1};
        assertTrue(carName, RiderRun.waitFor(() -> {
            for (int i = 0; i < cars.getChildCount(); i++) if (carName.equals(((TextView) cars.getChildAt(i)).getText().toString())) car[0] = i;
            return car[0] >= 0;
        }, 15000));
        ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).onPositionChanged(car[0]);
        RiderRun.idle(300);
        shadowOf(RiderRun.app()).clearNextStartedActivities();
        home.findViewById(R.id.tvGetRide).performClick();
        return RiderRun.open(ConfirmationActivity.class, started(ConfirmationActivity.class, 5000));
    }

    /** The drop-off as SearchDropOffActivity stores it, the pickup as HomeFragment stores it, then the confirmation screen with HomeFragment's extras. */
    public static ConfirmationActivity confirm(double destLat, double destLng, String destAddress) {
        SessionManager s = Accounts.session();
        Constant k = Accounts.constant();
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
