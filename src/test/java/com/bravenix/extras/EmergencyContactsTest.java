/*
 * Drives the emergency-contact flow from Settings under Robolectric. It adds three contacts
 * through the add screen. It then checks that a fourth add is refused with a dialog instead of a
 * new screen, and that deleting the first contact shrinks the list. Every add returns to the same
 * SosActivity instance, so the row count is polled on that instance. setUp must run first so that
 * a device, the contacts permission and a logged-in rider exist before any screen opens.
 */
package com.bravenix.extras;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.settings.emergencycontact.RelativeTagActivity;
import com.bravenix.settings.emergencycontact.SosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        // READ_CONTACTS is granted before any screen opens, so no permission request interrupts
        // the flow.
        shadowOf(RiderRun.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Accounts.rider();
    }

    private static int rows(SosActivity sos) {
        ListView list = sos.findViewById(R.id.lvSos);
        // Counts only data rows: the adapter total minus header and footer views. It returns 0
        // while the list has no adapter yet, so polling before the first load does not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void upToThreeContactsThenRefusedAndOneDeleted() throws Exception {
        SettingsActivity settings = Rider.fromMenu(R.id.llSettings, SettingsActivity.class);
        settings.findViewById(R.id.tvAddEmergencyContact).performClick();
        Intent next = RiderRun.nextScreen(3000);
        assertEquals(SosActivity.class.getName(), next.getComponent().getClassName());
        SosActivity sos = RiderRun.open(SosActivity.class, next);
        for (int i = 1; i <= 3; i++) {
            sos.findViewById(R.id.tvAddContacts).performClick();
            next = RiderRun.nextScreen(3000);
            assertEquals(RelativeTagActivity.class.getName(), next.getComponent().getClassName());
            RelativeTagActivity add = RiderRun.open(RelativeTagActivity.class, next);
            // The add screen starts with country code +1, which is why the stored number later
            // reads +1 followed by the typed digits.
            assertEquals("+1", ((TextView) add.findViewById(R.id.tvSelectCountry)).getText().toString());
            EditText name = add.findViewById(R.id.edFirstName), phone = add.findViewById(R.id.edPhoneNumber);
            shadowOf(add).setCurrentFocus(name);
            // Only on the first pass, saving with a phone but no name must put the required-name
            // error on the name field before the real save.
            if (i == 1) {
                phone.setText("41555501");
                add.findViewById(R.id.tvSave).performClick();
                assertEquals(add.getString(R.string.lbl_name_is_required), String.valueOf(name.getError()));
            }
            name.setText("Contact " + i);
            phone.setText("41555501" + i);
            add.findViewById(R.id.tvSave).performClick();
            // The loop variable is copied into an effectively final local, because the lambda
            // cannot capture the changing i.
            int expected = i;
            assertTrue(RiderRun.waitFor(() -> rows(sos) == expected, 10000));
        }
        assertNotNull(RiderRun.serverLog("API addemergencycontact"));
        sos.findViewById(R.id.tvAddContacts).performClick();
        // At three contacts the add button opens no screen. A null within 500 ms, together with
        // the latest dialog showing the max-limit message, proves the refusal.
        assertNull(RiderRun.nextScreen(500));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(sos.getString(R.string.lbl_sos_max_limit), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        ListView list = sos.findViewById(R.id.lvSos);
        // Builds the first data row's view (the position just after any headers) and clicks its
        // remove icon, which deletes Contact 1.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.imgRemove).performClick();
        assertTrue(RiderRun.waitFor(() -> rows(sos) == 2, 10000));
        TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tvNumber);
        // With Contact 1 gone, the first row is Contact 2, whose number is +1 plus 41555501 plus
        // 2, giving +1415555012.
        assertEquals("+1415555012", first.getText().toString());
    }
}
