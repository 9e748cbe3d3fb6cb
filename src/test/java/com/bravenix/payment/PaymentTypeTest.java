/*
 * Opens the payment type screen and waits for exactly eight types, taps the radio of the first
 * row, which must be labelled Cash, and checks that the screen closes. It then checks that the
 * session stores type "1" named Cash and that the server's setdefaultpayment entry ends with the
 * answer "1".
 */
package com.bravenix.payment;

import android.widget.ListView;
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
public class PaymentTypeTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    @Test
    public void choosingCashSavesItAsTheDefault() throws Exception {
        PaymentTypeActivity screen = RiderRun.open(PaymentTypeActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // An exact count of 8, so a list with more or fewer types fails here after the 10 s wait.
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8, 10000));
        android.view.View cash = list.getAdapter().getView(0, null, list);
        assertEquals("Cash", ((TextView) cash.findViewById(R.id.tvCardName)).getText().toString());
        cash.findViewById(R.id.rbCard).performClick();
        assertTrue(RiderRun.waitFor(screen::isFinishing, 10000));
        // Both the id and the name are checked, since the session keeps them under separate keys.
        assertEquals("1", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE));
        assertEquals("Cash", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENT_TYPE_NAME));
        // The server's answer "1" is read from its log, which shows the choice was sent, not only
        // stored on the device.
        assertTrue(RiderRun.serverLog("API setdefaultpayment").endsWith("-> \"1\""));
    }
}
