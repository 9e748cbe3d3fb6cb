/*
 * Checks the trip-history tabs against trips created on the server, either before the screen opens
 * or while it is open. Trips are seeded through Rider's API calls and the screen is opened from
 * the menu. Each tab's list is found by scanning the fragment manager for a fragment of that class
 * with a view, because the pager builds tab fragments after the activity starts. The second test
 * shows the upcoming tab reloading on the BROADCAST_UPCOMING local broadcast.
 */
package com.bravenix.extras;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.history.CompletedTripFragment;
import com.bravenix.history.HistoryDetailActivity;
import com.bravenix.history.TripHistoryActivity;
import com.bravenix.history.UpcomingTripFragment;
import com.bravenix.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    /**
     * Returns the lvHistory list of the first fragment of the given tab class whose view exists.
     * It returns null while the pager has not built that tab, so callers poll it inside waitFor.
     */
    private static ListView list(TripHistoryActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.lvHistory);
        return null;
    }

    @Test
    public void completedTripOpensItsReceiptAndScheduledRideIsUpcoming() throws Exception {
        // One completed and one scheduled trip are created before the screen opens, so each of
        // those two tabs should list exactly one.
        Rider.completedTrip("Civic Center, San Francisco", "Ferry Building, San Francisco");
        Rider.scheduledTrip("Civic Center, San Francisco", "Union Square, San Francisco");
        TripHistoryActivity screen = Rider.fromMenu(R.id.llTripHistory, TripHistoryActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertTrue(RiderRun.waitFor(() -> pager.getAdapter() != null && list(screen, UpcomingTripFragment.class) != null, 10000));
        // The pager has three tabs; only the upcoming and completed lists are checked.
        assertEquals(3, pager.getAdapter().getCount());
        ListView upcoming = list(screen, UpcomingTripFragment.class);
        assertEquals(1, upcoming.getAdapter().getCount());
        ListView completed = list(screen, CompletedTripFragment.class);
        assertEquals(1, completed.getAdapter().getCount());
        // Clicks position 0 with the row's built view; this is the single completed trip, which
        // should open its receipt.
        completed.performItemClick(completed.getAdapter().getView(0, null, completed), 0, 0);
        Intent next = RiderRun.nextScreen(3000);
        assertNotNull(next);
        HistoryDetailActivity receipt = RiderRun.open(HistoryDetailActivity.class, next);
        // The receipt shows the drop-off address given to completedTrip.
        assertEquals("Ferry Building, San Francisco", ((TextView) receipt.findViewById(R.id.tvDropOffLocation)).getText().toString());
        // The total must end in digits, a point and exactly two decimals: "$12.50" matches, "12.5"
        // does not.
        assertTrue(((TextView) receipt.findViewById(R.id.tvTotal)).getText().toString().matches(".*\\d+\\.\\d\\d"));
    }

    @Test
    public void rideScheduledWhileHistoryIsOpenIsListedAsUpcoming() throws Exception {
        TripHistoryActivity screen = Rider.fromMenu(R.id.llTripHistory, TripHistoryActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertTrue(RiderRun.waitFor(() -> pager.getAdapter() != null && list(screen, UpcomingTripFragment.class) != null, 10000));
        ListView upcoming = list(screen, UpcomingTripFragment.class);
        // With no scheduled rides yet, the upcoming list is hidden.
        assertEquals(View.GONE, upcoming.getVisibility());
        Rider.scheduledTrip("Civic Center, San Francisco", "Union Square, San Francisco");
        // as ScheduleRide does after booking a ride
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(Constant.BROADCAST_UPCOMING));
        // After the broadcast the tab reloads: the list becomes visible and holds the one ride
        // scheduled above.
        assertTrue(RiderRun.waitFor(() -> upcoming.getVisibility() == View.VISIBLE && upcoming.getAdapter() != null && upcoming.getAdapter().getCount() == 1, 10000));
    }
}
