/*
 * These tests drive the pickup and drop-off search screens from home, using DeviceGeocoder as a
 * shadow. The home helper opens home, waits for the pickup address, and clears started activities.
 * The pick helper selects the first autocomplete suggestion the way a tap would and returns the
 * search screen's result intent, which the test hands back to home with receiveResult. The tests
 * cover several behaviours: moving the pickup, a fare estimate for a drop-off, refusing a place
 * outside the service area, adding and deleting favourites (which persist across reopenings),
 * returning several stops, and adding a recent place as a stop. texts flattens a view tree into
 * its visible strings.
 */
package com.bravenix.home;

import com.bravenix.authentication.Accounts;
import com.bravenix.host.DeviceGeocoder;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    /**
     * Clearing started activities after the address appears means the next nextScreen call sees
     * only the screen opened by the test's own click.
     */
    private HomeActivity home() throws Exception {
        HomeActivity home = RiderRun.open(HomeActivity.class, Accounts.rider());
        TextView pickup = home.findViewById(R.id.tvPickupPlace);
        assertTrue(RiderRun.waitFor(() -> pickup.getText().toString().contains("Civic Center"), 15000));
        shadowOf(RiderRun.app()).clearNextStartedActivities();
        return home;
    }

    /** Types into the search box and picks the first suggestion as the user does; returns the result the screen gives back. */
    private static Intent pick(Class<? extends android.app.Activity> screen, Intent opened, String text) throws Exception {
        // setup() runs the screen through create, start and resume, so its views and listeners are
        // in place before typing.
        ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(screen, opened).setup();
        AutoCompleteTextView search = c.get().findViewById(R.id.autocomplete_places);
        search.setText(text);
        // Suggestions arrive from the adapter, so the test waits up to 10000 ms for at least one.
        assertTrue("no suggestions", RiderRun.waitFor(() -> search.getAdapter().getCount() > 0, 10000));
        // A throwaway ListView hosts the same adapter, so the item-click listener gets a parent
        // whose getItemAtPosition(0) returns the first suggestion.
        ListView list = new ListView(c.get());
        list.setAdapter(search.getAdapter());
        // Passing false sets the box text without filtering again, so the adapter keeps the
        // suggestion at position 0.
        search.setText(String.valueOf(list.getItemAtPosition(0)), false);
        // The listener is given a null view and id 0, so it must rely on the parent and the
        // position alone.
        search.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // A finishing screen means a place was accepted and a result was set.
        assertTrue("no place chosen", RiderRun.waitFor(() -> c.get().isFinishing(), 10000));
        return shadowOf(c.get()).getResultIntent();
    }

    @Test
    public void pickupSearchMovesThePickup() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.llPickupLocation).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        assertEquals(SearchPickupActivity.class.getName(), opened.getComponent().getClassName());
        Intent result = pick(SearchPickupActivity.class, opened, "Union Square");
        // The value 2 is passed as the result code. Robolectric matches the request code from the
        // opened intent that home started.
        shadowOf(home).receiveResult(opened, 2, result);
        TextView pickup = home.findViewById(R.id.tvPickupPlace);
        // "Union Square" geocodes to an address containing "333 Post St", which becomes the new
        // pickup text.
        assertTrue(RiderRun.waitFor(() -> pickup.getText().toString().contains("333 Post St"), 5000));
        // A moved pickup must trigger a driver-list request that the server log records.
        assertTrue(RiderRun.serverLog("API getalldriver") != null);
    }

    @Test
    public void dropOffSearchShowsTheFareEstimate() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvDestinationAddress).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        assertEquals(SearchDropOffActivity.class.getName(), opened.getComponent().getClassName());
        Intent result = pick(SearchDropOffActivity.class, opened, "Union Square");
        assertNotNull(result);
        // Here the result code passed is 10, and the result is matched to the drop-off request by
        // the opened intent.
        shadowOf(home).receiveResult(opened, 10, result);
        TextView destination = home.findViewById(R.id.tvDestinationAddress), fare = home.findViewById(R.id.tvApproxFare);
        assertTrue(RiderRun.waitFor(() -> destination.getText().toString().contains("333 Post St"), 5000));
        assertTrue(RiderRun.waitFor(() -> fare.getText().toString().startsWith("$"), 5000));
        // Both ends of the fare range come out as 5 for this route, shown with a "$ " prefix.
        assertEquals("$ 5 - $ 5", fare.getText().toString());

        // Reopening the drop-off screen with the same intent must show the place just picked among
        // the recent locations.
        SearchDropOffActivity again = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        ViewGroup recent = again.findViewById(R.id.llRecentLocation);
        assertTrue("no recent place", texts(recent).contains("333 Post St"));
    }

    @Test
    public void dropOffOutsideTheServiceAreaIsRefused() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvDestinationAddress).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        SearchDropOffActivity search = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        AutoCompleteTextView box = search.findViewById(R.id.autocomplete_places);
        // "San Jose" is expected to fall outside the service area, so choosing it must raise a
        // refusal instead of returning a result.
        box.setText("San Jose");
        assertTrue(RiderRun.waitFor(() -> box.getAdapter().getCount() > 0, 10000));
        ListView list = new ListView(search);
        list.setAdapter(box.getAdapter());
        box.setText(String.valueOf(list.getItemAtPosition(0)), false);
        box.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertTrue("no refusal shown", RiderRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may be absent or already dismissed. Only a showing dialog's
            // android.R.id.message text is checked for "do not serve".
            TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m != null && m.getText().toString().contains("do not serve");
        }, 10000));
        // After a refusal the screen stays open and has set no result intent.
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getResultIntent());
    }

    @Test
    public void favouritePlacesAreAddedShownPickedAndDeleted() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvDestinationAddress).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        SearchDropOffActivity search = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        ListView favourites = search.findViewById(R.id.lvFavoriteAddress);
        // Favourites that already exist are counted, so the assertions below work whatever count
        // the screen starts with.
        int before = favourites.getAdapter().getCount();
        for (String[] place : new String[][]{{"Work", "Ferry Building"}, {"Gym", "Union Square"}}) {
            int count = favourites.getAdapter().getCount();
            search.findViewById(R.id.tvAddFavoriteAddress).performClick();
            AutoCompleteTextView box = search.findViewById(R.id.actvFavoriteAddress);
            box.setText(place[1]);
            assertTrue(RiderRun.waitFor(() -> box.getAdapter().getCount() > 0, 10000));
            ListView list = new ListView(search);
            list.setAdapter(box.getAdapter());
            box.setText(String.valueOf(list.getItemAtPosition(0)), false);
            // The address is picked first and the title is typed after it. tvDone then saves the
            // pair, and the list must grow by exactly one.
            box.getOnItemClickListener().onItemClick(list, null, 0, 0);
            ((TextView) search.findViewById(R.id.etFavoriteDestinationTitle)).setText(place[0]);
            search.findViewById(R.id.tvDone).performClick();
            assertTrue("favourite not added", RiderRun.waitFor(() -> favourites.getAdapter().getCount() == count + 1, 10000));
        }
        // The screen is finished and rebuilt to show that both favourites were stored, not just
        // held in that screen's adapter.
        search.finish();

        SearchDropOffActivity reopened = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        ListView stored = reopened.findViewById(R.id.lvFavoriteAddress);
        assertEquals("favourites not stored", before + 2, stored.getAdapter().getCount());
        // The idle lets the list lay out its rows, so the child count matches the adapter count.
        RiderRun.idle(100);
        assertEquals("not every favourite laid out", before + 2, stored.getChildCount());
        View row = stored.getChildAt(before), second = stored.getChildAt(before + 1);
        // The second new row must have a height, sit below the first, and end inside the list's
        // height, which means it is not clipped.
        assertTrue(second.getHeight() > 0 && second.getTop() >= row.getBottom() && second.getBottom() <= stored.getHeight());
        assertEquals("Work", ((TextView) row.findViewById(R.id.tvLocationTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvLocationName)).getText().toString().contains("Ferry Building"));
        // Clicking the "Gym" row must return its title as INTENT_DATA and store its address as the
        // drop-off location in the session.
        stored.performItemClick(second, before + 1, 0);
        assertEquals("Gym", shadowOf(reopened).getResultIntent().getStringExtra(SpaxiApp.getApp().getConstant().INTENT_DATA));
        assertTrue(SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_DROP_OFF_LOCATION).contains("333 Post St"));

        row.findViewById(R.id.ivDelete).performClick();
        // The delete icon opens a popup whose content view is a ListView. Item 0 is the option the
        // test clicks to delete.
        ListView menu = (ListView) shadowOf(RiderRun.app()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        // The deletion must show at once in this screen and also in a freshly built one.
        assertEquals(before + 1, stored.getAdapter().getCount());
        SearchDropOffActivity again = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        assertEquals(before + 1, ((ListView) again.findViewById(R.id.lvFavoriteAddress)).getAdapter().getCount());
    }

    @Test
    public void severalStopsAreReturnedToHome() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvDestinationAddress).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        SearchDropOffActivity search = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        // This switches the screen to several stops. From here each pick adds a row to lvPlaceList
        // instead of finishing the screen.
        search.findViewById(R.id.tvEnterNextDestination).performClick();
        ListView stops = search.findViewById(R.id.lvPlaceList);
        for (String place : new String[]{"Union Square", "Ferry Building"}) {
            int count = stops.getAdapter().getCount();
            AutoCompleteTextView box = search.findViewById(R.id.autocomplete_places);
            box.setText(place);
            assertTrue(RiderRun.waitFor(() -> box.getAdapter().getCount() > 0, 10000));
            ListView list = new ListView(search);
            list.setAdapter(box.getAdapter());
            box.setText(String.valueOf(list.getItemAtPosition(0)), false);
            box.getOnItemClickListener().onItemClick(list, null, 0, 0);
            assertTrue("stop not added", RiderRun.waitFor(() -> stops.getAdapter().getCount() == count + 1, 10000));
        }
        // Pressing done returns all stops together as a parcelable list under INTENT_DATA, two in
        // this case.
        search.findViewById(R.id.tvDoneMultipleDestination).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(2, result.getParcelableArrayListExtra(SpaxiApp.getApp().getConstant().INTENT_DATA).size());
        shadowOf(home).receiveResult(opened, 10, result);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvGetRide).getVisibility());
        // The 6500 ms idle is long enough, per the assertion message, for a driver refresh to run.
        // The ride button must still be visible after it.
        RiderRun.idle(6500);
        assertEquals("ride button gone after the driver refresh", View.VISIBLE, home.findViewById(R.id.tvGetRide).getVisibility());
    }

    @Test
    public void aRecentPlaceIsAddedAsAStop() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvDestinationAddress).performClick();
        Intent opened = RiderRun.nextScreen(2000);
        // The first pick puts "Union Square" into the recent places used below.
        pick(SearchDropOffActivity.class, opened, "Union Square");
        SearchDropOffActivity search = Robolectric.buildActivity(SearchDropOffActivity.class, opened).setup().get();
        search.findViewById(R.id.tvEnterNextDestination).performClick();
        ((ViewGroup) search.findViewById(R.id.llRecentLocation)).getChildAt(0).performClick();
        assertFalse(search.isFinishing());
        assertEquals(1, ((ListView) search.findViewById(R.id.lvPlaceList)).getAdapter().getCount());
    }

    private static String texts(View v) {
        // A TextView contributes its text plus a newline. Other views that are not groups
        // contribute nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
