/*
 * Runs the Paytm wallet flow from start to end: it links the wallet with an SMS code, reads the
 * linked wallet's balance, sends an add-money attempt through the payment web view, and then books
 * a ride paid by the wallet. pickPaytm opens the payment-type screen at each step. Before linking,
 * its Paytm row must lead to the info screen, and after linking it must lead to the account
 * screen. The code and the link result are read from the server log and the session. The order of
 * steps therefore matters: the wrong code is tried before the right one, and the ride is booked
 * only after the wallet is linked.
 */
package com.bravenix.payment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.payment.paytm.PaytmAccountDetail;
import com.bravenix.payment.paytm.PaytmAddMoney;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.payment.paytm.PaytmProcessAddMoney;
import com.bravenix.payment.paytm.PaytmValidateOtp;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.requesttrip.TripRun;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaytmWalletTest {
    /**
     * The rider's mobile number, read from the session after login. It is used to find the OTP log
     * line and to check the phone number on the account screen.
     */
    private String mobile;

    @Before
    public void setUp() throws Exception {
        // The device is set up before the login, and the mobile number is read only after
        // Accounts.rider() has run.
        RiderRun.device();
        Accounts.rider();
        mobile = Accounts.session().getStringDetail(Accounts.constant().KEY_MOBILE);
    }

    /**
     * True only when the latest dialog exists, is showing, has a platform message view, and that
     * view's text equals the given text exactly. A message with any extra text gives false.
     * Callers poll this through RiderRun.waitFor.
     */
    private static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return d != null && d.isShowing() && m != null && text.equals(m.getText().toString());
    }

    /** Picks the Paytm row on the payment screen (as Home's payment button opens it); returns the screen the app starts next. */
    private static Intent pickPaytm(Class<?> next) throws Exception {
        // Waits up to 10 s for the list to hold exactly eight rows, then builds row 3 from the
        // adapter. Its label must read "Paytm" before its radio button is clicked.
        PaymentTypeActivity screen = RiderRun.open(PaymentTypeActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8, 10000));
        View paytm = list.getAdapter().getView(3, null, list);
        assertEquals("Paytm", ((TextView) paytm.findViewById(R.id.tvCardName)).getText().toString());
        paytm.findViewById(R.id.rbCard).performClick();
        Intent opened = RiderRun.nextScreen(10000);
        // The opened screen's class must match the expected one. Callers pass PaytmInfo before
        // linking and PaytmAccountDetail after.
        assertEquals(next.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void walletIsLinkedWithTheOtpShowsItsBalanceDeclinesAddedMoneyAndBooksARide() throws Exception {
        PaytmInfo info = RiderRun.open(PaytmInfo.class, pickPaytm(PaytmInfo.class));
        info.findViewById(R.id.tvNext).performClick();
        Intent next = RiderRun.nextScreen(10000);
        assertNotNull(next);
        assertEquals(PaytmValidateOtp.class.getName(), next.getComponent().getClassName());
        String sms = RiderRun.serverLog("PAYTM OTP to " + mobile + ":");
        PaytmValidateOtp otp = RiderRun.open(PaytmValidateOtp.class, next);
        EditText code = otp.findViewById(R.id.edtVerificationCode);
        // A wrong code is tried first. It must bring up "Invalid OTP." and leave the stored Paytm
        // access token empty.
        code.setText("0000000");
        otp.findViewById(R.id.tvConfirm).performClick();
        assertTrue(RiderRun.waitFor(() -> shows("Invalid OTP."), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(TextUtils.isEmpty(Accounts.session().getStringDetail(Accounts.constant().KEY_PAYTM_ACCESS_TOKEN)));

        code.setText(sms.substring(sms.lastIndexOf(' ') + 1));
        otp.findViewById(R.id.tvConfirm).performClick();
        assertTrue(RiderRun.waitFor(() -> shows(otp.getString(R.string.msg_paytm_linked)), 10000));
        // After the right code, the session token starts with "pt_", and the server's
        // setwalletdata call must have answered "1".
        assertTrue(Accounts.session().getStringDetail(Accounts.constant().KEY_PAYTM_ACCESS_TOKEN).startsWith("pt_"));
        assertTrue(RiderRun.serverLog("API setwalletdata").endsWith("-> \"1\""));

        // the linked wallet's row now opens its account screen, where money is added
        PaytmAccountDetail wallet = RiderRun.open(PaytmAccountDetail.class, pickPaytm(PaytmAccountDetail.class));
        TextView balance = wallet.findViewById(R.id.tvBalance);
        // The balance arrives after the screen opens, so the test waits for non-empty text before
        // expecting "$0.00".
        assertTrue(RiderRun.waitFor(() -> balance.getText().length() > 0, 10000));
        assertEquals("$0.00", balance.getText().toString());
        assertEquals(mobile, ((TextView) wallet.findViewById(R.id.tvPhoneNumber)).getText().toString());
        wallet.findViewById(R.id.tvAddMoney).performClick();
        PaytmAddMoney add = RiderRun.open(PaytmAddMoney.class, RiderRun.nextScreen(5000));
        // Picks the first preset amount; Next then opens the screen that hosts the payment web
        // view.
        add.findViewById(R.id.tvAmountFirst).performClick();
        add.findViewById(R.id.tvNext).performClick();
        PaytmProcessAddMoney pay = RiderRun.open(PaytmProcessAddMoney.class, RiderRun.nextScreen(5000));
        // The web view is the content view's first child. Its first page was given through
        // loadData, not a URL.
        WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(RiderRun.waitFor(() -> shadowOf(web).getLastLoadData() != null, 10000));
        // The browser's part: each page's form is posted; the app's client hears each page start and finish, and its script hands the page to PAYTMCALLBACK.
        WebViewClient client = shadowOf(web).getWebViewClient();
        Object callback = shadowOf(web).getJavascriptInterface("PAYTMCALLBACK");
        Document page = Jsoup.parse(shadowOf(web).getLastLoadData().data);
        // The loop repeats while the current page has a form. Each pass collects the form's inputs
        // by name and posts them to the form's action. If two inputs share a name, the later value
        // wins. The loop stops at the first page without a form.
        for (Element form; (form = page.selectFirst("form")) != null; ) {
            Map<String, String> fields = new HashMap<>();
            for (Element field : form.select("input")) fields.put(field.attr("name"), field.attr("value"));
            page = Jsoup.connect(form.attr("action")).data(fields).post();
            client.onPageStarted(web, form.attr("action"), null);
            client.onPageFinished(web, form.attr("action"));
            // The client must have answered onPageFinished by loading a javascript: URL that calls
            // PAYTMCALLBACK.processHTML. The test then makes that call itself by reflection.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.PAYTMCALLBACK.processHTML("));
            callback.getClass().getMethod("processHTML", String.class).invoke(callback, "<head>" + page.selectFirst("html").html() + "</head>");
        }
        // After the last page is handed over, the app must show the declined-payment message
        // within 5 s.
        assertTrue(RiderRun.waitFor(() -> shows("Your payment was declined."), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        // A ride paid by the wallet: its balance (0.00) covers Paytm's minimum (the type's authentication amount, 0), so the confirm tap goes on to the request.
        assertEquals("4", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE));
        ConfirmationActivity confirm = TripRun.confirm(37.7880, -122.4075, "Union Square, 333 Post St, San Francisco, CA 94108, USA");
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        // Waits for a support AlertDialog to show, then TripRun.ok presses its positive button.
        assertTrue(RiderRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        TripRun.ok();
        Intent waiting = TripRun.started(RequestingActivity.class, 15000);
        assertNotNull("no ride request", waiting);
        // The server must log the trip as requested under the request id that the waiting screen
        // was started with.
        assertNotNull(RiderRun.serverLog("TRIP " + waiting.getStringExtra(Accounts.constant().KEY_REQUEST_ID) + " requested"));
    }
}
