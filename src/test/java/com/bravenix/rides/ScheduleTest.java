/*
 * Robolectric tests that drive the rider's scheduled-ride screens through a whole flow. Every test
 * except the expired-session one starts from newSchedule, which opens the schedule list, presses
 * the add button and feeds pickup and drop-off back as results of the search screen. The tests
 * then pick a time, send, and check the confirmation dialog, the list adapter's count and the
 * server log. The car types loaded in setUp travel to every list screen on its intent. Other tests
 * cover the car labels, a refused early time and an expired session.
 */
package com.bravenix.rides;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.authentication.Accounts;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.ResponseBean;
import com.bravenix.schedule.Schedule;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private final Constant c = SpaxiApp.getApp().getConstant();
    /**
     * Car types fetched before each test; openList puts them on the list screen's intent under
     * INTENT_DATA.
     */
    private ResponseBean cars;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
        cars = Rides.carTypes();
    }

    /**
     * Builds and opens the list screen the same way each time; newSchedule and the update test use
     * it, so both lists get the same car types.
     */
    private Schedule openList() throws Exception {
        Intent list = new Intent(RiderRun.app(), Schedule.class);
        list.putExtra(c.INTENT_DATA, cars);
        return RiderRun.open(Schedule.class, list);
    }

    /** The drawer's schedule list, its add button, and the new-schedule screen with pickup and drop-off chosen. */
    private ScheduleRide newSchedule() throws Exception {
        Schedule schedule = openList();
        // The flow expects no existing schedule, so the empty view must appear (within 10 seconds)
        // before the add button is pressed.
        assertTrue(RiderRun.waitFor(() -> schedule.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE, 10000));
        schedule.findViewById(R.id.fabCreateSchedule).performClick();
        Intent next = RiderRun.nextScreen(2000);
        assertEquals(ScheduleRide.class.getName(), next.getComponent().getClassName());
        ScheduleRide ride = RiderRun.open(ScheduleRide.class, next);
        ride.findViewById(R.id.llPickup).performClick();
        Intent search = RiderRun.nextScreen(2000);
        // The pickup comes back with result code 2 and also carries a city and a country code,
        // which the drop-off result below does not.
        shadowOf(ride).receiveResult(search, 2, place(RiderRun.LAT, RiderRun.LNG, "Civic Center, San Francisco", "place-civic-center")
                .putExtra(c.INTENT_CITY, "San Francisco").putExtra(c.INTENT_COUNTRY_CODE, "US"));
        ride.findViewById(R.id.llDropOff).performClick();
        search = RiderRun.nextScreen(2000);
        shadowOf(ride).receiveResult(search, 2, place(37.7955, -122.3937, "Ferry Building, San Francisco", "place-ferry-building"));
        return ride;
    }

    /**
     * Pickup and drop-off both go back under the KEY_PICKUP_LAT/LNG keys, with coordinates as
     * strings; for example 37.7955 becomes "37.7955".
     */
    private Intent place(double lat, double lng, String address, String placeId) {
        return new Intent().putExtra(c.KEY_PICKUP_LAT, String.valueOf(lat)).putExtra(c.KEY_PICKUP_LNG, String.valueOf(lng))
                .putExtra(c.INTENT_ADDRESS, address).putExtra(c.INTENT_PLACE_ID, placeId);
    }

    /** Opens the date dialog and picks the time the given minutes from now. */
    private static void pickWhen(ScheduleRide ride, int minutes) throws Exception {
        ride.findViewById(R.id.llPickupDate).performClick();
        Rides.pickWhen(minutes);
    }

    /** Presses schedule (or update) and answers the ride preferences dialog that shows when the app has trip parameters. */
    private static void send(ScheduleRide ride) throws Exception {
        ride.findViewById(R.id.tvScheduleRide).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The preferences dialog is answered only when the latest dialog is showing and contains
        // llTripParameters, so send works both with and without trip parameters.
        if (d != null && d.isShowing() && d.findViewById(R.id.llTripParameters) != null) Rides.answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void scheduledRideIsSentAndListed() throws Exception {
        ScheduleRide ride = newSchedule();
        // 120 minutes is far outside the 30-minute threshold that the refusal test checks.
        pickWhen(ride, 120);
        assertTrue(((TextView) ride.findViewById(R.id.tvPickupTime)).getText().length() > 0);
        send(ride);
        assertTrue(Rides.confirm("Your ride has been scheduled"));
        Intent next = RiderRun.nextScreen(2000);
        assertEquals(Schedule.class.getName(), next.getComponent().getClassName());
        Schedule list = RiderRun.open(Schedule.class, next);
        ListView rides = list.findViewById(R.id.lvHistory);
        // Exactly one row must load, which is the ride just sent.
        assertTrue(RiderRun.waitFor(() -> rides.getAdapter() != null && rides.getAdapter().getCount() == 1, 10000));
        // The last logged Schedulerequest call must end with the server's reply "1".
        assertTrue(RiderRun.serverLog("API Schedulerequest").endsWith("-> \"1\""));
    }

    @Test
    public void scheduledRideIsUpdatedAndDeletedFromTheList() throws Exception {
        ScheduleRide ride = newSchedule();
        pickWhen(ride, 120);
        send(ride);
        assertTrue(Rides.confirm("Your ride has been scheduled"));
        // The list screen the app opens after confirming is discarded; the test opens its own list
        // so that it keeps the instance it waits on later.
        RiderRun.nextScreen(2000);

        Schedule list = openList();
        ListView rides = list.findViewById(R.id.lvHistory);
        assertTrue(RiderRun.waitFor(() -> rides.getAdapter() != null && rides.getAdapter().getCount() == 1, 10000));
        shadowOf(rides).performItemClick(0);
        Intent edit = RiderRun.nextScreen(2000);
        assertEquals(ScheduleRide.class.getName(), edit.getComponent().getClassName());
        ScheduleRide existing = RiderRun.open(ScheduleRide.class, edit);
        // Opening an existing schedule turns the send button's label into lbl_update.
        assertEquals(ride.getString(R.string.lbl_update), ((TextView) existing.findViewById(R.id.tvScheduleRide)).getText().toString());
        pickWhen(existing, 180);
        send(existing);
        assertTrue(Rides.confirm("Your scheduled ride has been updated"));
        // The count stays at 1 after the update, so the change replaced the ride and did not add a
        // second one.
        assertTrue(RiderRun.waitFor(() -> rides.getAdapter() != null && rides.getAdapter().getCount() == 1, 10000));

        shadowOf(rides).performItemClick(0);
        existing = RiderRun.open(ScheduleRide.class, RiderRun.nextScreen(2000));
        existing.findViewById(R.id.imgOption).performClick();
        Rides.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Rides.confirm("Your scheduled ride has been cancelled"));
        // The empty view is checked on the same list instance opened above, which must reload
        // after the cancel.
        assertTrue(RiderRun.waitFor(() -> list.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void everyCarFlaggedForScheduledRidesGetsALabel() throws Exception {
        ScheduleRide ride = newSchedule();
        ViewGroup labels = ride.findViewById(R.id.llCarList);
        assertTrue(RiderRun.waitFor(() -> labels.getChildCount() > 0, 5000));
        // Mini, Sedan and SUV, then Goods after three cars that are not flagged.
        assertEquals(4, labels.getChildCount());
        // Only the fourth label is checked by text; the first three are only counted.
        assertEquals("Goods", ((TextView) labels.getChildAt(3)).getText().toString());
    }

    @Test
    public void timeInsideTheThresholdIsRefusedAndNothingIsSent() throws Exception {
        ScheduleRide ride = newSchedule();
        String before = RiderRun.serverLog("API Schedulerequest");
        // 10 minutes ahead is inside the threshold; the toast formats "30 " plus lbl_minutes into
        // lbl_time_error.
        pickWhen(ride, 10);
        assertEquals(String.format(ride.getString(R.string.lbl_time_error), "30 " + ride.getString(R.string.lbl_minutes)), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TextView) ride.findViewById(R.id.tvPickupTime)).getText().length());
        send(ride);
        // Gives any request that send might have started 500 ms to reach the log before the log is
        // compared with the one taken before.
        RiderRun.idle(500);
        assertEquals(before, RiderRun.serverLog("API Schedulerequest"));
        // Because the refused time was never stored, sending shows the enter-pickup-time toast
        // instead of calling the server.
        assertEquals(ride.getString(R.string.lbl_enter_pickup_time), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionOnTheListLogsOut() throws Exception {
        // Logging out through the API with status "1" ends the session on the server while the app
        // still holds it, so the list's first load meets an expired session.
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).logoutAPI(new HashMap<>()).execute().body().getResponseStatus());
        openList();
        assertTrue(Rides.confirm("Your session has expired"));
        // After the dialog, KEY_LOGIN must be cleared to 0 and the app must move on to the login
        // screen.
        assertEquals(0, SpaxiApp.getApp().getSessionManager().getIntDetail(c.KEY_LOGIN));
        assertEquals(LoginActivity.class.getName(), RiderRun.nextScreen(2000).getComponent().getClassName());
    }
}
