/*
 * Covers the menu's extra pages: the referral code and referred friends, the info-page list with a
 * content page and Contact Us, a goods ride booked from Home, and business-profile linking. Each
 * test reaches its screen through Rider.fromMenu or TripRun and follows each click's started
 * screen via RiderRun.nextScreen. Server effects are checked through RiderRun.serverLog, polled
 * with RiderRun.waitFor because replies arrive asynchronously.
 */
package com.bravenix.extras;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.MainActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.SpaxiApp;
import com.bravenix.business.LinkProfileTemp;
import com.bravenix.goods.GoodsType;
import com.bravenix.host.DeviceGeocoder;
import com.bravenix.promotions.FreeRides;
import com.bravenix.promotions.ReferedDetaills;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.TripRun;
import com.bravenix.staticpage.ContactUsActivity;
import com.bravenix.staticpage.ContentActivity;
import com.bravenix.staticpage.SpaxiLiteAppActivity;
import com.bravenix.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtrasPagesTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    /**
     * Takes the next started screen within 3 s. It fails if there is none or if it is not the
     * expected class, and otherwise opens it with the intent that started it.
     */
    private static <T extends Activity> T follow(Class<T> screen) throws InterruptedException {
        Intent next = RiderRun.nextScreen(3000);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return RiderRun.open(screen, next);
    }

    @Test
    public void referralCodeShownAndFriendWhoUsedItListed() throws Exception {
        FreeRides screen = Rider.fromMenu(R.id.llFreeRides, FreeRides.class);
        TextView code = screen.findViewById(R.id.tvInviteCode);
        // The invite code is filled in by a server reply, so the test waits until the text is
        // non-empty before reusing it.
        assertTrue(RiderRun.waitFor(() -> code.getText().length() > 0, 10000));
        // A second rider signs up with that code; the returned name is what the referral row is
        // expected to start with.
        String friend = Rider.register(code.getText().toString());
        screen.findViewById(R.id.tvReferedDetaills).performClick();
        ReferedDetaills details = follow(ReferedDetaills.class);
        ListView list = details.findViewById(R.id.listRefered);
        // Exactly one referral must be listed, since only this friend used the code.
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tvReferedName);
        assertTrue(name.getText().toString().startsWith(friend));
    }

    @Test
    public void infoPageShowsItsContentAndContactUsSendsOnlyText() throws Exception {
        SpaxiLiteAppActivity pages = Rider.fromMenu(R.id.llSpaxiLiteApp, SpaxiLiteAppActivity.class);
        ListView list = pages.findViewById(R.id.lvItem);
        // The info list must hold four entries. Position 0 is expected to be the terms page and
        // position 3 Contact Us.
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
        list.performItemClick(null, 0, 0);
        ContentActivity content = follow(ContentActivity.class);
        WebView web = content.findViewById(R.id.webView);
        // The content arrives asynchronously and is loaded as data into the WebView, so the
        // shadow's last loaded data is polled rather than a URL.
        assertTrue(RiderRun.waitFor(() -> shadowOf(web).getLastLoadData() != null, 10000));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Terms and conditions"));

        list.performItemClick(null, 3, 3);
        ContactUsActivity contact = follow(ContactUsActivity.class);
        EditText text = contact.findViewById(R.id.edtContactUs);
        contact.findViewById(R.id.tvSubmit).performClick();
        // Submitting empty text sets the enter-your-data error on the field.
        assertEquals(contact.getString(R.string.lbl_please_enter_your_data), String.valueOf(text.getError()));
        text.setText("Lost my umbrella");
        contact.findViewById(R.id.tvSubmit).performClick();
        // The server logs the message on a contact-from line, and the line must end with the typed
        // text. A serverLog exception is treated as not yet logged.
        assertTrue(RiderRun.waitFor(() -> {
            try {
                String line = RiderRun.serverLog("CONTACT from");
                return line != null && line.endsWith("Lost my umbrella");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void goodsRideFromHomeCarriesTheChosenGoodsAndReceiver() throws Exception {
        // TripRun.fromHome books from Home with the Goods choice and lands on the confirmation
        // screen, whose delivery block must then be visible.
        ConfirmationActivity confirm = TripRun.fromHome(new Intent(RiderRun.app(), HomeActivity.class), "Goods");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.llDeliveryDetail).getVisibility());

        confirm.findViewById(R.id.llGoodsType).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        // The goods screen is built directly from the intent that would start it, which keeps the
        // confirmation screen alive to receive the result.
        GoodsType goods = Robolectric.buildActivity(GoodsType.class, opened).setup().get();
        ExpandableListView list = goods.findViewById(R.id.elvGoods);
        assertTrue(RiderRun.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 1, 10000));
        // Group 1 must be Furniture; its first child row is used for quantity entry.
        assertEquals("Furniture", ((TextView) list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.tvGoodsCategory)).getText().toString());
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        // The row's OK button stays hidden until a quantity is typed (here 3), and only then
        // appears.
        assertEquals(View.GONE, row.findViewById(R.id.tvOk).getVisibility());
        ((EditText) row.findViewById(R.id.edtGoodsQuantity)).setText("3");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvOk).getVisibility());
        row.findViewById(R.id.tvOk).performClick();
        // Robolectric does not deliver a finished activity's result back to its caller, so the
        // goods screen's result code and intent are passed to the confirmation screen by hand.
        shadowOf(confirm).receiveResult(opened, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        // The chosen category and quantity come back joined by a bar: Furniture | 3.
        assertEquals("Furniture | 3", ((TextView) confirm.findViewById(R.id.tvGoodsType)).getText().toString());
        ((EditText) confirm.findViewById(R.id.edtReceiverName)).setText("Dana Lee");
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        TripRun.ok();
        // The booking's server log line must carry the goods entry with quantity x3 and the
        // receiver typed above, and must also contain the car field checked here. Up to 15 s is
        // allowed.
        assertTrue(RiderRun.waitFor(() -> {
            try {
                String line = RiderRun.serverLog(" goods 2 x3 for Dana Lee");
                return line != null && line.contains(" car 7 ");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }

    @Test
    public void businessProfileLinksOnlyWithAKnownEmployeeCode() throws Exception {
        Constant c = SpaxiApp.getApp().getConstant();
        LinkProfileTemp link = Rider.fromMenu(R.id.llBusinessProfile, LinkProfileTemp.class);
        EditText code = link.findViewById(R.id.edtEmployeeCode);
        // An empty code is refused locally with the enter-employee-code error.
        link.findViewById(R.id.tvdone).performClick();
        assertEquals(link.getString(R.string.msg_enter_employee_code), String.valueOf(code.getError()));
        code.setText("NOPE1");
        link.findViewById(R.id.tvdone).performClick();
        // An unknown code does reach the server, so the test waits for that call before checking
        // the outcome.
        assertTrue(RiderRun.waitFor(() -> {
            try {
                return RiderRun.serverLog("API associateEmployee") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // After the reply is handled, no screen may open: an unknown code leaves the rider on this
        // screen.
        RiderRun.idle(300);
        assertNull(RiderRun.nextScreen(200));
        code.setText("EMP200");
        link.findViewById(R.id.tvdone).performClick();
        Intent next = RiderRun.nextScreen(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session then records the business profile as activated ("1") and stores the employee
        // code exactly as entered.
        assertEquals("1", Accounts.session().getStringDetail(c.KEY_BUSINESS_PROFILE_ACTIVATED));
        assertEquals("EMP200", Accounts.session().getStringDetail(c.KEY_EMPLOYEE_ID));
    }

    @Test
    public void businessRiderWhoPicksPersonalIsStoredAsPersonal() throws Exception {
        Constant c = SpaxiApp.getApp().getConstant();
        LinkProfileTemp link = Rider.fromMenu(R.id.llBusinessProfile, LinkProfileTemp.class);
        ((EditText) link.findViewById(R.id.edtEmployeeCode)).setText("EMP200");
        link.findViewById(R.id.tvdone).performClick();
        Intent next = RiderRun.nextScreen(10000);
        assertNotNull(next);
        MainActivity menu = RiderRun.open(MainActivity.class, next);
        // After linking, the session's user profile is "2". Picking Personal in the dialog that
        // the menu row opens must switch it to "1".
        assertEquals("2", Accounts.session().getStringDetail(c.KEY_USER_PROFILE));
        menu.findViewById(R.id.llBusinessProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbPersonal).performClick();
        assertEquals("1", Accounts.session().getStringDetail(c.KEY_USER_PROFILE));
        // Home must open exactly once; a second start within 500 ms fails with the given message.
        assertEquals(HomeActivity.class.getName(), RiderRun.nextScreen(2000).getComponent().getClassName());
        assertNull("home opened more than once", RiderRun.nextScreen(500));
    }
}
