/*
 * Screen where a signed-in user changes their password. A tap on the change button runs
 * isValidPassword over the three fields. If the network is up, callChangePasswordAPI then sends
 * the organization key and both passwords through Retrofit. The reply's status decides what
 * follows: "1" clears the session and restarts at LoginActivity, "3" or "4" resets the login flag
 * and shows an alert, and any other status shows the message and empties the fields. Focus checks,
 * the show-password box and retry() add live hints, visibility toggling and a delayed re-send.
 */
package com.bravenix.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.RetryListener;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener, RetryListener {
    private static final String TAG = "ChangePasswordActivity";
    private Constant objConstant;
    private MyEditText edtCurrentPassword;
    private MyEditText edtNewPassword;
    private MyEditText edtRetypePassword;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Handler handler;
    private CheckBox cbShowPassword;

    /**
     * Passes the base context through SpaxiApp's setLocale before attaching it, so every resource
     * this activity looks up goes through the returned context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    /**
     * The helpers and handler are created before setToolbar and initControl, because the click,
     * focus and retry paths those methods wire up use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        handler = new Handler();
        setToolbar();
        initControl();
    }

    /**
     * Binds the three password fields and gives them the asset typeface, loaded once and shared by
     * all three. Makes this activity their focus listener, and makes the show-password box switch
     * all three between plain and masked text.
     */
    public void initControl() {
        LinearLayout llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);

        final Typeface typeface = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");

        MyTextView tvChangePassword = (MyTextView) findViewById(R.id.tvChangePassword);
        tvChangePassword.setOnClickListener(this);

        edtNewPassword = (MyEditText) findViewById(R.id.edtNewPassword);
        edtNewPassword.setTypeface(typeface);
        edtNewPassword.setOnFocusChangeListener(this);

        edtCurrentPassword = (MyEditText) findViewById(R.id.edtCurrentPassword);
        edtCurrentPassword.setTypeface(typeface);
        edtCurrentPassword.setOnFocusChangeListener(this);

        edtRetypePassword = (MyEditText) findViewById(R.id.edtRetypePassword);
        edtRetypePassword.setTypeface(typeface);
        edtRetypePassword.setOnFocusChangeListener(this);

        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        // A null transformation shows plain text and a new PasswordTransformationMethod masks it
        // again. After each switch the field's cursor is moved back to the end of its text; for
        // the retype field this happens after the if/else, so it runs in both branches.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtCurrentPassword.setTransformationMethod(null);
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                    edtNewPassword.setTransformationMethod(null);
                    edtNewPassword.setSelection(edtNewPassword.getText().length());
                    edtRetypePassword.setTransformationMethod(null);
                } else {
                    edtCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                    edtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtNewPassword.setSelection(edtNewPassword.getText().length());
                    edtRetypePassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                edtRetypePassword.setSelection(edtRetypePassword.getText().length());
            }
        });
    }


    /**
     * Installs the toolbar as the action bar, wires the back image to onClick and sets the screen
     * title.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        back.setOnClickListener(this);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_change_password));
    }


    /**
     * Back closes the screen with the push animation. The change button submits only when every
     * validation passes and a network is available; otherwise it shows the internet snackbar.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.streetcar.rider.R.id.imgBack) {
            onBackPressed();
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
        } else if (id == R.id.tvChangePassword) {
            if (isValidPassword()) {
                if (objUtils.isNetworkAvailable())
                    callChangePasswordAPI(true);
                else
                    objUtils.showInternetSnackBar();
            }
        }
    }

    /**
     * Runs every check without stopping early, so one tap marks all invalid fields, and returns
     * true only when none failed. Lengths are measured on trimmed text with a minimum of 6: a new
     * password of "  abc12 " trims to 5 characters and gets the length error. Checks on the same
     * field run in order, so a later failing check replaces the earlier message.
     */
    private boolean isValidPassword() {
        String currentPassword = edtCurrentPassword.getText().toString();
        String newPassword = edtNewPassword.getText().toString();
        String retypePassword = edtRetypePassword.getText().toString();
        boolean focusView = true;
        if (currentPassword.trim().length() <= 0) {
            edtCurrentPassword.setError(getString(R.string.msg_enter_current_password));
            focusView = false;
        }
        if (currentPassword.trim().length() < 6) {
            edtCurrentPassword.setError(getString(R.string.error_pass_length));
            focusView = false;
        }
        if (newPassword.trim().length() <= 0) {
            edtNewPassword.setError(getString(R.string.msg_enter_new_password));
            focusView = false;
        }
        if (newPassword.trim().length() < 6) {
            edtNewPassword.setError(getString(R.string.error_pass_length));
            focusView = false;
        }
        // The reuse check runs only once both values pass the length rule. For example, current
        // "secret1" and new "secret1" put the error on the current-password field.
        if (currentPassword.trim().length() >= 6 && newPassword.trim().length() >= 6 && currentPassword.trim().equals(newPassword.trim())) {
            edtCurrentPassword.setError(getString(R.string.error_recent));
            focusView = false;
        }

        if (retypePassword.trim().length() <= 0) {
            edtRetypePassword.setError(getString(R.string.error_confirm_password_required));
            focusView = false;
        }
        if (retypePassword.trim().length() < 6) {
            edtRetypePassword.setError(getString(R.string.error_pass_length));
            focusView = false;
        }
        // The mismatch test runs only when both new and retype are long enough, and it compares
        // trimmed text, so "abc123" and "abc123 " count as matching.
        if (newPassword.trim().length() >= 6 && retypePassword.trim().length() >= 6 && !newPassword.trim().equals(retypePassword.trim())) {
            edtRetypePassword.setError(getString(R.string.error_pass_mismatch));
            edtRetypePassword.setSelection(edtRetypePassword.getText().length());
            focusView = false;
        }
        return focusView;
    }


    /**
     * Call change password api.
     *
     * @param isProgressShow the is progress show
     */
    private void callChangePasswordAPI(final boolean isProgressShow) {
        // isProgressShow is false only for the automatic re-send from onFailure, so that path
        // opens no new dialog.
        if (isProgressShow)
            objUtils.showGifProgressDialog(ChangePasswordActivity.this, null, getString(R.string.lbl_saving));

        // The organization key is trimmed, but the passwords are sent as typed, without the
        // trimming that isValidPassword applied.
        HashMap<String, String> hashMapParams = new HashMap<String, String>();
        hashMapParams.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashMapParams.put(objConstant.KEY_CURRENT_PASSWORD, edtCurrentPassword.getText().toString());
        hashMapParams.put(objConstant.KEY_NEW_PASSWORD, edtNewPassword.getText().toString());

        // only the parameter names are logged, the values hold passwords
        LogUtil.e(TAG + "REQUEST PARAM callChangePasswordAPI " + hashMapParams.keySet().toString());
        // enqueue sends the request asynchronously. Retrofit on Android delivers onResponse or
        // onFailure on the main thread, so the callbacks can touch views directly.
        Call<SignupBean> call = ApiHandler.getApiService(this).changePasswordAPI(hashMapParams);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                // The dialog is hidden for every HTTP reply before the code is examined. Codes
                // other than 200 and 401 end here with nothing further shown.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callChangePasswordAPI " + response.body().toString());
                    // Status "1" leads to sign-out: both session stores are cleared and
                    // LoginActivity starts with flags that clear the task, so back cannot return
                    // to this screen.
                    if (response.body().getResponseStatus().equals("1")) {
                        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        objUtils.clearSession(objSessionManager);
                        objSessionManager.clearSession();
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        // Statuses "3" and "4" set KEY_LOGIN to 0 even when the activity is
                        // finishing; only the alert is skipped in that case.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        if (isFinishing())
                            return;
                        objUtils.setAlertMessage(response.body().getMessage(), ChangePasswordActivity.this, objSessionManager);
                    } else {
                        // Any other status shows the server message when the activity is not
                        // finishing and always empties all three fields.
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                        clearData();
                    }
                } else if (response.code() == 401) {
                    // A 401 shows the HTTP reason phrase through the same alert as statuses "3"
                    // and "4", but leaves KEY_LOGIN unchanged.
                    objUtils.setAlertMessage(response.message(), ChangePasswordActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // Failures without an HTTP reply are logged. When objUtils.checkCause accepts the
                // throwable, the request is sent again using the fields' current text and no new
                // progress dialog.
                LogUtil.e(TAG + "<<callChangePasswordAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callChangePasswordAPI>>" + call.request());
                LogUtil.e(TAG + "<<callChangePasswordAPI>>" + t.getCause());
                if (objUtils.checkCause(t))
                    callChangePasswordAPI(false);
            }
        });
    }

    /**
     * Clear data.
     */
    private void clearData() {
        // Setting null text empties each field, so the next attempt starts blank.
        edtNewPassword.setText(null);
        edtCurrentPassword.setText(null);
        edtRetypePassword.setText(null);
    }

    /**
     * A field is checked only as it loses focus and only when it has text: 1 to 5 trimmed
     * characters get the length error. An empty field waits for isValidPassword on submit.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtCurrentPassword:
                if (edtCurrentPassword.getText().toString().trim().length() > 0 && !hasFocus)
                    if (edtCurrentPassword.getText().toString().trim().length() < 6)
                        edtCurrentPassword.setError(getString(R.string.error_pass_length));
                break;
            case R.id.edtNewPassword:
                if (edtNewPassword.getText().toString().trim().length() > 0 && !hasFocus)
                    if (edtNewPassword.getText().toString().trim().length() < 6)
                        edtNewPassword.setError(getString(R.string.error_pass_length));
                break;
            case R.id.edtRetypePassword:
                if (edtRetypePassword.getText().toString().trim().length() > 0 && !hasFocus)
                    if (edtRetypePassword.getText().toString().trim().length() < 6)
                        edtRetypePassword.setError(getString(R.string.error_pass_length));
                break;
        }
    }


    /**
     * Called through RetryListener. It waits 500 ms on the handler created in onCreate, which
     * belongs to the main looper, so runOnUiThread runs the block at once. The block then
     * re-checks the network and re-sends with the progress dialog shown.
     */
    @Override
    public void retry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (objUtils.isNetworkAvailable())
                            callChangePasswordAPI(true);
                        else
                            objUtils.showInternetSnackBar();
                    }
                });

            }
        }, 500);
    }
}
