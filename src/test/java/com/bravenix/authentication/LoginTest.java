/*
 * Checks login from end to end. A registered rider logs in to the status check, and the session
 * records login, organisation and country. Riders who stopped before verification or documents are
 * sent back to that step. Bad input or a wrong password leaves the session logged out. Without
 * location permission, the app asks for location settings instead of logging in.
 */
package com.bravenix.authentication;

import android.Manifest;
import android.content.Intent;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.user.CheckAppStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void registeredRiderLogsInToStatusCheck() throws Exception {
        String number = Accounts.register("secret1");
        Accounts.freshInstall();
        Accounts.login(number, "secret1");
        Intent next = RiderRun.nextScreen(15000);
        assertNotNull(next);
        assertEquals(CheckAppStatusActivity.class.getName(), next.getComponent().getClassName());
        // KEY_LOGIN reads 1 after a successful login, while the wrong-password test expects 0.
        assertEquals(1, Accounts.session().getIntDetail(Accounts.constant().KEY_LOGIN));
        // DEMO is the organisation key the sign-up tests type, and it is carried into the session
        // by the login.
        assertEquals("DEMO", Accounts.session().getStringDetail(Accounts.constant().KEY_ORGANIZATION));
        assertEquals("US", Accounts.session().getStringDetail(Accounts.constant().KEY_COUNTRY));
    }

    @Test
    public void loginRoutesUnverifiedAndUndocumentedRiders() throws Exception {
        String number = Accounts.number();
        // The verification screen from sign-up is kept, so the code can be entered on it after the
        // first login check.
        NumberVerificationActivity v = Accounts.signUp(number, "secret1");
        Accounts.freshInstall();
        Accounts.login(number, "secret1");
        // An unverified rider is sent back to number verification.
        Accounts.follow(RiderRun.nextScreen(15000), NumberVerificationActivity.class);
        Accounts.follow(Accounts.verify(v, "+1" + number), DocumentActivity.class);
        Accounts.freshInstall();
        Accounts.login(number, "secret1");
        // A verified rider with no documents yet is sent to the document screen.
        Accounts.follow(RiderRun.nextScreen(15000), DocumentActivity.class);
    }

    @Test
    public void fieldChecksAndWrongPasswordSendNoLogin() throws Exception {
        LoginActivity l = RiderRun.open(LoginActivity.class);
        Accounts.click(l, R.id.tvSignIn);
        assertNotNull(Accounts.error(l, R.id.edtMobileNumber));
        assertNotNull(Accounts.error(l, R.id.edtPassword));
        // Five digits and a three-character password fail the length checks, and each field shows
        // its own message, not the empty-field one.
        Accounts.type(l, R.id.edtMobileNumber, "12345");
        Accounts.type(l, R.id.edtPassword, "abc");
        Accounts.click(l, R.id.tvSignIn);
        assertEquals(l.getString(R.string.msg_invalide_phn_number), Accounts.error(l, R.id.edtMobileNumber).toString());
        assertEquals(l.getString(R.string.error_pass_length), Accounts.error(l, R.id.edtPassword).toString());
        String number = Accounts.number();
        Accounts.signUp(number, "secret1");
        Accounts.freshInstall();
        Accounts.login(number, "wrong12");
        assertNotNull(Accounts.dialogWith("Invalid password", 15000));
        // A wrong password opens no screen within half a second.
        assertNull(RiderRun.nextScreen(500));
        // KEY_LOGIN stays 0 after a refused login.
        assertEquals(0, Accounts.session().getIntDetail(Accounts.constant().KEY_LOGIN));
    }

    @Test
    public void signInWithoutLocationPermissionSaysSo() throws Exception {
        // Both fine and coarse location are denied, so the app has no location permission at all.
        shadowOf(RiderRun.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The number is never registered, and the test only waits for the location-settings
        // dialog.
        Accounts.login(Accounts.number(), "secret1");
        assertNotNull(Accounts.dialogWith(RiderRun.app().getString(R.string.lbl_location_setting), 2000));
    }
}
