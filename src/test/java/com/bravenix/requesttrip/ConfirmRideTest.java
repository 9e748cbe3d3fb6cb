package com.bravenix.requesttrip;

import android.content.Intent;

import com.bravenix.RiderRun;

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
        String booked = RiderRun.serverLog("TRIP " + waiting.getStringExtra(TripRun.c().KEY_REQUEST_ID) + " requested");
        assertTrue(booked, booked.endsWith("car 1 1.42 km"));
        assertEquals("1", TripRun.session().getStringDetail(TripRun.c().KEY_PAYMENTTYPE));
    }
}
