/*
 * Lists the user's promo codes and adds new ones entered in a dialog. onCreate registers a local
 * connectivity receiver, builds the toolbar, the reusable add dialog and the list, then fetches
 * the codes once if the network is available. Both requests replace promoCodeList with the list
 * from a status "1" reply and then notify the adapter, which reads that field on every call, so
 * the field must point at the new list before notifyDataSetChanged. A successful add also records
 * the first returned code as the applied code when none is stored yet. On transport failure, each
 * request calls itself again without a progress dialog whenever checkCause accepts the error.
 */
package com.bravenix.promotions;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.PromoCodeBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Prefixed to every log line this activity writes.
     */
    private String TAG = "PromotionsActivity";

    private MyEditText edtPromoCode;

    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Dialog dialog;
    private PromoCodeBean.PromoCode promoCode;
    private RecyclerView.Adapter mAdapter;
    private MyTextView tvEmpty;
    /**
     * Starts empty so the adapter reports zero rows before any reply; responses replace the
     * reference rather than fill this list.
     */
    private List<PromoCodeBean.PromoCode> promoCodeList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);

        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // The receiver is registered here and unregistered in onDestroy, so it does not keep a
        // reference to this activity after it finishes.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        setToolbar();
        initControl();

        // The list is loaded only here; the connectivity receiver below toggles the snackbar and
        // starts no request.
        if (objUtils.isNetworkAvailable()) {
            getPromoCodes(true);
        }else {
            objUtils.showInternetSnackBar();
        }

    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it is treated as disconnected
            // and shows the snackbar.
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();

                } else {
                    objUtils.showInternetSnackBar();
                }

            }
        }
    };
    /**
     * Holds the last connectivity state from the broadcast, false until one arrives.
     */
    private boolean isConnected;

    private void setToolbar() {
        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_promotion));
        ImageView imgBack = findViewById(com.streetcar.rider.R.id.imgBack);
        // The back image uses the activity's own onClick, handled in the switch below.
        imgBack.setOnClickListener(this);

    }

    private void initControl() {

        tvEmpty = findViewById(R.id.empty);

        // A boolean resource decides whether the banner is shown.
        if (getResources().getBoolean(R.bool.is_to_show_promotion_banner)) {
            findViewById(R.id.ivPromotionBanner).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivPromotionBanner).setVisibility(View.GONE);
        }


        // The dialog is built once and reused, so reopening it keeps the last typed code and any
        // error set on the field.
        dialog = new Dialog(PromotionsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be visible whenever the dialog window gains focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(R.layout.dialog_add_promo_code);


        edtPromoCode = dialog.findViewById(R.id.edtPromoCode);
        edtPromoCode.setFocusable(true);
        MyTextView btnAdd = dialog.findViewById(R.id.tvOkay);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() returns a string, never null, so the length test is what rejects blank
                // input: "   " trims to length 0 and sets the field error without any request.
                if (edtPromoCode.getText().toString().trim() != null && edtPromoCode.getText().toString().trim().length() > 0) {

                    if (objUtils.isNetworkAvailable()) {
                        addPromoCode(true);
                    } else {
                        objUtils.showInternetSnackBar();
                    }

                } else {
                    edtPromoCode.setError(getString(R.string.error_promo_code_required));
                }


            }
        });

        RecyclerView rvPromoCodes = (RecyclerView) findViewById(R.id.rvPromoCode);
        // Fixed size lets the list skip relayout of its own bounds when the item set changes.
        rvPromoCodes.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvPromoCodes.setLayoutManager(layoutManager);
        // The adapter reads the outer promoCodeList on each call, so it sees whatever list the
        // field holds at bind time.
        mAdapter = new MyAdapter();
        rvPromoCodes.setAdapter(mAdapter);

        MyTextView tvAddPromoCode = findViewById(R.id.tvAddPromoCode);
        tvAddPromoCode.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the push animation after the back press is
        // handled.
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the local broadcast manager drops its reference
        // to this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // This id belongs to the toolbar layout set up in setToolbar.
            case com.streetcar.rider.R.id.imgBack:
                onBackPressed();

                break;

            case R.id.tvAddPromoCode:

                // Skips showing the dialog while the activity is finishing, since its window may
                // already be going away.
                if (!this.isFinishing()) {
                    dialog.show();
                }
                break;


        }

    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public MyTextView tvPromoCodeAmount, tvPromoCodeDescription, tvCountry, tvValidity;

            public ViewHolder(View itemView) {
                super(itemView);
                this.tvPromoCodeAmount = (MyTextView) itemView.findViewById(R.id.tvPromoCodeAmount);
                this.tvPromoCodeDescription = (MyTextView) itemView.findViewById(R.id.tvPromoCodeDescription);
                this.tvCountry = (MyTextView) itemView.findViewById(R.id.tvCountry);
                this.tvValidity = (MyTextView) itemView.findViewById(R.id.tvValidity);
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_promotions, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            // Shows the benefit followed by the code in brackets, e.g. benefit "10%" and code
            // "SAVE" give "10% (SAVE)".
            holder.tvPromoCodeAmount.setText(promoCodeList.get(position).getBenifit() + " (" + promoCodeList.get(position).getPromoCode() + ")");
            holder.tvPromoCodeDescription.setText(promoCodeList.get(position).getDescription());
            // Joins the localized expiry label, a space and the expiry date string exactly as
            // received.
            holder.tvValidity.setText(getString(R.string.lbl_expires) + " " + promoCodeList.get(position).getExpiryDate());

        }

        @Override
        public int getItemCount() {
            return promoCodeList.size();
        }

    }


    /**
     * Called with true from the dialog button and with false from onFailure retries, which keeps a
     * second progress dialog from being opened.
     */
    private void addPromoCode(boolean isShowProgress) {

        if (isShowProgress) {
            objUtils.showGifProgressDialog(PromotionsActivity.this, "", getString(R.string.lbl_adding));

        }

        //***************************REQUESTING PARAMETERS TO ADD PROMO CODE ************************
        Map<String, String> param = new HashMap<String, String>();
        param.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        // The code is sent trimmed, matching the click check above.
        param.put(objConstant.KEY_PROMO_CODE, edtPromoCode.getText().toString().trim());
        LogUtil.e(TAG + "REQUEST PARAM addPromoCode" + param.toString());


        //*********************************HIT API TO ADD PROMO CODE ******************************************
        ApiHandler.getApiService(PromotionsActivity.this).addPromoCode(param).enqueue(new Callback<PromoCodeBean>() {


            @Override
            public void onResponse(Call<PromoCodeBean> call, Response<PromoCodeBean> response) {

                // Hidden first so it goes away on every response path, including the caught
                // exception below.
                objUtils.hideGifProgressDialog();
                // An exception from the body, for example a null response status, is caught and
                // printed, leaving the dialog and list unchanged.
                try {
                    // Only HTTP 200 is processed; 401 goes to the alert helper and any other code
                    // changes nothing beyond hiding the progress dialog.
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM addPromoCode" + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {

                                // Empties the old list and then points the field at the reply's
                                // list, which the adapter reads after the notify below.
                                promoCodeList.clear();
                                promoCodeList = response.body().getPromoCodeList();
                                // Sets the applied code only when none is stored and the reply has
                                // codes: stored "" with codes [A, B] stores A, while stored "X"
                                // stays "X".
                                if (objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE).isEmpty() && response.body().getPromoCodeList() != null && !response.body().getPromoCodeList().isEmpty()) {
                                    objSessionManager.setStringDetail(objConstant.KEY_APPLIED_PROMO_CODE, response.body().getPromoCodeList().get(0).getPromoCode());
                                }
                                mAdapter.notifyDataSetChanged();
                                // The dialog closes only on success; error statuses leave it open
                                // so the user can correct the code.
                                dialog.cancel();
                                tvEmpty.setVisibility(View.GONE);

                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), PromotionsActivity.this, objSessionManager);

                            } else {
                                // Any other status shows the server's message as an error on the
                                // input field.
                                edtPromoCode.setError(response.body().getMessage());
                            }

                        }
                    } else if (response.code() == 401) {

                        objUtils.setAlertMessage(response.message(), PromotionsActivity.this, objSessionManager);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<PromoCodeBean> call, Throwable t) {
                // Logs the throwable, the request and its cause before deciding whether to retry.
                LogUtil.e(TAG + "<<addPromoCode>>" + t.toString());
                LogUtil.e(TAG + "<<addPromoCode>>" + call.request());
                LogUtil.e(TAG + "<<addPromoCode>>" + t.getCause());
                // Retries without a progress dialog when checkCause accepts the error; otherwise
                // the first dialog is hidden, and a cause that keeps passing retries
                // without limit.
                if (objUtils.checkCause(t)) {
                    addPromoCode(false);
                }
            }
        });


    }

    /**
     * Same request flow as addPromoCode but sends only the organization key and does not touch the
     * applied code.
     */
    private void getPromoCodes(boolean isShowProgress) {

        if (isShowProgress) {
            objUtils.showGifProgressDialog(PromotionsActivity.this, "", getString(R.string.lbl_loading));

        }

        //***************************REQUESTING PARAMETERS TO GET PROMO CODES ************************
        Map<String, String> param = new HashMap<String, String>();
        param.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM getPromoCodes" + param.toString());


        //*********************************HIT API TO GET PROMO CODES ******************************************
        ApiHandler.getApiService(PromotionsActivity.this).getPromoCode(param).enqueue(new Callback<PromoCodeBean>() {


            @Override
            public void onResponse(Call<PromoCodeBean> call, Response<PromoCodeBean> response) {

                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getPromoCodes" + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {

                                // Replaces the list just as addPromoCode does; statuses other than
                                // "1" leave the current rows shown.
                                promoCodeList.clear();
                                promoCodeList = response.body().getPromoCodeList();

                                mAdapter.notifyDataSetChanged();

                                // Shows the empty view for a list with no entries; it is hidden
                                // again only by a successful add.
                                if (promoCodeList.size() <= 0) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }

                            }

                        }
                    } else if (response.code() == 401) {

                        objUtils.setAlertMessage(response.message(), PromotionsActivity.this, objSessionManager);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<PromoCodeBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getPromoCodes>>" + t.toString());
                LogUtil.e(TAG + "<<getPromoCodes>>" + call.request());
                LogUtil.e(TAG + "<<getPromoCodes>>" + t.getCause());
                // Retries without a progress dialog while checkCause accepts the failure;
                // otherwise the request ends with nothing more shown.
                if (objUtils.checkCause(t)) {
                    getPromoCodes(false);
                }
            }
        });


    }
}
