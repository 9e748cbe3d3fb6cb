package com.bravenix.home;

import com.bravenix.authentication.Accounts;
import com.bravenix.host.DeviceGeocoder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.HomeFragment;
import com.bravenix.R;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.RiderRun;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        assertTrue("no pickup address", RiderRun.waitFor(() -> pickup.getText().toString().contains("Civic Center"), 15000));
        assertTrue("no car types", RiderRun.waitFor(() -> cars.getChildCount() > 0, 15000));
        assertEquals("Mini", ((TextView) cars.getChildAt(0)).getText().toString());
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
        assertEquals("6", seats.getText().toString());
        long refreshes = driverCalls();
        assertTrue(RiderRun.waitFor(() -> driverCalls() > refreshes, 8000));
        RiderRun.idle(300);
        assertEquals("6", seats.getText().toString());
    }

    private static long driverCalls() {
        try {
            return Files.lines(Paths.get(System.getProperty("stubs.dir"), "stubs.log")).filter(l -> l.startsWith("API getalldriver")).count();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
