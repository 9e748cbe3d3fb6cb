/*
 * These Robolectric tests feed push messages to MyGcmListenerService by starting it directly with
 * an intent that carries the push fields. They then check what the rider app does with the push. A
 * logged-in rider gets a posted notification, and an "Accept Request" push opens HomeActivity with
 * the ride's request id stored. A test that never logs in expects the notification but no
 * KEY_TRIP_START local broadcast. The push helper fixes the request id at "9001", which the
 * assertions compare against, and notifications counts what the shadow NotificationManager has
 * recorded.
 */
package com.bravenix.gcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.requesttrip.TripRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    /** The GCM stand-in delivers a push as the service's start intent. */
    private static void push(String type, String message) {
        // The extras carry a fixed request id of "9001" and driver id "501". The accept test
        // expects that same "9001" in both the HomeActivity intent and the session.
        Intent push = new Intent(RiderRun.app(), MyGcmListenerService.class)
                .putExtra("from", "rider-gcm-sender").putExtra("pushtype", type).putExtra("message", message)
                .putExtra("request_id", "9001").putExtra("driver_userid", "501");
        // The service is created and then started with flags 0 and start id 1. This sends the push
        // intent through the service's start-command path, not through a real message delivery.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
    }

    private static int notifications() {
        // This counts every notification posted through the app's NotificationManager shadow, so
        // the tests expect exactly one per push.
        return shadowOf(RiderRun.app().getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    @Test
    public void loginRegistersATokenAndAnAcceptPushOpensHomeWithTheRide() throws Exception {
        // Logging in must leave a token in the "gcm_registration" preferences under the key named
        // by R.string.GCM_ID. A missing key reads as "", which fails the isEmpty check below.
        Accounts.rider();
        String token = RiderRun.app().getSharedPreferences("gcm_registration", Context.MODE_PRIVATE).getString(RiderRun.app().getString(R.string.GCM_ID), "");
        assertFalse("no push token registered at login", token.isEmpty());

        push("Accept Request", "Alex Driver has accepted your request.");
        // The assertNotNull below fails unless a HomeActivity start is found within the 5000 ms
        // given here.
        Intent home = TripRun.started(HomeActivity.class, 5000);
        assertNotNull(home);
        // The request id from the push must appear both in the intent that opened home and in the
        // session, so later screens can read it.
        assertEquals("9001", home.getStringExtra(Accounts.constant().KEY_REQUESTID));
        assertEquals("9001", Accounts.session().getStringDetail(Accounts.constant().KEY_REQUESTID));
        assertEquals(1, notifications());
    }

    @Test
    public void loggedOutRiderGetsTheNotificationButNoInAppUpdate() throws Exception {
        // This test never calls Accounts.rider(), so no rider is logged in. The receiver records
        // any KEY_TRIP_START action that reaches the local broadcast manager.
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RiderRun.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(Accounts.constant().KEY_TRIP_START));
        push("Trip Started", "Your trip has started.");
        // The 300 ms idle gives a broadcast time to arrive before the test checks that none did.
        RiderRun.idle(300);
        assertEquals(1, notifications());
        assertTrue(heard.isEmpty());
    }
}
