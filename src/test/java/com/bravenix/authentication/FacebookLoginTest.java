/*
 * Covers Facebook login for a profile the server does not yet know. The profile the login returns
 * is supplied as JSON through the facebook.account system property, which tearDown clears so it
 * does not carry over into other tests. The first login leads to a sign-up form prefilled from the
 * profile. After that sign-up is sent, a second login following a fresh install goes to number
 * verification, because the code sent at sign-up is never entered.
 */
package com.bravenix.authentication;

import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.account");
    }

    private void facebookLogin() {
        LoginActivity l = RiderRun.open(LoginActivity.class);
        // the phone focuses the first field of a new screen
        org.robolectric.Shadows.shadowOf(l).setCurrentFocus(l.findViewById(R.id.edtMobileNumber));
        Accounts.click(l, R.id.btnloginFb);
        Accounts.organisationKey();
    }

    @Test
    public void unknownProfileSignsUpPrefilledThenLogsIn() throws Exception {
        // The id is built from a fresh number, so each run uses a profile id and an email not used
        // before.
        String id = "fb" + Accounts.number(), email = id + "@facebook.test";
        // The picture url is left empty, so the sign-up runs without a profile image.
        System.setProperty("facebook.account", "{\"id\":\"" + id + "\",\"name\":\"Bo Ray\",\"email\":\"" + email
                + "\",\"first_name\":\"Bo\",\"last_name\":\"Ray\",\"locale\":\"en_US\",\"picture\":{\"data\":{\"url\":\"\"}}}");
        facebookLogin();
        SignupActivity s = Accounts.follow(RiderRun.nextScreen(15000), SignupActivity.class);
        assertEquals("Bo", ((TextView) s.findViewById(R.id.edtFirstName)).getText().toString());
        assertEquals("Ray", ((TextView) s.findViewById(R.id.edtLastName)).getText().toString());
        // First name, last name and email come from the profile, while organisation key, phone and
        // passwords are typed below.
        assertEquals(email, ((TextView) s.findViewById(R.id.edtEmailAddress)).getText().toString());
        String number = Accounts.number();
        Accounts.type(s, R.id.edtOrganizationKey, "DEMO");
        Accounts.type(s, R.id.edtPhoneNumber, number);
        Accounts.type(s, R.id.edtPassword, "secret1");
        Accounts.type(s, R.id.edtReEnterPassword, "secret1");
        ((android.widget.CheckBox) s.findViewById(R.id.chkAgreeWithTerms)).setChecked(true);
        Accounts.click(s, R.id.tvSignUp);
        // The dialog confirms the sign-up was accepted and a code was sent.
        assertNotNull(Accounts.dialogWith("verification code has been sent", 15000));
        Accounts.freshInstall();
        facebookLogin();
        // The same profile now reaches number verification instead of sign-up.
        Accounts.follow(RiderRun.nextScreen(15000), NumberVerificationActivity.class);
    }
}
