/*
 * Shows a static HTML page whose title and page id come from the launching intent's extras. It
 * requests the page with the organisation key, the page id and a fixed user type, then loads the
 * returned HTML into the WebView. Status 1 loads the content, statuses 3 and 4 zero the login flag
 * and raise the Utils alert, and other statuses show the server message. HTTP 401 raises the
 * alert, and failures are only logged, leaving the page blank.
 */
package com.bravenix.staticpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.StaticPageBean;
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

public class ContentActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG="ContentActivity";
    private LinearLayout mLayout;
    private SessionManager objSessionManager;
    private Constant constant;
    private WebView webView;
    private Utils objUtils;
    /**
     * Assigned in setToolbar and written in initControl, so setToolbar has to run first.
     */
    private MyTextView tvTitle;

    private void callStaticPageAPI(String PageId)
    {
        objUtils.showGifProgressDialog(ContentActivity.this, null, getString(R.string.lbl_loadingdata));
        Map<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The page id is sent trimmed, and the user type is always the string 1.
        param.put("PageId",PageId.trim());
        param.put(constant.KEY_USER_TYPE,"1");
        LogUtil.e(TAG+"REQUEST PARAM callStaticPageAPI"+param.toString());
        ApiHandler.getApiService(ContentActivity.this).staticPagesAPI(param).enqueue(new Callback<StaticPageBean>()
        {
            @Override
            public void onResponse(Call<StaticPageBean> call, Response<StaticPageBean> responseBody) {
                objUtils.hideGifProgressDialog();
                if (responseBody.code() == 200)
                {
                    if (responseBody == null || responseBody.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG+"RESPONSE PARAM callStaticPageAPI" + responseBody.body().toString());
                    if (responseBody.body().getResponseStatus().equals("1"))
                    {
                        // Only status 1 fills the WebView; every other outcome leaves it empty.
                        webView.loadData(responseBody.body().getStaticpages().getContent(), "text/html", "UTF-8");
                    }
                    else if (responseBody.body().getResponseStatus().equals("3") || responseBody.body().getResponseStatus().equals("4"))
                    {
                        //exceptional case
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        // The stored login flag is zeroed before Utils shows the server message
                        // with the session manager.
                        objUtils.setAlertMessage(responseBody.body().getMessage(), ContentActivity.this, objSessionManager);
                    }
                    else
                    {
                        if(!isFinishing())
                        {
                            objUtils.showOk( responseBody.body().getMessage());
                        }
                    }
                }
                else if (responseBody.code() == 401)
                {
                    // 401 uses the HTTP reason phrase; other HTTP codes only hide the progress
                    // dialog.
                    objUtils.setAlertMessage(responseBody.message(), ContentActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<StaticPageBean> call, Throwable t)
            {
                // Failures are only logged, so the user sees an empty page and no message.
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG+"<<callStaticPageAPI>>" + t.toString());
                LogUtil.e(TAG+"<<callStaticPageAPI>>" + call.request());
                LogUtil.e(TAG+"<<callStaticPageAPI>>" + t.getCause());
            }
        });
    }
    private void initControl()
    {
        webView=findViewById(R.id.webView);

        Bundle bundle=getIntent().getExtras();

        // Without extras, neither title nor page is set; offline, the title is set but no request
        // is made.
        if(bundle!=null)
        {
            // Prefixing with an empty string turns a missing extra into the text null; for
            // example, no PageId extra sends PageId=null to the server.
            String title=""+bundle.getString("title");
            tvTitle.setText(title);
            String PageId=""+bundle.getString("PageId");
            if (objUtils.isNetworkAvailable())
            {
                callStaticPageAPI(PageId);
            }
        }

    }
    private void setToolbar()
    {
        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar((Toolbar) toolbar);
        tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);

        ImageView imgBack = findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.streetcar.rider.R.id.imgBack:
                // The toolbar back image finishes with a slide transition; the system back key is
                // not overridden here and keeps the default one.
                finish();
                overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        mLayout = findViewById(com.streetcar.rider.R.id.llMain);
        // setToolbar runs before initControl because initControl writes to tvTitle, which
        // setToolbar looks up.
        setToolbar();
        initControl();
    }
}
