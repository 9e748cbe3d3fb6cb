/*
 * Exercises the document upload screen that follows sign-up and number verification. setUp
 * registers a new number, verifies it with the +1 prefix and keeps the DocumentActivity that opens
 * next. The tests then complete the upload, get refused for incomplete rows, or recreate the
 * screen in mid-step to check that the picked date or image still lands on its row. Uploads are
 * checked through the server log for the S3 object key and for the API call that names the
 * document type.
 */
package com.bravenix.authentication;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    private DocumentActivity documents;
    private String number;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        number = Accounts.number();
        // Verification is given the number with the +1 prefix, the same form the other tests
        // expect for the stored mobile.
        documents = Accounts.follow(Accounts.verify(Accounts.signUp(number, "secret1"), "+1" + number), DocumentActivity.class);
    }

    @Test
    public void uploadedDocumentGoesToS3AndServerThenFeedback() throws Exception {
        // Completing the documents screen must lead to FeedbackActivity before the log is checked.
        Accounts.follow(Accounts.documents(documents), FeedbackActivity.class);
        assertNotNull(RiderRun.serverLog("S3 PUT rider-app-files/rider/documents/identity_card"));
        // Accepts identity_card only with a bracket or space before it and a comma or bracket
        // after it, so '[identity_card]' and ' identity_card,' match but '[identity_card_back]'
        // does not.
        assertTrue(RiderRun.serverLog("API ImageDocument").matches(".*[\\[ ]identity_card[,\\]].*"));
    }

    @Test
    public void missingImageOrExpiryIsRefusedWithoutUpload() throws Exception {
        // Submitting with nothing chosen names the first missing document, Identity card, in a
        // dialog.
        Accounts.click(documents, R.id.tvSubmit);
        Dialog refused = Accounts.dialogWith("Identity card", 2000);
        assertNotNull(refused);
        // Dismissed before the next submit, which raises a second dialog.
        refused.dismiss();
        // Row 0 now has an image but no expiry date, so the refusal moves on to the date.
        Accounts.pickImage(documents, 0);
        Accounts.click(documents, R.id.tvSubmit);
        assertNotNull(Accounts.dialogWith(documents.getString(R.string.lbl_select_expiry_date), 2000));
        // No screen starts within a second, so neither refusal left the document screen.
        assertNull(RiderRun.nextScreen(1000));
    }

    @Test
    public void expiryPickerOpenWhenTurnedStillSetsTheDate() throws Exception {
        // A second controller built from the same intent, so that the test controls when the
        // screen is recreated.
        ActivityController<DocumentActivity> screen = Robolectric.buildActivity(DocumentActivity.class, documents.getIntent()).setup();
        ((RecyclerView) screen.get().findViewById(R.id.rvDocumentMain)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvExpiryDate).performClick();
        // Runs the work posted by the click so the date picker is showing before the recreate.
        ShadowLooper.idleMainLooper();
        // Recreating stands in for turning the device while the picker is open.
        screen.recreate();
        RecyclerView rows = screen.get().findViewById(R.id.rvDocumentMain);
        // The rows are rebuilt after recreation, so this waits until row 0 is bound before the
        // picker's button is pressed.
        RiderRun.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 3000);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TextView expiry = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvExpiryDate);
        // The picker opens on today's date, so confirming it unchanged should write today in
        // MM/dd/yyyy, for example 03/21/2021.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date()), expiry.getText().toString());
    }

    @Test
    public void imageChosenWhileTheScreenIsRecreatedIsUploadedForItsRow() throws Exception {
        ActivityController<DocumentActivity> screen = Robolectric.buildActivity(DocumentActivity.class, documents.getIntent()).setup();
        // Opens the picker for row 1 and keeps the returned intent, so the image can be delivered
        // after the screen is rebuilt.
        Intent picker = Accounts.openPicker(screen.get(), 1);
        Bundle state = new Bundle();
        // Saves state and tears the screen down fully, as the system can do while the gallery is
        // in front.
        screen.saveInstanceState(state).pause().stop().destroy();
        // As on a phone, the gallery's answer reaches the re-created screen before it resumes
        screen = Robolectric.buildActivity(DocumentActivity.class, documents.getIntent()).create(state).start().restoreInstanceState(state).postCreate(state);
        Accounts.deliverImage(screen.get(), picker);
        // The screen is resumed only after the image is delivered, then completed through to
        // feedback.
        Accounts.follow(Accounts.documents(screen.resume().visible().get()), FeedbackActivity.class);
        // The profile_photo key shows the image was uploaded for row 1's document.
        assertNotNull(RiderRun.serverLog("S3 PUT rider-app-files/rider/documents/profile_photo"));
    }
}
