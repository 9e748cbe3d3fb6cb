/*
 * This test covers the home screen variant chosen by the operator setting is_slider_type = "1".
 * The setting is in force only while the rider logs in, and home must then show OlaHomeFragment.
 * Inside that fragment the test checks the geocoded pickup address, a non-empty RecyclerView of
 * cars, and an ETA such as "4 mins" on the first and third rows. The eta helper reads tvEta from a
 * laid-out row.
 */
package com.bravenix.home;

import com.bravenix.authentication.Accounts;
import com.bravenix.host.DeviceGeocoder;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.OlaHomeFragment;
import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class OlaHomeTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void sliderTypeOneShowsTheCarListWithEtas() throws Exception {
        // The setting is applied only around Accounts.rider(). The finally block clears it even if
        // login throws, so it does not leak into other tests. The intent returned by the login is
        // what opens home.
        RiderRun.operatorSetting("is_slider_type", "1");
        android.content.Intent intent;
        try {
            intent = Accounts.rider();
        } finally {
            RiderRun.operatorSetting("is_slider_type", null);
        }
        HomeActivity home = RiderRun.open(HomeActivity.class, intent);
        RiderRun.locate(RiderRun.LAT, RiderRun.LNG); // the device's next fix
        // The fragment in R.id.container decides which layout is shown; with slider type 1 it must
        // be OlaHomeFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OlaHomeFragment);
        TextView pickup = home.findViewById(R.id.tvPickupPlace);
        RecyclerView cars = home.findViewById(R.id.rvCars);
        assertTrue("no pickup address", RiderRun.waitFor(() -> pickup.getText().toString().contains("Civic Center"), 15000));
        assertTrue("no cars", RiderRun.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getItemCount() > 0, 15000));
        // Requiring more than two attached rows guarantees that child index 2 exists before eta
        // reads it. Each ETA must start with digits followed by " mins".
        assertTrue("no ETA per car", RiderRun.waitFor(() -> cars.getChildCount() > 2 && eta(cars, 0).matches("\\d+ mins.*") && eta(cars, 2).matches("\\d+ mins.*"), 10000));
    }

    private static String eta(RecyclerView cars, int i) {
        // The index is a position among the RecyclerView's currently attached child views.
        return ((TextView) cars.getChildAt(i).findViewById(R.id.tvEta)).getText().toString();
    }
}
