/*
 * These tests cover the home screen with DeviceGeocoder installed as a shadow, so the pickup
 * address resolves to "Civic Center". The first test checks the pickup text, the car list starting
 * with "Mini", and that tapping the payment row opens PaymentTypeActivity. The second selects the
 * third car, waits for a new driver-list request in stubs.log, and checks that the seat count is
 * unchanged afterwards. The third recreates the activity and checks two things: the number of
 * location listeners stays the same, and a payment-type broadcast updates only the new screen's
 * view, not the old one.
 */
package com.bravenix.home;

import com.bravenix.authentication.Accounts;
import com.bravenix.host.DeviceGeocoder;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.HomeFragment;
import com.bravenix.R;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.RiderRun;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class HomeMapTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void homeShowsPickupAddressCarsAndPayment() throws Exception {
        HomeActivity home = RiderRun.open(HomeActivity.class, Accounts.rider());
        TextView pickup = home.findViewById(R.id.tvPickupPlace);
        ViewGroup cars = home.findViewById(R.id.llCarList);
        // The pickup text only contains "Civic Center" once the device location has been geocoded
        // through the DeviceGeocoder shadow. The test allows up to 15000 ms for this.
        assertTrue("no pickup address", RiderRun.waitFor(() -> pickup.getText().toString().contains("Civic Center"), 15000));
        assertTrue("no car types", RiderRun.waitFor(() -> cars.getChildCount() > 0, 15000));
        // The first car row must be a TextView whose text is exactly "Mini", so the car order from
        // the server response matters here.
        assertEquals("Mini", ((TextView) cars.getChildAt(0)).getText().toString());
        // Earlier started activities are cleared so that nextScreen returns the one opened by the
        // payment click.
        shadowOf(RiderRun.app()).clearNextStartedActivities();
        home.findViewById(R.id.tvPaymentType).performClick();
        assertEquals(PaymentTypeActivity.class.getName(), RiderRun.nextScreen(2000).getComponent().getClassName());
    }

    @Test
    public void chosenCarStaysChosenAcrossTheDriverRefresh() throws Exception {
        HomeActivity home = RiderRun.open(HomeActivity.class, Accounts.rider());
        ViewGroup cars = home.findViewById(R.id.llCarList);
        assertTrue(RiderRun.waitFor(() -> cars.getChildCount() > 2, 15000));
        TextView seats = home.findViewById(R.id.tvSeatingCapacity);
        ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).onPositionChanged(2);
        // Position 2 is the third car, and its seating capacity shows as "6".
        assertEquals("6", seats.getText().toString());
        // This snapshots how many driver-list requests have been logged. Waiting for the count to
        // rise proves at least one refresh happened after the selection.
        long refreshes = driverCalls();
        assertTrue(RiderRun.waitFor(() -> driverCalls() > refreshes, 8000));
        // The 300 ms idle lets the refreshed list reach the views before the seat count is read
        // again.
        RiderRun.idle(300);
        assertEquals("6", seats.getText().toString());
    }

    @Test
    public void turnedHomeLeavesOnlyTheNewScreenListening() throws Exception {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, Accounts.rider()).setup();
        ViewGroup cars = screen.get().findViewById(R.id.llCarList);
        assertTrue(RiderRun.waitFor(() -> cars.getChildCount() > 0, 15000));
        // The listener count is taken once the first screen has settled. An equal count after
        // recreate shows the destroyed screen did not leave its location listener registered.
        int listeners = locationListeners();
        // A reference to the old screen's payment view is kept so the test can later prove that
        // view no longer reacts to broadcasts.
        TextView turnedAwayPayment = screen.get().findViewById(R.id.tvPaymentType);
        screen.recreate();
        ViewGroup turnedCars = screen.get().findViewById(R.id.llCarList);
        assertTrue(RiderRun.waitFor(() -> turnedCars.getChildCount() > 0, 15000));
        assertEquals(listeners, locationListeners());
        Constant keys = new Constant();
        SessionManager session = new SessionManager(RiderRun.app());
        // The session is written before the broadcast, so a receiver that reads the session will
        // show "Company account".
        session.setStringDetail(keys.KEY_PAYMENTTYPE, "1");
        session.setStringDetail(keys.KEY_PAYMENT_TYPE_NAME, "Company account");
        String shown = turnedAwayPayment.getText().toString();
        // The broadcast action is the KEY_PAYMENTTYPE key itself. Only the recreated screen's view
        // is expected to change; the old view must keep the text captured just above.
        LocalBroadcastManager.getInstance(RiderRun.app()).sendBroadcast(new Intent(keys.KEY_PAYMENTTYPE));
        RiderRun.idle(300);
        assertEquals("Company account", ((TextView) screen.get().findViewById(R.id.tvPaymentType)).getText().toString());
        assertEquals(shown, turnedAwayPayment.getText().toString());
    }

    private static int locationListeners() {
        // This counts the location update listeners held by the shadow LocationManager.
        return shadowOf((LocationManager) RiderRun.app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    private static long driverCalls() {
        try {
            // The stub server's log sits in the directory named by the stubs.dir system property.
            // If that property is unset, Paths.get throws, and the exception is rethrown
            // unchecked. Only lines starting with "API getalldriver" are counted.
            return Files.lines(Paths.get(System.getProperty("stubs.dir"), "stubs.log")).filter(l -> l.startsWith("API getalldriver")).count();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
