/*
 * Shows a free-text contact form. Submit posts the organisation key, user id and trimmed comment
 * through Retrofit, with a progress dialog until a callback arrives. Status 1 shows the server
 * message in a dialog whose OK clears the field and closes the screen. Statuses 3 and 4 zero the
 * login flag and raise the Utils alert, and other statuses show the message and clear the field.
 * HTTP 401 raises the alert, other HTTP codes show nothing, and a failed call shows an unreachable
 * message.
 */
package com.bravenix.staticpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ContactUsActivity";
    private LinearLayout mLayout;
    private SessionManager objSessionManager;
    private Constant constant;
    private MyEditText edtContactUs;
    private Utils objUtils;

    /**
     * Expects a non-empty comment, which onClick checks; the progress dialog shown here is hidden
     * first in both callbacks.
     */
    private void callContactUsAPI()
    {
        objUtils.showGifProgressDialog(ContactUsActivity.this, null, getString(R.string.lbl_loadingdata));
        Map<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        param.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        param.put(constant.KEY_COMMENT,edtContactUs.getText().toString().trim());
        LogUtil.e(TAG+"REQUEST PARAM callContactUsAPI"+param.toString());
        ApiHandler.getApiService(ContactUsActivity.this).contactUsAPI(param).enqueue(new Callback<SignupBean>()
        {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> responseBody) {
                objUtils.hideGifProgressDialog();
                if (responseBody.code() == 200) {
                    // A 200 reply with no body returns after hiding the progress dialog, with no
                    // message shown.
                    if (responseBody == null || responseBody.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG+"RESPONSE PARAM callContactUsAPI" + responseBody.body().toString());
                    if (responseBody.body().getResponseStatus().equals("1")) {
                        // Showing a dialog on an activity that is finishing can fail, so the
                        // success dialog is skipped in that case.
                        if (!isFinishing()) {
                            final Dialog dialog = new Dialog(ContactUsActivity.this, R.style.DialogSlideAnim);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.setContentView(R.layout.dialog);
                            MyTextView tvDialogContent = (MyTextView) dialog.findViewById(R.id.tvDialogContent);
                            tvDialogContent.setText(responseBody.body().getMessage());
                            MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK dismisses the dialog before finishing, clears the field,
                                    // and closes with the push-up/push-down transition instead of
                                    // the back slide.
                                    dialog.dismiss();
                                    clearData();
                                    finish();
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                }
                            });
                            dialog.show();
                        }
                    }else if (responseBody.body().getResponseStatus().equals("3") || responseBody.body().getResponseStatus().equals("4")) {
                        //exceptional case
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        // The stored login flag is zeroed before Utils shows the server message
                        // with the session manager.
                        objUtils.setAlertMessage(responseBody.body().getMessage(), ContactUsActivity.this, objSessionManager);
                    } else
                    {
                        if (!isFinishing())
                        {
                            objUtils.showOk( responseBody.body().getMessage());
                        }
                        // Other statuses clear the field even when the message is skipped, so the
                        // user must retype the comment.
                        clearData();
                    }
                } else if (responseBody.code() == 401) {
                    // HTTP 401 shows the reason phrase, not the body, and leaves the login flag
                    // unchanged; any other HTTP code only hides the progress dialog.
                    objUtils.setAlertMessage(responseBody.message(), ContactUsActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG+"<<callContactUsAPI>>" + t.toString());
                LogUtil.e(TAG+"<<callContactUsAPI>>" + call.request());
                LogUtil.e(TAG+"<<callContactUsAPI>>" + t.getCause());
                if (!isFinishing())
                {
                    objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                }
            }
        });
    }
    private void clearData()
    {
        edtContactUs.setText("");
    }
    private void initControl()
    {
        MyTextView tvSubmit=findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        edtContactUs=findViewById(R.id.edtContactUs);
    }
    private void setToolbar()
    {
        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar((Toolbar) toolbar);

        MyTextView tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_contact_us));

        ImageView imgBack = findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar back image end here, so both use the
        // slide-left/slide-right transition.
        super.onBackPressed();
        overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.streetcar.rider.R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                // Whitespace-only input counts as empty and gets a field error; with no network,
                // no request is made from here.
                if(edtContactUs.getText().toString().trim().length()>0)
                {
                    if (objUtils.isNetworkAvailable())
                    {
                        callContactUsAPI();
                    }
                }
                else
                {
                    edtContactUs.setError(getResources().getString(R.string.lbl_please_enter_your_data));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        mLayout = findViewById(com.streetcar.rider.R.id.llMain);
        setContentView(R.layout.activity_contact_us);
        // setToolbar and initControl look up views in the layout, so they must follow
        // setContentView, and the helpers above must exist before any click can reach
        // callContactUsAPI.
        setToolbar();
        initControl();
    }
}
