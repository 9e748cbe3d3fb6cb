/*
 * These tests cover the invoice shown after a requested trip ends. TripRun.request starts the
 * ride, and the test waits for InvoiceActivity to be started. One test checks the total, driver
 * label and payment type, then sets a rating and a tip and submits feedback. It expects home to
 * reopen and the rate-and-review API call to carry the tip and reason and to be logged as
 * successful. The invoice helper runs a caller-supplied step between the trip ending and the
 * screen opening, so tests can change the locale or session values the screen reads. It returns
 * once the driver name is filled and Pay is hidden.
 */
package com.bravenix.invoice;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.requesttrip.TripRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void finishedRideShowsTheInvoiceAndSendsRatingTipAndFeedback() throws Exception {
        TripRun.request();
        // The trip is given up to 20000 ms to reach its end and start the invoice.
        Intent end = TripRun.started(InvoiceActivity.class, 20000);
        assertNotNull("the end of the trip opened no invoice", end);
        InvoiceActivity invoice = RiderRun.open(InvoiceActivity.class, end);
        TextView total = invoice.findViewById(R.id.tvTotal), driver = invoice.findViewById(R.id.tvDriverName), tip = invoice.findViewById(R.id.tvTipAmount);
        assertTrue("no invoice shown", RiderRun.waitFor(() -> driver.getText().length() > 0, 10000));
        // Mini: 2.50 base + 1.42 km x 1.10 + the minutes x 0.20 stays under the 5.00 minimum, plus 5% tax.
        assertEquals("$5.25", total.getText().toString());
        // The driver label is a word, " Driver", and a plate in parentheses of the form 7ABC10
        // followed by one digit.
        assertTrue(driver.getText().toString(), driver.getText().toString().matches("\\w+ Driver\\(7ABC10\\d\\)"));
        assertEquals("Cash", ((TextView) invoice.findViewById(R.id.tvPaymentType)).getText().toString());

        ((RatingBar) invoice.findViewById(R.id.ratRatting)).setRating(4);
        ((Spinner) invoice.findViewById(R.id.spinner)).setSelection(2);
        RiderRun.idle(300);
        // 10% of the $5.25 total is 0.525, which is shown rounded as "$0.53".
        assertEquals("10% of the fare", "$0.53", tip.getText().toString());
        invoice.findViewById(R.id.tvSubmit).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((TextView) feedback.findViewById(R.id.edtcommentreason)).setText("Smooth ride");
        feedback.findViewById(R.id.tvdone).performClick();
        assertNotNull("no home after the review", TripRun.started(HomeActivity.class, 10000));
        String review = RiderRun.serverLog("API rateandreview");
        // The review call must include tip_price and reason_text, and its logged line must end
        // with the reply -> "1".
        assertTrue(review, review.contains("tip_price") && review.contains("reason_text") && review.endsWith("-> \"1\""));
    }

    /** The invoice of a finished cash ride, opened as the driver's last push opens it; returns it once the screen is filled to the end (Pay hidden). */
    private static InvoiceActivity invoice(Runnable before) throws Exception {
        TripRun.request();
        Intent end = TripRun.started(InvoiceActivity.class, 20000);
        assertNotNull("the end of the trip opened no invoice", end);
        // The step runs before the screen is opened, so any locale or session change is in place
        // when the invoice fills itself.
        before.run();
        InvoiceActivity invoice = RiderRun.open(InvoiceActivity.class, end);
        TextView driver = invoice.findViewById(R.id.tvDriverName);
        assertTrue("no invoice shown", RiderRun.waitFor(() -> driver.getText().length() > 0, 10000));
        // A cash ride counts as paid, so a visible Pay button fails the helper.
        assertEquals("Pay stays on a paid ride", View.GONE, invoice.findViewById(R.id.tvPay).getVisibility());
        return invoice;
    }

    @Test
    public void invoiceReadsTheTwelveHourPickupTimeInAnotherLanguage() throws Exception {
        // The device's language is Arabic (its AM/PM markers are not "AM"/"PM")
        InvoiceActivity invoice = invoice(() -> Locale.setDefault(new Locale("ar")));
        // Reading the pickup time under an Arabic locale must still yield the same $5.25 total as
        // the default run.
        assertEquals("$5.25", ((TextView) invoice.findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void invoiceOfARideWithoutTollsHidesTheTollRow() throws Exception {
        InvoiceActivity invoice = invoice(() -> { });
        // This ride has no tolls, so the toll row is hidden.
        assertEquals(View.GONE, invoice.findViewById(R.id.llTollCharge).getVisibility());
    }

    @Test
    public void hiddenTipRowSendsNoDefaultTip() throws Exception {
        // An earlier invoice stored tips as off, and the rider's default tip is 10% (position 2, as the tip setting stores it)
        InvoiceActivity invoice = invoice(() -> {
            Accounts.session().setStringDetail(Accounts.constant().KEY_IS_TIP_AVAILABLE, "0");
            Accounts.session().setIntDetail(Accounts.constant().KEY_TIP_DEFAULT, 2);
        });
        // Submitting leaves the rating and tip untouched, so only the stored default could supply
        // a tip.
        invoice.findViewById(R.id.tvSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvdone).performClick();
        assertNotNull("no home after the review", TripRun.started(HomeActivity.class, 10000));
        // Because tips were stored as off, the request must carry no tip_price even though a
        // default tip of position 2 is set.
        assertFalse(RiderRun.serverLog("API rateandreview").contains("tip_price"));
    }
}
