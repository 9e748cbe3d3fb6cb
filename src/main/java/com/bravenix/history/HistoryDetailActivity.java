/*
 * Shows the receipt of one past trip that arrives in the launching intent. onCreate loads the
 * layout, sets up the toolbar, then calls initControl, which reads the trip bean and a time-format
 * flag from the extras and fills every field, showing or hiding rows by session flags and resource
 * booleans. Fare parts arrive as strings and are parsed, then printed behind a currency prefix.
 * Discount and additional-fare rows are built as views at run time, while destinations and taxes
 * are listed by two small adapters over fields that initControl sets. Tapping the preferred-driver
 * row sends one of two server requests that update the checkbox and send a local broadcast on
 * success.
 */
package com.bravenix.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.Discount;
import com.bravenix.bean.Fare;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TaxDataBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.convertor.JalaliCalendar;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>HistoryDetailActivity</h1>
 * <p>display trip info </p>
 */
public class HistoryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefix for the log lines written by the two preferred-driver requests.
     */
    private static final String TAG = "HistoryDetailActivity";
    /**
     * Trip read from the intent in initControl. Every fill step and both driver requests read it,
     * so none of them may run before initControl.
     */
    private TripHistoryBean.TripHistoryArrayBean historyArrayBean;
    /**
     * Currency prefix taken from the trip. It is set to an empty string before the trip is read.
     */
    private String countryCurrency;
    private TextView tvPendingDue;
    /**
     * llminfare is visible only when the trip reports its minimum-fare flag as "1".
     */
    private LinearLayout llPendingDue, llminfare;
    /**
     * Taken from the application object in onCreate and used only for its key names.
     */
    private Constant constant;
    private Utils objUtils;
    /**
     * First set in onCreate from the application object, then replaced in initControl by a new
     * SessionManager built on this activity.
     */
    private SessionManager objSessionManager;
    private LinearLayout llBeforeTaxes, lltaxdata;
    private MyTextView tvbeforeTaxtesamount;
    private ListView lvtaxDatalist;
    /**
     * Backs TaxAdapter. It is assigned only when the session has tax enabled, and the adapter is
     * created only when the list is non-empty.
     */
    private List<TaxDataBean> taxList = null;
    private TaxAdapter taxAdapter;
    /**
     * Set to this activity in onCreate before initControl runs, because the runtime view builders
     * below create their views and load fonts through it.
     */
    private Context context;
    private LinearLayout llMultipleDestinations;
    private ListView lvDestinationAddress;
    /**
     * Backs DestinationAdapter and is taken from the trip in initControl.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private DestinationAdapter destinationAdapter;
    /**
     * Read from the intent extras. The value "1" selects 24-hour display of the trip time, and any
     * other value keeps the stored text.
     */
    private String timeFormat;
    /**
     * Its checked state decides which request a tap on the preferred-driver row sends. The request
     * callbacks change it only after the server answers with status "1".
     */
    private CheckBox cbPreferredDriver;

    /**
     * Both containers start empty and get rows added at run time by fillDiscountData and
     * fillAdditionalFare.
     */
    private LinearLayout llDiscount, llAdditionalFare;

    /**
     * For each fare, adds a horizontal row whose label takes the free width and whose amount wraps
     * at the end. A non-empty description follows as its own line, with a 20dp start margin and a
     * 10dp bottom margin. initControl calls this only with a non-empty list.
     */
    private void fillAdditionalFare(List<Fare> fareList) {
        for (Fare fare : fareList) {
            LinearLayout horizontalLinearLayout = getHorizontalLinearLayout();

            TextView tvFareLabel = getTextViewWithWeight(1);
            tvFareLabel.setText(fare.getLabel());
            TextView tvFareRate = getTextView(0, 0);
            // The prefix here comes from the session currency key, not from the trip's
            // countryCurrency used for discounts. A rate of 4 with prefix "$" shows "$4".
            tvFareRate.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + fare.getRate());

            horizontalLinearLayout.addView(tvFareLabel);
            horizontalLinearLayout.addView(tvFareRate);
            llAdditionalFare.addView(horizontalLinearLayout);

            // Null and empty descriptions are both skipped, so no blank line is added.
            if (fare.getDescription() != null && fare.getDescription().length() > 0) {
                TextView tvFareDescription = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                tvFareDescription.setText(fare.getDescription());
                tvFareDescription.setTextColor(getResources().getColor(R.color.promotion_text));
                llAdditionalFare.addView(tvFareDescription);
            }
        }
    }

    /**
     * Same row pattern as fillAdditionalFare. The amount is shown as a negative with the trip
     * currency: a value of 5 with "$" gives "-$5". A non-empty detail line follows with a 20dp
     * start margin and no bottom margin.
     */
    private void fillDiscountData(List<Discount> discountList) {
        for (Discount discount : discountList) {
            LinearLayout horizontalLinearLayout = getHorizontalLinearLayout();

            TextView tvDiscountName = getTextViewWithWeight(1);
            tvDiscountName.setText(discount.getDiscountName());
            TextView tvDiscountPrice = getTextView(0, 0);
            tvDiscountPrice.setText("-" + countryCurrency + discount.getDiscountValue());

            horizontalLinearLayout.addView(tvDiscountName);
            horizontalLinearLayout.addView(tvDiscountPrice);
            llDiscount.addView(horizontalLinearLayout);

            if (discount.getDiscountDetail() != null && discount.getDiscountDetail().length() > 0) {
                TextView tvDiscountDescription = getTextView(0, objUtils.getDp(20));
                tvDiscountDescription.setText(discount.getDiscountDetail());
                tvDiscountDescription.setTextColor(getResources().getColor(R.color.promotion_text));
                llDiscount.addView(tvDiscountDescription);
            }
        }
    }

    /**
     * Builds one row container at full width with 20dp start and end margins. Its horizontal
     * orientation puts the label and the amount side by side.
     */
    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout horizontalLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMarginStart(objUtils.getDp(20));
        layoutParams.setMarginEnd(objUtils.getDp(20));
        horizontalLinearLayout.setLayoutParams(layoutParams);
        horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return horizontalLinearLayout;
    }

    /**
     * Both margins are pixel values, already converted by objUtils.getDp at the call sites. The
     * argument order is bottom first, then start. Text is black, 16sp, in the light font asset.
     */
    private TextView getTextView(int bottomMargin, int startMargin) {
        MyTextView textView = new MyTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMarginStart(startMargin);
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The typeface is loaded from assets again on every call, so the asset file must ship with
        // the app.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf");
        textView.setTypeface(type);

        return textView;
    }

    /**
     * A width of 0 combined with a weight makes this view fill whatever horizontal space its
     * sibling leaves in the row. This keeps labels left and amounts right. No margins are set.
     */
    private TextView getTextViewWithWeight(float weight) {
        MyTextView textView = new MyTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                weight
        );
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf");
        textView.setTypeface(type);
        return textView;
    }


    /***
     *<p>Method to init the controls</p>
     */
    private void initControl() {
        // The extras are read directly, so the activity must be started with extras that hold both
        // the trip parcel and the time-format string. The time-format string is compared with "1"
        // below.
        objSessionManager = new SessionManager(this);
        historyArrayBean = (TripHistoryBean.TripHistoryArrayBean) getIntent().getExtras().getParcelable(constant.KEY_HISTORY_DATA);
        timeFormat = getIntent().getExtras().getString(Constant.KEY_TIME_FORMAT);

        // These are looked up before the null check because the two fill methods add rows into
        // them.
        llDiscount = findViewById(R.id.llDiscount);
        llAdditionalFare = findViewById(R.id.llAdditionalFare);

        // The distance unit is appended after the formatted distance further down.
        String dist_uint = "";
        countryCurrency = "";
        if (historyArrayBean != null) {
            countryCurrency = historyArrayBean.getCountryCurrency();
            dist_uint = historyArrayBean.getDistanceMeasurement();

            // Each list is expanded only when it is non-null and non-empty. Otherwise its
            // container stays as the layout defines it.
            if (historyArrayBean.getDiscountList() != null && historyArrayBean.getDiscountList().size() > 0) {
                fillDiscountData(historyArrayBean.getDiscountList());
            }

            if (historyArrayBean.getAdditionalFares() != null && historyArrayBean.getAdditionalFares().size() > 0) {
                fillAdditionalFare(historyArrayBean.getAdditionalFares());
            }
        }
        Log.e("userProfile", objSessionManager.getStringDetail(constant.KEY_USER_PROFILE));

        llPendingDue = (LinearLayout) findViewById(R.id.llPendingDue);
        tvPendingDue = (TextView) findViewById(R.id.tvPendingDue);
        // The due row appears only for an amount above zero. The amount is appended with
        // String.valueOf, not the two-decimal format used for the other amounts, so 12.5 with "$"
        // shows "$12.5".
        if (historyArrayBean.getPendingDueAmount() > 0) {
            llPendingDue.setVisibility(View.VISIBLE);
            String dueAmount = countryCurrency + String.valueOf(historyArrayBean.getPendingDueAmount());
            tvPendingDue.setText(dueAmount);
        } else {
            llPendingDue.setVisibility(View.GONE);
        }


        LinearLayout llPramotionCharge = (LinearLayout) findViewById(R.id.llPramotionCharge);
        LinearLayout llSubTotalCharge = (LinearLayout) findViewById(R.id.llSubTotalCharge);
        LinearLayout llTip = (LinearLayout) findViewById(R.id.llTip);
        LinearLayout llTollCharge = (LinearLayout) findViewById(R.id.llTollCharge);
        llminfare = (LinearLayout) findViewById(R.id.llminfare);
        llBeforeTaxes = (LinearLayout) findViewById(R.id.llBeforeTaxes);
        lltaxdata = (LinearLayout) findViewById(R.id.lltaxdata);
        tvbeforeTaxtesamount = (MyTextView) findViewById(R.id.tvbeforeTaxtesamount);
        MyTextView tvPramotionCharge = (MyTextView) findViewById(R.id.tvPramotionCharge);
        MyTextView tvSubTotalCharge = (MyTextView) findViewById(R.id.tvSubTotalCharge);
        MyTextView tvBenefit = (MyTextView) findViewById(R.id.tvBenefit);
        MyTextView tvTip = (MyTextView) findViewById(R.id.tvTip);
        lvtaxDatalist = (ListView) findViewById(R.id.lvtaxDatalist);
        MyTextView tvTime = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTime);
        String time = "";
        // timeFormat "1" turns the stored 12-hour text into 24-hour text. Every other value uses
        // the stored text unchanged.
        if (timeFormat.equals("1")) {
            // convert the stored 12 hour time to 24 hour format
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
            // The input format uses an English locale, so the "a" marker is matched against the
            // English AM/PM strings.
            SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

            // For example, a stored "02:30 PM" parses and is printed as "14:30".
            Date date = null;
            try {
                date = inputFormat.parse(historyArrayBean.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, date is still null and the stored time is used as it is. Only the
            // parse is inside the try block.
            time = date != null ? outputFormat.format(date) : historyArrayBean.getTime();
        } else{
            time = historyArrayBean.getTime();

        }
        // For the Persian language, the pickup date is converted to the Jalali calendar, and the
        // time is rebuilt from the raw stored value.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
            String date = "";
            // The pickup date is split on "/" and read as month/day/year. The third field is the
            // year, the first field minus one is the zero-based month, and the second field is the
            // day. It needs three numeric fields, or parseInt or the array index throws.
            String[] splitDate = historyArrayBean.getPickupTime().split("/");
            date += JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(Integer.parseInt(splitDate[2]), Integer.parseInt(splitDate[0]) - 1, Integer.parseInt(splitDate[1])));
            // Slashes in the converted date are replaced with dashes.
            date = date.replaceAll("/", "-");
            // Because this starts again from getTime, the 24-hour conversion above does not apply
            // in this branch. The AM and PM markers are removed instead, so "02:30 PM" becomes
            // "02:30 ".
            time = historyArrayBean.getTime().replaceAll("AM", "");
            time = time.replaceAll("PM", "");
            // The time comes first, then the Arabic comma U+060C, then the converted date.
            time = time + " \u060c " + date;
        } else {
            // In every other language the result is the pickup date, the localized "at" label,
            // then the time, as in "<date> at 14:30".
            time = historyArrayBean.getPickupTime() + " " + getResources().getString(R.string.lbl_at) + " " + time;
        }
        tvTime.setText(time);

        MyTextView tvDriverName = (MyTextView) findViewById(R.id.tvUserName);
        // A null name leaves the layout text. The car number is added in parentheses only when it
        // is non-empty.
        if (historyArrayBean.getDriverName() != null) {
            String driverName = "";
            if (historyArrayBean.getCar_number() != null && historyArrayBean.getCar_number().length() > 0)
                driverName = historyArrayBean.getDriverName() + " (" + historyArrayBean.getCar_number() + ")";
            else driverName = historyArrayBean.getDriverName();
            tvDriverName.setText(driverName);
        }
        ((MyTextView) findViewById(R.id.tvPickupLocation)).setText(historyArrayBean.getPickupAddress());
        ((MyTextView) findViewById(R.id.tvDropOffLocation)).setText(historyArrayBean.getDestinationAddress());
        MyTextView tvTollCharge = findViewById(R.id.tvTollCharge);
        ImageView img_map = ((ImageView) findViewById(R.id.imgMap));
        // The map image URL is two string resources followed by the trip's path. Nothing is loaded
        // for a null or empty path, so the view keeps its layout image.
        if (historyArrayBean.getPathImage() != null && historyArrayBean.getPathImage().length() > 0) {
            String map_url = getString(R.string.amazon_base_url) + getString(R.string.amazon_trip_bucket_name)
                    + historyArrayBean.getPathImage();
            Log.e("pathImage", map_url);
            Picasso.with(this)
                    .load(map_url)
                    .into(img_map);
        }
        ((MyTextView) findViewById(R.id.tvDurationLabel)).setText(String.format("%.2f", historyArrayBean.getDuration() != null && historyArrayBean.getDuration().length() > 0 ? Double.parseDouble(historyArrayBean.getDuration()) : 0.00) + "  " + getString(R.string.lbl_minutes));
        // The duration label above is formatted with the default locale. The amounts below force
        // Locale.ENGLISH so their digits and decimal point stay ASCII: 3.456 prints as "3.46".
        MyTextView tvDuration = (MyTextView) findViewById(R.id.tvDuration);
        // getKmPrice and getHoldCharge are checked for null but not
        // for an empty string. An empty value makes parseDouble throw.
        double mnt = historyArrayBean.getMntPrice() != null && historyArrayBean.getMntPrice().length() > 0 ? Double.parseDouble(historyArrayBean.getMntPrice()) : 0.00;
        // The minimum-fare row needs the flag to be exactly "1". Null or any other value hides it.
        llminfare.setVisibility(historyArrayBean.getIsappliedMinimumFare() != null && historyArrayBean.getIsappliedMinimumFare().equals("1") ? View.VISIBLE : View.GONE);
        // mnt is reused for each fare part in turn: minute price, distance price, base fare, hold
        // charge, then total. Each part is parsed into it and printed at once.
        tvDuration.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", mnt));
        ((MyTextView) findViewById(R.id.tvDistanceLabel)).setText(String.format(Locale.ENGLISH, "%.2f", historyArrayBean.getDistanceKm() != null && historyArrayBean.getDistanceKm().length() > 0 ? Double.parseDouble(historyArrayBean.getDistanceKm()) : 0) + "\t" + dist_uint);
        MyTextView tvDistance = (MyTextView) findViewById(com.streetcar.rider.R.id.tvDistance);
        mnt = historyArrayBean.getKmPrice() != null ? Double.parseDouble(historyArrayBean.getKmPrice()) : 0.00;
        tvDistance.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", mnt));
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvCarType)).setText(historyArrayBean.getCarType() + "\t" + getString(R.string.lbl_receipt));

        // An empty or null base fare prints as the currency followed by "0.00".
        MyTextView tvBaseFare = (MyTextView) findViewById(R.id.tvBaseFare);
        mnt = historyArrayBean.getBaseFare() != null && historyArrayBean.getBaseFare().length() > 0 ? Double.parseDouble(historyArrayBean.getBaseFare()) : 0.00;
        tvBaseFare.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", mnt));


        MyTextView tvHoldCharge = (MyTextView) findViewById(R.id.tvHoldCharge);
        mnt = historyArrayBean.getHoldCharge() != null ? Double.parseDouble(historyArrayBean.getHoldCharge()) : 0.00;
        tvHoldCharge.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", mnt));

        // A null or empty toll stays 0. Otherwise "2.5" becomes 2.5 and, with "$", the row shows
        // "$2.50".
        double tollPrice = 0;
        if (historyArrayBean.getTollPrice() != null && historyArrayBean.getTollPrice().length() > 0) {
            tollPrice = Double.parseDouble(String.valueOf(historyArrayBean.getTollPrice()));
        }

        // The toll row is hidden when the toll is zero or negative, as well as when it is null or empty.
        if (tollPrice > 0) {
            llTollCharge.setVisibility(View.VISIBLE);
            tvTollCharge.setText(String.format(Locale.ENGLISH, "%s%s", countryCurrency, String.format(Locale.ENGLISH, "%.2f", tollPrice)));
        } else {
            llTollCharge.setVisibility(View.GONE);
        }

        // The tip row appears only when the session flag equals "1", ignoring case. Inside, any
        // exception while parsing or showing the tip hides the row instead of ending the activity.
        if (!objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1")) {
            llTip.setVisibility(View.GONE);
        } else {
            try {
                double tipprice = 0.00;
                LogUtil.e("tip" + historyArrayBean.getTipPrice());
                if (historyArrayBean.getTipPrice() != null && historyArrayBean.getTipPrice().length() > 0) {
                    tipprice = Double.parseDouble(String.valueOf(historyArrayBean.getTipPrice()));
                }
                // A tip of "3" with "$" shows "$3.00". Zero, empty or null hides the row.
                if (tipprice > 0) {
                    String price =
                            String.format(Locale.ENGLISH, "%s%s", countryCurrency, String.format(Locale.ENGLISH, "%.2f", tipprice));
                    llTip.setVisibility(View.VISIBLE);
                    tvTip.setText(price);
                } else {
                    llTip.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                llTip.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }

        // A null payment type leaves the layout text as it is.
        MyTextView tvPaymentType = (MyTextView) findViewById(R.id.tvPaymentType);
        if (historyArrayBean.getPaymentType() != null) {
            tvPaymentType.setText(historyArrayBean.getPaymentType());
        }
        MyTextView tvTotal = (MyTextView) findViewById(R.id.tvTotal);
        // The total is the actual payment, not a sum of the parts above. An empty or null value
        // prints as "0.00" after the currency.
        mnt = historyArrayBean.getActualPayment() != null && historyArrayBean.getActualPayment().length() > 0 ? Double.parseDouble(historyArrayBean.getActualPayment()) : 0.00;
        String total = countryCurrency + String.format(Locale.ENGLISH, "%.2f", mnt);
        tvTotal.setText(total);
        MyTextView tvTotalFare = (MyTextView) findViewById(R.id.tvTotalFare);
        // With a model and a color this gives "Sedan (Red) $10.00". With a model only it gives
        // "Sedan$10.00". Without a model it gives just the total.
        String textToSet = (historyArrayBean.getCarModel() != null && historyArrayBean.getCarModel().length() > 0 ? (historyArrayBean.getCarColor() != null && historyArrayBean.getCarColor().length() > 0 ? historyArrayBean.getCarModel() + " (" + historyArrayBean.getCarColor() + ") " : historyArrayBean.getCarModel()) + total : total);
        tvTotalFare.setText(textToSet);
        // The promotion value is inserted as stored, or 0.0 when null, after " - " and the
        // currency, so "3" shows " - $3". The flag itself must be non-null for equals to run.
        if (historyArrayBean.getIsPromotion().equals("1")) {
            tvPramotionCharge.setText(String.format(Locale.ENGLISH, " - %s%s",
                    countryCurrency,
                    historyArrayBean.getPromotion() != null ?
                            historyArrayBean.getPromotion() :
                            0.0));
            // The subtotal row is hidden whenever the session has tax enabled. Otherwise it shows
            // the stored subtotal, or 0.0 when the subtotal is null.
            if (objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE) != null && objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE).equals("1")) {
                llSubTotalCharge.setVisibility(View.GONE);
            } else {
                llSubTotalCharge.setVisibility(View.VISIBLE);
                tvSubTotalCharge.setText(String.format(Locale.ENGLISH,
                        "%s%s",
                        countryCurrency,
                        historyArrayBean.getSubTotal() != null ?
                                historyArrayBean.getSubTotal() :
                                0.0));
            }
            tvBenefit.setText(historyArrayBean.getPromoCodeBenefit() != null ?
                    historyArrayBean.getPromoCodeBenefit() :
                    "");
        } else {
            // Without a promotion, the promotion row, the subtotal row and the benefit text are
            // all hidden.
            llPramotionCharge.setVisibility(View.GONE);
            llSubTotalCharge.setVisibility(View.GONE);
            tvBenefit.setVisibility(View.GONE);
        }

        ImageView imgDriver = (ImageView) findViewById(R.id.imgDriver);
        String imageDriver = historyArrayBean.getProfilepic();
        cbPreferredDriver = findViewById(R.id.cbPreferredDriver);
        LinearLayout llPreferredDriver = findViewById(R.id.llPreferredDriver);

        // The preferred-driver row is hidden for the business model with user profile "2", and
        // also when the resource flag disables the feature. Otherwise it is shown.
        if (objSessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) {
            llPreferredDriver.setVisibility(View.GONE);
        } else if (!getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {
            llPreferredDriver.setVisibility(View.GONE);
        } else {
            llPreferredDriver.setVisibility(View.VISIBLE);
        }

        // The checkbox starts from the trip's flag. Values other than "1" and "0" leave the
        // layout's initial state.
        if (historyArrayBean.getIsDriverPreferred().equals("1")) {
            cbPreferredDriver.setChecked(true);
        } else if (historyArrayBean.getIsDriverPreferred().equals("0")) {
            cbPreferredDriver.setChecked(false);
        }

        // A tap waits 200 ms on a Handler created on the UI thread, then reads the checkbox.
        // Checked sends the removal request and unchecked sends the set request. This listener
        // never changes the checkbox itself.
        llPreferredDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cbPreferredDriver.isChecked()) {
                                    resetDriverPreferably();
                                } else {
                                    setDriverPreferably();
                                }
                            }
                        });
                    }
                }, 200);
            }
        });

        // The driver photo URL is three string resources followed by the stored file name. The
        // placeholder shows until the image loads.
        if (imageDriver != null && imageDriver.length() > 0) {
            String driverImageUrl = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver)
                    + getString(R.string.amazon_profile_bucket_name) + imageDriver;
            Picasso.with(this)
                    .load(driverImageUrl).placeholder(R.drawable.photo_ontainer)
                    .into(imgDriver);
        } else {
            LogUtil.d("HistoryDetailActivityImage not available");
        }

        // The destinations section appears whenever the trip has a non-null list, even a short
        // one. DestinationAdapter leaves out the last entry.
        llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);
        lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
        destinationList = historyArrayBean.getDestinationList();
        if (destinationList != null) {
            llMultipleDestinations.setVisibility(View.VISIBLE);
            destinationAdapter = new DestinationAdapter();
            lvDestinationAddress.setAdapter(destinationAdapter);
        } else
            llMultipleDestinations.setVisibility(View.GONE);


        // With tax enabled, the before-tax amount is shown using the session currency, and tax
        // rows are listed only when entries exist.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE) != null &&
                objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE).equals("1")) {
            taxList = historyArrayBean.getTaxdataList();
            llBeforeTaxes.setVisibility(View.VISIBLE);
            double amount = historyArrayBean.getBeforetax() != null && historyArrayBean.getBeforetax().length() > 0 ?
                    Double.parseDouble(historyArrayBean.getBeforetax()) : 0.00;
            tvbeforeTaxtesamount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY),
                    String.format("%.2f", amount)));
            taxList = historyArrayBean.getTaxdataList();
            // When the tax list is null or empty, both the before-tax row and the tax section are
            // hidden again, even though the before-tax row was made visible above.
            if (taxList != null && taxList.size() > 0) {
                lltaxdata.setVisibility(View.VISIBLE);
                taxAdapter = new TaxAdapter();
                lvtaxDatalist.setAdapter(taxAdapter);
            } else {
                lltaxdata.setVisibility(View.GONE);
                llBeforeTaxes.setVisibility(View.GONE);
            }
        } else {
            lltaxdata.setVisibility(View.GONE);
            llBeforeTaxes.setVisibility(View.GONE);
        }

        // A null or empty rating shows as 0 stars. Any other text must parse as a float. The bar's
        // visibility then depends only on the resource flag.
        RatingBar rating = (RatingBar) findViewById(R.id.ratUserRattings);
        rating.setRating(historyArrayBean.getRatting() != null && !historyArrayBean.getRatting().equals("") ?
                Float.valueOf(Float.parseFloat(historyArrayBean.getRatting()))
                : 0);
        rating.setVisibility(
                getResources().getBoolean(R.bool.is_rating_feature_enabled) ?
                        View.VISIBLE : View.GONE
        );

    }

    /**
     * Shows a progress dialog, then sends an asynchronous removal request with the trimmed
     * organization and user id from the session plus the trip's driver id. On HTTP 200 with status
     * "1", it unchecks the box and broadcasts the KEY_PREFERABLE action within the app.
     */
    private void resetDriverPreferably() {
        objUtils.showGifProgressDialog(this, "", "Please Wait...");
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        queryMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        queryMap.put(constant.KEY_DRIVER_USER_ID, historyArrayBean.getDriverId());
        LogUtil.e(TAG + "REQUEST PARAM resetDriverPreferably" + queryMap.toString());
        Call<ResponseBean> responseBeanCall = ApiHandler.getApiService(HistoryDetailActivity.this).deletePreferredDriver(queryMap);
        responseBeanCall.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    // Only 200 and 401 are handled. For 401, the server message is passed to
                    // setAlertMessage. Any other code just closes the dialog.
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM resetDriverPreferably" + response.body().toString());
                            // A status other than "1" leaves the checkbox unchanged and sends no
                            // broadcast.
                            if (response.body().responseStatus.equals("1")) {
                                cbPreferredDriver.setChecked(false);
                                Intent intent = new Intent();
                                intent.setAction(constant.KEY_PREFERABLE);
                                LocalBroadcastManager.getInstance(HistoryDetailActivity.this).sendBroadcast(intent);

                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), HistoryDetailActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // On a network failure, objUtils.changeMessage runs on the UI thread and the
                // server-unreachable text is passed to serverCannotReach.
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    /**
     * Mirror of resetDriverPreferably. It sends setDriverPreferred with the same three parameters
     * and checks the box on status "1".
     */
    private void setDriverPreferably() {
        objUtils.showGifProgressDialog(this, "", "Please Wait...");
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        queryMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        queryMap.put(constant.KEY_DRIVER_USER_ID, historyArrayBean.getDriverId());
        LogUtil.e(TAG + "REQUEST PARAM setDriverPreferably" + queryMap.toString());
        Call<ResponseBean> responseBeanCall = ApiHandler.getApiService(HistoryDetailActivity.this).setDriverPreferred(queryMap);
        responseBeanCall.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM setDriverPreferably" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                cbPreferredDriver.setChecked(true);
                                Intent intent = new Intent();
                                intent.setAction(constant.KEY_PREFERABLE);
                                LocalBroadcastManager.getInstance(HistoryDetailActivity.this).sendBroadcast(intent);

                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), HistoryDetailActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unlike resetDriverPreferably, a failure here only logs and hides the progress
            // dialog. No server-unreachable message is shown.
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
            }
        });

    }

    /**
     * <h2>setToolbar</h2>
     * <P>
     * used to set the toolbar
     * </P>
     */
    private void setToolbar() {
        // Sets the toolbar as the action bar and shows the trip-info title. The back image calls
        // onBackPressed.
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_trip_info));
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /********
     * <h>HistoryDetailActivity</h>
     * Override method to set current locale
     *
     * @param base base is a variable of current base
     ********/
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's chosen locale before any resources are read. This
        // is how strings and the language check in initControl follow the selected language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    public void onClick(View v) {
        // For the back image's id, closes the activity and plays the push-up-in, push-down-out
        // transition. Other ids do nothing.
        if (v.getId() == com.streetcar.rider.R.id.imgBack) {
            finish();
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
        }

    }

    /***************
     * <h2>onCreate</h2>
     * <p>This method is invoked on Activity launch
     *
     * @param savedInstanceState contained saved attributes of activity
     **************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. objUtils, constant, the session manager and context must all be
        // set before setToolbar and initControl, which use them.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history_detail);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        context = this;
        setToolbar();
        initControl();


    }

    /**
     * <h>HistoryDetailActivity</h>
     * <p> View holder class to inflate data in listview </p>
     */
    private class ViewHolder {
        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        /**
         * Hides the remove icon in each destination row.
         */
        public ViewHolder(View v) {
            tvDropOffLocation = (TextView) v.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) v.findViewById(R.id.imgRemoveDropOff);
            imgRemoveDropOff.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the tax label and amount views of one row. The holder is stored as the row's tag for
     * reuse.
     */
    private class TaxViewHolder {
        private TextView tvTaxlabel, tvTaxRate;

        public TaxViewHolder(View v) {
            tvTaxlabel = (TextView) v.findViewById(R.id.tvTaxlabel);
            tvTaxRate = (TextView) v.findViewById(R.id.tvTaxRate);
        }

    }

    /**************
     * <h2>DestinationAdapter</h2>
     * <p> class to inflate data in listview </p>
     **************/
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Lists one entry fewer than destinationList holds, so the last entry is never shown.
            // With 3 entries, rows 0 and 1 appear.
            return destinationList.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders. getView reads destinationList directly by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            ViewHolder holder;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());
            return row;
        }
    }

    /**************
     * <h>HistoryDetailActivity</h>
     * <p> class to inflate data in listview </p>
     **************/
    private class TaxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only called after initControl has checked that taxList is non-null and non-empty.
            return taxList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            TaxViewHolder holder;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.row_tax_data, parent, false);
                holder = new TaxViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (TaxViewHolder) row.getTag();
            }

            // With the resource flag on, the rate is appended as a percent: label "GST" and rate
            // "5" give "GST (5%)".
            if (getResources().getBoolean(R.bool.is_to_show_percent_in_tax)) {
                holder.tvTaxlabel.setText(taxList.get(position).getLabel() + " (" + taxList.get(position).getRate() + "%)");
            } else {
                holder.tvTaxlabel.setText(taxList.get(position).getLabel());
            }

            // Shows the after-tax charge with the session currency, using the default locale
            // format. "1.5" with "$" shows "$1.50", and null or empty shows "$0.00".
            double taxAmount = taxList.get(position).getAfter_tax_charge() != null && taxList.get(position).getAfter_tax_charge().length() > 0 ?
                    Double.parseDouble(taxList.get(position).getAfter_tax_charge()) : 0.00;
            String value = String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY),
                    String.format("%.2f", taxAmount));
            holder.tvTaxRate.setText(value);

            return row;
        }
    }

}
