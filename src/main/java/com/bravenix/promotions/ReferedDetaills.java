/*
 * Shows the people who used the signed-in user's referral, fetched from the server when the screen
 * opens. onCreate sets up the shared utility, constant and session objects and the toolbar, then
 * starts one asynchronous referral-details request. Its callback hands the returned list to the
 * inner adapter, which builds one row per entry and reads the currency from the session. The
 * constant and session fields must be assigned before the request is built, because both the
 * request and the adapter read them.
 */
package com.bravenix.promotions;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.InvitecodeBean;
import com.bravenix.bean.ReferalDataBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferedDetaills extends AppCompatActivity {
    public Utils objUtils;
    private static final String TAG = "ReferedDetaills";

    private ListView listRefered;
    private ReferedDetaillsAdapter referedDetaillsListAdapter;
    private Constant constant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so the string resources used below resolve
        // in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refered_detaills);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        // Both must be assigned here, before callGetReferralDetails and later the adapter read
        // keys and session values from them.
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        setToolbar();

        listRefered = (ListView) findViewById(R.id.listRefered);
        // Called last so the list view already exists when the asynchronous response attaches an
        // adapter to it.
        callGetReferralDetails();
    }

    private void callGetReferralDetails() {
        // The dialog shown here is hidden in both callbacks, so it is removed on every outcome.
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The server expects "pt-br" where the app stores "br"
        mapParam.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callReferalcodeAPI" + mapParam.toString());

        Call<InvitecodeBean> objInvitecodeBean = ApiHandler.getApiService(this).GetReferralDetails(mapParam);
        objInvitecodeBean.enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {
                objUtils.hideGifProgressDialog();
                // Only a present body with status "1" counts as success; a body with any other
                // status and a code other than 401 is dropped without a message, and the list
                // stays empty.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    LogUtil.e(TAG + "RESPONSE PARAM callReferalcode" + response.body().toString());
                    // An empty list leaves the view without an adapter, so no rows are shown.
                    if (response.body().getReferralUsedData().size() > 0) {
                        referedDetaillsListAdapter = new ReferedDetaillsAdapter(ReferedDetaills.this, response.body().getReferralUsedData());
                        listRefered.setAdapter(referedDetaillsListAdapter);
                    }
                } else if (response.code() == 401) {
                    // On 401 the HTTP status message, not a body field, is passed to the session
                    // alert.
                    objUtils.setAlertMessage(response.message(), ReferedDetaills.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // Runs for network or conversion failures, where there is no HTTP response to
                // inspect.
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);
        // The title is upper-cased with the device's default locale.
        tvTitle.setText(getString(R.string.lbl_refered_details).toUpperCase());
        ImageView imgBack = findViewById(com.streetcar.rider.R.id.imgBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private class ReferedDetaillsAdapter extends BaseAdapter {
        private Context mContext;
        private List<ReferalDataBean> referralUsedData = null;

        public ReferedDetaillsAdapter(Context context, List<ReferalDataBean> referralUserDataList) {
            mContext = context;
            this.referralUsedData = referralUserDataList;
        }

        public int getCount() {
            // The row count is the server list's size; the caller builds the adapter only after
            // reading that size, so the list is not null here.
            return referralUsedData.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call, so the convertView handed in by the list is
            // not reused.
            convertView = mInflater.inflate(R.layout.row_referal_detaills, parent, false);

            holder.tvReferedName = convertView.findViewById(R.id.tvReferedName);
            holder.tvExpiryDate = convertView.findViewById(R.id.tvExpiryDate);
            holder.tvReferedLimit = convertView.findViewById(R.id.tvReferedLimit);
            holder.tvReferedAmount = convertView.findViewById(R.id.tvReferedAmount);

            // User type "1" labels the entry as a rider; any other value labels it as a driver,
            // e.g. name X with type "2" shows "X (" + driver label + ")".
            if (referralUsedData.get(position).getUserType().equals("1")) {
                holder.tvReferedName.setText(String.format(Locale.ENGLISH, "%s (%s)", referralUsedData.get(position).getName(), mContext.getString(R.string.lbl_rider)));
            } else {
                holder.tvReferedName.setText(String.format(Locale.ENGLISH, "%s (%s)", referralUsedData.get(position).getName(), mContext.getString(R.string.lbl_driver)));
            }
            // The tvExpiryDate view shows the bonus type, not a date, as label, colon, value.
            holder.tvExpiryDate.setText(String.format(Locale.ENGLISH, "%s: %s", mContext.getString(R.string.lbl_bonus_type), referralUsedData.get(position).getBonusType()));
            // Unlike the lines above, this format uses the default locale; it prints the label,
            // the session currency, then the amount, e.g. currency "USD" and amount "5" give
            // "<label>: USD 5".
            holder.tvReferedAmount.setText(String.format("%s: %s %s", mContext.getString(R.string.lbl_bonus_amount), objSessionManager.getStringDetail(constant.KEY_CURRENCY), referralUsedData.get(position).getBonusAmt()));
            return convertView;
        }

        private class ViewHolder {
            MyTextView tvReferedName, tvExpiryDate, tvReferedLimit, tvReferedAmount;
        }
    }
}
