/*
 * Exercises the app's SQLite helpers on the Robolectric application context: favourite and recent
 * addresses, payment types, trip parameters and the bundled country database. Each test writes
 * through a helper, reads the rows back with that helper's getter and checks the stored fields.
 * The address builder makes beans that differ only in title, description and the place id taken
 * from the title, so rows can be told apart.
 */
package com.bravenix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.TripParameterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an address bean whose place id comes from the title, so Mall gives place-Mall, while
     * every other field is fixed.
     */
    private static FavoriteAddressBean address(String title, String description) {
        FavoriteAddressBean bean = new FavoriteAddressBean();
        bean.setPlaceId("place-" + title);
        bean.setTitle(title);
        bean.setDescription(description);
        bean.setLatitude("12.97");
        bean.setLongitude("77.59");
        bean.setCountryCode("IN");
        bean.setCountryName("India");
        bean.setState("KA");
        bean.setPostalCode("560001");
        return bean;
    }

    @Test
    public void favouritesAreAddedUpdatedAndDeletedByTitle() {
        FavoriteAddressDBHelper helper = new FavoriteAddressDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table must start empty for the single-row count below to hold.
        assertTrue(helper.getAllFavoriteAddress(db).isEmpty());
        helper.insertFavoriteAddress(address("Home", "1 Main St"), db);
        helper.insertFavoriteAddress(address("Work", "2 Park Rd"), db);
        // Updated by title: Home keeps its row and takes the new description.
        helper.updateFavoriteAddress(address("Home", "3 New St"), db);
        // The description passed for the delete is empty, so the Work row must be found by title
        // alone.
        helper.deleteFavoriteAddress(address("Work", ""), db);
        List<FavoriteAddressBean> all = helper.getAllFavoriteAddress(db);
        assertEquals(1, all.size());
        assertEquals("Home", all.get(0).getTitle());
        assertEquals("3 New St", all.get(0).getDescription());
        // Fields the update left alone are still read back unchanged.
        assertEquals("IN", all.get(0).getCountryCode());
    }

    @Test
    public void recentAddressesAreReadBack() {
        RecentAddressDBHelper helper = new RecentAddressDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertRecentAddress(address("Mall", "5 Ring Rd"), db);
        List<FavoriteAddressBean> all = helper.getAllRecentAddress(db);
        assertEquals(1, all.size());
        assertEquals("5 Ring Rd", all.get(0).getDescription());
        // place-Mall confirms that the place id taken from the title was stored and read back.
        assertEquals("place-Mall", all.get(0).getPlaceId());
    }

    @Test
    public void paymentTypesKeepTheirAmountAndCurrency() {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        PaymentTypeBean cash = new PaymentTypeBean();
        cash.setName("Cash");
        cash.setLabel("Cash");
        cash.setPaymentTypeId("1");
        PaymentTypeBean card = new PaymentTypeBean();
        card.setName("Card");
        card.setLabel("Card");
        card.setPaymentTypeId("2");
        card.setCurrency("USD");
        card.setAuthenticationAmount(12.5);
        helper.insertPaymentType(Arrays.asList(cash, card), db);
        List<PaymentTypeBean> all = helper.getAllPaymentType(db);
        assertEquals(2, all.size());
        // Cash never set a currency or an amount, and they read back as an empty string and 0.0.
        assertEquals("", all.get(0).getCurrency());
        assertEquals(0.0, all.get(0).getAuthenticationAmount(), 0);
        assertEquals("USD", all.get(1).getCurrency());
        assertEquals(12.5, all.get(1).getAuthenticationAmount(), 0);
        helper.deleteAllPaymentType(context, db);
        assertTrue(helper.getAllPaymentType(db).isEmpty());
    }

    @Test
    public void tripParametersAreStoredInOrderAndCleared() {
        TripParameterDBHelper helper = new TripParameterDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The third argument is the enabled flag as a string, and it is read back through
        // getIsEnabled.
        helper.insertTripParameter("ac", "Air conditioning", "1", db);
        helper.insertTripParameter("pet", "Pet friendly", "0", db);
        List<TripParameterBean> all = helper.getAllTripParameter(db);
        assertEquals(2, all.size());
        // Rows come back in insert order, with ac first.
        assertEquals("ac", all.get(0).getParameterKey());
        assertEquals("0", all.get(1).getIsEnabled());
        helper.deleteAllTripParameter(db);
        assertTrue(helper.getAllTripParameter(db).isEmpty());
    }

    @Test
    public void bundledCountryDatabaseIsCopiedAndListed() throws Exception {
        Databasehelper helper = new Databasehelper(context);
        // createDataBase runs before openDataBase, so the bundled file is in place to be opened.
        helper.createDataBase();
        helper.openDataBase();
        Cursor cursor = helper.getCountryList();
        // More than ten rows shows the bundled country data is present.
        assertTrue(cursor.getCount() > 10);
        // getString is called with no move first, so the cursor from getCountryList must already
        // be on its first row.
        String first = cursor.getString(cursor.getColumnIndex("country"));
        cursor.moveToNext();
        // The first two countries must be in ascending order; compareTo is case-sensitive, so an
        // uppercase B sorts before a lowercase a.
        assertTrue(first.compareTo(cursor.getString(cursor.getColumnIndex("country"))) <= 0);
        cursor.close();
        helper.close();
    }
}
