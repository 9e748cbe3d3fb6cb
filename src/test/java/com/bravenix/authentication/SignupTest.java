/*
 * Tests the sign-up form. A valid sign-up opens verification naming the +1 number and logs an SMS
 * to it. Invalid fields show their own errors, and an unticked terms box raises a dialog with no
 * SMS sent. Reusing a registered number with a new email brings back the server's
 * already-registered message.
 */
package com.bravenix.authentication;

import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void signUpSendsCodeAndOpensVerification() throws Exception {
        String number = Accounts.number();
        NumberVerificationActivity v = Accounts.signUp(number, "secret1");
        // The verification text shows the number with its +1 country prefix.
        assertTrue(((TextView) v.findViewById(R.id.tvVerificationText)).getText().toString().contains("+1" + number));
        assertNotNull(RiderRun.serverLog("SMS to +1" + number + ":"));
    }

    @Test
    public void fieldChecksAndTermsStopSignUp() throws Exception {
        String number = Accounts.number();
        SignupActivity s = Accounts.signupForm(number, "secret1");
        // The organisation-key field's hint must match its string resource.
        assertEquals(s.getString(R.string.lyt_organization_key), String.valueOf(((android.support.design.widget.TextInputLayout) s.findViewById(R.id.tilOrganizationKey)).getHint()));
        Accounts.type(s, R.id.edtFirstName, "");
        Accounts.type(s, R.id.edtPhoneNumber, "12345");
        Accounts.type(s, R.id.edtReEnterPassword, "secret2");
        // An empty first name, a five-digit phone and a retype that differs from secret1 should
        // each raise an error on their own field.
        Accounts.click(s, R.id.tvSignUp);
        assertNotNull(Accounts.error(s, R.id.edtFirstName));
        assertNotNull(Accounts.error(s, R.id.edtPhoneNumber));
        assertNotNull(Accounts.error(s, R.id.edtReEnterPassword));
        Accounts.type(s, R.id.edtFirstName, "Ann");
        Accounts.type(s, R.id.edtPhoneNumber, number);
        Accounts.type(s, R.id.edtReEnterPassword, "secret1");
        ((android.widget.CheckBox) s.findViewById(R.id.chkAgreeWithTerms)).setChecked(false);
        // Every field is now valid, so only the unticked terms box should stop the sign-up.
        Accounts.click(s, R.id.tvSignUp);
        assertNotNull(Accounts.dialogWith(s.getString(R.string.error_terms_condition), 2000));
        // Waits a second so that a request sent despite the refusal would have time to reach the
        // log.
        RiderRun.idle(1000);
        assertNull(RiderRun.serverLog("SMS to +1" + number + ":"));
    }

    @Test
    public void takenNumberShowsServerMessage() throws Exception {
        String number = Accounts.number();
        Accounts.signUp(number, "secret1");
        SignupActivity again = Accounts.signupForm(number, "secret1");
        // A different email, so the only reason left for the refusal is the number.
        Accounts.type(again, R.id.edtEmailAddress, "other" + number + "@mail.test");
        Accounts.click(again, R.id.tvSignUp);
        assertNotNull(Accounts.dialogWith("already registered", 15000));
    }
}
