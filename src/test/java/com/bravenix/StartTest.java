/*
 * Checks where SplashActivity sends the user. With no account it opens LoginActivity; after
 * Accounts.register has signed a rider up through the app, it opens CheckAppStatusActivity. Each
 * test starts from RiderRun.device().
 */
package com.bravenix;

import android.content.Intent;

import com.bravenix.authentication.Accounts;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.user.CheckAppStatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
    }

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() throws Exception {
        RiderRun.open(SplashActivity.class);
        // nextScreen returns null when nothing starts within 15 seconds, so assertNotNull fails
        // plainly before getComponent is read.
        Intent next = RiderRun.nextScreen(15000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOpensStatusCheckWhenLoggedIn() throws Exception {
        RiderRun.device();
        // Runs sign-up, SMS verification and document upload through the app's screens before the
        // splash screen opens.
        Accounts.register("secret1");
        RiderRun.open(SplashActivity.class);
        Intent next = RiderRun.nextScreen(15000);
        assertNotNull(next);
        assertEquals(CheckAppStatusActivity.class.getName(), next.getComponent().getClassName());
    }
}
