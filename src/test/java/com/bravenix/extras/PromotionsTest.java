/*
 * Adds promo codes through the Promotions screen's dialog. An empty code is refused on the spot,
 * and an unknown code is refused with the server's message. A known code closes the dialog and
 * appears in the list. The dialog stays open between tries, so the same field is reused for all
 * three.
 */
package com.bravenix.extras;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.promotions.PromotionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    @Test
    public void addedCodeIsListedAndEmptyOrUnknownCodeRefused() throws Exception {
        PromotionsActivity screen = Rider.fromMenu(R.id.llPromotions, PromotionsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvPromoCode);
        // Lets the screen's first load of existing codes finish before the dialog opens.
        RiderRun.idle(500);
        screen.findViewById(R.id.tvAddPromoCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.edtPromoCode);
        dialog.findViewById(R.id.tvOkay).performClick();
        assertEquals(screen.getString(R.string.error_promo_code_required), String.valueOf(code.getError()));
        code.setText("NOSUCH");
        dialog.findViewById(R.id.tvOkay).performClick();
        // The unknown-code message comes from the server reply, hence the wait.
        assertTrue(RiderRun.waitFor(() -> "Invalid promo code.".equals(String.valueOf(code.getError())), 10000));
        code.setText("welcome10");
        dialog.findViewById(R.id.tvOkay).performClick();
        assertTrue(RiderRun.waitFor(() -> !dialog.isShowing(), 10000));
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.getChildAt(0).findViewById(R.id.tvPromoCodeAmount);
        assertNotNull(row);
        // The code was entered as welcome10, and the row shows it as WELCOME10.
        assertTrue(row.getText().toString().contains("WELCOME10"));
    }
}
