/*
 * Exercises three Settings rows reached from the menu: the default-tip chooser, the language
 * chooser and the credits switch. Choices are checked by reopening the screen or by reading the
 * session. Server effects are checked by polling RiderRun.serverLog for the API call names.
 */
package com.bravenix.extras;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.settings.tip.TipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    @Test
    public void defaultTipRowOpensTipChoiceThatIsKept() throws Exception {
        SettingsActivity settings = Rider.fromMenu(R.id.llSettings, SettingsActivity.class);
        settings.findViewById(R.id.tvAddDefaultTip).performClick();
        Intent next = RiderRun.nextScreen(3000);
        assertNotNull("the default tip row opens nothing", next);
        assertEquals(TipActivity.class.getName(), next.getComponent().getClassName());
        TipActivity tip = RiderRun.open(TipActivity.class, next);
        Spinner spinner = tip.findViewById(R.id.spinner);
        // A fresh tip screen starts at the first option, and choosing position 2 must be kept.
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        // Gives the selection time to be handled and stored before the screen is rebuilt.
        RiderRun.idle(200);
        // A new TipActivity built from the same intent must show the stored choice, not the
        // default.
        Spinner again = RiderRun.open(TipActivity.class, next).findViewById(R.id.spinner);
        assertEquals(2, again.getSelectedItemPosition());
    }

    @Test
    public void choosingLanguageTellsServerAndRelaunchesHome() throws Exception {
        SettingsActivity settings = Rider.fromMenu(R.id.llSettings, SettingsActivity.class);
        settings.findViewById(R.id.tvDefaultLanguage).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView languages = chooser.findViewById(R.id.lvLanguage);
        // Picks the fourth language; a confirm dialog must appear before anything is applied.
        languages.performItemClick(null, 3, 3);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = RiderRun.nextScreen(3000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Confirming relaunches Home and stores the chosen language's code, br, in the session.
        assertEquals("br", Accounts.session().getStringDetail(Accounts.constant().KEY_DEFAULT_LANGUAGE));
        // Both the language-set call and an upgrade check must appear in the server log. A
        // serverLog exception counts as not yet logged.
        assertTrue(RiderRun.waitFor(() -> {
            try {
                return RiderRun.serverLog("API Languageset") != null && RiderRun.serverLog("API checkupgrade") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The language-set log line must end with the quoted status "1".
        assertTrue(RiderRun.serverLog("API Languageset").endsWith("\"1\""));
    }

    @Test
    public void creditRowSwitchesCreditsOnThroughTheServer() throws Exception {
        SettingsActivity settings = Rider.fromMenu(R.id.llSettings, SettingsActivity.class);
        SwitchCompat credit = settings.findViewById(R.id.swCredit);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llCredit).getVisibility());
        // The switch state is read first, so the test works whether credits start on or off. The
        // row click must flip it once the server replies, and the CreditsOnOff call must be
        // logged.
        boolean before = credit.isChecked();
        settings.findViewById(R.id.llCredit).performClick();
        assertTrue(RiderRun.waitFor(() -> credit.isChecked() != before, 10000));
        assertNotNull(RiderRun.serverLog("API CreditsOnOff"));
    }
}
