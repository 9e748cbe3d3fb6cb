/*
 * Shows a list of info pages fetched from the server for the signed-in user's organization and
 * opens the right target when a row is tapped. onCreate reads the saved language, sets up the
 * toolbar, then initControl starts the request; a successful response fills documentDataList,
 * which both the adapter and the row-click listener read by position. Each row is routed by its
 * field key to one of four targets: a direct phone call, the contact screen, the browser, or
 * ContentActivity. Calling needs CALL_PHONE, and a denial shows either a rationale Snackbar or a
 * dialog that opens the app's settings.
 */
package com.bravenix.staticpage;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.BankDetailFieldBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpaxiLiteAppActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "SpaxiLiteAppActivity";

    private ImageView imgLeft;
    private ListView lvItem;
    private Utils objUtils;
    /**
     * Request code sent with the CALL_PHONE request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL = 0;
    private Constant constant;
    private LinearLayout mLayout;
    private SessionManager objSessionManager;
    /**
     * Null until the first successful response, and replaced on each one; rows map to its entries
     * by position.
     */
    private List<BankDetailFieldBean.BankField> documentDataList;
    /**
     * Request code passed to startActivityForResult when the app-details settings screen is
     * opened.
     */
    private int PERMISSION_SETTINGS = 88;
    /**
     * Read once in onCreate; "ar" or "fa" makes every row use the right-aligned text view.
     */
    String langCode;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so resources load in that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initControl starts the request, so langCode is set before the adapter
        // renders any row.
        String language = SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_DEFAULT_LANGUAGE);
        langCode = language;
        setContentView(R.layout.activity_spaxi_lite_app);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setToolbar();

        initControl();
    }

    /**
     * A call starts only if CALL_PHONE is already granted; otherwise permission is requested and
     * the number is not kept, so a later grant does not place the call by itself.
     */
    private void checkForPermissions(String customerCareNumber) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials at once with no dialer step; a number such as "18001234"
                // becomes the URI "tel:18001234".
                intent.setData(Uri.parse("tel:" + customerCareNumber));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Sends the organization key and user type through Retrofit's enqueue, so the reply arrives in
     * a callback and the loading dialog is hidden in both the response and the failure path.
     */
    private void getFields() {
        objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));
        Map<String, String> operatorCodeParamMap = new HashMap<>();
        operatorCodeParamMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        operatorCodeParamMap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        LogUtil.e(TAG + "REQUEST PARAM getFields" + operatorCodeParamMap.toString());
        Call<BankDetailFieldBean> responseCall = ApiHandler.getApiService(SpaxiLiteAppActivity.this).staticPageField(operatorCodeParamMap);
        responseCall.enqueue(new Callback<BankDetailFieldBean>() {
            @Override
            public void onResponse(Call<BankDetailFieldBean> call, Response<BankDetailFieldBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    // Only 200 and 401 are acted on; any other code just closes the dialog with
                    // nothing shown.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getFields" + response.body().toString());
                            LogUtil.e("getFields" + response.body().toString());
                            documentDataList = response.body().getBankFieldList();
                            // A null or empty list leaves the ListView without an adapter, so no
                            // rows and no clicks are possible.
                            if (documentDataList != null && documentDataList.size() > 0) {
                                lvItem.setAdapter(new ItemAdapter());
                            }
                        }
                    } else if (response.code() == 401) {
                        // For 401 the server's status message goes to setAlertMessage together
                        // with the session manager.
                        objUtils.setAlertMessage(response.message(), SpaxiLiteAppActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BankDetailFieldBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    private void initControl() {
        // Used as the anchor view for the permission rationale Snackbar.
        mLayout = findViewById(com.streetcar.rider.R.id.llMain);

        lvItem = (ListView) findViewById(R.id.lvItem);
        // The listener is attached after the request starts, but rows exist only once an adapter
        // is set, so no click can reach documentDataList while it is null.
        getFields();
        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keys are compared without regard to case, in this order; any key matching none
                // of the three constants is treated as a content page id.
                if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_CALL_CUSTOMER_CARE)) {
                    checkForPermissions(documentDataList.get(i).getCustomerCareNumber());
                } else if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_CONTACT_US)) {
                    Intent objInUS = new Intent(SpaxiLiteAppActivity.this, ContactUsActivity.class);
                    startActivity(objInUS);
                } else if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_WEBSITE)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The website value is parsed as given; a malformed value or no browser
                        // ends in the catch below.
                        intent.setData(Uri.parse(documentDataList.get(i).getWebsite()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(SpaxiLiteAppActivity.this, ContentActivity.class);
                    intent.putExtra(constant.KEY_TITLE, documentDataList.get(i).getFieldLabel());
                    // ContentActivity receives the row label under constant.KEY_TITLE and the
                    // field key under "PageId".
                    intent.putExtra("PageId", documentDataList.get(i).getFieldKey());
                    // If ContentActivity is already in the back stack, the activities above it are
                    // cleared instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            }
        });
    }

    private void requestPermissions() {
        // Checked again because the Snackbar action calls this too, and the permission may have
        // been granted by then.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            if (requestCode == REQUEST_CALL) {
                // This branch runs only when ArrayUtils.isAllZero reports false for grantResults;
                // PackageManager.PERMISSION_GRANTED is 0, so a fully granted result is all zeros.
                if (!ArrayUtils.isAllZero(grantResults)) {

                    // Display a SnackBar with an explanation and a button to trigger the request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        // The Snackbar stays until acted on, and its OK action asks for the
                        // permission again.
                        Snackbar.make(mLayout, getString(R.string.lbl_call_rational),
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestPermissions();
                                    }
                                })
                                .show();
                    } else {
                        // Shown when the system will not show a rationale, as after "don't ask
                        // again"; with cancel off and only a Settings button, leaving means going
                        // to settings.
                        new AlertDialog.Builder(this)
                                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                                .setTitle(getString(R.string.lbl_app_name))
                                .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                                .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Targets this app's own details screen through a
                                        // "package" URI built from getPackageName().
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, PERMISSION_SETTINGS);
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();

                    }
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Sets the toolbar title from the "title" extra only when present, otherwise the layout's text
     * stays; the back icon's taps go to onClick.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvToolbarTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);

        imgLeft = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                tvToolbarTitle.setText(bundle.getString("title"));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // imgLeft is the only view that registers this activity as its click listener.
        if (view.equals(imgLeft)) {
            onBackPressed();
        }
    }

    /**
     * Caches one row's views; both the left-aligned and the right-aligned text view are kept, and
     * getView shows one of them.
     */
    private class ViewHolder {
        private ImageView imgBulletIcon;
        private MyTextView tvItem,tvItem_rtl;

        public ViewHolder(View view) {
            tvItem = (MyTextView) view.findViewById(R.id.tvItem);
            tvItem_rtl = (MyTextView) view.findViewById(R.id.tvItem_rtl);
            imgBulletIcon = (ImageView) view.findViewById(R.id.imgBulletIcon);
        }
    }

    /**
     * Reads documentDataList directly; getItem and getItemId are not used, since the click
     * listener indexes the list by position itself.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is created only after the list is checked non-null and non-empty, so
            // this size is at least 1.
            return documentDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag instead of looking up views
            // again.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.row_info_pages, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both branches set both visibilities because a recycled row may come from the other
            // branch's state.
            if (langCode.equals("ar") || langCode.equals("fa")) {

                holder.tvItem_rtl.setGravity(Gravity.RIGHT);
                holder.tvItem_rtl.setVisibility(View.VISIBLE);
                holder.tvItem.setVisibility(View.GONE);
                holder.tvItem_rtl.setText(documentDataList.get(i).getFieldLabel());
            }else{
                holder.tvItem.setText(documentDataList.get(i).getFieldLabel());
                holder.tvItem_rtl.setVisibility(View.GONE);
                holder.tvItem.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
