/*
 * Books outstation rides on the hire-taxi screen. setUp stores a pickup and a drop-off in the
 * session. open() starts the screen with the server's car types and waits for its car rows.
 * bookFirstCar walks from the car row to the car detail screen. There it hands the fare screen's
 * result back by hand, accepts the scheduled-ride dialog, and expects the Schedule screen. The
 * tests tell one-way from round trip by whether the Schedulerequest log has trip_end_date_gmt.
 */
package com.bravenix.rides;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravenix.authentication.Accounts;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.outstation.CarDetail;
import com.bravenix.outstation.FareBreakup;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.schedule.Schedule;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutstationTest {
    /**
     * The app's constants, read when the test instance is built. They give the intent and session
     * keys used below.
     */
    private final Constant c = SpaxiApp.getApp().getConstant();

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
        // Pickup (Civic Center at RiderRun.LAT/LNG) and drop-off (Ferry Building) go into the
        // session before any screen opens.
        SessionManager s = SpaxiApp.getApp().getSessionManager();
        s.setStringDetail(c.KEY_PICKUP_LOCATION_ADDRESS, "Civic Center, San Francisco");
        s.setStringDetail(c.KEY_PICKUP_LAT, String.valueOf(RiderRun.LAT));
        s.setStringDetail(c.KEY_PICKUP_LNG, String.valueOf(RiderRun.LNG));
        s.setStringDetail(c.KEY_DROP_OFF_LOCATION_ADDRESS, "Ferry Building, San Francisco");
        s.setStringDetail(c.KEY_DROP_OFF_LAT, "37.7955");
        s.setStringDetail(c.KEY_DROP_OFF_LNG, "-122.3937");
    }

    /** The outstation screen as HomeFragment's service dialog opens it for the hire-taxi service, with its car rows loaded. */
    private OutstationRide open() throws Exception {
        Intent intent = new Intent(RiderRun.app(), OutstationRide.class);
        intent.putExtra(c.INTENT_DATA, c.TYPE_HIRE_TAXI);
        // A duration of 600 s matches its text "10 mins". The car types are fetched from the
        // server synchronously by Rides.carTypes.
        intent.putExtra(c.INTENT_EXTRAS, 3000L);
        intent.putExtra(c.INTENT_DURATION, 600L);
        intent.putExtra(c.INTENT_DURATION_TEXT, "10 mins");
        intent.putExtra(c.INTENT_RESPONSE_BEAN, Rides.carTypes());
        OutstationRide ride = RiderRun.open(OutstationRide.class, intent);
        LinearLayout cars = ride.findViewById(R.id.llVehicleTypeContainer);
        assertTrue(RiderRun.waitFor(() -> cars.getChildCount() > 0, 10000));
        return ride;
    }

    /** Picks the first car, confirms on the car detail screen, lets the fare estimate come back, and answers the booking reply. */
    private CarDetail bookFirstCar(OutstationRide ride) throws Exception {
        ((LinearLayout) ride.findViewById(R.id.llVehicleTypeContainer)).getChildAt(0).performClick();
        Intent detail = RiderRun.nextScreen(2000);
        assertEquals(CarDetail.class.getName(), detail.getComponent().getClassName());
        CarDetail car = RiderRun.open(CarDetail.class, detail);
        car.findViewById(R.id.tvConfirmAndGetRide).performClick();
        Intent estimate = RiderRun.nextScreen(2000);
        FareBreakup fare = RiderRun.open(FareBreakup.class, estimate);
        // The cast picks the Activity overload of shadowOf so that the finished result can be
        // read.
        ShadowActivity shadow = shadowOf((Activity) fare);
        // FareBreakup finishes itself right away with RESULT_FARE_ESTIMATE. The test then passes
        // that result into CarDetail with receiveResult, as the framework would.
        assertTrue(fare.isFinishing());
        assertEquals(Constant.RESULT_FARE_ESTIMATE, shadow.getResultCode());
        shadowOf(car).receiveResult(estimate, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(Rides.confirm("Your ride has been scheduled"));
        Intent next = RiderRun.nextScreen(2000);
        assertEquals(Schedule.class.getName(), next.getComponent().getClassName());
        return car;
    }

    @Test
    public void oneWayRideShowsFareBreakupAndIsBooked() throws Exception {
        OutstationRide ride = open();
        assertTrue(((RadioButton) ride.findViewById(R.id.rbOneWay)).isEnabled());
        ((LinearLayout) ride.findViewById(R.id.llVehicleTypeContainer)).getChildAt(0).performClick();
        CarDetail car = RiderRun.open(CarDetail.class, RiderRun.nextScreen(2000));
        car.findViewById(R.id.tvFareBreak).performClick();
        FareBreakup fare = RiderRun.open(FareBreakup.class, RiderRun.nextScreen(2000));
        String total = ((TextView) fare.findViewById(R.id.tvRideEstimatePrice)).getText().toString();
        String currency = SpaxiApp.getApp().getSessionManager().getStringDetail(c.KEY_CURRENCY);
        // The total must start with the session's currency and then parse as a positive number. A
        // non-numeric rest makes parseDouble throw.
        assertTrue(total, total.startsWith(currency) && Double.parseDouble(total.substring(currency.length())) > 0);
        assertTrue(((TextView) fare.findViewById(R.id.tvDriverAllowancePrice)).getText().toString().endsWith("15"));

        // The booking runs on a freshly opened outstation screen, with round trip left unchecked.
        // The request must then carry trip_way and no return time.
        bookFirstCar(open());
        assertTrue(RiderRun.serverLog("API Schedulerequest").contains("trip_way"));
        assertTrue(!RiderRun.serverLog("API Schedulerequest").contains("trip_end_date_gmt"));
    }

    @Test
    public void roundTripSendsTheReturnTime() throws Exception {
        OutstationRide ride = open();
        ((RadioButton) ride.findViewById(R.id.rbRoundTrip)).setChecked(true);
        assertTrue(((TextView) ride.findViewById(R.id.tvReturnDateAndTime)).getText().length() > 0);
        bookFirstCar(ride);
        assertTrue(RiderRun.serverLog("API Schedulerequest").contains("trip_end_date_gmt"));
    }
}
