/*
 * Drives the Stripe add-card screen for a signed-in rider. The add helper types a card into the
 * form's three fields, taps Add, accepts the authorisation notice if one shows, and waits for the
 * next message. The test checks that an empty number and a two-digit CVC each bring their own
 * validation alert, and that a well-formed card gets some non-empty refusal. It also checks that
 * none of the three attempts adds an add_card line to the server's log and that the screen stays
 * open.
 */
package com.bravenix.payment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.payment.stripe.AddCardStripeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AddCardStripeTest {
    /**
     * Rebuilt before each test; add reads its form, its strings and its dialogs from this screen.
     */
    private AddCardStripeActivity screen;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
        screen = RiderRun.open(AddCardStripeActivity.class, new Intent(RiderRun.app(), AddCardStripeActivity.class)
                .putExtra(Accounts.constant().KEY_ADD_CARD, ""));
    }

    /** Types the card, taps Add (accepting the authorisation notice if shown) and returns the message the app then shows. */
    private String add(String number, String expiry, String cvc) throws Exception {
        // The form's first three children are taken as number, expiry and CVC, in that order, so
        // reordering that layout breaks every call.
        ViewGroup form = screen.findViewById(R.id.creditCardForm);
        ((EditText) form.getChildAt(0)).setText(number);
        ((EditText) form.getChildAt(1)).setText(expiry);
        ((EditText) form.getChildAt(2)).setText(cvc);
        screen.findViewById(R.id.tvAddCard).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Only the text before the first '%' is kept, so the prefix matches the shown notice
        // whatever is formatted into it; "A %s B" gives "A ".
        String authorise = screen.getString(R.string.msg_card_authorization).split("%")[0];
        if (notice instanceof AlertDialog && notice.isShowing() && message(notice).startsWith(authorise))
            ((AlertDialog) notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String[] shown = new String[1];
        // Polls for up to 15 s. The assignment inside the condition stores the message in
        // shown[0], so it outlives the lambda, and an empty message or the notice keeps the wait
        // going.
        RiderRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(shown[0] = message(d)).isEmpty() && !shown[0].startsWith(authorise);
        }, 15000);
        // Without this dismiss, the next call's wait could return at once with this old message
        // while it still shows.
        ShadowDialog.getLatestDialog().dismiss();
        return shown[0];
    }

    private static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        // Gives "" when there is no message view or its text is null, which the wait above reads
        // as nothing shown yet.
        return m == null || m.getText() == null ? "" : m.getText().toString();
    }

    @Test
    public void cardChecksRefuseAndTheOfflineGatewayDeclines() throws Exception {
        // Taken before any tap, so the final equal count proves none of the three attempts logged
        // an add_card call.
        long sent = PaymentRun.logCount("API add_card ");
        assertEquals(screen.getString(R.string.error_enter_valid_card_number_alert), add("", "12/30", "123"));
        assertEquals(screen.getString(R.string.error_enter_card_cvv_alert), add("4242424242424242", "12/30", "12"));
        String declined = add("4242424242424242", "12/30", "123");
        assertFalse(declined.isEmpty());
        // Gives any late request time to reach the log before the count is compared.
        RiderRun.idle(500);
        assertEquals(sent, PaymentRun.logCount("API add_card "));
        assertFalse(screen.isFinishing());
    }
}
