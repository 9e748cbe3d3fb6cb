/*
 * Tests payment gateways for a rider with an unpaid due, with DeviceWebView shadowing WebView so a
 * page's posted form can be read back. The web tests build the due through
 * DuePaymentTest.dueDialog, pick a type through payments and open the screen the app launches.
 * They then act as the browser: they POST the recorded form with Jsoup without following redirects
 * and report the Location to the app's WebViewClient. Each then checks that the screen closes
 * while the due dialog, and in the loop the same ConfirmRequestBean, remain. The Mcash test checks
 * the CALL_PHONE request, the notice on refusal and the number dialled once the permission is
 * granted.
 */
package com.bravenix.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.authentication.Accounts;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.host.DeviceWebView;
import com.bravenix.paymentgatewayimpl.webredirection.Gtpaywebview;
import com.bravenix.paymentgatewayimpl.webredirection.PaypalWebView;
import com.bravenix.paymentgatewayimpl.webredirection.SslCommerzWebView;
import com.bravenix.requesttrip.TripRun;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class DueGatewayTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    @Test
    public void gtpaySslCommerzAndPaypalPagesDeclineAndKeepTheDue() throws Exception {
        // A one-element array lets the helpers hand back the payment type screen, which changes
        // each time payments reopens it.
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        // The due is built with type "6", so the first pass finds GTPay already chosen and
        // payments returns its dialog without reopening.
        DuePaymentTest.dueDialog("6", screen);
        // Kept to check by identity that no declined gateway replaces or clears the due.
        ConfirmRequestBean due = SpaxiApp.getApp().getConfirmRequestBean();
        String[] types = {"6", "7", "8"};
        // Index-matched with types: "6" with Gtpaywebview, "7" with SslCommerzWebView, "8" with
        // PaypalWebView.
        List<Class<? extends Activity>> views = List.of(Gtpaywebview.class, SslCommerzWebView.class, PaypalWebView.class);
        for (int i = 0; i < types.length; i++) {
            AlertDialog dialog = DuePaymentTest.payments(types[i], screen);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Activity view = RiderRun.open(views.get(i), RiderRun.nextScreen(5000));
            // The browser's part: the web view's form is posted, and the app's client hears each page start.
            WebView web = view.findViewById(R.id.wvPayment);
            DeviceWebView browser = Shadow.extract(web);
            WebViewClient client = browser.getWebViewClient();
            // The form's own URL is reported first, as a browser would report it before loading
            // it.
            client.onPageStarted(web, browser.getLastLoadedUrl(), null);
            // followRedirects(false) keeps the gateway's redirect, so its Location header, not the
            // page it leads to, reaches the client below.
            Connection.Response page = Jsoup.connect(browser.getLastLoadedUrl()).method(Connection.Method.POST).followRedirects(false)
                    .header("Content-Type", "application/x-www-form-urlencoded").requestBody(new String(browser.postedForm, StandardCharsets.UTF_8)).execute();
            client.onPageStarted(web, page.header("Location"), null);
            // The screen must finish on that redirect alone; types[i] names the failing gateway in
            // the assertion message.
            assertTrue(types[i], view.isFinishing());
            // Gives the app time to react to the decline before the dialog and the due are
            // checked.
            RiderRun.idle(300);
            assertTrue(dialog.isShowing());
            assertSame(due, SpaxiApp.getApp().getConfirmRequestBean());
        }
    }

    /** A ride request asks for the due and the rider opens ZainCash's page for it, then leaves it and pays by GTPay from the payment types; GTPay declines, and the due dialog stays. */
    @Test
    public void aDeclineAfterZainCashsPageKeepsTheDue() throws Exception {
        PaymentTypeActivity[] screen = new PaymentTypeActivity[1];
        // The negative button closes the due dialog with ZainCash ("3") still the chosen type, so
        // the ride request below runs into the due.
        DuePaymentTest.dueDialog("3", screen).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String amount = SpaxiApp.getApp().getConfirmRequestBean().getAmount();
        TripRun.confirm(37.7880, -122.4075, "Union Square, 333 Post St, San Francisco, CA 94108, USA").findViewById(R.id.tvConfirmAndGetRide).performClick();
        TripRun.ok();
        // Waits up to 15 s for a framework AlertDialog whose message is the due text, then " $"
        // and the due's amount.
        android.app.AlertDialog ask = (android.app.AlertDialog) Accounts.dialogWith(screen[0].getString(R.string.msg_pending_due) + " $" + amount, 15000);
        assertNotNull("no due asked for", ask);
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // ZainCash's page is only checked as started, never opened; the rider moves on to the
        // payment types instead.
        assertNotNull(TripRun.started(PaymentWebView.class, 5000));
        AlertDialog dialog = DuePaymentTest.payments("6", screen);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity view = RiderRun.open(Gtpaywebview.class, TripRun.started(Gtpaywebview.class, 5000));
        WebView web = view.findViewById(R.id.wvPayment);
        DeviceWebView browser = Shadow.extract(web);
        Connection.Response page = Jsoup.connect(browser.getLastLoadedUrl()).method(Connection.Method.POST).followRedirects(false)
                .header("Content-Type", "application/x-www-form-urlencoded").requestBody(new String(browser.postedForm, StandardCharsets.UTF_8)).execute();
        // Here only the redirect's Location is reported, without the earlier start for the form
        // URL.
        browser.getWebViewClient().onPageStarted(web, page.header("Location"), null);
        RiderRun.idle(300);
        assertTrue(dialog.isShowing());
    }

    /** Taps OK on the due dialog and on Mcash's notice; the app asks for the phone, and the rider answers. */
    private static void payByMcash(PaymentTypeActivity screen, AlertDialog dialog, int answer) throws Exception {
        // The answer is PERMISSION_GRANTED or PERMISSION_DENIED. The permission is granted to the
        // app only for the former, before the result is delivered, so the app's own check agrees
        // with the answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent ask = RiderRun.nextScreen(2000);
        // The app's permission request shows up as the next started intent, carrying the requested
        // names.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] phone = {Manifest.permission.CALL_PHONE};
        assertArrayEquals(phone, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RiderRun.app()).grantPermissions(phone);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, phone)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
    }

    @Test
    public void mcashAsksForThePhoneAndWithItDialsTheCode() throws Exception {
        PaymentTypeActivity[] screens = new PaymentTypeActivity[1];
        AlertDialog dialog = DuePaymentTest.dueDialog("5", screens);
        PaymentTypeActivity screen = screens[0];
        ConfirmRequestBean due = SpaxiApp.getApp().getConfirmRequestBean();
        // refused: the app points to its settings (and its notice on the screen's llMain); allowed: it dials
        payByMcash(screen, dialog, PackageManager.PERMISSION_DENIED);
        // On refusal the shown message must be lbl_grant_permissions followed by the app name.
        assertEquals(screen.getString(R.string.lbl_grant_permissions) + screen.getString(R.string.app_name), Accounts.message(ShadowDialog.getLatestDialog()));
        // Dismissed so this notice is not taken for the latest dialog in the granted round.
        ShadowDialog.getLatestDialog().dismiss();
        // The same due dialog is tapped again for the granted round.
        payByMcash(screen, dialog, PackageManager.PERMISSION_GRANTED);
        Intent call = RiderRun.nextScreen(2000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:*402*"));
        // The amount is rounded to the nearest whole number and '#' is sent encoded, so an amount
        // "12.6" must end the number with "*13%23".
        assertTrue(call.getData().toString().endsWith("*" + Math.round(Double.parseDouble(due.getAmount())) + Uri.encode("#")));
    }
}
