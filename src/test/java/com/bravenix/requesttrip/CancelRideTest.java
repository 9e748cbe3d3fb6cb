/*
 * Cancels a requested ride from the waiting screen. It confirms the cancel in the dialog, picks a
 * reason on the reason screen, and submits it. The test checks that the usercancel and
 * reasonrequest server calls answered "1" and that Home opens after the reason is sent.
 */
package com.bravenix.requesttrip;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CancelRideTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void cancellingWhileWaitingAsksForAReasonAndSendsIt() throws Exception {
        RequestingActivity waiting = RiderRun.open(RequestingActivity.class, TripRun.request());
        waiting.findViewById(R.id.tvCancelRide).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // Pressing tvCancel in the dialog is what ends the request and starts the reason screen.
        sure.findViewById(R.id.tvCancel).performClick();
        Intent reasons = TripRun.started(CancelRequestResonActivity.class, 10000);
        assertNotNull("no reason screen after the cancel", reasons);
        assertTrue(RiderRun.serverLog("API usercancel").endsWith("-> \"1\""));

        CancelRequestResonActivity reason = RiderRun.open(CancelRequestResonActivity.class, reasons);
        // The reasons are added to llMain after the screen opens, so the test waits until it has
        // at least one child.
        RiderRun.waitFor(() -> reason.findViewById(R.id.llMain) != null && ((android.view.ViewGroup) reason.findViewById(R.id.llMain)).getChildCount() > 0, 10000);
        // The reason radio buttons sit in the first child of llMain's first child. Index 1 checks
        // the second reason.
        android.view.ViewGroup group = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) reason.findViewById(R.id.llMain)).getChildAt(0)).getChildAt(0);
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        reason.findViewById(R.id.tvSubmit).performClick();
        assertNotNull("no home after the reason", TripRun.started(HomeActivity.class, 10000));
        assertTrue(RiderRun.serverLog("API reasonrequest").endsWith("-> \"1\""));
    }
}
