package com.bravenix.rides;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravenix.authentication.Accounts;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Route;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideShareTest {
    private final Constant c = SpaxiApp.getApp().getConstant();

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
        SessionManager s = SpaxiApp.getApp().getSessionManager();
        s.setStringDetail(c.KEY_PICKUP_LAT, String.valueOf(RiderRun.LAT));
        s.setStringDetail(c.KEY_PICKUP_LNG, String.valueOf(RiderRun.LNG));
    }

    /** The ride-share booking request as ConfirmationActivity sends it (service type 3, no driver yet). */
    private ConfirmRequestBean requestRideShare() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put(c.KEY_USER_ORGANIZATION_KEY, "DEMO");
        map.put(c.KEY_CAR_ID, "1");
        map.put(c.KEY_PICK_LAT, String.valueOf(RiderRun.LAT));
        map.put(c.KEY_PICK_LON, String.valueOf(RiderRun.LNG));
        map.put(c.KEY_DEST_LAT, "37.7955");
        map.put(c.KEY_DEST_LON, "-122.3937");
        map.put(c.KEY_IS_SERVICE_TYPE, "3");
        return ApiHandler.getApiService(RiderRun.app()).confirmRequestAPI(map, new HashMap<>()).execute().body();
    }

    @Test
    public void chosenAlternateRouteReturnsItsDriver() throws Exception {
        ConfirmRequestBean reply = requestRideShare();
        assertEquals(c.KEY_ALTERNATE_ROUTE, reply.getPushtype());
        assertTrue(reply.getRoutes().size() >= 2);
        Location here = new Location("gps");
        here.setLatitude(RiderRun.LAT);
        here.setLongitude(RiderRun.LNG);
        Intent intent = new Intent(RiderRun.app(), AlternateRoute.class);
        intent.putExtra(c.INTENT_DATA, reply.getRoutes());
        intent.putExtra(c.INTENT_CURRENT_LOCATION, here);
        AlternateRoute screen = RiderRun.open(AlternateRoute.class, intent);
        RecyclerView list = screen.findViewById(R.id.rvRoute);
        RiderRun.waitFor(() -> list.getChildCount() == reply.getRoutes().size(), 3000);
        View second = list.getChildAt(1);
        Route chosen = reply.getRoutes().get(1);
        assertEquals(chosen.getDriverName(), ((TextView) second.findViewById(R.id.tvDriverName)).getText().toString());
        second.performClick();
        RiderRun.idle(200);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
        screen.findViewById(R.id.tvConfirmAndGetRide).performClick();
        ShadowActivity shadow = shadowOf((Activity) screen);
        assertTrue(screen.isFinishing());
        assertEquals(5, shadow.getResultCode());
        assertEquals(chosen.getDriverId(), shadow.getResultIntent().getStringExtra(c.INTENT_EXTRAS));
    }
}
