package com.bravenix.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private EditProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.register("secret1");
        profile = RiderRun.open(EditProfileActivity.class);
    }

    @Test
    public void nameChangeIsSavedAfterChecks() throws Exception {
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
        String other = Accounts.number();
        Accounts.type(profile, R.id.edtPhoneNumber, other);
        Accounts.click(profile, R.id.imgOption);
        assertTrue(RiderRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView code = otp.findViewById(R.id.edtVerificationCode);
        code.setText("0000");
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(RiderRun.waitFor(() -> code.getError() != null, 10000));
        code.setText(Accounts.smsCode("+1" + other));
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(RiderRun.waitFor(profile::isFinishing, 15000));
        assertEquals("+1" + other, Accounts.session().getStringDetail(Accounts.constant().KEY_MOBILE));
    }
}
