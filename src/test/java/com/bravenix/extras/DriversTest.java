/*
 * Tests two driver screens reached from the rider menu, after setUp creates one completed trip
 * between two San Francisco places. The review list must show exactly one review, from the trip's
 * driver. The preferred-driver test marks that driver on the trip receipt and opens the
 * preferred-drivers screen with a stubbed geocoder and location. It then checks the driver is
 * listed, deletes it through the confirm dialog and expects the delete call in the server log.
 */
package com.bravenix.extras;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.history.CompletedTripFragment;
import com.bravenix.history.HistoryDetailActivity;
import com.bravenix.history.TripHistoryActivity;
import com.bravenix.preferreddriver.PreferredDriverActivity;
import com.bravenix.utils.DriverReviewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DriversTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
        Rider.completedTrip("Civic Center, San Francisco", "Ferry Building, San Francisco");
    }

    @Test
    public void driverReviewOfTheTripIsListed() throws Exception {
        DriverReviewsActivity screen = Rider.fromMenu(R.id.llDriverReviews, DriverReviewsActivity.class);
        ListView list = screen.findViewById(R.id.lvReviews);
        // The adapter appears only once the reviews load, so it is checked for null before its
        // count is read.
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
        assertTrue(name.getText().toString().endsWith("Driver"));
    }

    @Test
    public void driverMarkedPreferredOnTheReceiptIsListedAndDeleted() throws Exception {
        TripHistoryActivity history = Rider.fromMenu(R.id.llTripHistory, TripHistoryActivity.class);
        // A one-element array, so the lambda can pass the list view it finds back out.
        ListView[] completed = new ListView[1];
        assertTrue(RiderRun.waitFor(() -> {
            // The completed-trips fragment and its view may not exist yet, so every poll searches
            // the fragment manager again.
            for (Fragment f : history.getSupportFragmentManager().getFragments())
                if (f instanceof CompletedTripFragment && f.getView() != null) completed[0] = f.getView().findViewById(R.id.lvHistory);
            return completed[0] != null && completed[0].getAdapter() != null;
        }, 10000));
        completed[0].performItemClick(null, 0, 0);
        // The receipt is opened from the intent that clicking the first completed trip started.
        HistoryDetailActivity receipt = RiderRun.open(HistoryDetailActivity.class, RiderRun.nextScreen(3000));
        CheckBox preferred = receipt.findViewById(R.id.cbPreferredDriver);
        // The row is clicked, not the checkbox, and the wait expects the box to become checked.
        receipt.findViewById(R.id.llPreferredDriver).performClick();
        assertTrue(RiderRun.waitFor(preferred::isChecked, 10000));

        // An address at the test coordinates, for the screen's geocoder to return.
        Address here = new Address(Locale.US);
        here.setAddressLine(0, "Civic Center, San Francisco");
        here.setCountryCode("US");
        here.setLatitude(RiderRun.LAT);
        here.setLongitude(RiderRun.LNG);
        PreferredDriverActivity screen = Rider.fromMenu(R.id.llPreferredDrivers, PreferredDriverActivity.class);
        // The screen's geocoder field is read by reflection, and its Robolectric shadow is told
        // what to answer for a location lookup.
        ShadowGeocoder device = Shadow.extract(ReflectionHelpers.getField(screen, "geocoder"));
        device.setFromLocation(Collections.singletonList(here));
        // The location is reported only after the geocoder is stubbed, so any lookup it leads to
        // gets the stubbed address.
        RiderRun.locate(RiderRun.LAT, RiderRun.LNG);
        ListView list = screen.findViewById(R.id.lvPreferredDriver);
        assertTrue(RiderRun.waitFor(() -> list.getAdapter().getCount() == 1, 15000));
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
        // The listed name ends with the vehicle type in brackets, here Mini.
        assertTrue(name.getText().toString().endsWith("Driver (Mini)"));
        // A new row view is built to reach its delete button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm, the list must empty and the delete API call must show in the log.
        assertTrue(RiderRun.waitFor(() -> list.getAdapter().getCount() == 0, 10000));
        assertNotNull(RiderRun.serverLog("API deletepreferreddriver"));
    }
}
