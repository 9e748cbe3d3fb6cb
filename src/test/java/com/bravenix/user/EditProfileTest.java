/*
 * Robolectric tests of the profile editor, each on a freshly registered rider with the screen
 * already open. The tests cover name validation and saving, a number change that needs the SMS
 * code, and a photo picked from a fake gallery provider that must be uploaded and become the
 * profile picture. Saving goes through imgOption, and the screen finishing is taken as the sign
 * that the save completed. Session values and the server log are then checked against what was
 * entered.
 */
package com.bravenix.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.Accounts;
import com.bravenix.bean.ProfileResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Opened again in setUp for each test, after a new registration.
     */
    private EditProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.register("secret1");
        profile = RiderRun.open(EditProfileActivity.class);
    }

    @Test
    public void nameChangeIsSavedAfterChecks() throws Exception {
        // An empty name must put an error on the field; the screen then stays open.
        Accounts.type(profile, R.id.edtUserName, "");
        Accounts.click(profile, R.id.imgOption);
        assertNotNull(Accounts.error(profile, R.id.edtUserName));
        Accounts.type(profile, R.id.edtUserName, "Ann Marie Lee");
        Accounts.click(profile, R.id.imgOption);
        assertTrue(RiderRun.waitFor(profile::isFinishing, 15000));
        assertEquals("Ann Marie Lee", Accounts.session().getStringDetail(Accounts.constant().KEY_NAME));
        assertNotNull(RiderRun.serverLog("API editprofile"));
    }

    @Test
    public void newNumberNeedsTheCodeSentToIt() throws Exception {
        // Another number, which is typed without the "+1" that the later steps add.
        String other = Accounts.number();
        Accounts.type(profile, R.id.edtPhoneNumber, other);
        Accounts.click(profile, R.id.imgOption);
        assertTrue(RiderRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView code = otp.findViewById(R.id.edtVerificationCode);
        code.setText("0000");
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wrong code "0000" must be refused with an error on the code field, while the dialog
        // stays open for a second try.
        assertTrue(RiderRun.waitFor(() -> code.getError() != null, 10000));
        // The real code is looked up for the "+1"-prefixed number, and that same prefixed form is
        // what KEY_MOBILE must end up holding.
        code.setText(Accounts.smsCode("+1" + other));
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(RiderRun.waitFor(profile::isFinishing, 15000));
        assertEquals("+1" + other, Accounts.session().getStringDetail(Accounts.constant().KEY_MOBILE));
    }

    @Test
    public void galleryPhotoIsUploadedAndBecomesTheProfilePicture() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Grants camera and storage permissions up front so that the app's permission checks pass
        // in the test.
        shadowOf(RiderRun.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Accounts.click(profile, R.id.imgUserProfile);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvChooseFromeGallery).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Writes a 40x30 JPEG at quality 90 to the file Gallery.openFile serves; it must exist
        // before the result is delivered, since the app reads the photo then.
        try (FileOutputStream out = new FileOutputStream(new File(profile.getCacheDir(), "photo.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Gallery ignores the path, so this URI only has to use the "media" authority.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Accounts.click(profile, R.id.imgOption);
        assertTrue(RiderRun.waitFor(profile::isFinishing, 15000));
        Map<String, String> me = new HashMap<>();
        me.put("user_organization_key", "DEMO");
        me.put("userid", Accounts.session().getStringDetail(Accounts.constant().KEY_USER_ID));
        // Reads the profile back from the server by hand, using the organization key "DEMO" and
        // the rider's id.
        ProfileResponseBean shown = ApiHandler.getApiService(profile).callUserViewProfileAPI(me).execute().body();
        String picture = shown.getData().getProfilepic();
        // The picture name from the server must match the one the app stored in the session.
        assertEquals(Accounts.session().getStringDetail(Accounts.constant().KEY_PROFILE_PIC), picture);
        // The same name must appear in the logged upload path.
        assertNotNull(RiderRun.serverLog("S3 PUT rider-app-files/rider/profile/" + picture));
    }

    /** The phone's gallery: serves the picked photo from the app's cache dir. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns a single row with orientation 0 for any URI or projection, so the app treats
            // the photo as unrotated.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.ORIENTATION});
            c.addRow(new Object[]{0});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the cached photo read-only for any URI and mode; it throws
            // FileNotFoundException if the test has not written it yet.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "photo.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No-op: Gallery stores nothing, so the test fails if the app tries to save through
            // it.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
