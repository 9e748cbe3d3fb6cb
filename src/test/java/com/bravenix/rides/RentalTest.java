/*
 * Books rental packages from Home, with the device geocoder shadow active for both tests.
 * rentalHome logs in, waits for Home's car list, and selects slider position 3. choosePackage then
 * picks the second of exactly two packages and the first car offered for it. A ride now must open
 * the confirmation screen with the rental flag and package "2". A ride later, 120 minutes ahead,
 * must be confirmed as scheduled with package_id in the request.
 */
package com.bravenix.rides;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravenix.authentication.Accounts;
import com.bravenix.HomeActivity;
import com.bravenix.HomeFragment;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.host.DeviceGeocoder;
import com.bravenix.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class RentalTest {
    private final Constant c = SpaxiApp.getApp().getConstant();

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    /** The home screen with the car list loaded and the rental car chosen on the slider. */
    private HomeActivity rentalHome() throws Exception {
        HomeActivity home = RiderRun.open(HomeActivity.class, Accounts.rider());
        ViewGroup cars = home.findViewById(R.id.llCarList);
        assertTrue(RiderRun.waitFor(() -> cars.getChildCount() > 0, 15000));
        ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).onPositionChanged(3);
        RiderRun.idle(300);
        return home;
    }

    /** Picks the second package (4 hours, 40 km) and its rental car, and confirms. */
    private static void choosePackage() throws Exception {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvPackage);
        // Exactly two packages must be listed. Clicking index 1 chooses the second one.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        // The latest dialog's list is looked up again because its rows change after the package
        // click. Index 0 is then the first car offered.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPackage)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmAndGetRide).performClick();
    }

    @Test
    public void rentalPackageRideNowOpensConfirmationWithThePackage() throws Exception {
        HomeActivity home = rentalHome();
        home.findViewById(R.id.tvGetRide).performClick();
        choosePackage();
        Intent next = RiderRun.nextScreen(5000);
        assertNotNull(next);
        assertEquals(ConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // Ride now must hand the rental flag and package id "2" to the confirmation screen.
        assertTrue(next.getBooleanExtra(c.INTENT_IS_RENTAL, false));
        assertEquals("2", next.getStringExtra(c.KEY_PACKAGE_ID));
    }

    @Test
    public void rentalPackageRideLaterIsScheduled() throws Exception {
        HomeActivity home = rentalHome();
        home.findViewById(R.id.tvRideLater).performClick();
        // Ride later opens the date dialog first. pickWhen sets the date and time 120 minutes
        // ahead before the package is chosen.
        Rides.pickWhen(120);
        choosePackage();
        assertTrue(Rides.confirm("Your ride has been scheduled"));
        assertTrue(RiderRun.serverLog("API Schedulerequest").contains("package_id"));
    }
}
