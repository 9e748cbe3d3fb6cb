/*
 * Drives the change-password screen through its three outcomes for a newly registered rider. A
 * retype that differs from the new password is caught on the form, and a wrong current password is
 * refused in a dialog. A matching change then sends the rider to login, where the new password
 * gets through to the status check.
 */
package com.bravenix.authentication;

import android.content.Intent;

import com.bravenix.R;
import com.bravenix.RiderRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of opening any screen.
        RiderRun.device();
    }

    @Test
    public void changedPasswordLogsOutAndWorksAtLogin() throws Exception {
        String number = Accounts.register("secret1");
        ChangePasswordActivity c = RiderRun.open(ChangePasswordActivity.class);
        Accounts.type(c, R.id.edtCurrentPassword, "secret1");
        Accounts.type(c, R.id.edtNewPassword, "secret2");
        Accounts.type(c, R.id.edtRetypePassword, "secret3");
        Accounts.click(c, R.id.tvChangePassword);
        // The mismatch shows as the retype field's error, and the expected text is read from the
        // app's string resource.
        assertEquals(c.getString(R.string.error_pass_mismatch), Accounts.error(c, R.id.edtRetypePassword).toString());
        Accounts.type(c, R.id.edtCurrentPassword, "wrong12");
        // The new-password field still holds secret2 from the first attempt, so only the retype
        // needs correcting before the second attempt can reach the current-password check.
        Accounts.type(c, R.id.edtRetypePassword, "secret2");
        Accounts.click(c, R.id.tvChangePassword);
        assertNotNull(Accounts.dialogWith("Current password is incorrect", 10000));
        Accounts.type(c, R.id.edtCurrentPassword, "secret1");
        Accounts.type(c, R.id.edtNewPassword, "secret2");
        Accounts.type(c, R.id.edtRetypePassword, "secret2");
        Accounts.click(c, R.id.tvChangePassword);
        Intent next = RiderRun.nextScreen(10000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Starts over as a fresh install, so the login that follows stands on the new password
        // alone.
        Accounts.freshInstall();
        Accounts.login(number, "secret2");
        assertEquals(com.bravenix.user.CheckAppStatusActivity.class.getName(), RiderRun.nextScreen(15000).getComponent().getClassName());
    }
}
