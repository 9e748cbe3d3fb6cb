package com.bravenix.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.requesttrip.TripRun;
import com.bravenix.user.CheckAppStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** A rider's due as the app learns it: a card ride ends, the invoice's Pay gets its charge declined, the app starts afresh (CheckAppStatusActivity keeps the due from getscreenstate) and goes home; then the payment type screen with the type chosen there, its due dialog showing the invoice's total. */
    static AlertDialog dueDialog(String paymentType, PaymentTypeActivity[] screen) throws Exception {
        Accounts.cardChosen();
        String ride = Accounts.bookRide("2");
        InvoiceActivity invoice = RiderRun.open(InvoiceActivity.class, TripRun.started(InvoiceActivity.class, 20000));
        TextView total = invoice.findViewById(R.id.tvTotal);
        assertTrue(RiderRun.waitFor(() -> total.getText().length() > 0, 10000));
        payByCard(invoice, invoice.findViewById(R.id.tvPay));
        assertTrue(RiderRun.serverLog("CHARGE ").endsWith("for ride " + ride + " by payment type 2: declined"));
        restart();
        assertNotNull("no home after the start", TripRun.started(HomeActivity.class, 10000));
        AlertDialog dialog = payments(paymentType, screen);
        assertTrue(Accounts.message(dialog), Accounts.message(dialog).endsWith(" " + total.getText()));
        assertEquals(ride, SpaxiApp.getApp().getConfirmRequestBean().getRequestId());
        return dialog;
    }

    /** The app started again in a new process, from CheckAppStatusActivity. */
    private static void restart() throws Exception {
        RiderRun.newBus();
        RiderRun.open(CheckAppStatusActivity.class);
    }

    /** The payment type screen as the drawer opens it; the type's row is picked (the screen closes) and the screen opened again unless the type is already chosen; returns its due dialog. */
    static AlertDialog payments(String paymentType, PaymentTypeActivity[] screen) throws Exception {
        screen[0] = RiderRun.open(PaymentTypeActivity.class);
        ListView list = screen[0].findViewById(R.id.listView);
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null, 10000));
        String due = screen[0].getString(R.string.msg_pending_due);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && Accounts.message(d).startsWith(due)).reduce((a, b) -> b).get();
        if (paymentType.equals(Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE))) return dialog;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((PaymentTypeBean) list.getAdapter().getItem(i)).getPaymentTypeId().equals(paymentType))
                list.getAdapter().getView(i, null, list).findViewById(R.id.rbCard).performClick();
        assertTrue(RiderRun.waitFor(screen[0]::isFinishing, 10000));
        return payments(paymentType, screen);
    }

    @Test
    public void payingTheDueInCashClearsIt() throws Exception {
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        AlertDialog dialog = dueDialog("1", screen);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(RiderRun.waitFor(() -> !dialog.isShowing(), 5000));
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertNull(SpaxiApp.getApp().getConfirmRequestBean());
    }

    /** Pays by card from the tapped view: the card-pick notice, the card list the app opens, its card kept; waits for the server's charge. */
    private static void payByCard(Activity screen, View pay) throws Exception {
        long charges = PaymentRun.logCount("CHARGE ");
        pay.performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.msg_choose_card), Accounts.message(pick));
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
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        AlertDialog dialog = dueDialog("2", screen);
        String ride = SpaxiApp.getApp().getConfirmRequestBean().getRequestId();
        payByCard(screen[0], dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(RiderRun.serverLog("CHARGE ").endsWith("for ride " + ride + " by payment type 2: declined"));
        assertTrue(Accounts.message(ShadowDialog.getLatestDialog()).contains("declined"));
        assertTrue(dialog.isShowing());
        assertNotNull(SpaxiApp.getApp().getConfirmRequestBean());
        PaymentRun.gatewayPaid(true);
        payByCard(screen[0], dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(RiderRun.waitFor(() -> !dialog.isShowing(), 5000));
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertNull(SpaxiApp.getApp().getConfirmRequestBean());
        assertTrue(RiderRun.serverLog("CHARGE ").endsWith("for ride " + ride + " by payment type 2: paid"));
        assertEquals(1, PaymentRun.logCount("for ride " + ride + " by payment type 2: paid"));
    }

    /** A ride request from a rider with a due: by ZainCash the app is asked to pay the due first (its page answers declined and stays); in cash the due goes with the ride once the rider accepts the server's message. */
    @Test
    public void aRideRequestWithADueAsksForItAndACashOneTakesItAlong() throws Exception {
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        dueDialog("3", screen).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String ride = SpaxiApp.getApp().getConfirmRequestBean().getRequestId(), amount = SpaxiApp.getApp().getConfirmRequestBean().getAmount();
        request();
        android.app.AlertDialog due = (android.app.AlertDialog) Accounts.dialogWith(screen[0].getString(R.string.msg_pending_due) + " $" + amount, 15000);
        assertNotNull("no due asked for", due);
        due.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent page = TripRun.started(PaymentWebView.class, 5000);
        assertTrue(page.getStringExtra(Accounts.constant().INTENT_EXTRAS).endsWith("?request_id=" + ride));
        assertFalse(RiderRun.open(PaymentWebView.class, page).isFinishing());
        payments("1", screen).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        request();
        android.app.AlertDialog cash = (android.app.AlertDialog) Accounts.dialogWith("pay it in cash", 15000);
        assertNotNull("no cash due message", cash);
        cash.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull("not booked", TripRun.started(RequestingActivity.class, 15000));
        restart();
        assertTrue("due not settled", RiderRun.waitFor(() -> "0.0".equals(SpaxiApp.getApp().getConfirmRequestBean().getAmount()), 10000));
    }

    /** Confirms a ride to Union Square on the confirmation screen as Home opens it. */
    private static void request() {
        TripRun.confirm(37.7880, -122.4075, "Union Square, 333 Post St, San Francisco, CA 94108, USA").findViewById(R.id.tvConfirmAndGetRide).performClick();
        TripRun.ok();
    }
}
