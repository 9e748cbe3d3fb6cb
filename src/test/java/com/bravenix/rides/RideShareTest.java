/*
 * Books a shared ride. The rider picks "Share" from Home, confirms, and chooses the second route
 * on the alternate-route screen. That screen's result, code 5 with a driver id, is fed back into
 * the confirmation screen. The test then waits for the server's "Accept Request" push to name that
 * driver.
 */
package com.bravenix.rides;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bravenix.authentication.Accounts;
import com.bravenix.bean.Route;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.host.DeviceGeocoder;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.TripRun;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class RideShareTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void rideShareBooksTheDriverOfTheChosenRoute() throws Exception {
        Intent homeIntent = Accounts.rider();
        Constant k = Accounts.constant();
        ConfirmationActivity confirm = TripRun.fromHome(homeIntent, "Share");
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        TripRun.ok();

        Intent routesIntent = TripRun.started(AlternateRoute.class, 10000);
        AlternateRoute routes = RiderRun.open(AlternateRoute.class, routesIntent);
        RecyclerView list = routes.findViewById(R.id.rvRoute);
        // At least two route rows are needed, because the row at index 1 is clicked.
        assertTrue(RiderRun.waitFor(() -> list.getChildCount() > 1, 3000));
        list.getChildAt(1).performClick();
        routes.findViewById(R.id.tvConfirmAndGetRide).performClick();
        ShadowActivity shadow = shadowOf((Activity) routes);
        // Confirming a route finishes with result code 5 and the chosen route's driver id in
        // INTENT_EXTRAS. That id must equal the driver of route 1 in the list the screen was
        // given.
        assertEquals(5, shadow.getResultCode());
        String driver = shadow.getResultIntent().getStringExtra(k.INTENT_EXTRAS);
        assertEquals(routesIntent.<Route>getParcelableArrayListExtra(k.INTENT_DATA).get(1).getDriverId(), driver);
        // The result is passed into the confirmation screen as the framework would, and the dialog
        // that follows is accepted.
        shadowOf(confirm).receiveResult(routesIntent, shadow.getResultCode(), shadow.getResultIntent());
        TripRun.ok();

        assertTrue(RiderRun.waitFor(() -> accepted(driver), 15000));
    }

    /**
     * Returns false until the log holds an "Accept Request" push that names the driver. The
     * checked exception from serverLog is rethrown unchecked, so the poll fails the test instead
     * of returning false.
     */
    private static boolean accepted(String driver) {
        try {
            String push = RiderRun.serverLog("\"Accept Request\"");
            return push != null && push.contains("\"driver_userid\":\"" + driver + "\"");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
