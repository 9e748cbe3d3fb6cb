/*
 * Opens an upcoming outstation ride from the history's upcoming tab and checks its detail screen.
 * It then deletes the ride through the detail's option menu and confirm dialog. The upcoming list
 * is looked up again on every poll, because the tab's fragment view may not exist when the screen
 * opens. The final poll re-scans as well, so it reads whatever list the tab holds after the
 * delete.
 */
package com.bravenix.extras;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.history.OutstationHistoryDetail;
import com.bravenix.history.TripHistoryActivity;
import com.bravenix.history.UpcomingTripFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OutstationHistoryTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    @Test
    public void upcomingOutstationRideShowsItsDetailAndIsDeleted() throws Exception {
        // The third argument "1" is sent as the service type, which makes the scheduled ride an
        // outstation ride.
        Rider.scheduledTrip("Civic Center, San Francisco", "Union Square, San Francisco", "1");
        TripHistoryActivity history = Rider.fromMenu(R.id.llTripHistory, TripHistoryActivity.class);
        // A one-element array lets the lambda store the list it finds, since captured locals must
        // be effectively final.
        ListView[] upcoming = new ListView[1];
        assertTrue(RiderRun.waitFor(() -> {
            for (Fragment f : history.getSupportFragmentManager().getFragments())
                if (f instanceof UpcomingTripFragment && f.getView() != null) upcoming[0] = f.getView().findViewById(R.id.lvHistory);
            return upcoming[0] != null && upcoming[0].getAdapter() != null;
        }, 10000));
        upcoming[0].performItemClick(null, 0, 0);
        OutstationHistoryDetail detail = RiderRun.open(OutstationHistoryDetail.class, RiderRun.nextScreen(3000));
        assertEquals("Union Square, San Francisco", ((TextView) detail.findViewById(R.id.tvDropOff)).getText().toString());
        // The detail's trip type must show the one-way label.
        assertEquals(detail.getString(R.string.msg_one_way), ((TextView) detail.findViewById(R.id.tvTripType)).getText().toString());
        detail.findViewById(R.id.imgOption).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(RiderRun.waitFor(() -> {
            ListView list = null;
            for (Fragment f : history.getSupportFragmentManager().getFragments())
                if (f instanceof UpcomingTripFragment && f.getView() != null) list = f.getView().findViewById(R.id.lvHistory);
            // Deleted means the tab's list has either no adapter or an empty one.
            return list != null && (list.getAdapter() == null || list.getAdapter().getCount() == 0);
        }, 10000));
    }
}
