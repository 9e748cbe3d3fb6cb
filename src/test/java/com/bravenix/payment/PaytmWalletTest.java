package com.bravenix.payment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.authentication.Accounts;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.payment.paytm.PaytmValidateOtp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaytmWalletTest {
    private String mobile;

    @Before
    public void setUp() throws Exception {
        RiderRun.device();
        Accounts.rider();
        mobile = Accounts.session().getStringDetail(Accounts.constant().KEY_MOBILE);
    }

    private static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return d != null && d.isShowing() && m != null && text.equals(m.getText().toString());
    }

    @Test
    public void walletIsLinkedWithTheOtpAndAWrongOtpIsRefused() throws Exception {
        PaytmInfo info = RiderRun.open(PaytmInfo.class);
        info.findViewById(R.id.tvNext).performClick();
        Intent next = RiderRun.nextScreen(10000);
        assertNotNull(next);
        assertEquals(PaytmValidateOtp.class.getName(), next.getComponent().getClassName());
        String sms = RiderRun.serverLog("PAYTM OTP to " + mobile + ":");
        PaytmValidateOtp otp = RiderRun.open(PaytmValidateOtp.class, next);
        EditText code = otp.findViewById(R.id.edtVerificationCode);
        code.setText("0000000");
        otp.findViewById(R.id.tvConfirm).performClick();
        assertTrue(RiderRun.waitFor(() -> shows("Invalid OTP."), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(TextUtils.isEmpty(Accounts.session().getStringDetail(Accounts.constant().KEY_PAYTM_ACCESS_TOKEN)));

        code.setText(sms.substring(sms.lastIndexOf(' ') + 1));
        otp.findViewById(R.id.tvConfirm).performClick();
        assertTrue(RiderRun.waitFor(() -> shows(otp.getString(R.string.msg_paytm_linked)), 10000));
        assertTrue(Accounts.session().getStringDetail(Accounts.constant().KEY_PAYTM_ACCESS_TOKEN).startsWith("pt_"));
        assertTrue(RiderRun.serverLog("API setwalletdata").endsWith("-> \"1\""));
    }
}
