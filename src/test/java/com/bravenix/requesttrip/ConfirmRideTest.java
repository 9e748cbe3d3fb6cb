package com.bravenix.requesttrip;

import android.content.Intent;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmRideTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void confirmSendsTheRequestOverTheSocketAndOpensTheWaitingScreen() throws Exception {
        Intent waiting = TripRun.request();
        String booked = RiderRun.serverLog("TRIP " + waiting.getStringExtra(Accounts.constant().KEY_REQUEST_ID) + " requested");
        assertTrue(booked, booked.endsWith("car 1 1.42 km"));
        assertEquals("1", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE));
    }

    @Test
    public void shortRideInMetresIsEstimatedAtTheMinimumFare() throws Exception {
        Accounts.rider();
        // About 850 m north of the pickup: the distance service answers in metres.
        ConfirmationActivity confirm = TripRun.confirm(37.7869, -122.4193, "Van Ness Ave, San Francisco, CA 94109, USA");
        TextView fare = confirm.findViewById(R.id.tvFareTotal);
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        TripRun.ok();
        assertTrue("no estimate shown", RiderRun.waitFor(() -> fare.getText().length() > 0, 10000));
        assertEquals("$ 5", fare.getText().toString());
    }
}
