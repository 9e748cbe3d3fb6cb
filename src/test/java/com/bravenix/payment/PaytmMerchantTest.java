/*
 * Opens the Paytm merchant screen and checks that opening it asks the server for a checksum and
 * fills an order id starting with "DEMO". It then enters an amount of 10, taps the first Button
 * found in the screen's content, and waits up to 5 s for the bank's decline toast.
 */
package com.bravenix.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaytmMerchantTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    /**
     * Searches depth-first in child index order and returns the first Button met, or null when the
     * tree holds none, in which case the caller's click throws.
     */
    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void theMerchantPageGetsAChecksumAndTheGatewayDeclines() throws Exception {
        // Counted before the screen opens, so logGrows can see the checksum request made when it
        // opens.
        long checksums = PaymentRun.logCount("API generatepaytmchecksum ");
        PaytmActivity page = RiderRun.open(PaytmActivity.class);
        assertTrue(PaymentRun.logGrows("API generatepaytmchecksum ", checksums));
        assertTrue(((EditText) page.findViewById(R.id.order_id)).getText().toString().startsWith("DEMO"));
        ((EditText) page.findViewById(R.id.transaction_amount)).setText("10");
        // Lets the screen settle after the amount is typed, before the button is tapped.
        RiderRun.idle(300);
        button(page.findViewById(android.R.id.content)).performClick();
        assertTrue(RiderRun.waitFor(() -> ShadowToast.showedToast("Your payment has been declined by your bank."), 5000));
    }
}
