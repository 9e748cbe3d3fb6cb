package com.bravenix.payment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DuePaymentTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    @After
    public void tearDown() throws Exception {
        PaymentRun.gatewayPaid(false);
    }

    /** The due CheckAppStatusActivity keeps from getscreenstate (for a card ride of the rider), then the payment type screen as the drawer opens it, its due dialog showing. */
    private static AlertDialog dueDialog(PaymentTypeActivity[] screen) throws Exception {
        ConfirmRequestBean due = new ConfirmRequestBean();
        due.setAmount("12.50");
        due.setRequestId(Accounts.bookRide("2"));
        SpaxiApp.getApp().setConfirmRequestBean(due);
        screen[0] = RiderRun.open(PaymentTypeActivity.class);
        ListView list = screen[0].findViewById(R.id.listView);
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null, 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).findFirst().get();
        assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("12.50"));
        return dialog;
    }

    @Test
    public void payingTheDueInCashClearsIt() throws Exception {
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        AlertDialog dialog = dueDialog(screen);
        assertEquals("1", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(RiderRun.waitFor(() -> !dialog.isShowing(), 5000));
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertNull(SpaxiApp.getApp().getConfirmRequestBean());
    }

    /** Pays the due by card from its dialog: the card-pick notice, the card list the app opens, its card kept; waits for the server's charge. */
    private static void payByCard(PaymentTypeActivity screen, AlertDialog dialog) throws Exception {
        long charges = PaymentRun.logCount("CHARGE ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.msg_choose_card), ((android.widget.TextView) pick.findViewById(android.R.id.message)).getText().toString());
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent cards = RiderRun.nextScreen(5000);
        assertEquals(CardListActivity.class.getName(), cards.getComponent().getClassName());
        CardListActivity list = RiderRun.open(CardListActivity.class, cards);
        ListView rows = list.findViewById(R.id.listCard);
        assertTrue(RiderRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
        list.findViewById(R.id.tvAction).performClick();
        assertTrue(PaymentRun.logGrows("CHARGE ", charges));
        RiderRun.idle(500);
    }

    @Test
    public void aDeclinedCardLeavesTheDueAndAnAcceptedOneClearsIt() throws Exception {
        Map<String, String> card = new HashMap<>();
        card.put("stripe_token", "tok_visa");
        card.put("card_number", "4242424242424242");
        card.put("user_organization_key", "DEMO");
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).addCardStripeAPI(card).execute().body().getResponseStatus());
        CardListActivity chosen = RiderRun.open(CardListActivity.class, new Intent(RiderRun.app(), CardListActivity.class).putExtra("type", "2"));
        ListView first = chosen.findViewById(R.id.listCard);
        assertTrue(RiderRun.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 1, 10000));
        chosen.findViewById(R.id.tvAction).performClick();
        assertTrue(RiderRun.waitFor(chosen::isFinishing, 10000));
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        AlertDialog dialog = dueDialog(screen);
        String ride = SpaxiApp.getApp().getConfirmRequestBean().getRequestId();
        assertEquals("2", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE));
        payByCard(screen[0], dialog);
        assertTrue(RiderRun.serverLog("CHARGE ").endsWith("for ride " + ride + " by payment type 2: declined"));
        assertTrue(Accounts.message(ShadowDialog.getLatestDialog()).contains("declined"));
        assertTrue(dialog.isShowing());
        assertNotNull(SpaxiApp.getApp().getConfirmRequestBean());
        PaymentRun.gatewayPaid(true);
        payByCard(screen[0], dialog);
        assertTrue(RiderRun.waitFor(() -> !dialog.isShowing(), 5000));
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertNull(SpaxiApp.getApp().getConfirmRequestBean());
        assertTrue(RiderRun.serverLog("CHARGE ").endsWith("for ride " + ride + " by payment type 2: paid"));
        assertEquals(1, PaymentRun.logCount("for ride " + ride + " by payment type 2: paid"));
    }
}
