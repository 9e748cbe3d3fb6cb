/*
 * Fetches the goods types for the organization key stored in the session and shows each one as a
 * group in an expandable list. Each group has a single child row holding a quantity field, an OK
 * button and a loose option. Tapping OK or loose returns that value plus the type's id and name to
 * the calling activity as a result, then closes the screen. The server callback fills
 * goodsTypeList, which the adapter reads directly; the call field lets back navigation cancel a
 * pending request. Local connectivity broadcasts show or hide a snackbar, and a reconnect triggers
 * a fresh fetch.
 */
package com.bravenix.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.GoodTypeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.streetcar.rider.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * This activity contains the GoodTypes
 * Array list of GoodTypes is displayed to the user with respect to the category.
 * Goodstype is the parent of the row.
 * After user selects the goodstype an EditText for quantity is shown.
 *
 * */

public class GoodsType extends AppCompatActivity {

    /**
     * Prefix joined onto the log messages written in getGoodTypes.
     */
    private String TAG = "<<GOODS TYPE>>";
    private Constant objConstant;
    private SessionManager objSessionManager;
    private ExpandableListView elvGoods;
    private Utils objUtils;
    private List<GoodTypeBean.Goodstype> goodsTypeList;
    /**
     * Passed to setResult as the result code, so the caller's onActivityResult sees 10 rather than
     * one of the standard result constants.
     */
    private int RESULT_CODE = 10;
    /**
     * Holds the most recent request; each getGoodTypes call replaces it, and onBackPressed cancels
     * whichever one is stored.
     */
    private Call<GoodTypeBean> call;
    private LinearLayout llProgress;

    // check for internet connection
    private boolean isConnected = true;

    /**
     * BroadcastReceiver for Internet Connectivity.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver is registered in onCreate with a filter for this single action, and the
            // check below matches it again.
            String action = intent.getAction();

            if (action.equals(Constant.BROADCAST_CONNECTIVITY)) {

                // A broadcast without the extra reads as false, so it is treated as a loss of
                // connection.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);

                if (isConnected) {

                    objUtils.hideInternetSnackBar();
                    // Every reconnect broadcast reloads the list with the progress overlay, even
                    // when the list is already on screen.
                    getGoodTypes(true);

                } else {

                    objUtils.showInternetSnackBar();
                }

            }
        }
    };

    /*
    * This method uses Retrofit lib to @get multiple data
    * @Callback will return the fetched data
    * This data will be set in the adapter*/
    private void getGoodTypes(boolean isShowProgress) {

        // Only the first load and reconnect reloads pass true; retries from onFailure pass false,
        // so the overlay that is already visible stays as it is.
        if (isShowProgress) llProgress.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();

        // The request sends a single parameter: the organization value from the session, trimmed
        // of surrounding spaces.
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail
                (objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + params.toString());

        call = ApiHandler.getApiService(GoodsType.this).getGoodTypes(params);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // change views directly.
        call.enqueue(new Callback<GoodTypeBean>() {


            @Override
            public void onFailure(Call<GoodTypeBean> call, Throwable t) {

                LogUtil.e("<<Preferred Driver >> "+call.toString());
                LogUtil.e(TAG+"<<Preferred Drive>>"+call.request());
                LogUtil.e(TAG+"<<Preferred Drive>>"+t.getCause());

                // Retries without the progress overlay only when checkCause accepts the failure,
                // otherwise the progress overlay is hidden; there is no retry limit, so a failure
                // that keeps passing checkCause loops.
                if (objUtils.checkCause(t)) {

                    getGoodTypes(false);

                } else {

                    llProgress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onResponse(Call<GoodTypeBean> call, Response<GoodTypeBean> response) {

                // The overlay is hidden for every response before the status code is inspected.
                llProgress.setVisibility(View.GONE);


                try {

                    // Only codes 200 and 401 are handled; any other code just leaves the screen as
                    // it is, with the overlay hidden.
                    if (response.code() == 200) {

                        if (response.body() != null) {

                            LogUtil.e(TAG + response.body().toString());

                            // Response status "1" means success and "5" shows the server message
                            // in a dialog; any other status does nothing.
                            if (response.body().getResponseStatus().equals("1")) {

                                goodsTypeList = response.body().getGoodstype();

                                // A null or empty list sets no new adapter.
                                if (goodsTypeList != null && goodsTypeList.size() > 0) {

                                    // The adapter holds no list of its own and reads goodsTypeList
                                    // by position, so it always reflects the latest assigned list.
                                    elvGoods.setAdapter(new GoodsAdapter());

                                }

                            } else if (response.body().getResponseStatus().equals("5")) {

                                // The dialog is skipped if the activity is already finishing,
                                // because showing a dialog needs a live window.
                                if (!isFinishing()) {

                                    new AlertDialog.Builder(GoodsType.this).

                                            setMessage(response.body().getMessage()).
                                            setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // finish is called without setResult, so the caller
                                                    // receives the default cancelled result.
                                                    finish();
                                                }
                                            }).create().show();

                                }
                            }

                        }
                    } else if (response.code() == 401) {
                        // A 401 passes the HTTP status message and the session manager to
                        // setAlertMessage.
                        objUtils.setAlertMessage(response.message(), GoodsType.this,
                                objSessionManager);
                    }


                } catch (Exception e) {

                    // Failures while reading the body or building views are printed and swallowed;
                    // the overlay was already hidden above.
                    e.printStackTrace();

                }

            }
        });
    }

    /*
    * This function will be used to sent the data to the last activity
    @param @goodsQuantity will be the data sent to the previous activity
    */
    private void sendDataToCaller(String goodsQuantity, String categoryID, String category) {

        // For example, typing 3 in group 0 and tapping OK returns "3" with group 0's type id and
        // name under the three intent keys below.
        Intent intent = new Intent();

        intent.putExtra(objConstant.INTENT_GOOD_TYPE, goodsQuantity);
        intent.putExtra(objConstant.INTENT_CATEGORY_ID, categoryID);
        intent.putExtra(objConstant.INTENT_CATEGORY, category);

        // The result has to be set before the activity finishes so that it reaches the caller.
        setResult(RESULT_CODE, intent);

        // Going through onBackPressed also hides the keyboard and cancels a pending request before
        // the screen closes.
        onBackPressed();
    }

    private void setToolbar() {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*set the title for the goodactivty*/
        MyTextView tvTitle = findViewById(R.id.tvTitle);
        // The title string is loaded from resources and shown in upper case.
        tvTitle.setText(getResources().getString(com.bravenix.R.string.lbl_goods_type_and_quantity).toUpperCase());
    }

    @Override
    public void onBackPressed() {

        objUtils.hideSoftKeyboard(this);

        // Cancelling the pending request on the way out keeps its callback from working on this
        // screen after it closes; the isCanceled check avoids cancelling twice.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setToolbar and the findViewById calls, or they find no
        // views.
        setContentView(com.bravenix.R.layout.activity_goods_type);

        setToolbar();

        // objUtils is created before the receiver is registered and before the first fetch,
        // because both use it.
        objUtils = new Utils(this);

        objConstant = SpaxiApp.getApp().getConstant();

        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // llProgress is bound before getGoodTypes runs, since that method sets its visibility
        // straight away.
        llProgress = findViewById(com.bravenix.R.id.llProgress);

        // register the internet connectivity receiver
        LocalBroadcastManager.getInstance(this).
                registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        //bind the id's
        elvGoods = findViewById(com.bravenix.R.id.elvGoods);

        //load the goods types and set the adapter for the ExpandableListView
        getGoodTypes(true);


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so broadcasts stop reaching a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }



    /*goodtypes adapter*/
    private class GoodsAdapter extends BaseExpandableListAdapter {


        @Override
        //return number of goods types
        public int getGroupCount() {
            // One group per goods type, read from the field that the latest successful response
            // set.
            return goodsTypeList.size();
        }

        @Override
        //Each group has one child
        public int getChildrenCount(int i) {
            return 1;
        }

        @Override
        public Object getGroup(int i) {
            // Rows are built from goodsTypeList by position, so this adapter does not use group or
            // child objects or their ids.
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            // Returns false, which matches the constant zero ids returned above.
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

            final ParentViewHolder parentViewHolder;

            // Recycled row views carry their holder in the view tag, so they are inflated only
            // when no view can be reused.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(com.bravenix.R.layout.row_good_type_parent, viewGroup, false);

                parentViewHolder = new ParentViewHolder(convertView);

                convertView.setTag(parentViewHolder);

            } else {

                parentViewHolder = (ParentViewHolder) convertView.getTag();
            }

            /*set the goods type*/
            parentViewHolder.tvGoodsCategory.setText(goodsTypeList.get(groupPosition).getGoodsType());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition,int childPosition, boolean b, View convertView, ViewGroup viewGroup) {

            final ChildViewHolder finalChildViewHolder;

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(com.bravenix.R.layout.row_good_types_child, viewGroup, false);

                finalChildViewHolder = new ChildViewHolder(convertView);

                convertView.setTag(finalChildViewHolder);

            } else {

                finalChildViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // Child views are reused across groups. boundGroup records which group the field last
            // showed, and the text is cleared only when that group changes. For example, a view
            // bound to group 2 and reused for group 5 is cleared and set to 5, while the same view
            // shown again for group 2 keeps its text. The initial value of -1 makes the first bind
            // clear the field, and clearing it also hides OK through the text watcher.
            if (finalChildViewHolder.boundGroup != groupPosition) {
                finalChildViewHolder.edtGoodsQuantity.setText("");
                finalChildViewHolder.boundGroup = groupPosition;
            }

            /*get the okay button*/
            finalChildViewHolder.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is set again on each bind so that it captures the current
                    // groupPosition, not the group the view was first made for.
                    sendDataToCaller(finalChildViewHolder.edtGoodsQuantity.getText().toString(), goodsTypeList.get(groupPosition).getGoodsTypeId(), goodsTypeList.get(groupPosition).getGoodsType());

                }
            });
            // The loose option returns the text shown in tvLoose as the quantity, in place of the
            // typed amount.
            finalChildViewHolder.llLoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    sendDataToCaller(finalChildViewHolder.tvLoose.getText().toString(), goodsTypeList.get(groupPosition).getGoodsTypeId(), goodsTypeList.get(groupPosition).getGoodsType());


                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Child rows are not selectable as list items; the user acts through the field, OK and
            // loose views inside them.
            return false;
        }
    }

    /**
     * This class is used as ViewHolder for parent view.
     */
    private class ParentViewHolder {

        private TextView tvGoodsCategory;

        public ParentViewHolder(View view) {

            // Holds the label view so recycled group rows skip the lookup.
            tvGoodsCategory = (TextView) view.findViewById(com.bravenix.R.id.tvGoodsCategory);
        }

    }

    /**
     * This class is used as ViewHolder for child view.
     */
    private class ChildViewHolder {

        private EditText edtGoodsQuantity;
        private TextView tvOk, tvLoose;
        private LinearLayout llLoose;
        /**
         * -1 means the holder has not yet been bound to any group.
         */
        private int boundGroup = -1;

        public ChildViewHolder(View view) {


            tvOk = (TextView) view.findViewById(com.bravenix.R.id.tvOk);
            tvLoose = (TextView) view.findViewById(com.bravenix.R.id.tvLoose);
            llLoose = (LinearLayout) view.findViewById(com.bravenix.R.id.llLoose);
            edtGoodsQuantity = (EditText) view.findViewById(com.bravenix.R.id.edtGoodsQuantity);
            edtGoodsQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is cleared from whichever view currently holds it before the field
                    // asks for focus.
                    View v1=getCurrentFocus();
                    if (v1 != null) {
                        v1.clearFocus();
                    }

                    edtGoodsQuantity.requestFocus();
                }
            });

            edtGoodsQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // OK is shown while the field has at least one character and hidden whenever
                    // it becomes empty.
                    if (s.length() > 0) {

                        tvOk.setVisibility(View.VISIBLE);

                    } else {

                        tvOk.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
    }

}
