/*
 * Robolectric tests of the relay dialog screen, which is opened with a type and a message. The
 * test checks that each type leads to the right next screen after OK is tapped. An "Other Login"
 * relay must also log the rider out. A card error must also broadcast its message locally under
 * "business_error_message".
 */
package com.bravenix.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.authentication.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TransDialogTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    /** Opens the relay as the push/socket code opens it, checks the message, taps OK; returns the next screen. */
    private String relay(String type, String message) throws Exception {
        // FLAG_ACTIVITY_NEW_TASK is needed because the screen is started from the application
        // context; the type extra chooses where the relay leads.
        Intent intent = new Intent(RiderRun.app(), TransDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Accounts.constant().KEY_TYPE, type).putExtra(Accounts.constant().KEY_MESSAGE, message);
        RiderRun.open(TransDialogActivity.class, intent);
        // The dialog is found by its message text within 2 seconds, which also checks that the
        // message is shown.
        android.app.Dialog d = Accounts.dialogWith(message, 2000);
        assertNotNull(d);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return RiderRun.nextScreen(1000).getComponent().getClassName();
    }

    @Test
    public void eachRelayedMessageLeadsOn() throws Exception {
        // Login is set to 1 first, so that the check below proves the "Other Login" relay cleared
        // it.
        Accounts.session().setIntDetail(Accounts.constant().KEY_LOGIN, 1);
        assertEquals(LoginActivity.class.getName(), relay("Other Login", "You logged in on another device."));
        assertEquals(0, Accounts.session().getIntDetail(Accounts.constant().KEY_LOGIN));
        assertEquals(HomeActivity.class.getName(), relay("Driver Cancel Trip", "Your driver cancelled the trip."));
        List<String> errors = new ArrayList<>();
        // Registered before the card relay so that its broadcast is caught; the earlier two relays
        // are not listened to.
        LocalBroadcastManager.getInstance(RiderRun.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("business_error_message"));
        assertEquals(HomeActivity.class.getName(), relay("invalid_card", "Your card was declined."));
        // Gives the local broadcast 200 ms to be delivered before the list is read.
        RiderRun.idle(200);
        // Exactly one error broadcast, carrying the relayed message.
        assertEquals("[Your card was declined.]", errors.toString());
    }
}
