/*
 * One long test walks through the side menu. It opens home, taps the menu icon to start
 * MainActivity, and from there checks that trip history opens, that sharing sends text containing
 * the rider package name, and that attendance loads its configured URL in a WebView. It then
 * confirms logout through its dialog and checks four results: LoginActivity opens, KEY_LOGIN drops
 * to 0, the logout API call is logged, and the secure token in the session has changed. Started
 * activities are cleared before the menu click, so each nextScreen call returns the screen opened
 * by the click just before it.
 */
package com.bravenix.home;

import com.bravenix.host.DeviceGeocoder;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravenix.Attendance;
import com.bravenix.HomeActivity;
import com.bravenix.MainActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.authentication.Accounts;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.history.TripHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void menuOpensItsScreensSharesAndLogsOut() throws Exception {
        HomeActivity home = RiderRun.open(HomeActivity.class, Accounts.rider());
        ViewGroup cars = home.findViewById(R.id.llCarList);
        // The test waits for the car list so that home has finished loading before the menu is
        // used.
        assertTrue(RiderRun.waitFor(() -> cars.getChildCount() > 0, 15000));
        shadowOf(RiderRun.app()).clearNextStartedActivities();
        home.findViewById(R.id.imgMenu).performClick();
        Intent next = RiderRun.nextScreen(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The menu screen is built from the very intent home started, so it receives whatever
        // extras home passed.
        MainActivity menu = RiderRun.open(MainActivity.class, next);

        menu.findViewById(R.id.llTripHistory).performClick();
        assertEquals(TripHistoryActivity.class.getName(), RiderRun.nextScreen(2000).getComponent().getClassName());
        menu.findViewById(R.id.llShareApp).performClick();
        Intent share = RiderRun.nextScreen(2000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent's text must include the string from R.string.rider_package_name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(menu.getString(R.string.rider_package_name)));

        menu.findViewById(R.id.llAttendance).performClick();
        Attendance attendance = RiderRun.open(Attendance.class, RiderRun.nextScreen(2000));
        // The WebView shadow records the last URL loaded, and it must match
        // R.string.url_attendance.
        assertEquals(attendance.getString(R.string.url_attendance), shadowOf((WebView) attendance.findViewById(R.id.wvAttendance)).getLastLoadedUrl());

        // The token is read before logout so the last assertion can show that logging out replaced
        // it.
        String token = Accounts.session().getStringDetail(Accounts.constant().KEY_SECURE_TOKEN);
        menu.findViewById(R.id.llLogout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The latest dialog is the logout confirmation. Its tvLogout button text must equal
        // R.string.lyt_logout.
        assertEquals(menu.getString(R.string.lyt_logout), ((TextView) ask.findViewById(R.id.tvLogout)).getText().toString());
        ask.findViewById(R.id.tvLogout).performClick();
        // Logout may need a server round trip, so the wait for the next screen is longer (10000
        // ms).
        next = RiderRun.nextScreen(10000);
        assertNotNull("logout opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, SpaxiApp.getApp().getSessionManager().getIntDetail(SpaxiApp.getApp().getConstant().KEY_LOGIN));
        // The logged line for the logout API call must contain the quoted value "1".
        assertTrue(RiderRun.serverLog("API logout").contains("\"1\""));
        // The token must have existed before logout and must differ from the value stored
        // afterwards.
        assertTrue(token != null && !token.equals(Accounts.session().getStringDetail(Accounts.constant().KEY_SECURE_TOKEN)));
    }
}
