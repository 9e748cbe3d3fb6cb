/*
 * These tests cover adding a card that card.io scans on AddCardPaypalActivity, under different
 * payment gateways. The operator's gateway setting must be in place before Accounts.rider() logs
 * in, and tearDown clears it. The scan helper opens the screen, checks that it started
 * CardIOActivity for a result, feeds back a fixed scanned card, and accepts an authorization
 * notice if one shows. The tests compare counts of stub-server log lines before and after, so each
 * check depends only on what happened during that test. With Paystack, a decline saves nothing and
 * an accepted card is saved; Moip, PayPal and PayU each end in a refusal the rider sees or a
 * declined gateway call.
 */
package com.bravenix.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.payment.paypal.AddCardPaypalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import co.paystack.android.PaystackSdk;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// card.io's classes (class version 51 without stack maps) load only with -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote in the test JVM.
@RunWith(RobolectricTestRunner.class)
public class AddCardScanTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        // Every test starts with Paystack as the gateway and a rider logged in under it.
        gateway("paystack");
    }

    @After
    public void tearDown() throws Exception {
        // The flag that aScannedCardTheGatewayAcceptsIsSaved sets is reset here, so later tests
        // see it false again. The gateway setting is also cleared.
        PaystackSdk.paid = false;
        RiderRun.operatorSetting("payment_gateway", null);
    }

    /** The organisation charges through this gateway (the operator's setting); a rider logs in and LoginActivity keeps it from org_payment_type. */
    private static void gateway(String name) throws Exception {
        RiderRun.operatorSetting("payment_gateway", name);
        Accounts.rider();
    }

    /** Opens the screen as the card list does, hands it the card the camera scan reads and agrees to the card authorization notice if one shows. */
    private static AddCardPaypalActivity scan() {
        AddCardPaypalActivity screen = RiderRun.open(AddCardPaypalActivity.class);
        // Opening the screen must immediately start CardIOActivity for a result.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The scanned card is fixed: expiry 12/2030, code "408", cardholder "Ann Lee".
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4084084084084081", 12, 2030, "408", null, "Ann Lee"));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, result);
        Dialog notice = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is showing and has a non-empty message is treated as the
        // notice. Any other latest dialog belongs to another step and is left alone.
        if (notice instanceof AlertDialog && notice.isShowing() && !Accounts.message(notice).isEmpty())
            ((AlertDialog) notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return screen;
    }

    @Test
    public void aDeclinedScannedCardIsNotSaved() throws Exception {
        // The count of save calls is taken first, so an unchanged count afterwards proves a
        // declined card sent no save request.
        long sent = PaymentRun.logCount("API add_card_paystack ");
        AddCardPaypalActivity screen = scan();
        assertTrue(RiderRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(android.R.id.message);
            return d != null && d.isShowing() && m != null && "Declined".equals(m.getText().toString());
        }, 5000));
        assertEquals(sent, PaymentRun.logCount("API add_card_paystack "));
        // After the decline the screen stays open for another attempt.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aScannedCardTheGatewayAcceptsIsSaved() throws Exception {
        PaystackSdk.paid = true;
        AddCardPaypalActivity screen = scan();
        assertTrue(RiderRun.waitFor(screen::isFinishing, 10000));
        // An accepted card finishes the screen, and the logged save call ends with the reply ->
        // "1".
        assertTrue(RiderRun.serverLog("API add_card_paystack ").endsWith("-> \"1\""));
    }

    /** Each card.io gateway whose add path ends where the rider sees it refuses the scanned card; Braintree's served SDK is offline here and its error callback shows nothing. */
    @Test
    public void eachGatewayRefusesTheScannedCard() throws Exception {
        // Switching gateways logs the rider in again with the new setting.
        gateway("moip");
        long moip = PaymentRun.logCount("API add_card_moip ");
        AddCardPaypalActivity screen = scan();
        Dialog tax = ShadowDialog.getLatestDialog();
        assertTrue(tax.isShowing());
        TextView document = tax.findViewById(R.id.edtPromoCode);
        tax.findViewById(R.id.tvOkay).performClick();
        // The first Okay with the document field empty must set the required-document error and
        // must not send a save call.
        assertEquals(screen.getString(R.string.msg_tax_document_is_required), String.valueOf(document.getError()));
        assertEquals(moip, PaymentRun.logCount("API add_card_moip "));
        document.setText("123.456.789-09");
        tax.findViewById(R.id.tvOkay).performClick();
        AlertDialog refused = (AlertDialog) Accounts.dialogWith("The card could not be verified.", 10000);
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After a document is entered, the refusal dialog appears and is dismissed. The save call
        // must be logged with the reply -> "0".
        assertTrue(RiderRun.serverLog("API add_card_moip ").endsWith("-> \"0\""));

        gateway("paypal");
        long token = PaymentRun.logCount("GATEWAY api.sandbox.paypal.com/v1/oauth2/token: declined"), paypal = PaymentRun.logCount("API add_card_paypal ");
        scan();
        // With PayPal, the refusal shows up as a declined token request in the log. The 500 ms
        // idle then confirms that no save call followed.
        assertTrue(PaymentRun.logGrows("GATEWAY api.sandbox.paypal.com/v1/oauth2/token: declined", token));
        RiderRun.idle(500);
        assertEquals(paypal, PaymentRun.logCount("API add_card_paypal "));

        gateway("payubiz");
        long hashes = PaymentRun.logCount("API getHashes "), saves = PaymentRun.logCount("GATEWAY info.payu.in/merchant/postservice.php: declined");
        scan();
        assertNotNull(Accounts.dialogWith("Your payment was declined.", 10000));
        // With PayU, exactly one getHashes call and one declined post to the gateway must be
        // logged, along with the declined message shown to the rider.
        assertEquals(hashes + 1, PaymentRun.logCount("API getHashes "));
        assertEquals(saves + 1, PaymentRun.logCount("GATEWAY info.payu.in/merchant/postservice.php: declined"));
    }
}
