/*
 * Tests the verification screen that sign-up opens, using a fresh number created in setUp. A wrong
 * code is refused in a dialog, and then the right code opens documents. Changing the number sends
 * the code to the new one, stores it as the session mobile and keeps resend locked. Pressing back
 * on this screen finishes it.
 */
package com.bravenix.authentication;

import android.app.Dialog;

import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NumberVerificationTest {
    private String number;
    private NumberVerificationActivity verification;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        number = Accounts.number();
        verification = Accounts.signUp(number, "secret1");
    }

    @Test
    public void rightCodeVerifiesAndOpensDocuments() throws Exception {
        // 0000 must be refused before the right code goes through verify.
        Accounts.type(verification, R.id.edtVerificationCode, "0000");
        Accounts.click(verification, R.id.tvConfirm);
        assertNotNull(Accounts.dialogWith("Invalid verification code", 10000));
        Accounts.follow(Accounts.verify(verification, "+1" + number), DocumentActivity.class);
    }

    @Test
    public void resendIsLockedAndChangedNumberGetsTheCode() throws Exception {
        // Resend starts disabled right after sign-up.
        assertFalse(verification.findViewById(R.id.tvResend).isEnabled());
        String other = Accounts.number();
        Accounts.click(verification, R.id.tvChangeNumber);
        // The change-number dialog is the newest one shown.
        Dialog change = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) change.findViewById(R.id.edtMobileNumber)).setText(other);
        change.findViewById(R.id.tvSend).performClick();
        assertNotNull(Accounts.dialogWith("+1" + other, 10000));
        // The session mobile switches to the new number with its +1 prefix.
        assertEquals("+1" + other, Accounts.session().getStringDetail(Accounts.constant().KEY_MOBILE));
        assertFalse(verification.findViewById(R.id.tvResend).isEnabled());
        // Verification must now succeed with the new number, not the original one.
        Accounts.follow(Accounts.verify(verification, "+1" + other), DocumentActivity.class);
    }

    @Test
    public void backLeavesWhenOpenedFromSignUp() {
        verification.onBackPressed();
        assertTrue(verification.isFinishing());
    }
}
