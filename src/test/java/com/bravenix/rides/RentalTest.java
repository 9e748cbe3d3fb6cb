package com.bravenix.rides;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravenix.HomeActivity;
import com.bravenix.HomeFragment;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.home.DeviceGeocoder;
import com.bravenix.home.Home;
import com.bravenix.utils.Constant;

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
public class RentalTest {
    private final Constant c = SpaxiApp.getApp().getConstant();

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void rentalPackageRideNowOpensConfirmationWithThePackage() throws Exception {
        HomeActivity home = RiderRun.open(HomeActivity.class, Home.login());
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewGroup cars = home.findViewById(R.id.llCarList);
        assertTrue(RiderRun.waitFor(() -> cars.getChildCount() > 0, 15000));
        fragment.onPositionChanged(3);
        RiderRun.idle(300);
        home.findViewById(R.id.tvGetRide).performClick();
        Dialog packages = ShadowDialog.getLatestDialog();
        ListView list = packages.findViewById(R.id.lvPackage);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        Dialog rentalCars = ShadowDialog.getLatestDialog();
        ListView carList = rentalCars.findViewById(R.id.lvPackage);
        shadowOf(carList).performItemClick(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvConfirmAndGetRide).performClick();
        Intent next = RiderRun.nextScreen(5000);
        assertNotNull(next);
        assertEquals(ConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(c.INTENT_IS_RENTAL, false));
        assertEquals("2", next.getStringExtra(c.KEY_PACKAGE_ID));
    }
}
