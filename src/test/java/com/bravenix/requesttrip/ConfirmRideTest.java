/*
 * Checks the confirmation screen in two cases. In the first, a card-paying rider books the "Mini"
 * car from Home. The hold amount shown in the notice must match the estimate logged with the trip
 * request. In the second, a short ride must be priced at the car's minimum fare.
 */
package com.bravenix.requesttrip;

import android.content.Intent;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.host.DeviceGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmRideTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void confirmWithACardShowsTheHoldSendsTheRequestOverTheSocketAndOpensTheWaitingScreen() throws Exception {
        Intent homeIntent = Accounts.rider();
        Accounts.cardChosen();
        ConfirmationActivity confirm = TripRun.fromHome(homeIntent, "Mini");
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        // Splitting the hold-message format on "%s" gives the text before and after the amount.
        // The pattern then captures the dollar figure between them from the dialog shown.
        String[] hold = confirm.getString(R.string.msg_card_authorization).split("%s");
        String notice = Accounts.message(ShadowDialog.getLatestDialog());
        Matcher amount = Pattern.compile(Pattern.quote(hold[0]) + "\\$([0-9.]+)" + Pattern.quote(hold[1])).matcher(notice);
        assertTrue(notice, amount.matches());
        // Two dialogs are answered in turn: the hold notice, then, after 300 ms of idle time, the
        // next confirm prompt.
        TripRun.ok();
        RiderRun.idle(300);
        TripRun.ok();
        Intent waiting = TripRun.started(RequestingActivity.class, 15000);
        assertNotNull("no waiting screen", waiting);
        String booked = RiderRun.serverLog("TRIP " + waiting.getStringExtra(Accounts.constant().KEY_REQUEST_ID) + " requested");
        // The request log must end with car 1, 2.88 km (Civic Center to the Ferry Building set by
        // fromHome) and the same amount the hold notice showed.
        assertTrue(booked, booked.endsWith(" car 1 2.88 km estimate " + amount.group(1)));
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
        // The car from TripRun.confirm has a minimum fare of 5.00, and the estimate for this short
        // trip is expected to show as that minimum.
        assertEquals("$ 5", fare.getText().toString());
    }
}
