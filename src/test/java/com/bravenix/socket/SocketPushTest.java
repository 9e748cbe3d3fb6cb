/*
 * A Robolectric test checking that a trip request whose pickup no driver can reach ends in a local
 * taxi-not-available broadcast. That broadcast must carry the server's message text. A receiver
 * registered before the request captures the message. The confirmation screen is paused and
 * resumed after the session pickup is changed, and only then is the ride requested.
 */
package com.bravenix.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.requesttrip.TripRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketPushTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void noDriverNearThePickupIsPushedAsTaxiNotAvailable() throws Exception {
        Accounts.rider();
        // A one-element array lets the anonymous receiver store a value that the test thread then
        // polls.
        String[] message = new String[1];
        LocalBroadcastManager.getInstance(RiderRun.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                message[0] = intent.getStringExtra(Accounts.constant().KEY_MESSAGE);
            }
        }, new IntentFilter(Accounts.constant().KEY_TAXI_NOT_AVAILABLE_PROCESS));
        ConfirmationActivity confirm = TripRun.confirm(37.7880, -122.4075, "Union Square, 333 Post St, San Francisco, CA 94108, USA");
        // the pickup moved on another screen to a place in the service area beyond every driver's reach; back here it is read again
        Accounts.session().setStringDetail(Accounts.constant().KEY_PICKUP_LAT, "37.93");
        // Pause then resume, in this order, runs the screen's resume path, which is where it reads
        // the session pickup again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(confirm);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(confirm);
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        TripRun.ok();
        // The requesting screen must start within 15 seconds before the push is awaited, and the
        // push then has a further 10 seconds.
        assertNotNull("request reply not dispatched", TripRun.started(RequestingActivity.class, 15000));
        assertTrue("no push dispatched", RiderRun.waitFor(() -> message[0] != null, 10000));
        assertEquals("No driver is available near you right now. Please try again later.", message[0]);
    }
}
