/*
 * Shows the fare breakdown for a finished ride, takes payment, tip, rating and optional feedback,
 * and then returns the rider to the home screen. onCreate binds the views, sets visibility from
 * session flags and resource booleans, registers on the RxBus and calls getInvoiceAPI. That
 * response fills invoiceBean and actualPayment, draws every fare row, and decides whether Pay or
 * Submit is shown. Payment completion reaches enableSubmit through onActivityResult or the bus
 * subscribers, and Submit leads, sometimes through a feedback dialog, to callRateAndReviewAPI.
 * tipAmount, actualPayment and REASON_POSITION are shared state written by the UI paths and read
 * when the review is posted, and the favorite-address panel writes to a local SQLite table.
 */
package com.bravenix.invoice;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.payu.india.CallBackHandler.OnetapCallback;
import com.payu.india.Payu.Payu;
import com.payu.india.Interfaces.OneClickPaymentListener;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Discount;
import com.bravenix.bean.Fare;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.FeedbackReasonBean;
import com.bravenix.bean.InvoiceBean;
import com.bravenix.bean.PayuPaymentResponse;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.bean.TaxDataBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.RunTimePermission;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for Submit and Pay, as the item-selected listener for the
 * percentage tip spinner, and as the OneClickPaymentListener handed to OnetapCallback in onCreate. Its
 * methods near the end only log, and getAllOneClickHash returns null.
 */
public class InvoiceActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, OneClickPaymentListener
{
    private String TAG = "InvoiceActivity";
    private Utils objUtils;
    private View mLayout;
    private Constant constant;
    private SessionManager objSessionManager;

    private MyTextView tvRatinginfo, tvCarModel, tvCarColor, tvDriverName, tvMinuteCharge, tvHoldCharge, tvMilesCharege, tvBaseFare,
            tvTotal, tvDurationLabel, tvDistanceLabel, tvPickupAddress, tvDropOffAddress, tvPickupTime, tvPaymentType,
            tvDriverPreferred, tvPramotionCharge, tvSubTotalCharge, tvBenefit, tvTollCharge, tvTipAmount,tvbeforeTaxtesamount;

    private Context context;
    private TextView tvSubmit,tvPay, tvTip;
    private TextView tvNetAmount;
    private LinearLayout llNetAmount, llPramotionCharge, llSubTotalCharge, llTollCharge, llRoundUpAmount,llminfare;
    private LinearLayout llDiscount,llBeforeTaxes,lltaxdata;
    private LinearLayout llAdditionalFare;
    private CheckBox cbPreferredDriver;
    private LinearLayout llPreferredDriver;
    private LinearLayout llPendingDue;
    private TextView tvPendingDue;
    private RatingBar ratRatting;
    private CircleImageView imgDriver;
    private Spinner spinner;
    /**
     * Tip in currency units, not a percentage. It starts at zero and is recomputed from
     * actualPayment by the spinner, by the default-tip step in getInvoiceAPI or by the custom-tip
     * dialog. callRateAndReviewAPI sends it only when tips are available and it is above zero.
     */
    private Double tipAmount = 0.0;
    private TextView tvRoundUpAmount;
    /**
     * Spinner entries for the feedback dialog, rebuilt each time Submit opens it, with a
     * placeholder prompt at index 0 ahead of the server's reasons.
     */
    ArrayList<String> reasonList;
    MyEditText edtcommentreason;
    private LinearLayout llMultipleDestinations;
    private ListView lvDestinationAddress;
    private ListView lvtaxDatalist;
    private DestinationAdapter destinationAdapter;
    private TaxAdapter taxAdapter;
    /**
     * Set from the invoice response. DestinationAdapter and TaxAdapter read these fields directly
     * rather than holding their own copies, so each field must be assigned before its adapter is
     * attached.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private List<TaxDataBean> taxList = null;
    /**
     * Non-cancelable dialog created only when the invoice says to wait for the driver to receive
     * payment; only amountReceivedFromDriverSide dismisses it.
     */
    private ProgressDialog paymentProgress;

    private String requestid, driverid;
    private InvoiceBean invoiceBean;
    /**
     * Null until a successful invoice response assigns it, after which it holds the parsed actual
     * payment or 0.0. onItemSelected checks it for null; the custom-tip dialog and selectCall use
     * it directly.
     */
    private Double actualPayment;
    private LinearLayout llFavoriteAddress;
    private EditText etFavoriteAddress;
    /**
     * The helper and the writable database opened from it are kept for the activity's lifetime,
     * and every insert or update in saveFavoriteAddress goes through this one handle.
     */
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;
    /**
     * In-memory copy of the saved favorites, loaded once in onCreate. saveFavoriteAddress keeps it
     * in step with the table, so it can detect a duplicate title without querying again.
     */
    private List<FavoriteAddressBean> favoriteAddressList;
    private TextView tvFavoriteAddress;
    private ImageView imgFavoriteAddress, imgDropOffFavoriteAddress;
    private TextView tvCancelFavoriteAddress, tvSaveFavoriteAddress;
    private RadioButton rbHome, rbWork, rbOther;
    private FavoriteAddressBean favoriteAddressBean;
    /**
     * Chooses which address the open favorite panel will save. Each star icon sets it when tapped,
     * and saveFavoriteAddress reads it both for the coordinates and for which icon to mark
     * afterwards.
     */
    private boolean isPickupAddress = true;
    private Spinner spinnerreason;
    /**
     * Position selected in the feedback-reason spinner, counting the placeholder at 0. The reason
     * list index is therefore REASON_POSITION - 1; choosing the second real reason gives 2, which
     * maps to list index 1.
     */
    private int REASON_POSITION = 0;
    private AlertDialog feedbackdialog;
    private PaymentHandler paymentGateway;

    RunTimePermission runTimePermission;
    /**
     * Request code for the CALL_PHONE prompts raised from the Snackbar actions;
     * onRequestPermissionsResult handles only this code itself.
     */
    private int REQUEST_CALL = 99;
    /**
     * Request code used when opening the app's system settings page from the permission dialog;
     * onActivityResult only acts on 100, so returning from settings does nothing here.
     */
    private int PERMISSION_SETTINGS = 98;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's locale before any view is inflated, so strings and
        // layouts resolve in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Registers this activity with Payu and as the one-tap callback before any payment can be
        // started from the Pay button.
        Payu.setInstance(this);
        OnetapCallback.setOneTapCallback(this);
        objUtils = new Utils(this);
        runTimePermission= new RunTimePermission(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        context = this;

        // The favorites are read up front so the duplicate check in saveFavoriteAddress can run on
        // the list instead of the database.
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(getApplicationContext());
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);


        // The unbraced if nests, so the key test runs only when extras exist. Both ids are read
        // only when the request-id key is present; otherwise requestid and driverid stay null and
        // getInvoiceAPI puts those nulls into its map.
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        if (extras.containsKey(constant.KEY_REQUESTID)) {
            requestid = extras.getString(constant.KEY_REQUESTID).trim();
            driverid = extras.getString(constant.KEY_DRIVERUSERID).trim();
        }

        setToolbar();
        // mLayout is the anchor view for the Snackbars shown in the permission flows.
        mLayout = findViewById(com.streetcar.rider.R.id.llMain);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        llAdditionalFare = (LinearLayout) findViewById(R.id.llAdditionalFare);
        llNetAmount = (LinearLayout) findViewById(R.id.llNetAmount);
        llminfare = (LinearLayout) findViewById(R.id.llminfare);
        tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
        llRoundUpAmount = (LinearLayout) findViewById(R.id.llRoundUpAmount);
        tvRoundUpAmount = (TextView) findViewById(R.id.tvRoundUpAmount);
        tvCarColor = (MyTextView) findViewById(R.id.tvCarColor);
        tvCarModel = (MyTextView) findViewById(R.id.tvCarModel);
        tvDriverName = (MyTextView) findViewById(com.streetcar.rider.R.id.tvDriverName);
        tvPickupAddress = (MyTextView) findViewById(R.id.tvPickupAddress);
        tvDropOffAddress = (MyTextView) findViewById(R.id.tvDropOffAddress);
        tvPickupTime = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTime);
        tvBaseFare = (MyTextView) findViewById(R.id.tvBaseFare);
        tvMilesCharege = (MyTextView) findViewById(R.id.tvMilesCharege);
        tvMinuteCharge = (MyTextView) findViewById(R.id.tvMinuteCharge);
        tvHoldCharge = (MyTextView) findViewById(R.id.tvHoldCharge);
        tvTotal = (MyTextView) findViewById(R.id.tvTotal);
        tvDurationLabel = (MyTextView) findViewById(R.id.tvDurationLabel);
        tvDistanceLabel = (MyTextView) findViewById(R.id.tvDistanceLabel);
        tvPaymentType = (MyTextView) findViewById(R.id.tvPaymentType);
        cbPreferredDriver = (CheckBox) findViewById(R.id.cbPreferredDriver);
        tvDriverPreferred = (MyTextView) findViewById(R.id.tvDriverPreferred);
        tvPramotionCharge = (MyTextView) findViewById(R.id.tvPramotionCharge);
        tvSubTotalCharge = (MyTextView) findViewById(R.id.tvSubTotalCharge);
        tvBenefit = (MyTextView) findViewById(R.id.tvBenefit);
        tvTollCharge = (MyTextView) findViewById(R.id.tvTollCharge);
        tvTipAmount = (MyTextView) findViewById(R.id.tvTipAmount);
        tvRatinginfo = (MyTextView) findViewById(R.id.tvRatinginfo);
        tvbeforeTaxtesamount=(MyTextView)findViewById(R.id.tvbeforeTaxtesamount);
        llPramotionCharge = (LinearLayout) findViewById(R.id.llPramotionCharge);
        llSubTotalCharge = (LinearLayout) findViewById(R.id.llSubTotalCharge);
        LinearLayout llTip = (LinearLayout) findViewById(R.id.llTip);
        llTollCharge = (LinearLayout) findViewById(R.id.llTollCharge);
        llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);
        llBeforeTaxes= (LinearLayout) findViewById(R.id.llBeforeTaxes);
        lltaxdata= (LinearLayout) findViewById(R.id.lltaxdata);
        lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
        lvtaxDatalist= (ListView) findViewById(R.id.lvtaxDatalist);
        llPreferredDriver = (LinearLayout) findViewById(R.id.llPreferredDriver);
        // Business-model users whose profile value is "2" never see the preferred-driver row; for
        // everyone else a resource boolean decides.
        if (objSessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) {
            llPreferredDriver.setVisibility(View.GONE);
        } else {
            if(getResources().getBoolean(R.bool.is_preferred_driver_enabled)){
            llPreferredDriver.setVisibility(View.VISIBLE);
            }else {
                llPreferredDriver.setVisibility(View.GONE);
            }
        }
        llPendingDue = (LinearLayout) findViewById(R.id.llPendingDue);
        tvPendingDue = (TextView) findViewById(R.id.tvPendingDue);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);

        llFavoriteAddress = (LinearLayout) findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = (EditText) findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = (TextView) findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = (TextView) findViewById(R.id.tvCancelFavoriteAddress);
        // Cancel only hides the panel; the chosen radio button and typed title stay as they were
        // for the next time it opens.
        tvCancelFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFavoriteAddress.setVisibility(View.GONE);
            }
        });
        tvSaveFavoriteAddress = (TextView) findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is ignored until the invoice has loaded, because saveFavoriteAddress
                // reads place ids and coordinates from invoiceBean.
                if(invoiceBean!=null) {
                    saveFavoriteAddress();
                }
            }
        });
        rbHome = (RadioButton) findViewById(R.id.rbHome);
        rbWork = (RadioButton) findViewById(R.id.rbWork);
        rbOther = (RadioButton) findViewById(R.id.rbOther);
        // The free-text title field is shown only while the Other option is checked, and
        // saveFavoriteAddress uses its text as the title in that case.
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etFavoriteAddress.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        imgFavoriteAddress = (ImageView) findViewById(R.id.imgFavoriteAddress);
        // The tag is a Boolean "already saved" flag. It starts false and saveFavoriteAddress sets
        // it true, after which a tap shows the error toast instead of reopening the panel. The
        // cast unboxes the tag, so it must always hold a Boolean.
        imgFavoriteAddress.setTag(false);
        imgFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!(boolean) imgFavoriteAddress.getTag()) {
                    isPickupAddress = true;
                    tvFavoriteAddress.setText(tvPickupAddress.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(InvoiceActivity.this, getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();
                }
            }
        });
        imgDropOffFavoriteAddress = (ImageView) findViewById(R.id.imgDropOffFavoriteAddress);
        // Same saved-flag scheme as the pickup icon, applied to the drop-off address.
        imgDropOffFavoriteAddress.setTag(false);
        imgDropOffFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!(boolean) imgDropOffFavoriteAddress.getTag()) {
                    isPickupAddress = false;
                    tvFavoriteAddress.setText(tvDropOffAddress.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(InvoiceActivity.this, getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();
                }
            }
        });
        imgDriver = (CircleImageView) findViewById(R.id.imgDriver);
        ratRatting = (RatingBar) findViewById(R.id.ratRatting);
        // The rating bar is hidden when the feature flag is off, but callRateAndReviewAPI still
        // sends its current rating value.
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            ratRatting.setVisibility(View.VISIBLE);
        } else {
            ratRatting.setVisibility(View.GONE);
        }
        tvSubmit = (MyTextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvPay = (MyTextView) findViewById(R.id.tvPay);
        tvPay.setOnClickListener(this);


        tvTip = (TextView) findViewById(R.id.tvTip);
        spinner = (Spinner) findViewById(R.id.spinner);
        // Reads the tip-availability flag already held in the session. getInvoiceAPI overwrites it
        // only after the tip UI has been chosen here, so the new value affects submission but not
        // this layout.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1"))
        {
            llTip.setVisibility(View.VISIBLE);
            // In custom mode the text view opens a dialog that takes any percentage from 0 to 100.
            // Otherwise the spinner lists tip_array, whose items must begin with a number followed
            // by "%", because onItemSelected splits them on that sign.
            if (getResources().getBoolean(R.bool.is_custom_tip_range_enabled))
            {
                tvTip.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                tvTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeCustomTip();
                    }
                });
            }
            else
            {
                tvTip.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                spinner.setOnItemSelectedListener(this);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tip_array, R.layout.row_default_tip);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
        } else {
            llTip.setVisibility(View.GONE);
        }


        // The rating info line is shown only for the one organization key compared here. INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (getResources().getString(R.string.ORGANIZATION_KEY).equalsIgnoreCase("NNMY7T"))
        {
            tvRatinginfo.setVisibility(View.VISIBLE);
        }
        else
        {
            tvRatinginfo.setVisibility(View.INVISIBLE);
        }

        // Registering before the invoice request means events posted from then on reach the
        // subscribers below; onDestroy removes the registration to match.
        RxBus.get().register(this);
        getInvoiceAPI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 carries the payment result as JSON in the "payu_response" extra, which
        // Gson parses into PayuPaymentResponse. Only status "success" enables Submit; any other
        // status shows the response's error message, and a missing intent shows a toast.
        if (requestCode == 100) {
            if (data != null) {
                PayuPaymentResponse payuResponse = new GsonBuilder().create()
                        .fromJson(data.getStringExtra("payu_response"), PayuPaymentResponse.class);
                if (payuResponse.getStatus().equals("success")) {
                    Log.d(TAG, "onActivityResult: " + payuResponse.toString());
                    enableSubmit();
                } else {
                    objUtils.showOk(payuResponse.getErrorMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.could_not_receive_data), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back presses are swallowed so the rider cannot leave the invoice this way. Leaving happens
     * through the navigation in callRateAndReviewAPI's responses.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tvSubmit:
                // The feedback dialog appears only when the last invoice allowed feedback;
                // otherwise Submit posts the review straight away.
                if(objSessionManager.getStringDetail(constant.KEY_ALLOW_FEEDBACKS).equalsIgnoreCase("1"))
                {
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_feedback, null);
                // Passing null button texts means the dialog shows no built-in buttons. The
                // layout's done view is the only way to close it, since setCancelable(false)
                // blocks back and outside touches.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                        .setView(dialogLayout).setPositiveButton(null, null).setNegativeButton(null, null);
                feedbackdialog = dialogBuilder.setCancelable(false).create();
                spinnerreason = (Spinner) dialogLayout.findViewById(R.id.spinnerreason);
                reasonList = new ArrayList<>();
                reasonList.add(getResources().getString(R.string.lbl_please_select_reason));
                // Server reasons follow the placeholder in server order, which gives the
                // spinner-position-minus-one mapping used when the reason id is sent.
                for (int i=0;i<invoiceBean.getFeedbackreasonsList().size();i++)
                {
                    reasonList.add(invoiceBean.getFeedbackreasonsList().get(i).getReasonname());
                }
                ArrayAdapter adapterCar2 = new ArrayAdapter(this, R.layout.row_default_tip, reasonList);
                adapterCar2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerreason.setAdapter(adapterCar2);
                edtcommentreason=(MyEditText)dialogLayout.findViewById(R.id.edtcommentreason);
                MyTextView tictactdone=(MyTextView)dialogLayout.findViewById(R.id.tvdone);
                spinnerreason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                       // Each selection is copied into REASON_POSITION, which callRateAndReviewAPI
                       // later uses to pick the reason id.
                       REASON_POSITION = spinnerreason.getSelectedItemPosition();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                tictactdone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The dialog is dismissed before validation, so a rejected reason
                            // leaves only the message. The rider has to tap Submit again to reopen
                            // the dialog.
                            feedbackdialog.dismiss();
                            // For the payment type compared by name here, the done button first
                            // ensures CALL_PHONE permission and then calls selectCall, which
                            // submits and dials. Every other type just validates the reason and
                            // submits.
                            if (tvPaymentType.getText().toString().trim().equalsIgnoreCase("Mcash")) {
                                if (ActivityCompat.checkSelfPermission(InvoiceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    runTimePermission.requestPermission(new String[]{Manifest.permission.CALL_PHONE}, new RunTimePermission.PermissionCallback() {
                                        @Override
                                        public void permissionGranted() {
                                            selectCall();
                                        }

                                        @Override
                                        public void permissionDenied() {
                                            // If a rationale may still be shown, an indefinite
                                            // Snackbar offers to ask again using REQUEST_CALL.
                                            // Otherwise the system will not prompt again, so the
                                            // user is sent to the settings dialog.
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(InvoiceActivity.this, Manifest.permission.CALL_PHONE)) {
                                                Snackbar.make(mLayout, getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE)
                                                        .setAction(getResources().getString(R.string.lbl_ok), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ActivityCompat.requestPermissions(InvoiceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                                                            }
                                                        }).show();
                                            } else {
                                                Snackbar.make(mLayout, getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
                                                objUtils.getSettingDialog(InvoiceActivity.this).show();
                                            }
                                        }
                                    });
                                } else {
                                    selectCall();
                                }

                            } else {
                                // When a reason is required, leaving the placeholder selected
                                // blocks submission with a message; otherwise the review is posted
                                // with the progress dialog.
                                if (objSessionManager.getStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED).equalsIgnoreCase("1")) {
                                    if (spinnerreason.getSelectedItemPosition() == 0) {
                                        objUtils.showOk(getResources().getString(R.string.lbl_please_select_reason));
                                    } else {
                                        callRateAndReviewAPI(true);
                                    }
                                } else {
                                    callRateAndReviewAPI(true);
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                });
                feedbackdialog.show();
                }else {
                    callRateAndReviewAPI(true);
                }
                break;
            case R.id.tvPay:
                // Pay does nothing until the invoice has loaded. The bean carries the invoice
                // amounts, the request id and the gateway fields, and the factory picks a handler
                // from the stored payment type. This method never changes Submit itself:
                // enableSubmit is reached later through onActivityResult or the bus subscribers.
                if(invoiceBean != null){
                    ConfirmRequestBean bean = new ConfirmRequestBean();
                    bean.setAmount(invoiceBean.getActualPayment());
                    bean.setNetRoundPaymentAmount(invoiceBean.getNetRoundPaymentAmount());
                    bean.setRequestId(requestid);
                    bean.setPaymentTransactionUrl(invoiceBean.getPaymentTransactionUrl());
                    bean.setGtpaycustid(invoiceBean.getGtpaycustid());
                    bean.setGtpaycustname(invoiceBean.getGtpaycustname());
                    bean.setTransactionCurrency(invoiceBean.getTransactionCurrency());

                    paymentGateway = PaymentGatewayFactory.getInstance()
                            .providePaymentGateway(objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                    paymentGateway.processPayment(this, bean);

                }
                break;
        }
    }

    /**
     * Applies the same required-reason check as the done button and then builds the dial intent.
     * The review request is asynchronous, so the dialer starts while it is still in flight.
     */
    private void selectCall() {
        if(objSessionManager.getStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED).equalsIgnoreCase("1"))
        {
            if (spinnerreason.getSelectedItemPosition() == 0)
            {
                objUtils.showOk(getResources().getString(R.string.lbl_please_select_reason));
            }
            else
            {
                callRateAndReviewAPI(true);
            }
        }else {
            callRateAndReviewAPI(true);
        }
        // Dial the Mcash USSD payment code with the fare amount
        Intent intent= new Intent(Intent.ACTION_CALL);

        String firstPart="*402*";
        String vendorid= "20015916*";
        // The fare is formatted with no decimals in the English locale, using half-up rounding, so
        // an actualPayment of 152.6 becomes "153" and 152.4 becomes "152".
        String secondpart=String.format(Locale.ENGLISH, "%.0f", actualPayment);
        String number=firstPart+vendorid+secondpart;
        Log.e("number", number);
        // The "#" is URI-encoded so the tel: URI keeps it as part of the dialed number instead of
        // treating it as a fragment marker.
        intent.setData(Uri.parse("tel:" + number + Uri.encode("#")));
        startActivity(intent);

    }

    private void setToolbar()
    {
        // The toolbar's back icon is made invisible to match the swallowed back press. onClick has
        // no case for it, so a tap would do nothing anyway.
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_invoice).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setVisibility(View.INVISIBLE);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A spinner item such as "15%" splits on "%" to give "15", so the tip is 15 *
        // actualPayment / 100; 15% of 40.00 shows 6.00 with the currency prefix. The step is
        // skipped while actualPayment is still null, which covers the initial selection before the
        // invoice arrives.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1")) {
            if(actualPayment != null)
            {
                tipAmount = Double.parseDouble(spinner.getSelectedItem().toString().split("%")[0]) * actualPayment / 100;
                tvTipAmount.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format("%.2f", tipAmount));
        }
    }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void getInvoiceAPI()
    {
        // The GIF progress dialog opened here is hidden at the very start of onResponse, before
        // the response is examined.
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID));
        map.put(constant.KEY_REQUEST_ID, requestid);
        map.put(constant.KEY_DRIVER_USER_ID, driverid);
        map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "Request Param getInvoiceAPI " + map.toString());
        // The request sends the organization, user, request, driver and language values, and
        // Retrofit delivers the result to this callback on the main thread, so the view updates
        // below run directly.
        ApiHandler.getApiService(this).invoiceAPI(map).enqueue(new Callback<InvoiceBean>() {
            @Override
            public void onResponse(Call<InvoiceBean> call, final Response<InvoiceBean> response)
            {
                objUtils.hideGifProgressDialog();
                // Every field is filled inside one try block, so an exception from parsing any
                // value stops the rest of the screen from being filled and is only printed.
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            invoiceBean = response.body();

                            LogUtil.e(TAG + "Response getInvoiceAPI" + response.body().toString());
                            // Status "1" fills the screen. "3" or "4" clear the login flag and
                            // hand the message to setAlertMessage, and any other status shows the
                            // message while the activity is not finishing.
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {

                                // The currency is stored first because every amount string below
                                // reads KEY_CURRENCY back from the session as its prefix.
                                objSessionManager.setStringDetail(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                objSessionManager.setStringDetail(constant.KEY_CREDIT, response.body().getUserRemainingCredit());

                                // When the driver must confirm receipt, a blocking spinner dialog
                                // stays up until the "message_clear_invoice" bus event arrives.
                                if (response.body().getIsToWaitForDriverToReceivePayment() != null
                                        && response.body().getIsToWaitForDriverToReceivePayment().equals("1")) {
                                    paymentProgress = new ProgressDialog(InvoiceActivity.this);
                                    paymentProgress.setIndeterminate(true);
                                    paymentProgress.setTitle(getString(R.string.msg_waiting_for_payment));
                                    paymentProgress.setCancelable(false);
                                    paymentProgress.show();
                                }

                                // Discount and additional-fare rows are built only for non-empty
                                // lists; otherwise their containers keep whatever the layout
                                // defines.
                                if (response.body().getDiscountList() != null && response.body().getDiscountList().size() > 0) {
                                    fillDiscountData(response.body().getDiscountList());
                                }

                                if (response.body().getAdditionalFare() != null && response.body().getAdditionalFare().size() > 0) {
                                    fillAdditionalFare(response.body().getAdditionalFare());
                                }

                                tvPickupAddress.setText(response.body().getPickupAddress());
                                tvDropOffAddress.setText(response.body().getDestinationAddress());

                                // These flags are saved in the session because later handlers read
                                // them from there: Submit checks allow-feedback, the dialog checks
                                // reason-required, and the line below checks the minimum-fare
                                // flag.
                                objSessionManager.setStringDetail(constant.KEY_IS_TAX_ENABLE,response.body().getIstaxenable());
                                objSessionManager.setStringDetail(constant.KEY_ALLOW_FEEDBACKS,response.body().getAllowfeedbacks());
                                objSessionManager.setStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED,response.body().getFeedbackfieldrequired());
                                objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE,response.body().getIsappliedMinimumFare());


                                if (response.body().getPendingDueAmount() > 0) {
                                    llPendingDue.setVisibility(View.VISIBLE);
                                    tvPendingDue.setText(String.format(Locale.ENGLISH, "%s%s",
                                            objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", response.body().getPendingDueAmount())));
                                } else {
                                    llPendingDue.setVisibility(View.GONE);
                                }
                                if (response.body().getCarModel() != null && !response.body().getCarModel().equals("")) {
                                    tvCarModel.setText(response.body().getCarModel());
                                }
                                if (response.body().getCarColor() != null && !response.body().getCarColor().equals("")) {
                                    tvCarColor.setText(response.body().getCarColor());
                                }
                                if(objSessionManager.getStringDetail(constant.KEY_IS_APPLIED_MIN_FARE).equals("1")){
                                    llminfare.setVisibility(View.VISIBLE);
                                }else {
                                    llminfare.setVisibility(View.GONE);
                                }

                                // Time format "1" converts a 12-hour server time such as
                                // "02:30PM", parsed with the hh:mma pattern, into 24-hour "14:30".
                                // Any other value shows the server's text unchanged. The server's
                                // text is read with English AM/PM markers whatever the app's
                                // language; the 24-hour text uses the default locale.
                                if (response.body().getTimeFormat().equals("1")) {
                                    SimpleDateFormat curFormater = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                    Date dateObj = curFormater.parse(response.body().getPickupTime());
                                    SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");

                                    String newDateStr = postFormater.format(dateObj);
                                    tvPickupTime.setText(response.body().getPickupDate() + "  at  " + newDateStr);
                                } else {
                                    tvPickupTime.setText(response.body().getPickupDate() + "  at  " + response.body().getPickupTime());
                                }

                                // When driver names are hidden, the row shows the chauffeur label
                                // with the car number; otherwise it shows the name followed by the
                                // car number in brackets.
                                if (!getResources().getBoolean(R.bool.is_driver_name_visible)) {
                                    tvDriverName.setText(getString(R.string.lbl_chauffeur) + response.body().getCarNumber());
                                } else {
                                    tvDriverName.setText(response.body().getDriverName() + "(" + response.body().getCarNumber() + ")");
                                }

                                tvPickupAddress.setText(response.body().getPickupAddress());
                                tvDropOffAddress.setText(response.body().getDestinationAddress());

                                // Each numeric field defaults to 0.0 when it is null or empty and
                                // is shown with two decimals; a distance of "12.5" with
                                // measurement "km" displays as "12.50km".
                                Double distance = 0.0;
                                if (response.body().getDistance() != null && response.body().getDistance().length() > 0) {
                                    distance = Double.parseDouble(response.body().getDistance());
                                }
                                tvDistanceLabel.setText(String.format("%.2f", distance) + response.body().getDistanceMeasurement());

                                Double duration = 0.0;
                                if (response.body().getDuration() != null && response.body().getDuration().length() > 0) {
                                    duration = Double.parseDouble(response.body().getDuration());
                                }
                                tvDurationLabel.setText(String.format("%.2f", duration) + " Minutes");

                                // The fare amounts share one pattern: a missing value becomes 0.00
                                // and is prefixed with the stored currency, so "7.5" shows as the
                                // currency symbol followed by "7.50".
                                Double baseFare = 0.0;
                                if (response.body().getBaseFare() != null && response.body().getBaseFare().length() > 0) {
                                    baseFare = Double.parseDouble(response.body().getBaseFare());
                                }
                                tvBaseFare.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", baseFare)));

                                Double milesCharge = 0.0;
                                if (response.body().getMilesCharge() != null && response.body().getMilesCharge().length() > 0) {
                                    milesCharge = Double.parseDouble(response.body().getMilesCharge());
                                }
                                tvMilesCharege.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", milesCharge)));

                                Double minuteCharge = 0.0;
                                if (response.body().getMinuteChare() != null && response.body().getMinuteChare().length() > 0) {
                                    minuteCharge = Double.parseDouble(response.body().getMinuteChare());
                                }
                                tvMinuteCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", minuteCharge)));

                                Double holdCharge = 0.0;
                                if (response.body().getHoldCharege() != null && response.body().getHoldCharege().length() > 0) {
                                    holdCharge = Double.parseDouble(response.body().getHoldCharege());
                                }
                                tvHoldCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", holdCharge)));

                                // actualPayment is reset to 0.0 before parsing, so once a
                                // successful response has been handled the tip calculations never
                                // see null here.
                                actualPayment = 0.0;
                                if (response.body().getActualPayment() != null && response.body().getActualPayment().length() > 0) {
                                    actualPayment = Double.parseDouble(response.body().getActualPayment());
                                }
                                tvTotal.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", actualPayment)));

                                // KEY_TIP_DEFAULT has two meanings. In spinner mode it is a
                                // spinner position whose item's leading integer is the percent, so
                                // position 2 holding "10%" on a 50.00 fare gives 5.00. In custom
                                // mode the same number is used directly as the percent, so 10
                                // shows "10%" and 10 * 50.00 / 100 = 5.00. The default applies
                                // only when onCreate showed the tip row, from the flag still
                                // stored here; a hidden row keeps the tip at zero.
                                boolean isTipShown = objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1");
                                if (isTipShown && !getResources().getBoolean(R.bool.is_custom_tip_range_enabled)  && objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT) != 0) {
                                    spinner.setSelection(objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT));
                                    String tip=spinner.getItemAtPosition(objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT)).toString();
                                    String[] tips = tip.split("%");

                                    tipAmount = (double) (Integer.parseInt(tips[0]+""))*actualPayment/100;
                                    tvTipAmount.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format("%.2f", tipAmount));
                                } else {
                                    if(isTipShown && objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT)>0){
                                        tvTip.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT), "%"));
                                        tipAmount = objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT) * actualPayment / 100;
                                        tvTipAmount.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", tipAmount)));
                                    } else {
                                        // With no default (or no tip row), the custom tip shows
                                        // "0%" and tipAmount is zero, so no tip is sent unless the
                                        // rider sets one.
                                        tvTip.setText(String.format(Locale.ENGLISH, "%s%s", 0, "%"));
                                        tipAmount = 0.0;
                                        tvTipAmount.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", tipAmount)));
                                    }
                                }

                                // Tip availability is stored only after the tip UI was built from
                                // the older value. callRateAndReviewAPI reads this new value when
                                // deciding whether to send the tip.
                                objSessionManager.setStringDetail(constant.KEY_IS_TIP_AVAILABLE, response.body().getTipFeatureStatus());

                                // A null or empty toll (a ride without tolls) is 0.0 here; the
                                // toll row is shown only for a positive amount.
                                Double tollCharge = 0.0;
                                if (response.body().getTollPrice() != null && response.body().getTollPrice().length() > 0) {
                                    tollCharge = Double.parseDouble(response.body().getTollPrice());
                                }
                                if (tollCharge > 0) {
                                    llTollCharge.setVisibility(View.VISIBLE);
                                    tvTollCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", tollCharge)));
                                } else {
                                    llTollCharge.setVisibility(View.GONE);
                                }


                                tvPaymentType.setText(response.body().getPaymentType());

                                // With a promotion, the deduction line shows a minus sign and the
                                // currency. The subtotal row appears only when tax is disabled,
                                // because the tax section shows the before-tax amount instead.
                                if (response.body().getIsPromotion() != null && response.body().getIsPromotion().equals("1")) {
                                    tvPramotionCharge.setText(String.format(" - %s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), (response.body().getPromotion())));

                                    if(response.body().getIstaxenable().equals("1")){
                                        llSubTotalCharge.setVisibility(View.GONE);
                                    }else {
                                        llSubTotalCharge.setVisibility(View.VISIBLE);
                                        tvSubTotalCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), (response.body().getSubTotal())));
                                    }


                                    tvBenefit.setText(response.body().getPromoCodeBenefit());

                                } else {
                                    llPramotionCharge.setVisibility(View.GONE);
                                    llSubTotalCharge.setVisibility(View.GONE);
                                    tvBenefit.setVisibility(View.GONE);
                                }

                                String profilepic = response.body().profilepic;
                                LogUtil.d(  "Profile Pic" + profilepic );
                                // The photo URL joins three string resources with the file name
                                // from the response. The placeholder image shows until Picasso
                                // loads the photo, and an empty name leaves the default image.
                                if ( profilepic != null && profilepic.length() > 0 ) {
                                    String imagePath = getString( R.string.amazon_base_url ) + getString( R.string.amazon_driver ) + getString( R.string.amazon_profile_bucket_name ) + profilepic;
                                    Picasso.with( InvoiceActivity.this ).load( imagePath )
                                            .placeholder( getResources().getDrawable( R.drawable.driver_img ) ).
                                            into( imgDriver );
                                } else {
                                    LogUtil.d(TAG + "Image not available");
                                }

                                // A driver who is already preferred has the checkbox hidden and a
                                // label shown instead, so the rider cannot mark them again.
                                if (response.body().getIsDriverPreferred() != null && response.body().getIsDriverPreferred().equals("1")) {

                                    cbPreferredDriver.setVisibility(View.GONE);
                                    tvDriverPreferred.setText(getString(R.string.lbl_he_is_your_pre));
                                }


                                // Payment status "1" shows Submit; anything else shows Pay until a
                                // payment path calls enableSubmit.
                                if(response.body().getPaymentStatus().equals("1")){
                                    enableSubmit();
                                }else {
                                    disableSubmit();
                                }

                                // With rounding on, Total is overwritten with the server's rounded
                                // amount and the net row shows the unrounded actualPayment. For
                                // example, a response of 100 with difference 0.4 and an actual
                                // payment of 99.60 shows Total 100 and net 99.60. The rounded
                                // values come from String.valueOf, not two-decimal formatting.
                                if (response.body().getIsAmountRound() != null && response.body().getIsAmountRound().equals("1")) {
                                    llRoundUpAmount.setVisibility(View.VISIBLE);
                                    tvRoundUpAmount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), (String.valueOf(response.body().getRoundDifference()))));
                                    tvTotal.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), (String.valueOf(response.body().getNetRoundPaymentAmount()))));
                                    llNetAmount.setVisibility(View.VISIBLE);
                                    tvNetAmount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), (String.format(Locale.ENGLISH, "%.2f", actualPayment))));
                                } else {
                                    llRoundUpAmount.setVisibility(View.GONE);
                                    llNetAmount.setVisibility(View.GONE);
                                    tvTotal.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), (String.format(Locale.ENGLISH, "%.2f", actualPayment))));
                                }

                                // Any non-null destination list shows the multiple-destination
                                // section, even an empty one, and DestinationAdapter decides how
                                // many rows appear.
                                destinationList = response.body().getDestinationList();
                                if(destinationList != null)
                                {
                                    llMultipleDestinations.setVisibility(View.VISIBLE);
                                    destinationAdapter = new DestinationAdapter();
                                    lvDestinationAddress.setAdapter(destinationAdapter);
                                }
                                else
                                {
                                    llMultipleDestinations.setVisibility(View.GONE);
                                }

                                // With tax enabled, the before-tax amount and one row per tax are
                                // shown; an empty or missing tax list hides both sections.
                                if (response.body().getIstaxenable().equals("1")){

                                    llBeforeTaxes.setVisibility(View.VISIBLE);
                                    Double beforeTax = 0.0;
                                    if (response.body().getBeforetax() != null && response.body().getBeforetax().length() > 0) {
                                        beforeTax = Double.parseDouble(response.body().getBeforetax());
                                    }
                                    tvbeforeTaxtesamount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", beforeTax)));


                                    taxList = response.body().getTaxdataList();
                                    if(taxList != null && taxList.size()>0)
                                    {

                                        lltaxdata.setVisibility(View.VISIBLE);
                                        taxAdapter = new TaxAdapter();
                                        lvtaxDatalist.setAdapter(taxAdapter);
                                    }

                                        else
                                        {

                                            lltaxdata.setVisibility(View.GONE);
                                            llBeforeTaxes.setVisibility(View.GONE);
                                        }
                                }
                                else {
                                    lltaxdata.setVisibility(View.GONE);
                                    llBeforeTaxes.setVisibility(View.GONE);
                                }



                            }
                            else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4"))
                            {
                                // Status 3 or 4 clears the stored login state before
                                // setAlertMessage shows the server's message.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), InvoiceActivity.this, objSessionManager);
                            }
                            else
                            {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                    else if (response.code() == 401)
                    {
                        // An HTTP 401 hands the HTTP status message to the same alert used for
                        // statuses 3 and 4, but here the login flag is not cleared first.
                        objUtils.setAlertMessage(response.message(), InvoiceActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<InvoiceBean> call, Throwable t) {
                // Network failures are only logged. Unlike the review call, there is no retry, and
                // the invoice fields stay empty.
                LogUtil.e(TAG + "<<getInvoiceAPI>>" + t.toString());
                LogUtil.e(TAG + "<<getInvoiceAPI>>" + call.request());
                LogUtil.e(TAG + "<<getInvoiceAPI>>" + t.getCause());
            }
        });
    }

    /**
     * Each discount adds a horizontal row with its weighted name and a value of "-" plus currency
     * plus value, and an indented description line below it when one exists. Rows are appended
     * without clearing the container.
     */
    private void fillDiscountData(List<Discount> list) {
        for(Discount discount : list){
            LinearLayout ll = getHorizontalLinearLayout();
            TextView tvText = getTextViewWithWeight(1f);
            tvText.setText(discount.getDiscountName());
            TextView tvValue = getTextView(0, 0);
            tvValue.setText("-" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + discount.getDiscountValue());
            ll.addView(tvText);
            ll.addView(tvValue);
            llDiscount.addView(ll);

            if(discount.getDiscountDetail() != null && discount.getDiscountDetail().length() > 0){
                // Description lines get a 10 dp bottom margin and a 20 dp start margin, converted
                // to pixels by getDp because LayoutParams margins are in pixels.
                TextView tvDesc = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                tvDesc.setText(discount.getDiscountDetail());
                tvDesc.setTextColor(getResources().getColor(R.color.promotion_text));
                llDiscount.addView(tvDesc);
            }
        }
    }

    /**
     * Same row layout as the discounts, but the value has no minus sign because these are charges
     * added to the fare.
     */
    private void fillAdditionalFare(List<Fare> list) {
        for(Fare fare : list){
            LinearLayout ll = getHorizontalLinearLayout();
            TextView tvText = getTextViewWithWeight(1f);
            tvText.setText(fare.getLabel());
            TextView tvValue = getTextView(0, 0);
            tvValue.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + fare.getRate());
            ll.addView(tvText);
            ll.addView(tvValue);
            llAdditionalFare.addView(ll);

            if(fare.getDescription() != null && fare.getDescription().length() > 0){
                TextView tvDesc = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                tvDesc.setText(fare.getDescription());
                tvDesc.setTextColor(getResources().getColor(R.color.promotion_text));
                llAdditionalFare.addView(tvDesc);
            }
        }
    }

    /**
     * Each generated row spans the full width with 20 dp start and end margins, lining the dynamic
     * rows up with the layout's static ones.
     */
    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lllp.setMarginStart(objUtils.getDp(20));
        lllp.setMarginEnd(objUtils.getDp(20));
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(lllp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    /**
     * Width 0 with a weight makes the label take the remaining width, which pushes the
     * wrap-content value view to the end of the row.
     */
    private TextView getTextViewWithWeight(float weight) {
        TextView tv = new MyTextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // The typeface is loaded from assets on every call, once for each generated text view.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
        return tv;
    }

    /**
     * Both arguments are used as raw pixel values, the first as the bottom margin and the second
     * as the start margin; callers convert dp with objUtils.getDp first.
     */
    private TextView getTextView(int marginBottomDP, int marginStart) {
        TextView tv = new MyTextView(context);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lllp.setMarginStart(marginStart);
        lllp.setMargins(0, 0, 0, marginBottomDP);
        tv.setLayoutParams(lllp);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
        return tv;
    }

    /**
     * Pay becomes visible and Submit is hidden. Submit is also disabled and dimmed so it cannot be
     * used even if another path makes it visible.
     */
    private void disableSubmit()
    {
        tvSubmit.setClickable(false);
        tvSubmit.setEnabled(false);
        tvSubmit.setAlpha(.6f);

        tvPay.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.GONE);
    }

    /**
     * The exact reverse of disableSubmit. Several events can call it, and repeated calls leave the
     * same state.
     */
    private void enableSubmit()
    {
        tvSubmit.setClickable(true);
        tvSubmit.setEnabled(true);
        tvSubmit.setAlpha(1f);

        tvPay.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * The rating is sent as its float text, so four stars becomes "4.0". Preferred is "1" or "0"
     * from the checkbox state.
     */
    private void callRateAndReviewAPI(final boolean showProgressDialog) {
        if(showProgressDialog)
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, requestid.trim());
        map.put(constant.KEY_DRIVER_USER_ID, driverid.trim());
        map.put(constant.KEY_RATTING, ratRatting.getRating() + "");
        if (cbPreferredDriver.isChecked()) {
            map.put(constant.KEY_PREFERRED, "1");
        } else {
            map.put(constant.KEY_PREFERRED, "0");
        }

        if (objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1")) {
            if(tipAmount > 0) {
                // The tip is formatted with two decimals in the English locale, so the decimal
                // separator is always "." whatever the device locale.
                String strTipAmount = String.format(Locale.ENGLISH, "%.2f", tipAmount);
                map.put(constant.KEY_TIP_PRICE, strTipAmount);
            }
        }


        // When a reason is required or a real reason is selected, its id comes from list index
        // REASON_POSITION - 1; otherwise an empty reason id is sent. The comment text is sent
        // whenever feedback is allowed.
        if(objSessionManager.getStringDetail(constant.KEY_ALLOW_FEEDBACKS).equalsIgnoreCase("1")) {
            if(objSessionManager.getStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED).equalsIgnoreCase("1")||spinnerreason.getSelectedItemPosition()!=0) {

                map.put(constant.KEY_FEEDBACK_REASON_ID, invoiceBean.getFeedbackreasonsList().get(REASON_POSITION-1).getReasonid());
            }else {
                map.put(constant.KEY_FEEDBACK_REASON_ID, "");
            }
            map.put(constant.KEY_REASON_TEXT, edtcommentreason.getText().toString().trim());

        }

        LogUtil.e(TAG + "REQUEST PARAM callRateAndReviewAPI" + map.toString());
        ApiHandler.getApiService(this).submitReviewAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, final Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callRateAndReviewAPI" + response.body().toString());
                        // On success, ride-specific session keys are cleared, the new rating and
                        // applied promo code are stored, and Home is started with CLEAR_TOP so the
                        // ride screens below it are removed before this activity finishes.
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            objSessionManager.setStringDetail(constant.KEY_AREA_NOTIFY, "");
                            objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, null);
                            objSessionManager.clearDropOff(constant);
                            objSessionManager.setStringDetail(constant.KEY_RATTING, response.body().getRating());
                            objSessionManager.setStringDetail(constant.KEY_APPLIED_PROMO_CODE, response.body().getAppliedPromocode());

                            Intent intent = new Intent(InvoiceActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            InvoiceActivity.this.finish();
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        } else if (response.isSuccessful() && response.body().getResponseStatus().equals("11")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceActivity.this);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setMessage(response.body().getMessage())
                                    .setCancelable(false)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                            objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                                            Intent intent = new Intent(InvoiceActivity.this, HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            InvoiceActivity.this.finish();
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                        }
                                    })
                                    .create()
                                    .show();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), InvoiceActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("5")) {
                            if (!isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceActivity.this);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                                objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                                                Intent intent = new Intent(InvoiceActivity.this, HomeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                InvoiceActivity.this.finish();
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), InvoiceActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
                // When checkCause accepts the failure, the whole call is repeated, rebuilding the
                // map from current state and showing the progress dialog again if the first call
                // did.
                if (objUtils.checkCause(t))
                    callRateAndReviewAPI(showProgressDialog);
            }
        });
    }

    /**
     * Returns the helper's insert result; saveFavoriteAddress ignores it and updates the in-memory
     * list either way.
     */
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favBean) {
        boolean isSaved = favoriteAddressDBHelper.insertFavoriteAddress(favBean, dbFavoriteAddress);
        return isSaved;
    }

    /**
     * Returns the helper's update result, which the caller also ignores.
     */
    private boolean updateFavoriteAddressToDb(FavoriteAddressBean favBean) {
        boolean isUpdate = favoriteAddressDBHelper.updateFavoriteAddress(favBean, dbFavoriteAddress);
        return isUpdate;
    }

    /**
     * Coordinates, place id and description come from invoiceBean for either the pickup or the
     * drop-off address, chosen by isPickupAddress, and the title comes from the checked radio
     * button.
     */
    private void saveFavoriteAddress() {
        favoriteAddressBean = new FavoriteAddressBean();
        if(isPickupAddress) {
            favoriteAddressBean.setPlaceId(invoiceBean.getPickPlaceId());
            favoriteAddressBean.setDescription(invoiceBean.getPickupAddress());
            favoriteAddressBean.setLatitude(invoiceBean.getPickLat());
            favoriteAddressBean.setLongitude(invoiceBean.getPickLon());
        } else {
            favoriteAddressBean.setPlaceId(invoiceBean.getDestPlaceId());
            favoriteAddressBean.setDescription(invoiceBean.getDestinationAddress());
            favoriteAddressBean.setLatitude(invoiceBean.getDestLat());
            favoriteAddressBean.setLongitude(invoiceBean.getDestLon());
        }
        if(rbHome.isChecked()) {
            favoriteAddressBean.setTitle(getString(R.string.lbl_home));
        } else if(rbWork.isChecked()) {
            favoriteAddressBean.setTitle(getString(R.string.lbl_work));
        } else if(rbOther.isChecked()) {
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }
        boolean isAlreadyPresent = false;
        int position = -1;
        // Titles match case-insensitively, and a match keeps the stored spelling. Saving "home"
        // under Other when "Home" exists updates the "Home" row instead of inserting a second one.
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            if(favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                isAlreadyPresent = true;
                position = i;
                break;
            }
        }
        if(isAlreadyPresent) {
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(position, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }
        // Only the icon that opened the panel is marked as a favorite and tagged true, which
        // blocks another save for that address.
        if(isPickupAddress) {
            imgFavoriteAddress.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
            imgFavoriteAddress.setTag(true);
        } else {
            imgDropOffFavoriteAddress.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
            imgDropOffFavoriteAddress.setTag(true);
        }

        llFavoriteAddress.setVisibility(View.GONE);
    }

    /**
     * Part of OneClickPaymentListener; it only logs and stores nothing.
     */
    public void saveOneClickHash(String s, String s1) {

        Log.d(TAG, "saveOneClickHash() called");
    }

    /**
     * A true Boolean posted under this bus tag enables Submit; false is ignored, so the Pay button
     * stays.
     */
    @Subscribe(tags = { @Tag("message_payment") })
    public void paymentSucceed(Boolean result) {
        if (result) {
            enableSubmit();
        }
    }

    /**
     * Clearing a pending due amount enables Submit in the same way; false is ignored.
     */
    @Subscribe(tags = { @Tag("message_due_amount_cleared") })
    public void processDueAmountClearance(Boolean result) {
        if (result) {
            enableSubmit();
        }
    }

    @Subscribe(tags = { @Tag("message_clear_invoice") })
    public void amountReceivedFromDriverSide(String message) {
        if (paymentProgress != null) {
            paymentProgress.dismiss();
        }
        enableSubmit();
        objUtils.showOk(message);
    }

    @Override
    public void deleteOneClickHash(String s, String s1) {

        // Only logs; no stored hash is removed.
        Log.d(TAG, "deleteOneClickHash() called");
    }

    @Override
    public HashMap<String, String> getAllOneClickHash(String s) {

        Log.d(TAG, "getAllOneClickHash() called");
        // Returns null, so the caller gets no stored one-click hashes.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            // PERMISSION_GRANTED is 0, so all-zero results mean everything was granted and nothing
            // further happens here; the call is not placed automatically. Any denial leads to
            // either a Snackbar that asks again or a dialog that opens the app's settings.
            if (!ArrayUtils.isAllZero(grantResults)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(InvoiceActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CALL);
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                            .setTitle(getString(R.string.lbl_app_name)).setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                            .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, PERMISSION_SETTINGS);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        } else {
            // Other request codes are passed to the superclass, which lets RunTimePermission's own
            // requests be handled elsewhere.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void getOneClickHash(String s, String s1, String s2) {
        // Only logs; no hash is produced.
        Log.d(TAG, "getOneClickHash() called");
    }

    /**
     * Row holder for the destination list. The remove icon is hidden because the invoice rows are
     * read-only.
     */
    private class ViewHolder
    {
        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;


        public ViewHolder(final View itemView)
        {
            tvDropOffLocation = (TextView) itemView.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) itemView.findViewById(R.id.imgRemoveDropOff);
            imgRemoveDropOff.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one row fewer than the list holds, so a list of three destinations displays the first
     * two. getItem and getItemId return fixed values because rows are never clicked or looked up.
     */
    private class DestinationAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return destinationList.size()-1;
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
            ViewHolder vh = null;
            if(view == null)
            {
                view = getLayoutInflater().inflate(R.layout.row_destination, viewGroup, false);
                vh = new ViewHolder(view);
                view.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) view.getTag();
            }

            // Row i shows the first address line of entry i, so the list's last entry is never
            // displayed.
            vh.tvDropOffLocation.setText(destinationList.get(i).getAddressLine1());

            return view;
        }
    }

    /**
     * Holds the label and amount views of one tax row so recycled rows avoid repeated findViewById
     * calls.
     */
    private class TaxViewHolder {
        private TextView tvTaxlabel,tvTaxRate;

        public TaxViewHolder(View view) {
            tvTaxlabel = (TextView) view.findViewById(R.id.tvTaxlabel);
            tvTaxRate = (TextView) view.findViewById(R.id.tvTaxRate);

        }
    }

    /**
     * One row per tax entry. A resource flag decides whether the label carries the rate: a label
     * "Tax" with rate "5" becomes "Tax (5%)". The amount shown is the after-tax charge, defaulting
     * to 0.00 when missing.
     */
    private class TaxAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return taxList.size();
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
            TaxViewHolder vh = null;
            if(view == null)
            {
                view = getLayoutInflater().inflate(R.layout.row_tax_data, viewGroup, false);
                vh = new TaxViewHolder(view);
                view.setTag(vh);
            }
            else
            {
                vh = (TaxViewHolder) view.getTag();
            }

            if (getResources().getBoolean(R.bool.is_to_show_percent_in_tax)){
                vh.tvTaxlabel.setText( taxList.get(i).getLabel()+ " (" + taxList.get(i).getRate() + "%)");
            }else {
                vh.tvTaxlabel.setText( taxList.get(i).getLabel());
            }

            Double taxrate = 0.0;
            if (taxList.get(i).getAfter_tax_charge() != null && taxList.get(i).getAfter_tax_charge().length() > 0) {
                taxrate = Double.parseDouble(taxList.get(i).getAfter_tax_charge());
            }
            vh.tvTaxRate.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", taxrate)));

            return view;
        }
    }

    /**
     * Opens a dialog for a custom tip percentage with a live preview of the amount. The positive
     * button's listener is replaced after show(), because getButton returns null before then; this
     * way an entry without a preview (empty, or a lone ".") shows an error instead of closing the
     * dialog.
     */
    private void takeCustomTip() {
        View titleTip = getLayoutInflater().inflate(R.layout.dialog_tip, null);
        final TextView tvTipValue = (TextView)titleTip.findViewById(R.id.tvTipValue);
        final EditText edtTip = (EditText) titleTip.findViewById(R.id.edtTip);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                 .setTitle(null)
                .setMessage(null)
                .setPositiveButton(getString(R.string.lbl_ok), null)
                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setView(titleTip)
                .create();
        edtTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Entries outside 0 to 100 are replaced with "100" and the cursor moved to the
                // end. That setText fires the watcher again, which then previews 100% of
                // actualPayment; typing 150 on a 40.00 fare shows 40.00.
                if (s.toString().length() > 0) {
                    Double t;
                    try {
                        t = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        // A lone "." typed first is no number yet: the preview stays empty until
                        // a digit follows, and OK refuses it as it refuses an empty entry.
                        tvTipValue.setText("");
                        return;
                    }
                    if (t >= 0 && t <= 100) {
                        double tipAmount =t*actualPayment/100;
                        String tipAmountStr = String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", tipAmount));
                        tvTipValue.setText(tipAmountStr);
                    } else {
                        edtTip.setText(String.valueOf(100));
                        edtTip.setSelection(edtTip.getText().toString().length());
                    }
                } else {
                   // Clearing the field empties the preview, and OK then refuses the empty entry
                   // with an error.
                   tvTipValue.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Asks for the soft keyboard to be shown as soon as the dialog opens, so the rider can
        // type a percentage straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        try {
            // Prefills the field from the current label, so "15%" becomes "15". Zero leaves the
            // field empty, and unparsable text is caught and ignored.
            int tip = Integer.parseInt(tvTip.getText().toString().replace("%", ""));
            if ( tip > 0) {
                edtTip.setText(tvTip.getText().toString().replace("%", ""));
                edtTip.setSelection(edtTip.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvTipValue.getText().toString().length() > 0) {
                    dialog.dismiss();
                    // The tip is computed from the entered percentage, so 12.5 on an 80.00 fare
                    // gives 10.00. The label keeps the percentage with "%", and the amount view
                    // copies the preview text so both show the same rounded value.
                    tipAmount = (double) actualPayment * Double.parseDouble(edtTip.getText().toString()) / 100;
                    tvTip.setText(String.format(Locale.ENGLISH, "%s%s", edtTip.getText().toString(), "%"));
                    tvTipAmount.setText(tvTipValue.getText().toString());
                } else {
                    edtTip.setError(getString(R.string.err_tip));
                }
            }
        });
    }

}
