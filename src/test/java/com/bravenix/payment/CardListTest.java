/*
 * Tests the saved-card list opened with type "2". Each test stores two cards straight through the
 * API service, waits until the adapter holds the expected number of rows, and clicks the controls
 * on freshly built row views. The first test chooses the second card and taps the action. It then
 * checks that the screen closes, the session holds that card id and payment type 2, a reopened
 * list keeps it checked, and deleting the first card leaves only the second, with delete_card
 * answered "1". The second test deletes the earlier card after choosing one and checks the chosen
 * card's id is still what gets saved.
 */
package com.bravenix.payment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CardDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
    }

    /**
     * Each card gets the token "tok_" plus its number and organization key DEMO; asserting status
     * "1" stops the test here if the server refuses it, not later at a row-count timeout.
     */
    private static void storedCard(String number) throws Exception {
        Map<String, String> card = new HashMap<>();
        card.put("stripe_token", "tok_" + number);
        card.put("card_number", number);
        card.put("user_organization_key", "DEMO");
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).addCardStripeAPI(card).execute().body().getResponseStatus());
    }

    /**
     * Waits up to 10 s for this exact count, so the same call also waits for a deletion to land,
     * two rows becoming one.
     */
    private static ListView cards(CardListActivity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.listCard);
        assertTrue(RiderRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000));
        return list;
    }

    @Test
    public void cardsAreListedOneMadeDefaultAndOneDeleted() throws Exception {
        storedCard("4242424242424242");
        storedCard("5555555555554444");
        Intent open = new Intent(RiderRun.app(), CardListActivity.class).putExtra("type", "2");
        CardListActivity screen = RiderRun.open(CardListActivity.class, open);
        ListView list = cards(screen, 2);
        CardDetailBean.CardList second = (CardDetailBean.CardList) list.getAdapter().getItem(1);
        // Rows come in the order the cards were stored, so index 1 is the card ending 4444.
        assertEquals("4444", second.getLast4());
        // The row view is built afresh through getView; the click must mark the adapter's item,
        // since later checks read the item, not this view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rb_card).performClick();
        screen.findViewById(R.id.tvAction).performClick();
        assertTrue(RiderRun.waitFor(screen::isFinishing, 10000));
        assertEquals(second.getCard_id(), Accounts.session().getStringDetail(Accounts.constant().KEY_CARD_ID));
        assertEquals("2", Accounts.session().getStringDetail(Accounts.constant().KEY_PAYMENTTYPE));

        // Reopened with the same intent to check that the choice is shown again from what was
        // saved.
        screen = RiderRun.open(CardListActivity.class, open);
        list = cards(screen, 2);
        assertTrue(((CardDetailBean.CardList) list.getAdapter().getItem(1)).isChecked());
        // Deletes row 0, the first stored card; the dialog's positive button confirms it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layDeleteCard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list = cards(screen, 1);
        // After the deletion the only row left must be the card chosen earlier.
        assertEquals(second.getCard_id(), ((CardDetailBean.CardList) list.getAdapter().getItem(0)).getCard_id());
        assertTrue(RiderRun.serverLog("API delete_card").endsWith("-> \"1\""));
    }

    @Test
    public void theTappedCardIsSavedAfterAnEarlierCardIsDeleted() throws Exception {
        storedCard("4242424242424242");
        storedCard("5555555555554444");
        CardListActivity screen = RiderRun.open(CardListActivity.class, new Intent(RiderRun.app(), CardListActivity.class).putExtra("type", "2"));
        ListView list = cards(screen, 2);
        CardDetailBean.CardList second = (CardDetailBean.CardList) list.getAdapter().getItem(1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rb_card).performClick();
        // Deleting row 0 moves the chosen card to index 0, so the action must save it by identity,
        // not by the tapped position.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layDeleteCard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The returned list is not needed; the call only waits for the list to shrink to one row
        // before the action is tapped.
        cards(screen, 1);
        screen.findViewById(R.id.tvAction).performClick();
        assertTrue(RiderRun.waitFor(screen::isFinishing, 10000));
        assertEquals(second.getCard_id(), Accounts.session().getStringDetail(Accounts.constant().KEY_CARD_ID));
    }
}
