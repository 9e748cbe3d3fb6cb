/*
 * Walks a known rider through the forgot-password screen. A five-digit number is refused on the
 * field. The first valid send only moves on to the organisation-key step with no reset yet, and a
 * second send brings the confirmation dialog and a PASSWORD RESET entry for the +1 number in the
 * server log.
 */
package com.bravenix.authentication;

import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void resetIsSentForKnownNumberAfterChecks() throws Exception {
        String number = Accounts.number();
        Accounts.signUp(number, "secret1");
        // A fresh install after sign-up, so the test starts from the login screen.
        Accounts.freshInstall();
        LoginActivity l = RiderRun.open(LoginActivity.class);
        Accounts.click(l, R.id.tvForgotPassword);
        ForgotPasswordActivity f = Accounts.follow(RiderRun.nextScreen(2000), ForgotPasswordActivity.class);
        Accounts.type(f, R.id.edtMobileNumber, "55512");
        Accounts.click(f, R.id.tvSend);
        assertNotNull(Accounts.error(f, R.id.edtMobileNumber));
        Accounts.type(f, R.id.edtMobileNumber, number);
        Accounts.click(f, R.id.tvSend);
        Accounts.organisationKey();
        // No reset may be logged until the send is pressed again after the organisation-key step.
        assertNull(RiderRun.serverLog("PASSWORD RESET for +1" + number + ":"));
        Accounts.click(f, R.id.tvSend);
        assertNotNull(Accounts.dialogWith("new password has been sent", 10000));
        assertNotNull(RiderRun.serverLog("PASSWORD RESET for +1" + number + ":"));
    }
}
