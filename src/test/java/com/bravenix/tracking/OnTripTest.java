/*
 * A Robolectric test that follows an accepted ride from start to finish. The driver's acceptance
 * must open HomeActivity with the trip fragment, and the trip status must reach "started". The map
 * must end with three markers, the third at the destination. An SOS press must reach the server
 * with the request id and show a dialog in answer. The end of the trip must then open the invoice
 * for the same request.
 */
package com.bravenix.tracking;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.requesttrip.TripRun;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnTripTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    /**
     * Any exception from serverLog counts as "not logged yet", so a waitFor poll keeps trying
     * instead of failing on the first read.
     */
    private static boolean logged(String text) {
        try {
            return RiderRun.serverLog(text) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares positions with a tolerance of 1e-6 degrees on each axis, about 0.1 m of latitude,
     * so tiny floating-point drift still matches.
     */
    private static boolean near(LatLng a, LatLng b) {
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }

    @Test
    public void acceptedRideShowsTheDriverMovingAndTheTripStateThenTheInvoice() throws Exception {
        String requestId = TripRun.request().getStringExtra(Accounts.constant().KEY_REQUEST_ID);
        Intent onTrip = TripRun.started(HomeActivity.class, 10000);
        assertNotNull("the driver's acceptance opened nothing", onTrip);
        // The request carries its id under KEY_REQUEST_ID, and the trip screen's intent carries it
        // under KEY_REQUESTID; both must hold the same value.
        assertEquals(requestId, onTrip.getStringExtra(Accounts.constant().KEY_REQUESTID));
        HomeActivity home = RiderRun.open(HomeActivity.class, onTrip);
        Fragment trip = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(trip instanceof OnTripFragment);
        // getMapAsync delivers the map later through a callback, and the AtomicReference hands it
        // to the polling lambda below, which checks for null until it arrives.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) trip.getChildFragmentManager().findFragmentById(R.id.mapOnTrip)).getMapAsync(map::set);
        TextView status = trip.getView().findViewById(R.id.tvTripStatus);
        LatLng destination = new LatLng(37.7880, -122.4075);
        assertTrue("the trip state never reached started", RiderRun.waitFor(() -> home.getString(R.string.msg_on_trip_trip_started).equals(status.getText().toString()), 15000));
        // Passes only once the map has exactly three markers and the third lies on the
        // destination, which is given here as fixed coordinates.
        assertTrue("the driver never reached the destination on the map", RiderRun.waitFor(() -> map.get() != null && map.get().getMarkers().size() == 3
                && near(map.get().getMarkers().get(2).getPosition(), destination), 15000));

        home.findViewById(R.id.tvSos).performClick();
        // The "[" in the search text narrows the match to the logged call itself; logged keeps the
        // poll going while serverLog throws.
        assertTrue("no SOS sent", RiderRun.waitFor(() -> logged("API sendemergencysms [") , 10000));
        assertTrue(RiderRun.serverLog("API sendemergencysms").contains("request_id"));
        assertTrue("no answer to the SOS", RiderRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));

        // The invoice screen must open on its own when the trip ends and carry the same request id
        // as the request.
        Intent invoice = TripRun.started(InvoiceActivity.class, 15000);
        assertNotNull("the end of the trip opened no invoice", invoice);
        assertEquals(requestId, invoice.getStringExtra(Accounts.constant().KEY_REQUESTID));
    }
}
