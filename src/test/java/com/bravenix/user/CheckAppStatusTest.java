/*
 * Robolectric tests of the start-up status check screen, one for each place it can send the rider.
 * It should lead home with the settings stored, to the invoice when a trip has ended, to login
 * when the session has moved to another phone, and to the store when the app is older than the
 * server's version. Each test registers a rider first and then opens CheckAppStatusActivity.
 */
package com.bravenix.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.bravenix.HomeActivity;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.invoice.InvoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckAppStatusTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void riderWithoutTripGoesHomeWithSettingsStored() throws Exception {
        Accounts.register("secret1");
        RiderRun.open(CheckAppStatusActivity.class);
        Intent next = RiderRun.nextScreen(10000);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The status reply must have stored the currency "$" and the SOS feature flag "1" in the
        // session.
        assertEquals("$", Accounts.session().getStringDetail(Accounts.constant().KEY_CURRENCY));
        assertEquals("1", Accounts.session().getStringDetail(Accounts.constant().KEY_CONTACTS_SOS_FEATURE));
    }

    @Test
    public void endedTripOpensInvoice() throws Exception {
        Accounts.register("secret1");
        String user = Accounts.session().getStringDetail(Accounts.constant().KEY_USER_ID);
        String trip = Accounts.bookRide("1");
        // Waits up to 15 seconds for the "Give to Review" push to this user, which marks the
        // booked trip as ended before the status check runs; log read errors count as not yet.
        assertTrue(RiderRun.waitFor(() -> {
            try {
                String push = RiderRun.serverLog("PUSH to " + user);
                return push != null && push.contains("Give to Review");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        RiderRun.open(CheckAppStatusActivity.class);
        Intent next = RiderRun.nextScreen(10000);
        assertEquals(InvoiceActivity.class.getName(), next.getComponent().getClassName());
        // The invoice must open for the trip returned by bookRide.
        assertEquals(trip, next.getStringExtra(Accounts.constant().KEY_REQUESTID));
    }

    @Test
    public void sessionTakenByAnotherPhoneLogsOut() throws Exception {
        String number = Accounts.register("secret1");
        // Logging in with the same number and password on another phone takes over the session, so
        // the status check here meets an expired one.
        Accounts.loginElsewhere(number, "secret1");
        RiderRun.open(CheckAppStatusActivity.class);
        android.app.Dialog expired = Accounts.dialogWith("session has expired", 10000);
        assertNotNull(expired);
        ((android.support.v7.app.AlertDialog) expired).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = RiderRun.nextScreen(2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Accounts.session().getIntDetail(Accounts.constant().KEY_LOGIN));
    }

    @Test
    public void olderAppThanTheCurrentVersionIsSentToTheStore() throws Exception {
        Accounts.register("secret1");
        // Raising the server's app_version to "2.0.0" makes the installed build older; the finally
        // block resets it to null so that other tests see no forced upgrade.
        RiderRun.operatorSetting("app_version", "2.0.0");
        try {
            RiderRun.open(CheckAppStatusActivity.class);
            Dialog upgrade = Accounts.dialogWith("A new version of the app is available", 10000);
            assertNotNull(upgrade);
            ((AlertDialog) upgrade).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent store = RiderRun.nextScreen(2000);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The data string is also the failure message, so a wrong store link shows in the
            // report.
            assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        } finally {
            RiderRun.operatorSetting("app_version", null);
        }
    }
}
