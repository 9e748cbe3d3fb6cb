/*
 * Tests the feedback screen that follows the document upload. setUp takes a new rider through
 * sign-up, verification and documents to reach it. An empty or all-space comment must raise a
 * field error and open nothing. Sending a comment or skipping opens Home with the payment-type
 * choice on top, and a sent comment must also appear verbatim in the server log.
 */
package com.bravenix.authentication;

import android.content.Intent;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.payment.PaymentTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        String number = Accounts.number();
        DocumentActivity d = Accounts.follow(Accounts.verify(Accounts.signUp(number, "secret1"), "+1" + number), DocumentActivity.class);
        feedback = Accounts.follow(Accounts.documents(d), FeedbackActivity.class);
    }

    @Test
    public void feedbackIsSentThenHome() throws Exception {
        Accounts.click(feedback, R.id.tvsend);
        // An empty comment is refused on the form: the field shows an error and no screen opens
        // within half a second.
        assertNotNull(Accounts.error(feedback, R.id.edtfeedback));
        assertNull(RiderRun.nextScreen(500));
        // The random number makes the comment unique, so the log lookup cannot match one sent by
        // an earlier test.
        String comment = "Smooth sign-up " + Accounts.number();
        Accounts.type(feedback, R.id.edtfeedback, comment);
        Accounts.click(feedback, R.id.tvsend);
        assertHomeThenPaymentChoice(RiderRun.nextScreen(10000));
        assertNotNull(RiderRun.serverLog(comment));
    }

    @Test
    public void onlySpacesShowTheError() throws Exception {
        // Three spaces must count as empty.
        Accounts.type(feedback, R.id.edtfeedback, "   ");
        Accounts.click(feedback, R.id.tvsend);
        assertNotNull(Accounts.error(feedback, R.id.edtfeedback));
        assertNull(RiderRun.nextScreen(2000));
    }

    @Test
    public void skipOpensHome() throws Exception {
        Accounts.click(feedback, R.id.tvSkip);
        assertHomeThenPaymentChoice(RiderRun.nextScreen(2000));
    }

    /** With several payment types the app opens Home and the payment choice over it (the newest start comes first). */
    private void assertHomeThenPaymentChoice(Intent newest) throws Exception {
        assertNotNull(newest);
        assertEquals(PaymentTypeActivity.class.getName(), newest.getComponent().getClassName());
        // Home, the older start, is read only after the newest one, so these two checks must stay
        // in this order.
        assertEquals(HomeActivity.class.getName(), RiderRun.nextScreen(500).getComponent().getClassName());
    }
}
