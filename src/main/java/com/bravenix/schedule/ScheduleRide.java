/*
 * Lets a rider book, edit or delete a ride for a later time: the screen collects pickup and
 * drop-off places, a date and time, a car type and optional goods, trip-parameter, CVV and
 * expense-code details, then sends them through ApiHandler. Place pickers report back through
 * onActivityResult, and whenever both ends are known calculateTimeAndDistance fetches travel time
 * and distance and prices them with the car in carListArray at carPosition. Booking runs as a
 * chain of dialogs, bookScheduleRide to displayGoodsDialog, checkAndShowCvvDialog,
 * showExpenseDialog and scheduleRide, or updateScheduleRide when opened from UpcomingTripFragment
 * with an existing trip. Platform or Persian pickers write pickupDate as Gregorian year-month-day
 * and pickupTime as "hh:mm a", and compareTime rejects times too close to now. Most state sits in
 * instance fields shared by these callbacks, so every handler depends on onCreate having wired the
 * views and lists first.
 */
package com.bravenix.schedule;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarListBean;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetail;
import com.bravenix.bean.LatLngBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.RestrictionCheckQuery;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.convertor.JalaliCalendar;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.goods.GoodsType;
import com.bravenix.history.UpcomingTripFragment;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleRide extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener,
        com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.OnTimeSetListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them. The literal 999
     * is used beside them for replacing one stop of a multi-stop trip.
     */
    private final int REQUEST_CODE_PICKUP_LOCATION = 2;
    private final int REQUEST_CODE_DROP_OFF_LOCATION = 10;
    private final int REQUEST_CODE_GOODS_TYPE = 9;
    private final int REQUEST_CODE_MULTIPLE_DESTINATION = 11;
    /**
     * Fragment tags passed to show() when the Persian pickers are displayed through the fragment
     * manager.
     */
    private final String TIME_PICKER = "TimePickerDialog";
    private final String DATE_PICKER = "DatePickerDialog";
    /**
     * The two states used for the SwitchCompat tints: entry 0 matches an unchecked switch (the
     * minus sign negates the attribute) and entry 1 a checked one. thumbColors and trackColors
     * hold one colour per entry, in this same order.
     */
    int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
    /**
     * Filled in onCreate because resources can't be read during field initialisation;
     * getSwitchCompat builds its tint lists from these, so it must only run after onCreate has set
     * them.
     */
    int[] thumbColors = null;
    int[] trackColors = null;
    private MyTextView tvCancel;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private TextView tvPickupDate, tvPickupTime, tvPickupLocation, tvDropOffLocation, tvEstimatedFare, tvWarning,
            tvGoodsType, tvScheduleError, tvScheduleRide;
    private MyEditText edtExpenseCode;
    private RelativeLayout llCarList;
    private LinearLayout llDriverDetail;
    private ImageView imgDriver;
    private TextView tvDriverName, tvDriverNumber, tvCarColor, tvCarNumber;
    private com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog persianDatePickerDialog;
    private com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog persianTimerPickerDialog;
    /**
     * Car types the rider can choose, in slider order. addTickMarkTextLabels fills it with the
     * cars flagged for scheduled rides; fillCarForPreferredSchedule fills it with the cars
     * matching the driver's car. It is null until one of them runs, and carPosition indexes it.
     */
    private ArrayList<CarTypeBean> carListArray = null;
    private MyTextView tvDone;
    private LinearLayout llPickupDate, llPickupTime, llPickup, llDropOff, llExpensecode, llCarType, llCarSlider;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /**
     * carId is the car type id sent to the server. It starts from the session, and may be replaced
     * by the edited trip's car, by a slider move, or in preferred mode by the driver's car.
     */
    private String TAG = "<<SCHEDULE RIDE>> ", carId = "";
    private TripParameterDBHelper tripParameterDBHelper;
    private List<TripParameterBean> tripParameterList;
    private LinearLayout llTripParameters;
    private DiscreteSlider dsCars;
    private LinearLayout llBusinessoption;
    private RadioGroup rgBusiness;
    private RadioButton rbBusinessCard;
    private RadioButton rbExpensecode;
    /**
     * Index of the chosen car in carListArray; it is also the slider tick and the label's child
     * index in llCarList, since all three are built in the same order.
     */
    private int carPosition = 0;
    /**
     * Place and time state. An empty string means unset, which isPickupAvailable,
     * isDropOffAvailable and isValid test by length. pickupDate is Gregorian year-month-day
     * (possibly without zero padding) and pickupTime is "hh:mm a"; they are joined with a space
     * for compareTime, convertDateToGmt and the request maps. estimatedFareText is the last
     * estimate shown and is sent as the fare.
     */
    private String pickupAddress = "", pickupLat = "", pickupLng = "", pickupPlaceId = "", pickupCity = "", pickupCountryCode = "", pickupDate = "",
            pickupTime = "", dropOffAddress = "", dropOffLat = "", dropOffLng = "", dropOffPlaceId = "", estimatedFareText = "";
    /**
     * Car list response. In edit mode it is read from INTENT_EXTRAS, otherwise from INTENT_DATA,
     * and it is passed on to the next screen after booking.
     */
    private ResponseBean responseBean;
    /**
     * The trip being edited; set only in edit mode. updateScheduleRide and deleteScheduledRide
     * read its schedule request id from here.
     */
    private TripHistoryBean.TripHistoryArrayBean tripHistoryArrayBean;
    /**
     * True in edit mode; bookScheduleRide and the goods dialog use it to route to
     * updateScheduleRide instead of checkAndShowCvvDialog.
     */
    private boolean updateScheduledRide = false;
    private ImageView imgOption;
    private DriverDetail driverDetail;
    private ProgressBar pbEstimateFare;
    private SQLiteDatabase dbTripParameter;
    /**
     * Goods type text and category id from the goods picker; sent only for cars whose payload is
     * non-empty, and checked by isGoodTypeValid.
     */
    private String goodsType = "", goodsTypeCategoryId = "";
    private AppCompatDialog dialogExpenseCode;
    private EditText edtReceiverName;
    /**
     * Restriction read from the intent, used by checkRestriction and forwarded to the next screen
     * after a booking.
     */
    private Restriction restriction;
    /**
     * Chooses Persian pickers over the platform pickers; set once in onCreate.
     */
    private boolean isToShowPersianCalendar = false;
    /**
     * Trip parameters carrying the rider's switch choices, appended by the trip-parameter dialog's
     * OK button and read by scheduleRide and updateScheduleRide.
     */
    private List<TripParameterBean> updatedParameterList = new ArrayList<>();
    /**
     * Every stop of a multi-stop trip in order. The last entry is copied into the drop-off fields,
     * and DestinationAdapter lists only the entries before it.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private ImageView imgMultipleDestination;
    private ListView lvDestinationAddress;
    private DestinationAdapter destinationAdapter;
    /**
     * When true, the request maps carry the whole destinationList as a JSON array.
     */
    private boolean isMultipleDestination = false;
    /**
     * Set when the intent carries a preferred driver; then driverDetail is non-null, the slider is
     * hidden and the notice period grows by preferredThresholdTime hours.
     */
    private boolean isFromPreferredSchedule = false;
    /**
     * Hours of extra notice in preferred mode; getCompareMinutes and getCompareDisplayText
     * multiply it by 60.
     */
    private int preferredThresholdTime = 0;

    /**
     * RxBus subscriber: this screen closes whenever anything posts this tag, including
     * scheduleRide's own success dialog.
     */
    @Subscribe(tags = {@Tag("message_show_history")})
    public void showHistory(String message) {
        finish();
    }

    /**
     * Wraps the base context with the locale from SpaxiApp, so strings and resources on this
     * screen resolve in the app's chosen language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are acted on only when the returned Intent carries extras, so a picker closed
        // without a result leaves every field as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            switch (requestCode) {
                case REQUEST_CODE_PICKUP_LOCATION:
                    // Coordinates are trimmed before use, since they are later joined as "lat,lng"
                    // and sent as request fields.
                    pickupLat = data.getStringExtra(objConstant.KEY_PICKUP_LAT).trim();
                    pickupLng = data.getStringExtra(objConstant.KEY_PICKUP_LNG).trim();
                    pickupAddress = data.getStringExtra(objConstant.INTENT_ADDRESS);
                    pickupPlaceId = data.getStringExtra(objConstant.INTENT_PLACE_ID);
                    pickupCity = data.getStringExtra(objConstant.INTENT_CITY);
                    pickupCountryCode = data.getStringExtra(objConstant.INTENT_COUNTRY_CODE);
                    // If the picker also returns a title in INTENT_DATA, the label shows it on a
                    // first line above the address; pickupAddress itself keeps only the address.
                    String title = pickupAddress;
                    if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                        title = data.getStringExtra(objConstant.INTENT_DATA).toString() + "\n" + pickupAddress;
                    }

                    // A bool resource chooses between the full text and the shortened form built
                    // by Utils.getShortAddress.
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                        tvPickupLocation.setText(objUtils.getShortAddress(title, objUtils.getPickupAddressObj(objSessionManager, objConstant)));
                    } else {
                        tvPickupLocation.setText(title);
                    }

                    // An estimate needs both ends and a network; without them the estimate label
                    // keeps its previous state.
                    if (isPickupAvailable() && isDropOffAvailable()) {
                        if (objUtils.isNetworkAvailable()) {
                            calculateEstimatedFare();
                        }
                    }
                    break;
                case REQUEST_CODE_DROP_OFF_LOCATION:
                    // The drop-off search returns either one place or a list of stops, and this
                    // flag selects which extras to read.
                    boolean isMultipleAddress = data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS);
                    if (isMultipleAddress) {
                        isMultipleDestination = true;
                        ArrayList<PlaceHistoryBean> list = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                        // The list and adapter are created on the first multi-stop result; later
                        // results are appended, so stops accumulate across picks.
                        if (destinationList == null) {
                            destinationList = new ArrayList<>();
                            destinationAdapter = new DestinationAdapter();
                            if (lvDestinationAddress != null) {
                                lvDestinationAddress.setAdapter(null);
                                lvDestinationAddress.setAdapter(destinationAdapter);
                            }
                        }
                        destinationList.addAll(list);
                        destinationAdapter.notifyDataSetChanged();
                        if (destinationList.size() > 0) {
                            imgMultipleDestination.setVisibility(View.VISIBLE);
                            // The last stop becomes the trip's drop-off: for stops A, B, C the
                            // drop-off fields take C, while DestinationAdapter shows A and B.
                            int size = destinationList.size() - 1;
                            dropOffLat = String.valueOf(destinationList.get(size).getLatitude());
                            dropOffLng = String.valueOf(destinationList.get(size).getLongitude());
                            dropOffAddress = destinationList.get(size).getAddressLine2();
                            dropOffPlaceId = destinationList.get(size).getPlaceID();
                            String address = dropOffAddress;
                            // The two-line label with the first address line is used only once a
                            // pickup exists, and only then is the estimate recomputed.
                            if (isPickupAvailable() && isDropOffAvailable()) {
                                address = destinationList.get(size).getAddressLine1() + "\n" + dropOffAddress;
                                if (objUtils.isNetworkAvailable()) {
                                    calculateEstimatedFare();
                                }
                            }
                            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                tvDropOffLocation.setText(objUtils.getShortAddress(address, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                            } else {
                                tvDropOffLocation.setText(address);
                            }
                        } else {
                            imgMultipleDestination.setVisibility(View.GONE);
                        }
                    } else {
                        // A single place fills the drop-off fields directly from the returned
                        // extras.
                        dropOffLat = data.getStringExtra(objConstant.KEY_PICKUP_LAT);
                        dropOffLng = data.getStringExtra(objConstant.KEY_PICKUP_LNG);
                        dropOffAddress = data.getStringExtra(objConstant.INTENT_ADDRESS);
                        dropOffPlaceId = data.getStringExtra(objConstant.INTENT_PLACE_ID);

                        String address = dropOffAddress;
                        // The label and estimate are refreshed only when pickup is set as well;
                        // llDropOff opens this search only in that case.
                        if (isPickupAvailable() && isDropOffAvailable()) {
                            if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                                address = data.getStringExtra(objConstant.INTENT_DATA) + "\n" + dropOffAddress;
                            }

                            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                tvDropOffLocation.setText(objUtils.getShortAddress(address, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                            } else {
                                tvDropOffLocation.setText(address);
                            }

                            if (objUtils.isNetworkAvailable()) {
                                calculateEstimatedFare();
                            }
                        }
                    }
                    break;
                // Replaces one stop: the index is read back from INTENT_DATA, where the row tap
                // stored the list position, and the chosen place takes that slot.
                case 999:
                    destinationList.set(data.getIntExtra(objConstant.INTENT_DATA, -1), (PlaceHistoryBean) data.getParcelableExtra(objConstant.INTENT_EXTRAS));
                    destinationAdapter.notifyDataSetChanged();
                    break;
                // The goods picker returns a type, a category id and a category name; the label
                // shows "category | type".
                case REQUEST_CODE_GOODS_TYPE:
                    goodsType = data.getStringExtra(objConstant.INTENT_GOOD_TYPE);
                    goodsTypeCategoryId = data.getStringExtra(objConstant.INTENT_CATEGORY_ID);
                    String goodsTypeWithCategory = data.getStringExtra(objConstant.INTENT_CATEGORY) + " | " + goodsType;
                    // tvGoodsType exists only after displayGoodsDialog has inflated its view,
                    // hence the null check.
                    if (tvGoodsType != null) {
                        tvGoodsType.setText(goodsTypeWithCategory);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils, constants and the session are set up first because almost every later step reads
        // them.
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Registering with RxBus here pairs with the unregister in onDestroy, and makes
        // showHistory receive posts.
        registerRxReceiver();
        setContentView(R.layout.layout_schedule_ride);

        // The restriction is kept for checkRestriction and forwarded once a booking succeeds.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(objConstant.KEY_RESTRICTION)) {
                restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);
            }
        }

        // The starting time is replaced through updateTime before every show; false selects
        // 12-hour display.
        timePickerDialog = new TimePickerDialog(this, ScheduleRide.this, 11, 12, false);

        tvScheduleError = (TextView) findViewById(R.id.tvScheduleError);
        tvPickupDate = (TextView) findViewById(R.id.tvPickupDate);
        tvPickupTime = (TextView) findViewById(R.id.tvPickupTime);
        tvEstimatedFare = (TextView) findViewById(R.id.tvEstimatedFare);
        llCarType = (LinearLayout) findViewById(R.id.llCarType);
        llCarSlider = (LinearLayout) findViewById(R.id.llCarSlider);

        llDriverDetail = (LinearLayout) findViewById(R.id.llDriverDetail);
        imgDriver = (ImageView) findViewById(R.id.imgDriver);
        tvDriverName = (TextView) findViewById(com.streetcar.rider.R.id.tvDriverName);
        tvDriverNumber = (TextView) findViewById(R.id.tvDriverNumber);
        tvCarColor = (TextView) findViewById(R.id.tvCarColor);
        tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);
        // carId starts from the car saved in the session and may be replaced by the edited trip or
        // the slider.
        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);
        // Persian pickers are used only when the stored language is "fa" and the ORGANIZATION_KEY
        // string resource equals one fixed value; every other case uses the platform pickers.
        isToShowPersianCalendar = (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equals("fa") && getString(R.string.ORGANIZATION_KEY).equals("AL2N2"));

        if (getIntent().getExtras() != null) {
            // A preferred-driver booking brings the driver's details and extra hours of notice
            // through the intent.
            if (getIntent().getExtras().containsKey(objConstant.INTENT_PREFERRED_SCHEDULE_DATA)) {
                isFromPreferredSchedule = true;
                driverDetail = getIntent().getParcelableExtra(objConstant.INTENT_PREFERRED_SCHEDULE_DATA);
                preferredThresholdTime = getIntent().getIntExtra(objConstant.INTENT_PREFERRED_THRESHOLD_TIME, 0);
            }
        }

        // Per state in states: thumb light grey when off and white when on, track white when off
        // and green when on.
        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};

        imgMultipleDestination = (ImageView) findViewById(R.id.imgMultipleDestination);
        // Opens a dialog listing every stop except the final one; tapping a row starts a search to
        // replace that stop.
        imgMultipleDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.dialog_multi_destination, null);
                lvDestinationAddress = (ListView) view.findViewById(R.id.lvDestinationAddress);
                lvDestinationAddress.setAdapter(destinationAdapter);
                lvDestinationAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intentDropOffLocation = new Intent(ScheduleRide.this, SearchDropOffActivity.class);
                        intentDropOffLocation.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intentDropOffLocation.putExtra("confirmationActivity", "Home");
                        intentDropOffLocation.putExtra(objConstant.INTENT_DATA, position);
                        // Request code 999 routes the result to the case in onActivityResult that
                        // replaces the stop at this position.
                        startActivityForResult(intentDropOffLocation, 999);
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    }
                });
                // Both buttons only close the dialog; replacements and removals inside the list
                // take effect at once.
                new AlertDialog.Builder(ScheduleRide.this).setTitle(null).setMessage(null).setView(view).
                        setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        // Trip parameters come from the local database; in edit mode they are replaced further
        // down by the trip's own list.
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);

        pbEstimateFare = (ProgressBar) findViewById(R.id.pbEstimateFare);
        pbEstimateFare.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.tint_color), PorterDuff.Mode.MULTIPLY);
        tvPickupLocation = (TextView) findViewById(R.id.tvPickupLocation);

        // Pickup defaults to the location saved in the session, when one exists, shown with its
        // saved title on a first line.
        if (objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).length() > 0) {
            pickupAddress = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
            pickupLat = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT);
            pickupLng = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG);
            pickupPlaceId = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID);
            pickupCity = objSessionManager.getStringDetail(objConstant.KEY_CITY);
            pickupCountryCode = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);
            String title = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE);
            String address = pickupAddress;
            if (title.length() > 0) {
                address = title + "\n" + pickupAddress;
            }

            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                tvPickupLocation.setText(objUtils.getShortAddress(address, objUtils.getPickupAddressObj(objSessionManager, objConstant)));
            } else {
                tvPickupLocation.setText(address);
            }
        }
        tvDropOffLocation = (TextView) findViewById(R.id.tvDropOffLocation);
        // Placeholder date; the llPickupDate click sets the real date and range before each show.
        datePickerDialog = new DatePickerDialog(this, ScheduleRide.this, 1, 2, 5);
        // Closing the date picker, whether by picking or cancelling, opens the time picker
        // straight away, prefilled with the chosen pickupTime or else the current time.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isToShowPersianCalendar) {
                    if (pickupTime != null && pickupTime.length() > 0) {
                        // inputTimeFormat turns "02:15 PM" into "14:15:00", so items hold 14 and
                        // 15 for updateTime.
                        String[] items = inputTimeFormat(pickupTime).split(":");
                        timePickerDialog.updateTime(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
                    } else {
                        Calendar CalendarTime = Calendar.getInstance();
                        int nHour = CalendarTime.get(Calendar.HOUR_OF_DAY);
                        int nMinute = CalendarTime.get(Calendar.MINUTE);
                        timePickerDialog.updateTime(nHour, nMinute);
                    }
                    timePickerDialog.show();
                } else {
                    PersianCalendar now = new PersianCalendar();
                    persianTimerPickerDialog = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.newInstance(ScheduleRide.this,
                            now.get(PersianCalendar.HOUR_OF_DAY), now.get(PersianCalendar.MINUTE), true);
                    persianDatePickerDialog.setThemeDark(false);
                    persianDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Log.d(TAG, "Dialog was cancelled");
                        }
                    });
                    persianDatePickerDialog.show(getFragmentManager(), TIME_PICKER);
                }
            }
        });
        // The Persian date picker is built once, opening on today's Persian date; its minimum and
        // maximum dates are applied on each click.
        PersianCalendar now = new PersianCalendar();
        persianDatePickerDialog = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(ScheduleRide.this,
                now.getPersianYear(),
                now.getPersianMonth(),
                now.getPersianDay());
        // Same date-then-time chain as the platform picker; with Persian pickers on, a new 24-hour
        // Persian time picker is built at the current time and shown.
        persianDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isToShowPersianCalendar) {
                    if (pickupTime != null && pickupTime.length() > 0) {
                        String[] items = inputTimeFormat(pickupTime).split(":");
                        timePickerDialog.updateTime(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
                    } else {
                        Calendar CalendarTime = Calendar.getInstance();
                        int nHour = CalendarTime.get(Calendar.HOUR_OF_DAY);
                        int nMinute = CalendarTime.get(Calendar.MINUTE);
                        timePickerDialog.updateTime(nHour, nMinute);
                    }
                    timePickerDialog.show();
                } else {
                    PersianCalendar now = new PersianCalendar();
                    persianTimerPickerDialog = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.newInstance(ScheduleRide.this,
                            now.get(PersianCalendar.HOUR_OF_DAY), now.get(PersianCalendar.MINUTE), true);
                    persianTimerPickerDialog.setThemeDark(false);
                    persianTimerPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Log.d(TAG, "Dialog was cancelled");
                        }
                    });
                    persianTimerPickerDialog.show(getFragmentManager(), TIME_PICKER);
                }
            }
        });

        tvWarning = (TextView) findViewById(R.id.tvWarning);
        // The warning text is the fare-may-vary label, the app name and the not-responsible label,
        // separated by spaces.
        String warning = getString(R.string.lbl_fare_vary) + " " + getString(R.string.app_name) + " " + getString(R.string.lbl_not_responsible);
        tvWarning.setText(warning);
        // setToolbar must run before the edit-mode block below, because that block shows
        // imgOption, which setToolbar assigns.
        setToolbar();
        dsCars = (DiscreteSlider) findViewById(R.id.dsCars);
        llCarList = (RelativeLayout) findViewById(R.id.llCarList);
        // A normal booking uses the car slider; a preferred booking shows the driver's fixed car
        // type and a driver card instead.
        if (!isFromPreferredSchedule) {
            llCarType.setVisibility(View.GONE);
            llCarSlider.setVisibility(View.VISIBLE);
            dsCars.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int i) {
                    // Moves are ignored while the slider has no ticks, i.e. before setCarTypes has
                    // set the count.
                    if (dsCars.getTickMarkCount() > 0) {
                        performSliderPositionChange(i);
                    }
                }
            });
            llDriverDetail.setVisibility(View.GONE);
        } else {
            llCarType.setVisibility(View.VISIBLE);
            llCarSlider.setVisibility(View.GONE);
            // driverDetail is non-null here because isFromPreferredSchedule is only set together
            // with it.
            String carIcon = driverDetail.getCarIcon();
            ((ImageView) findViewById(com.streetcar.rider.R.id.ivCar)).setImageDrawable(objUtils.getDynamicCarIcon(carIcon));
            ((TextView) findViewById(com.streetcar.rider.R.id.tvCarType)).setText(driverDetail.getCarType());
            llDriverDetail.setVisibility(View.VISIBLE);
            tvDriverName.setText(driverDetail.getName());

            // The driver's number is underlined and made tappable only when present; tapping goes
            // through callRider.
            if (driverDetail.getMobile() != null && driverDetail.getMobile().length() > 0) {
                SpannableString content = new SpannableString(driverDetail.getMobile());
                content.setSpan(new UnderlineSpan(), 0, driverDetail.getMobile().length(), 0);
                tvDriverNumber.setText(content);
                tvDriverNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callRider();
                    }
                });
            }

            tvCarColor.setText(driverDetail.getCarColor());
            tvCarNumber.setText(driverDetail.getCarNumber());

            String profileImage = driverDetail.getProfileImage();
            if (profileImage != null && profileImage.length() > 0) {
                // The photo URL is three string resources followed by the image file name; Picasso
                // shows a placeholder until it loads.
                String profileURL = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name) + profileImage;
                Picasso.with(this).load(profileURL)
                        .placeholder(R.drawable.photo_ontainer)
                        .into(imgDriver);
            }
        }

        tvScheduleRide = (TextView) findViewById(R.id.tvScheduleRide);
        tvScheduleRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A restriction message stops the booking before any dialog opens.
                String message = checkRestriction();
                if (message != null) {
                    objUtils.showOk(message);
                    return;
                }
                // When trip parameters exist, a dialog of labelled switches comes first, and OK
                // copies each switch back into its parameter before booking.
                if (tripParameterList != null && tripParameterList.size() > 0) {
                    View view = getLayoutInflater().inflate(R.layout.dialog_trip_params, null);
                    llTripParameters = (LinearLayout) view.findViewById(R.id.llTripParameters);
                    fillTripParameters();
                    new AlertDialog.Builder(ScheduleRide.this).setTitle(null).setMessage(null).setView(view).
                            setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Row i holds parameter i and child 1 of each row is its
                                    // switch, exactly as fillTripParameters builds them.
                                    for (int i = 0; i < llTripParameters.getChildCount(); i++) {
                                        SwitchCompat switchCompat = (SwitchCompat) ((LinearLayout) llTripParameters.getChildAt(i)).getChildAt(1);
                                        TripParameterBean tripParameterBean = tripParameterList.get(i);
                                        tripParameterBean.setIsEnabled(switchCompat.isChecked() ? "1" : "0");
                                        updatedParameterList.add(tripParameterBean);
                                    }
                                    bookScheduleRide();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    bookScheduleRide();
                }
            }
        });

        // Edit mode is chosen when the caller names UpcomingTripFragment; any other intent with
        // extras is treated as a new booking.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getStringExtra(objConstant.INTENT_ACTIVITY) != null) {
                if (getIntent().getStringExtra(objConstant.INTENT_ACTIVITY).equals(UpcomingTripFragment.class.getSimpleName())) {
                    tripHistoryArrayBean = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
                    responseBean = getIntent().getParcelableExtra(objConstant.INTENT_EXTRAS);

                    // This must follow the responseBean read, since fillCarForPreferredSchedule
                    // looks up the driver's car in it.
                    if (isFromPreferredSchedule) fillCarForPreferredSchedule();

                    // Edit mode shows the delete icon, relabels the button and fills every field
                    // from the trip.
                    imgOption.setVisibility(View.VISIBLE);
                    tvScheduleRide.setText(getString(R.string.lbl_update));
                    setExistingDataToField();
                    updateScheduledRide = true;
                    // The trip's saved parameters replace the database list, so the parameter
                    // dialog shows the trip's own settings.
                    if (tripParameterList != null) {
                        tripParameterList.clear();
                    }
                    tripParameterList = tripHistoryArrayBean.getTripParameterList();
                    // A trip with stops restores them; the adapter is attached to the list view
                    // when the stops dialog opens.
                    if (tripHistoryArrayBean.getDestinationList() != null && tripHistoryArrayBean.getDestinationList().size() > 0) {
                        isMultipleDestination = true;
                        destinationList = tripHistoryArrayBean.getDestinationList();
                        destinationAdapter = new DestinationAdapter();
                        imgMultipleDestination.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // For a new booking the car list arrives under INTENT_DATA rather than
                // INTENT_EXTRAS.
                responseBean = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
                if (isFromPreferredSchedule) fillCarForPreferredSchedule();
            }
        }

        // Waits for the first layout so llCarList has a measured width for placing the slider
        // labels; removing the listener makes this run once.
        llCarList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llCarList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (!isFromPreferredSchedule) {
                    boolean isScheduleRideAvailable = false;
                    // responseBean must be set by now; this loop only checks whether at least one
                    // car is flagged "1" for scheduled rides.
                    for (CarListBean carListBean : responseBean.getCarListBeen()) {
                        if (carListBean.getIsToShowInScheduleRide() != null && carListBean.getIsToShowInScheduleRide().equals("1")) {
                            isScheduleRideAvailable = true;
                            break;
                        }
                    }
                    if (isScheduleRideAvailable) {
                        setCarTypes(responseBean);
                    } else {
                        // With no eligible car the slider is hidden, an error is shown and the
                        // booking button is dimmed and disabled.
                        tvScheduleError.setVisibility(View.VISIBLE);
                        dsCars.setVisibility(View.GONE);
                        tvScheduleRide.setClickable(false);
                        tvScheduleRide.setEnabled(false);
                        tvScheduleRide.setAlpha(0.6f);
                    }
                }
            }
        });

        llPickupDate = (LinearLayout) findViewById(R.id.llPickupDate);
        llPickupDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range runs from now to 30 days ahead; the picker opens on the stored
                // pickupDate, or on today when none is set.
                if (!isToShowPersianCalendar) {
                    if (pickupDate != null && pickupDate.length() > 0) {
                        Calendar mCalendarDate = Calendar.getInstance();
                        String[] items = pickupDate.split("-");
                        // pickupDate holds a 1-based month while updateDate takes a 0-based one,
                        // hence the minus one.
                        datePickerDialog.updateDate(Integer.parseInt(items[0]), Integer.parseInt(items[1]) - 1, Integer.parseInt(items[2]));
                        datePickerDialog.getDatePicker().setMinDate(mCalendarDate.getTimeInMillis());
                        datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                    } else {
                        Calendar mCalendarDate = Calendar.getInstance();
                        datePickerDialog.updateDate(mCalendarDate.get(Calendar.YEAR), mCalendarDate.get(Calendar.MONTH), mCalendarDate.get(Calendar.DAY_OF_MONTH));
                        try {
                            datePickerDialog.getDatePicker().setMinDate(mCalendarDate.getTimeInMillis());
                            datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    datePickerDialog.show();
                } else {
                    // The Persian limits are set right after show: from today to one Persian month
                    // ahead.
                    persianDatePickerDialog.show(getFragmentManager(), DATE_PICKER);
                    PersianCalendar persianCalendar = new PersianCalendar();
                    persianDatePickerDialog.setMinDate(persianCalendar);
                    persianDatePickerDialog.setMaxDate(getPersianMaxDate());
                }

            }
        });

        llPickupTime = (LinearLayout) findViewById(R.id.llPickupTime);
        llPickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time needs a date first, because compareTime judges date and time together.
                if (pickupDate != null && pickupDate.length() > 0) {
                    if (!isToShowPersianCalendar) {
                        if (pickupTime != null && pickupTime.length() > 0) {
                            String[] items = inputTimeFormat(pickupTime).split(":");
                            timePickerDialog.updateTime(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
                        } else {
                            Calendar CalendarTime = Calendar.getInstance();
                            int nHour = CalendarTime.get(Calendar.HOUR_OF_DAY);
                            int nMinute = CalendarTime.get(Calendar.MINUTE);
                            timePickerDialog.updateTime(nHour, nMinute);
                        }
                        timePickerDialog.show();
                    } else {
                        PersianCalendar now = new PersianCalendar();
                        persianTimerPickerDialog = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.newInstance(ScheduleRide.this,
                                now.get(PersianCalendar.HOUR_OF_DAY), now.get(PersianCalendar.MINUTE), true);
                        persianTimerPickerDialog.setThemeDark(false);
                        persianTimerPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                Log.d(TAG, "Dialog was cancelled");
                            }
                        });
                        persianTimerPickerDialog.show(getFragmentManager(), TIME_PICKER);
                    }
                } else {
                    Toast.makeText(ScheduleRide.this, getString(R.string.lbl_enter_pickup_date), Toast.LENGTH_SHORT).show();
                }

            }
        });

        llPickup = (LinearLayout) findViewById(R.id.llPickup);
        llPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPickupLocation = new Intent(ScheduleRide.this, SearchPickupActivity.class);
                intentPickupLocation.putExtra(objConstant.KEY_PICK_UP, objConstant.KEY_PICK_UP);
                // The screen name in INTENT_DATA tells the search screen which caller opened it.
                intentPickupLocation.putExtra(objConstant.INTENT_DATA, ScheduleRide.class.getSimpleName());
                startActivityForResult(intentPickupLocation, REQUEST_CODE_PICKUP_LOCATION);
            }
        });

        llDropOff = (LinearLayout) findViewById(R.id.llDropOff);
        llDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-off search opens only once a pickup exists and receives it as a
                // LatLngBean; the local name hides the field, hence ScheduleRide.this.
                if (isPickupAvailable()) {
                    LatLngBean pickupAddress = new LatLngBean();
                    pickupAddress.setLat(ScheduleRide.this.pickupLat);
                    pickupAddress.setLng(ScheduleRide.this.pickupLng);
                    pickupAddress.setAddress(ScheduleRide.this.pickupAddress);
                    pickupAddress.setPlaceId(ScheduleRide.this.pickupPlaceId);

                    Intent intentDropOffLocation = new Intent(ScheduleRide.this, SearchDropOffActivity.class);
                    intentDropOffLocation.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                    intentDropOffLocation.putExtra(objConstant.INTENT_DATA, ScheduleRide.class.getSimpleName());
                    intentDropOffLocation.putExtra(objConstant.INTENT_ADDRESS, pickupAddress);
                    startActivityForResult(intentDropOffLocation, REQUEST_CODE_DROP_OFF_LOCATION);
                }
            }
        });
    }

    /**
     * Builds carListArray with only the cars whose type id equals the driver's car id, so index 0
     * is the driver's car and calculateTimeAndDistance resets carPosition to 0 in this mode. The
     * list stays empty when responseBean or its car list is null.
     */
    private void fillCarForPreferredSchedule() {
        carListArray = new ArrayList<>();
        if (responseBean != null && responseBean.getCarListBeen() != null) {
            List<CarListBean> carListBeen = responseBean.getCarListBeen();
            for (int i = 0; i < carListBeen.size(); i++) {
                if (driverDetail.getCarId().equals(responseBean.getCarListBeen().get(i).getCarTypeId())) {
                    CarTypeBean carTypeBean = new CarTypeBean();
                    carTypeBean.setCarTypeId(carListBeen.get(i).getCarTypeId());
                    carTypeBean.setName(carListBeen.get(i).getName());
                    carTypeBean.setBaseFare(carListBeen.get(i).getBaseFare());
                    carTypeBean.setMinuteFare(carListBeen.get(i).getMinuteFare());
                    carTypeBean.setMileFare(carListBeen.get(i).getMileFare());
                    carTypeBean.setDistanceMeasurement(responseBean.getDistanceMeasurement());
                    carTypeBean.setPercent(carListBeen.get(i).getFarePercent());
                    carTypeBean.setIsToShowInScheduleRide(carListBeen.get(i).getIsToShowInScheduleRide());
                    carTypeBean.setCarIconId(carListBeen.get(i).getCarIcon());
                    carTypeBean.setMinimumFare(carListBeen.get(i).getMinimumFare());
                    carTypeBean.setPayload(carListBeen.get(i).getPayload());
                    carListArray.add(carTypeBean);
                }
            }
        }

    }

    /**
     * Dials straight away when CALL_PHONE is granted; otherwise it asks for the permission and
     * does not dial on this tap.
     */
    private void callRider() {
        try {
            // The number dialled is that of the driver shown.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverDetail.getMobile()));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            } else {
                requestForCallPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a rationale is due, a dialog sends the user to this app's settings page with request
     * code 8; otherwise the system permission prompt is shown with request code 9.
     */
    private void requestForCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setTitle(getString(R.string.lbl_app_name))
                    .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                    .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 8);
                        }
                    }).setCancelable(false).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 9);
        }
    }

    /**
     * Builds one row per parameter in list order: label at child 0, switch at child 1, switch on
     * when isEnabled is "1". The OK handler reads rows back by this order, and llTripParameters
     * must already be inflated.
     */
    private void fillTripParameters() {
        for (int i = 0; i < tripParameterList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(ScheduleRide.this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setBackgroundColor(getResources().getColor(R.color.black));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20));
            TextView textView = getTextView();
            textView.setText(tripParameterList.get(i).getParameterLabel());
            linearLayout.addView(textView);
            SwitchCompat switchCompat = getSwitchCompat();
            if (tripParameterList.get(i).getIsEnabled().equals("1")) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }
            linearLayout.addView(switchCompat);
            llTripParameters.addView(linearLayout);
        }
    }

    /**
     * Tints thumb and track from states, so thumbColors and trackColors must have been set by
     * onCreate.
     */
    private SwitchCompat getSwitchCompat() {
        SwitchCompat switchCompat = new SwitchCompat(ScheduleRide.this);
        switchCompat.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        switchCompat.setGravity(Gravity.END);
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));
        return switchCompat;
    }

    /**
     * Width 0 with weight 1 lets the label take all the room left of the switch, pushing the
     * switch to the row's end.
     */
    private TextView getTextView() {
        MyTextView textView = new MyTextView(ScheduleRide.this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
        return textView;
    }

    /**
     * Runs only when isValid passes. A car with a non-empty payload needs goods details first;
     * otherwise edits go to updateScheduleRide and new bookings to the CVV step. carListArray must
     * already be filled, since it is read at carPosition.
     */
    private void bookScheduleRide() {
        if (isValid()) {
            if (updateScheduledRide) {
                if (responseBean != null && carListArray.get(carPosition).getPayload() != null
                        && carListArray.get(carPosition).getPayload().length() > 0) {
                    displayGoodsDialog();
                } else {
                    updateScheduleRide(true);
                }
            } else {
                if (responseBean != null && carListArray.get(carPosition).getPayload() != null
                        && carListArray.get(carPosition).getPayload().length() > 0) {
                    displayGoodsDialog();
                } else {
                    checkAndShowCvvDialog();
                }
            }
        }
    }

    /**
     * Inflates fresh views each time, so tvGoodsType and edtReceiverName point at this dialog's
     * fields, which onActivityResult and the request builders then read.
     */
    private void displayGoodsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_goods_type, null);
        tvGoodsType = (TextView) view.findViewById(R.id.tvGoodsType);
        edtReceiverName = (EditText) view.findViewById(R.id.edtReceiverName);
        LinearLayout llGoodsType = (LinearLayout) view.findViewById(R.id.llGoodsType);
        llGoodsType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCreditCard = new Intent(ScheduleRide.this, GoodsType.class);
                startActivityForResult(intentCreditCard, REQUEST_CODE_GOODS_TYPE);
            }
        });

        // In edit mode the goods fields are prefilled from the trip, so the rider needn't pick the
        // goods again.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getStringExtra(objConstant.INTENT_ACTIVITY) != null) {
                if (getIntent().getStringExtra(objConstant.INTENT_ACTIVITY).equals(UpcomingTripFragment.class.getSimpleName())) {
                    if (responseBean != null && carListArray.get(carPosition).getPayload() != null
                            && carListArray.get(carPosition).getPayload().length() > 0) {
                        goodsType = tripHistoryArrayBean.getGoodsTypeText();
                        goodsTypeCategoryId = tripHistoryArrayBean.getGoodsTypeId();
                        edtReceiverName.setText(tripHistoryArrayBean.getGoodsReceiverName());
                        String goodsTypeWithCategory = tripHistoryArrayBean.getGoodsName() + " | " + goodsType;
                        tvGoodsType.setText(goodsTypeWithCategory);
                    }
                }
            }
        }

        // Buttons get null listeners here and real ones in onShow: a click listener set on the
        // button after show replaces the default dismiss, so the dialog stays open when the goods
        // check fails.
        final AlertDialog alertDialog = objUtils.getAlerDialog().setIcon(null).setTitle(null).setView(view).
                setPositiveButton(getString(R.string.lbl_ok), null).setNegativeButton(getString(R.string.lbl_cancel), null).setCancelable(false).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGoodTypeValid()) {
                            if (updateScheduledRide) {
                                updateScheduleRide(true);
                            } else {
                                checkAndShowCvvDialog();
                            }
                        }
                    }
                });
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }
        });

        alertDialog.show();

    }

    /**
     * Every check runs so the receiver-name error and the toasts all show at once; null goods
     * values pass this check.
     */
    private boolean isGoodTypeValid() {
        boolean status = true;
        if (edtReceiverName != null) {
            if (edtReceiverName.getText().toString().length() <= 0) {
                edtReceiverName.setError(getString(R.string.lbl_receiver_name_is_required));
                status = false;
            }
        }
        if (goodsType != null && goodsType.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
            status = false;
        }
        if (goodsTypeCategoryId != null && goodsTypeCategoryId.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
            status = false;
        }
        return status;
    }

    /**
     * Only card payment (type "2") with one particular gateway asks for a CVV, reusing the
     * promo-code layout with a CVV hint. The dialog can't be cancelled, and its single button
     * carries the typed value onward.
     */
    private void checkAndShowCvvDialog() {
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")
                && objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
            View view = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
            final EditText etCvvDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
            etCvvDocument.setHint(getString(R.string.msg_enter_cvv));
            etCvvDocument.setFocusable(true);
            MyTextView tvApply = (MyTextView) view.findViewById(R.id.tvOkay);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(null).setTitle(null).
                    setIcon(null).setPositiveButton(null, null).setNegativeButton(null, null).setView(view).setCancelable(false).create();
            tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    showExpenseDialog(true, etCvvDocument.getText().toString());
                }
            });
            alertDialog.show();
        } else {
            // Every other payment continues with an empty CVV.
            showExpenseDialog(true, "");
        }
    }

    /**
     * Business riders (model "1" and profile "2") choose between a business card and an expense
     * code before booking; everyone else books at once. isShowProgress and cvv are passed through
     * unchanged to scheduleRide.
     */
    private void showExpenseDialog(final boolean isShowProgress, final String cvv) {
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
            dialogExpenseCode = new AppCompatDialog(this, R.style.DialogSlideAnim);
            dialogExpenseCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogExpenseCode.setContentView(R.layout.dialog_expense_code);
            edtExpenseCode = (MyEditText) dialogExpenseCode.findViewById(R.id.edtExpenseCode);
            tvDone = (MyTextView) dialogExpenseCode.findViewById(R.id.tvDone);
            tvCancel = (MyTextView) dialogExpenseCode.findViewById(R.id.tvCancel);
            llBusinessoption = (LinearLayout) dialogExpenseCode.findViewById(R.id.llBusinessoption);
            llExpensecode = (LinearLayout) dialogExpenseCode.findViewById(R.id.llExpensecode);
            rgBusiness = (RadioGroup) dialogExpenseCode.findViewById(R.id.rgBusiness);
            rbExpensecode = (RadioButton) dialogExpenseCode.findViewById(R.id.rbExpensecode);
            rbBusinessCard = (RadioButton) dialogExpenseCode.findViewById(R.id.rbBusinessCard);
            // Value "2" hides the choice and asks for an expense code only.
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE).equals("2")) {
                llBusinessoption.setVisibility(View.GONE);
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llBusinessoption.setVisibility(View.VISIBLE);
                llExpensecode.setVisibility(View.GONE);
            }
            // Preselects the saved option: "1" selects the business card, while "2" or no saved
            // value selects the expense code.
            if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null
                    && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("2")) {
                rbBusinessCard.setChecked(false);
                rbExpensecode.setChecked(true);
            } else {
                if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("1")) {
                    rbBusinessCard.setChecked(true);
                    rbExpensecode.setChecked(false);
                } else {
                    rbExpensecode.setChecked(true);
                    rbBusinessCard.setChecked(false);
                }
            }
            // The code field shows only while the expense-code option is selected.
            if (rbExpensecode.isChecked()) {
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llExpensecode.setVisibility(View.GONE);
            }

            // The listener is attached after the preselection above, so setting the initial choice
            // does not start a booking.
            rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Picking the business card books with it at once; picking the expense-code
                    // option shows the code field.
                    if (i == R.id.rbBusinessCard) {
                        rbBusinessCard.setChecked(true);
                        rbExpensecode.setChecked(false);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                        dialogExpenseCode.dismiss();
                        scheduleRide(isShowProgress, cvv, true);
                    } else if (i == R.id.rbExpensecode) {
                        rbBusinessCard.setChecked(false);
                        rbExpensecode.setChecked(true);
                        llExpensecode.setVisibility(View.VISIBLE);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
                    }
                }
            });
            // Done books with the typed expense code once it is non-blank; a blank code shows the
            // hint and keeps the dialog open.
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edtExpenseCode.getText().toString().trim().length() < 0 ||
                            edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                        objUtils.showOk(getResources().getString(R.string.hint_expense_code));
                    } else {
                        dialogExpenseCode.dismiss();
                        scheduleRide(isShowProgress, cvv, false);
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogExpenseCode.dismiss();
                }
            });
            dialogExpenseCode.show();
        } else {
            scheduleRide(isShowProgress, cvv, false);
        }
    }

    private void calculateEstimatedFare() {
        if (objUtils.isNetworkAvailable()) {
            calculateTimeAndDistance(pickupLat, pickupLng, dropOffLat, dropOffLng);
        }
    }

    /**
     * Asks the API for travel time and distance between two "lat,lng" points, then prices the trip
     * with the car at carPosition when the reply arrives. A failed or empty reply leaves the
     * estimate label as it was.
     */
    private void calculateTimeAndDistance(String sourceLatitude, String sourceLongitude, String destinationLatitude, String destinationLongitude) {

        // In preferred mode the list holds only the driver's car, so its position is 0.
        if (isFromPreferredSchedule) carPosition = 0;
        String from = sourceLatitude + "," + sourceLongitude;
        String to = destinationLatitude + "," + destinationLongitude;

        String key = getString(R.string.lbl_google_api_key);
        String sensor = "false";
        String units = "metric";

        String language;
        String defaultLanguage = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        // A stored "br" language is sent as "pt-br"; every other code passes through unchanged.
        if (defaultLanguage.equalsIgnoreCase("br")) {
            language = "pt-br";
        } else {
            language = defaultLanguage;
        }

        Call<DistanceBean> call = ApiHandler.getApiService(this).getEta(from, to, key, sensor,
                units, language);

        call.enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {

                if (response.body() != null) {
                    try {
                        List<DistanceBean.Rows> rows = response.body().getRows();
                        if (rows != null && rows.size() > 0) {
                            List<DistanceBean.Elements> elements = rows.get(0).getElements();
                            if (elements != null && elements.size() > 0) {
                                String timeText = elements.get(0).getDuration().getText();
                                String distanceText = elements.get(0).getDistance().getText();
                                String[] timeTextSplit = timeText.split(" ");
                                String[] distanceTextSplit = distanceText.split(" ");
                                // Whole minutes come from the duration in seconds, e.g. 1500 gives
                                // 25, and "1 hour 5 mins" gives 65.
                                Double estimatedTime = (double) Math.round(elements.get(0).getDuration().getValue() / 60d);
                                // Metres to kilometres, e.g. 10000 becomes 10.0.
                                Double estimatedDistance = elements.get(0).getDistance().getValue() / 1000.0;
                                // The car list and carPosition are read when the reply arrives, so
                                // a slider move in between prices the newer car.
                                if (carListArray != null) {
                                    double baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                                    double minuteFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                                    double mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                                    double percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                                    // Example: base 2, minute fare 0.5, mile fare 1, 25 minutes
                                    // and 10 km give 2 + 12.5 + 10 = 24.5 as subtotal; percent 20
                                    // adds 4.9, so the grand total is 29.4.
                                    Double estimatedTimeFare = estimatedTime * minuteFare;
                                    Double estimatedDistanceFare = estimatedDistance * mileFare;
                                    Double subTotal = baseFare + estimatedTimeFare + estimatedDistanceFare;
                                    Double estimatedTotalFare = subTotal * percent / 100;
                                    LogUtil.d("percent 2" + percent);
                                    Double grandTotal = estimatedTotalFare + subTotal;
                                    // The spinner is hidden and the estimate shown at 30sp once a
                                    // price exists.
                                    pbEstimateFare.setVisibility(View.GONE);
                                    tvEstimatedFare.setVisibility(View.VISIBLE);
                                    tvEstimatedFare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                                    setFareEstimate(grandTotal, subTotal);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or null error in the reply or the fare strings is only logged,
                        // leaving the previous estimate on screen.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
            }
        });
    }

    /**
     * Formats the estimate as a range from subTotal to grandTotal, prefixed by the session
     * currency, or as the minimum fare alone when that rule is enabled and grandTotal falls below
     * it. Two bool resources select rounding and the minimum-fare rule.
     */
    private void setFareEstimate(double grandTotal, double subTotal) {
        // 0 remains the floor when the minimum fare is missing or unparsable, so the range is
        // shown.
        double minFare = 0;
        try {
            // For a preferred-driver booking carListArray was filled by fillCarForPreferredSchedule
            // and holds only matching cars, and carPosition is 0.
            minFare = isFromPreferredSchedule ? Double.parseDouble(carListArray.get(carPosition).getMinimumFare()) :
                    Double.parseDouble(carListArray.get(carPosition).getMinimumFare());
        } catch (Exception e) {

        }

        // Rounded amounts: 24.5 and 29.4 become 25 and 29 through Math.round.
        if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                if (grandTotal < minFare) {
                    estimatedFareText = String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minFare));
                } else {
                    estimatedFareText = String.format("%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            Math.round(subTotal), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            Math.round(grandTotal));
                }
            } else {
                estimatedFareText = String.format("%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(subTotal), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(grandTotal));
            }
        } else {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                if (grandTotal < minFare) {
                    // The unrounded minimum fare goes through %s, so the double prints as Java
                    // writes it, e.g. 30.0.
                    estimatedFareText = String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minFare);
                } else {
                    // Locale.ENGLISH keeps a dot as decimal separator whatever the device locale,
                    // e.g. 24.50 - 29.40.
                    estimatedFareText = String.format(Locale.ENGLISH, "%s %.2f - %s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), subTotal,
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), grandTotal);
                }
            } else {
                estimatedFareText = String.format(Locale.ENGLISH, "%s %.2f - %s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), subTotal,
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), grandTotal);
            }
        }

        tvEstimatedFare.setText(estimatedFareText);
    }

    /**
     * Rebuilds carListArray and the slider from the cars flagged "1"; the tick count equals their
     * number. When carId matches a car, addTickMarkTextLabels has already selected it; otherwise
     * this method decides carId and highlighting.
     */
    private void setCarTypes(ResponseBean responseBean) {
        carListArray = new ArrayList<>();
        if (responseBean != null && responseBean.getCarListBeen() != null) {
            int scheduleRideCount = 0;
            for (CarListBean carListBean : responseBean.getCarListBeen()) {
                if (carListBean.getIsToShowInScheduleRide() != null && carListBean.getIsToShowInScheduleRide().equals("1")) {
                    scheduleRideCount += 1;
                }
            }
            if (responseBean.getCarListBeen().size() > 0) dsCars.setTickMarkCount(scheduleRideCount);
            if (responseBean.getCarListBeen().size() > 0) {
                // Old labels are removed first so repeated calls don't stack them.
                if (llCarList.getChildCount() > 0) llCarList.removeAllViews();
                boolean isToCompare = addTickMarkTextLabels(responseBean);
                try {
                    if (carListArray != null) {
                        // No label matched carId. A non-empty session car id is kept as carId;
                        // without one, the car at carPosition becomes carId, its thumb icon is set
                        // and its label highlighted.
                        if (!isToCompare) {
                            if (objSessionManager.getStringDetail(objConstant.KEY_CAR_ID) != null
                                    && objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).length() > 0) {
                                carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim();
                            } else {
                                carId = carListArray.get(carPosition).getCarTypeId();
                                if (carListArray.size() > 1) {
                                    setCarIcon(carPosition, true);
                                } else {
                                    setCarIcon(carPosition, false);
                                }
                                int childCount = llCarList.getChildCount();
                                for (int j = 0; j < childCount; j++) {
                                    TextView charSequenceTv = (TextView) llCarList.getChildAt(j);
                                    charSequenceTv.setMaxLines(2);
                                    if (j == carPosition) {
                                        charSequenceTv.setTextColor(getResources().getColor(R.color.tint_color));
                                    } else {
                                        charSequenceTv.setTextColor(getResources().getColor(R.color.grey_400));
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds one centred label per flagged car under the slider, appends the car to carListArray in
     * the same order, and selects the car matching carId. Returns whether such a match was found.
     */
    private boolean addTickMarkTextLabels(ResponseBean responseBean) {
        boolean isToCompare = false;
        List<CarListBean> carListBean = responseBean.getCarListBeen();

        int mTicks = dsCars.getTickMarkCount();
        float mTickRadius = dsCars.getTickMarkRadius();

        // The measured width is only valid after layout, which is why this runs from the global
        // layout listener.
        int mScreenWidth = llCarList.getMeasuredWidth();
        int mPaddingLeft = DisplayUtility.dp2px(ScheduleRide.this, 32);
        int mPaddingRight = DisplayUtility.dp2px(ScheduleRide.this, 32);
        int mAvailableWidth = mScreenWidth - mPaddingLeft - mPaddingRight;
        int mStepWidth = 0;
        int leftMargin = 0;

        // The step is the usable width less one tick diameter, split over the gaps between ticks;
        // a single tick divides by 1.
        if (mTicks == 1) {
            mStepWidth = (mAvailableWidth - (int) (mTickRadius + mTickRadius)) / mTicks;
        } else {
            mStepWidth = (mAvailableWidth - (int) (mTickRadius + mTickRadius)) / (mTicks - 1);
        }

        int labelWidth = DisplayUtility.dp2px(this, 40);

        // The loop runs over the full car list; position counts only flagged cars, matching the
        // slider ticks and carListArray.
        for (int i = 0; i < carListBean.size(); i++) {

            if (carListBean.get(i).getIsToShowInScheduleRide() != null && carListBean.get(i).getIsToShowInScheduleRide().equals("1")) {
                int position = carListArray.size();
                TextView tv = new TextView(ScheduleRide.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                CarTypeBean carTypeBean = new CarTypeBean();
                carTypeBean.setCarTypeId(carListBean.get(i).getCarTypeId());
                carTypeBean.setName(carListBean.get(i).getName());
                carTypeBean.setBaseFare(carListBean.get(i).getBaseFare());
                carTypeBean.setMinuteFare(carListBean.get(i).getMinuteFare());
                carTypeBean.setMileFare(carListBean.get(i).getMileFare());
                carTypeBean.setDistanceMeasurement(responseBean.getDistanceMeasurement());
                carTypeBean.setPercent(carListBean.get(i).getFarePercent());
                carTypeBean.setIsToShowInScheduleRide(carListBean.get(i).getIsToShowInScheduleRide());
                carTypeBean.setCarIconId(carListBean.get(i).getCarIcon());
                carTypeBean.setMinimumFare(carListBean.get(i).getMinimumFare());
                carTypeBean.setPayload(carListBean.get(i).getPayload());
                objUtils.decode(responseBean.getCountryCurrency());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv.setText(carListBean.get(i).getName());
                tv.setGravity(Gravity.CENTER);

                if (position == dsCars.getPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.tint_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.grey_400));
                }

                // Example at density 3 with width 1080 px, radius 15 px and 4 ticks: available
                // 1080 - 96 - 96 = 888, step (888 - 30) / 3 = 286, and position 2 gets 15 + 96 +
                // 572 - 60 = 623 px, centring the 120 px label on its tick.
                leftMargin = (int) mTickRadius + mPaddingLeft + (position * mStepWidth) - labelWidth / 2;
                // In right-to-left layouts the same offset is measured from the right edge.
                if (SpaxiApp.getApp().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    params.setMargins(0, 0, leftMargin, 0);
                } else {
                    params.setMargins(leftMargin, 0, 0, 0);
                }
                tv.setLayoutParams(params);
                llCarList.addView(tv);
                carListArray.add(carTypeBean);

                // Only a non-empty carId can select a car; if several cars share the id, the last
                // one wins.
                if (carId != null && carId.length() > 0) {
                    if (carId.equals(carListBean.get(i).getCarTypeId())) {
                        // carPosition is the index in carListArray, which matches the slider
                        // position.
                        carPosition = position;
                        dsCars.setPosition(position);
                        if (carListBean.size() > 1) {
                            setCarIcon(position, true);
                        } else {
                            setCarIcon(position, false);
                        }
                        tv.setTextColor(getResources().getColor(R.color.tint_color));
                        isToCompare = true;
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.grey_400));
                    }
                }
            }
        }
        return isToCompare;
    }

    /**
     * Handles a slider move. With one car the slider snaps back to 0. Otherwise label i is
     * highlighted, the thumb icon updated, carPosition and carId set, and the estimate recomputed
     * when both ends and a network exist.
     */
    private void performSliderPositionChange(int i) {
        if (carListArray.size() == 1) {
            dsCars.setPosition(0);
            return;
        }
        int childCount = llCarList.getChildCount();
        for (int j = 0; j < childCount; j++) {
            TextView tv = (TextView) llCarList.getChildAt(j);
            if (j == i) {
                tv.setTextColor(getResources().getColor(R.color.tint_color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.grey_400));
            }
        }
        if (childCount == 1) {
            setCarIcon(i, false);
        } else {
            setCarIcon(i, true);
        }
        carPosition = i;
        if (carListArray != null && carListArray.size() > 0) {
            // Labels and carListArray share their order, so label i belongs to car i.
            carId = childCount == 1 ? carListArray.get(0).getCarTypeId().trim() : carListArray.get(i).getCarTypeId().trim();
            if (isPickupAvailable() && isDropOffAvailable()) {
                if (objUtils.isNetworkAvailable()) {
                    calculateEstimatedFare();
                }
            }
        }
    }

    /**
     * Uses the car's icon id through Utils when present. Otherwise it falls back to bundled
     * drawables: with several cars by index, where 2 and anything past 4 get car_3; with one car
     * by the car's name text.
     */
    private void setCarIcon(int i, boolean status) {
        if (carListArray.get(i).getCarIconId() != null && carListArray.get(i).getCarIconId().length() > 0) {
            String carIcon = carListArray.get(i).getCarIconId();
            setDynamicCarIcon(carIcon, status);
        } else {
            if (status) {
                switch (i) {
                    case 0:
                        dsCars.setThumb(getResources().getDrawable(R.drawable.car_1));
                        break;
                    case 1:
                        dsCars.setThumb(getResources().getDrawable(R.drawable.car_2));
                        break;
                    case 3:
                        dsCars.setThumb(getResources().getDrawable(R.drawable.car_4));
                        break;
                    case 4:
                        dsCars.setThumb(getResources().getDrawable(R.drawable.car_5));
                        break;
                    default:
                        dsCars.setThumb(getResources().getDrawable(R.drawable.car_3));
                }
            } else {
                switch (i) {
                    case 0:
                        if (carListArray.get(i).getName().contains("Classic")) {
                            dsCars.setThumb(getResources().getDrawable(R.drawable.car_1));
                        } else if (carListArray.get(i).getName().contains("Gold")) {
                            dsCars.setThumb(getResources().getDrawable(R.drawable.car_2));
                        } else {
                            dsCars.setThumb(getResources().getDrawable(R.drawable.car_3));
                        }
                        break;
                    default:
                        dsCars.setThumb(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
            }
        }
    }

    /**
     * The thumb drawable comes from Utils.getDynamicCarIcon for the given icon id.
     */
    private void setDynamicCarIcon(String carId, boolean status) {
        Drawable carDrawable = objUtils.getDynamicCarIcon(carId);
        dsCars.setThumb(carDrawable);
    }

    /**
     * Pickup counts as set when address, latitude and longitude are all non-empty; the place id is
     * not checked. isDropOffAvailable applies the same rule to the drop-off.
     */
    private boolean isPickupAvailable() {
        if (pickupAddress.length() > 0 && pickupLat.length() > 0 && pickupLng.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDropOffAvailable() {
        if (dropOffAddress.length() > 0 && dropOffLat.length() > 0 && dropOffLng.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the toolbar title, back button and delete icon; the icon starts hidden and only edit
     * mode shows it.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_schedule_ride).toUpperCase());
        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgOption = (ImageView) findViewById(com.streetcar.rider.R.id.imgOption);
        imgOption.setVisibility(View.GONE);
        imgOption.setImageDrawable(getResources().getDrawable(R.drawable.bin));
        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs confirmation; Yes calls deleteScheduledRide with a progress
                // dialog.
                objUtils.getAlerDialog().setMessage(getString(R.string.message_delete_trip)).setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteScheduledRide(true);
                    }
                }).setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super pairs with the registration in onCreate, so RxBus stops
        // delivering to this screen once it is destroyed.
        unregisterRxReceiver();
        super.onDestroy();
    }

    /**
     * Copies the edited trip into the fields and labels. The server's "yyyy-MM-dd hh:mm a" time is
     * split into pickupDate and pickupTime, and the saved estimate is shown and resent unless a
     * new estimate replaces it.
     */
    private void setExistingDataToField() {
        pickupAddress = tripHistoryArrayBean.getPickupAddress();
        pickupLat = tripHistoryArrayBean.getPicLat();
        pickupLng = tripHistoryArrayBean.getPicLong();
        pickupPlaceId = tripHistoryArrayBean.getPickPlaceId();
        pickupCountryCode = tripHistoryArrayBean.getCountryId();
        pickupCity = tripHistoryArrayBean.getTripCity();

        tvPickupLocation.setText(pickupAddress);
        pickupDate = getDate(tripHistoryArrayBean.getPickupDate());
        String displayDate = pickupDate;
        // For "fa" the Gregorian date from the server is converted to Jalali for display only;
        // pickupDate keeps the Gregorian form.
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
            String[] split = pickupDate.split("-");
            // Both Jalali conversions, here and in the Persian onDateSet, pass the day reduced by
            // one; the slashes in the result become dashes.
            displayDate = ("" + JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(
                    Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]),
                    Integer.parseInt(split[2]) - 1))).replaceAll("/", "-");
        }
        tvPickupDate.setText(displayDate);
        pickupTime = getTime(tripHistoryArrayBean.getPickupDate());

        tvPickupTime.setText(pickupTime);
        dropOffAddress = tripHistoryArrayBean.getDestinationAddress();
        dropOffLat = tripHistoryArrayBean.getDestLat();
        dropOffLng = tripHistoryArrayBean.getDestLong();
        dropOffPlaceId = tripHistoryArrayBean.getDestinationPlaceId();
        tvDropOffLocation.setText(dropOffAddress);
        carId = tripHistoryArrayBean.getCarId();
        estimatedFareText = tripHistoryArrayBean.getEstimatedFare();
        tvEstimatedFare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvEstimatedFare.setText(estimatedFareText);
    }

    /**
     * Both parsers read the server's English "hh:mm a" text whatever the device locale.
     */
    private String getDate(String dateTime) {
        // Returns an empty string when the text doesn't parse, so isValid then reports the date as
        // missing.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Date date;
        String formattedDate = "";
        try {
            date = originalFormat.parse(dateTime);
            formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    private String getTime(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Date date;
        String time = "";
        try {
            date = simpleDateFormat.parse(dateTime);
            // Likewise returns an empty string on a parse failure, which isValid treats as no
            // time.
            time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Upper bound for the platform date picker: 30 days from now.
     */
    private Calendar getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        return calendar;
    }

    /**
     * Upper bound for the Persian date picker: one Persian month from now.
     */
    private PersianCalendar getPersianMaxDate() {
        PersianCalendar calendar = new PersianCalendar();
        calendar.addPersianDate(PersianCalendar.MONTH, 1);
        return calendar;
    }

    /**
     * All four checks run so every missing item gets its own toast; returns false when any is
     * empty. Coordinates are not checked here.
     */
    private boolean isValid() {
        boolean status = true;
        if (pickupDate.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_pickup_date), Toast.LENGTH_SHORT).show();
            status = false;
        }
        if (pickupTime.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_pickup_time), Toast.LENGTH_SHORT).show();
            status = false;
        }
        if (pickupAddress.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_pickup), Toast.LENGTH_SHORT).show();
            status = false;
        }
        if (dropOffAddress.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_destination), Toast.LENGTH_SHORT).show();
            status = false;
        }
        return status;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The platform picker's month is 0-based. Example: day 5 of month index 2 shows as "5-3-"
        // plus the year, and pickupDate stores the year followed by "-3-5".
        monthOfYear += 1;
        String date = String.valueOf(dayOfMonth) + '-' + monthOfYear + '-' + year;
        pickupDate = String.valueOf(year) + '-' + monthOfYear + '-' + dayOfMonth;
        tvPickupDate.setText(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Builds "H:m", e.g. 14 and 5 give "14:5", parses it as 24-hour time and reformats it as
        // "02:05 PM".
        String mPickupDate = String.valueOf(hourOfDay) + ':' + minute;
        Date stageTime = null;
        String time = "";
        SimpleDateFormat sdf = null;
        SimpleDateFormat sdfs = null;
        try {
            sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            stageTime = sdf.parse(mPickupDate);
            sdfs = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            time = sdfs.format(stageTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The time is stored only when compareTime accepts it together with pickupDate; otherwise
        // a toast names the required notice and the old pickupTime stays.
        if (compareTime(pickupDate + " " + time)) {
            mPickupDate = String.valueOf(hourOfDay) + ':' + minute;
            stageTime = null;
            sdf = null;
            try {
                sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                stageTime = sdf.parse(mPickupDate);
                sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                pickupTime = sdf.format(stageTime);
                tvPickupTime.setText(pickupTime.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, String.format(getString(R.string.lbl_time_error), String.valueOf(getCompareDisplayText())), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the Persian day-month-year but stores the Gregorian equivalent in pickupDate, so every
     * later step works on Gregorian dates.
     */
    @Override
    public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear += 1;
        String date = String.valueOf(dayOfMonth) + '-' + monthOfYear + '-' + year;
        pickupDate = String.valueOf(year) + '-' + monthOfYear + '-' + dayOfMonth;
        pickupDate = ("" + JalaliCalendar.jalaliToGregorian(new JalaliCalendar.YearMonthDate(
                year,
                monthOfYear,
                dayOfMonth - 1))).replaceAll("/", "-");
        tvPickupDate.setText(date);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Same flow as the platform onTimeSet: format as "hh:mm a", check with compareTime, then
        // store or warn.
        String mPickupDate = String.valueOf(hourOfDay) + ':' + minute;
        Date stageTime = null;
        String time = "";
        SimpleDateFormat sdf = null;
        SimpleDateFormat sdfs = null;
        try {
            // The Persian picker's 24-hour value is parsed with the "HH" pattern.
            sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            stageTime = sdf.parse(mPickupDate);
            sdfs = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            time = sdfs.format(stageTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (compareTime(pickupDate + " " + time)) {
            mPickupDate = String.valueOf(hourOfDay) + ':' + minute;
            stageTime = null;
            sdf = null;
            try {
                sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                stageTime = sdf.parse(mPickupDate);
                sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                pickupTime = sdf.format(stageTime);
                tvPickupTime.setText(pickupTime.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, String.format(getString(R.string.lbl_time_error), String.valueOf(getCompareDisplayText())), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts only a pickup strictly later than now plus getCompareMinutes. With a 30-minute
     * threshold at 10:00 AM, 10:30 AM fails and 10:31 AM passes. Text that doesn't parse, such as
     * an empty date, also gives false.
     */
    private boolean compareTime(String dateTime) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Calendar currentDate = Calendar.getInstance();
        int compareMinutes = getCompareMinutes();
        currentDate.add(Calendar.MINUTE, compareMinutes);
        boolean isToSchedule = false;
        try {
            Date pickupDate = inputDateFormat.parse(dateTime);
            if (pickupDate.compareTo(currentDate.getTime()) > 0) {
                isToSchedule = true;
            } else {
                isToSchedule = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isToSchedule;
    }

    /**
     * Formats the same threshold for the error toast: under 60 as minutes, otherwise hours and
     * minutes without padding, e.g. 150 gives "2:30" and 65 gives "1:5", followed by the hours
     * label.
     */
    private String getCompareDisplayText() {
        String compareMinutes;
        int compareMin = 0;
        if (isFromPreferredSchedule) {
            compareMin = getResources().getInteger(R.integer.schedule_ride_time_threshold) + (preferredThresholdTime * 60);
        } else {
            compareMin = getResources().getInteger(R.integer.schedule_ride_time_threshold);
        }
        if (compareMin < 60) {
            compareMinutes = compareMin + " " + getString(R.string.lbl_minutes);
        } else {
            int oneHourMinute = 60;
            int getMinute = compareMin % oneHourMinute;
            int getHour = compareMin / oneHourMinute;
            compareMinutes = getHour + ":" + getMinute + ' ' + getString(R.string.lbl_hours);
        }
        return compareMinutes;
    }

    /**
     * The resource threshold in minutes, plus preferredThresholdTime hours in preferred mode, e.g.
     * 30 + 2 * 60 = 150.
     */
    private int getCompareMinutes() {
        int compareMinutes = 0;
        if (isFromPreferredSchedule) {
            compareMinutes = getResources().getInteger(R.integer.schedule_ride_time_threshold) + (preferredThresholdTime * 60);
        } else {
            compareMinutes = getResources().getInteger(R.integer.schedule_ride_time_threshold);
        }
        return compareMinutes;
    }

    /**
     * Returns the index in the full car list whose type id equals the driver's car id, or 0 when
     * none does.
     */
    private int getCarPosition() {
        for (int i = 0; i < responseBean.getCarListBeen().size(); i++) {
            if (responseBean != null && driverDetail.getCarId().equals(responseBean.getCarListBeen().get(i).getCarTypeId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Converts "hh:mm a" to 24-hour "HH:mm:ss" for the time picker, e.g. "02:15 PM" to "14:15:00";
     * an empty string if the input doesn't parse.
     */
    private String inputTimeFormat(String time) {
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
        Date date;
        String formattedTime = "";
        try {
            date = parseFormat.parse(time);
            formattedTime = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Returns null when no car is loaded or the selected car is flagged out-station "1"; otherwise
     * Utils checks pickup and drop-off against the restriction and returns its message, null
     * meaning clear. The drop-off city is read from the session.
     */
    private String checkRestriction() {
        String message = null;
        if (carListArray != null && !carListArray.isEmpty()) {
            if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                message = null;
            } else {
                RestrictionCheckQuery restrictionCheckQuery = new RestrictionCheckQuery();
                restrictionCheckQuery.setPickCity(pickupCity);
                restrictionCheckQuery.setPickLat(pickupLat);
                restrictionCheckQuery.setPickLng(pickupLng);
                restrictionCheckQuery.setDropCity(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_CITY));
                restrictionCheckQuery.setDropLat(dropOffLat);
                restrictionCheckQuery.setDropLng(dropOffLng);
                message = objUtils.isRestrictionCheckClear(restriction, objSessionManager, restrictionCheckQuery);
            }
        }
        return message;
    }

    private void registerRxReceiver() {
        RxBus.get().register(this);
    }

    private void unregisterRxReceiver() {
        RxBus.get().unregister(this);
    }

    /**
     * Sends a new scheduled ride built from the screen's fields, the session's payment and
     * business settings, trip parameters and stops. On failures that Utils.checkCause accepts it
     * calls itself again.
     */
    private void scheduleRide(final boolean showProgress, final String cvv, final boolean isBusinessCard) {

        if (showProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loading));
        }

        final Map<String, String> map = new HashMap<String, String>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);

        // Payment types "1" and "3" to "8" are sent as is; any other value, "2" included, is sent
        // as "2".
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "1");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "3");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "4");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "5");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "6");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "7");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "8");
        } else {
            map.put(objConstant.KEY_PAYMENT_TYPE, "2");
        }
        map.put(objConstant.KEY_COUNTRY_ID_, pickupCountryCode);
        map.put(objConstant.KEY_PICK_LAT, pickupLat);
        map.put(objConstant.KEY_PICK_LON, pickupLng);
        map.put(objConstant.KEY_PIC_ID, pickupPlaceId);
        map.put(objConstant.KEY_DEST_ID, dropOffPlaceId);
        map.put(objConstant.KEY_DEST_LAT, dropOffLat);
        map.put(objConstant.KEY_DEST_LON, dropOffLng);
        map.put(objConstant.KEY_PICKUP_ADDRESS, pickupAddress);
        map.put(objConstant.KEY_DESTNATION_ADDRESS, dropOffAddress);
        // In preferred mode the driver's car and driver id override the slider choice.
        if (isFromPreferredSchedule) {
            carId = driverDetail.getCarId();
            map.put(objConstant.KEY_DRIVER_Id, driverDetail.getId());
        }
        map.put(objConstant.KEY_CAR_ID, carId);
        map.put(objConstant.KEY_PREFERRED, "0");
        map.put(objConstant.KEY_CITY, pickupCity);
        // The pickup time is sent both as local text and converted to UTC by convertDateToGmt.
        map.put(objConstant.KEY_PICKUP_DATE, pickupDate + " " + pickupTime);
        map.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(pickupDate + " " + pickupTime).toUpperCase());
        map.put(objConstant.KEY_FARE_ESTIMATE, estimatedFareText);
        // Same payload test that opened the goods dialog, so edtReceiverName has been inflated on
        // this path.
        if (responseBean != null && carListArray.get(carPosition).getPayload() != null
                && carListArray.get(carPosition).getPayload().length() > 0) {
            map.put(objConstant.KEY_GOODS_TYPE, goodsType);
            map.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            map.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }

        // Card payments add the stored card details; which keys are sent depends on the gateway,
        // and only one gateway carries the CVV.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal") ||
                    objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree") ||
                    objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz") ||
                    objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                map.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                map.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                map.put(objConstant.KEY_CVV, cvv);
                map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }

        // Only switched-on parameters are sent, each as its key with value "1".
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int i = 0; i < updatedParameterList.size(); i++) {
                if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                    map.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                }
            }
        }

        // Business riders send either the expense code typed in the dialog or a business-card
        // flag, plus business-trip and employee fields.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
            if (!isBusinessCard) {
                map.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
            } else {
                map.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
            }
            map.put(objConstant.KEY_BUSINESS_TRIP, "1");
            map.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
        }

        if (isMultipleDestination) {
            try {
                // Every stop, the final one included, is sent as an object of lat, lon and the
                // second address line.
                JSONArray pathGuideArray = new JSONArray();
                for (int i = 0; i < destinationList.size(); i++) {
                    JSONObject pathGuideJsonObject = new JSONObject();
                    pathGuideJsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    pathGuideJsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    pathGuideJsonObject.put("address", destinationList.get(i).getAddressLine2());
                    pathGuideArray.put(pathGuideJsonObject);
                }
                map.put(objConstant.KEY_MULTIPLE_DESTINATION, pathGuideArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // the CVV is kept out of the log
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove(objConstant.KEY_CVV);
        LogUtil.e(TAG + logMap.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).scheduleRide(map);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 with a body is handled in full; 401 shows the HTTP message; any
                // other code just hides the progress dialog.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());

                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getScheduleType() != null && response.body().getScheduleType().length() > 0) {
                            // scheduleType "1", or no type at all, means the ride was stored for
                            // later; "2" means the server made an on-demand request, so the
                            // requesting screen opens with its id.
                            switch (response.body().getScheduleType()) {
                                case "1":
                                    LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(new Intent(Constant.BROADCAST_UPCOMING));
                                    objUtils.getAlerDialog().setMessage(response.body().getMessage())
                                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Posting this tag also reaches showHistory here and
                                                    // any other subscribers to it.
                                                    RxBus.get().post("message_show_history", "");
                                                    Intent intent = new Intent(ScheduleRide.this, Schedule.class);
                                                    intent.putExtra(objConstant.INTENT_DATA, responseBean);
                                                    intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.animator.push_up_in,
                                                            R.animator.push_down_out);
                                                    finish();
                                                }
                                            }).setCancelable(false).create().show();
                                    break;
                                case "2":
                                    Intent intent = new Intent(ScheduleRide.this, RequestingActivity.class);
                                    intent.putExtra(objConstant.KEY_REQUEST_ID, response.body().getScheduleOnDemandRequestId());
                                    intent.putExtra(objConstant.INTENT_DROPOFF_DATA, dropOffAddress);
                                    intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
                                    intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in,
                                            R.animator.push_down_out);
                                    break;
                            }
                        } else {
                            LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(new Intent(Constant.BROADCAST_UPCOMING));
                            objUtils.getAlerDialog().setMessage(response.body().getMessage())
                                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            RxBus.get().post("message_show_history", "");
                                            Intent intent = new Intent(ScheduleRide.this, Schedule.class);
                                            intent.putExtra(objConstant.INTENT_DATA, responseBean);
                                            intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in,
                                                    R.animator.push_down_out);
                                            finish();
                                        }
                                    }).setCancelable(false).create().show();
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        // Statuses "3" and "4" clear the login flag and show the message through
                        // Utils.setAlertMessage.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ScheduleRide.this, objSessionManager);
                    } else {
                        // The isFinishing check avoids showing a dialog on a screen that is
                        // closing.
                        if (!isFinishing()) objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ScheduleRide.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable throwable) {
                LogUtil.e(TAG + throwable.getCause());
                if (objUtils.checkCause(throwable)) {
                    // On a failure that checkCause accepts, the request is retried without a
                    // progress dialog and with the same CVV.
                    scheduleRide(false, cvv, isBusinessCard);
                }
            }
        });
    }

    /**
     * Sends the edited trip together with its schedule request id. Compared with scheduleRide it
     * sends no payment, business, driver or device fields, and every trip parameter is sent with
     * "1" or "0".
     */
    private void updateScheduleRide(final boolean showProgress) {
        if (showProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loading));
        }

        final Map<String, String> map = new HashMap<String, String>();

        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_COUNTRY_ID_, pickupCountryCode);
        map.put(objConstant.KEY_PICK_LAT, pickupLat);
        map.put(objConstant.KEY_PICK_LON, pickupLng);
        map.put(objConstant.KEY_PIC_ID, pickupPlaceId);
        map.put(objConstant.KEY_DEST_ID, dropOffPlaceId);
        map.put(objConstant.KEY_DEST_LAT, dropOffLat);
        map.put(objConstant.KEY_DEST_LON, dropOffLng);
        map.put(objConstant.KEY_PICKUP_ADDRESS, pickupAddress);
        map.put(objConstant.KEY_DESTNATION_ADDRESS, dropOffAddress);
        if (isFromPreferredSchedule) {
            carId = driverDetail.getCarId();
        }
        map.put(objConstant.KEY_CAR_ID, carId);
        map.put(objConstant.KEY_CITY, pickupCity);
        map.put(objConstant.KEY_PICKUP_DATE, pickupDate + " " + pickupTime);
        map.put(objConstant.KEY_FARE_ESTIMATE, estimatedFareText);
        map.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(pickupDate + " " + pickupTime).toUpperCase());
        map.put(objConstant.KEY_SCHEDULE_REQUEST_ID, tripHistoryArrayBean.getScheduleRequestId());
        if (responseBean != null && carListArray.get(carPosition).getPayload() != null
                && carListArray.get(carPosition).getPayload().length() > 0) {
            map.put(objConstant.KEY_GOODS_TYPE, goodsType);
            map.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            map.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }

        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int i = 0; i < updatedParameterList.size(); i++) {
                if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                    map.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                } else {
                    map.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                }
            }
        }

        if (isMultipleDestination) {
            try {
                JSONArray pathGuideArray = new JSONArray();
                for (int i = 0; i < destinationList.size(); i++) {
                    JSONObject pathGuideJsonObject = new JSONObject();
                    pathGuideJsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    pathGuideJsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    // Each stop is sent with its first address line.
                    pathGuideJsonObject.put("address", destinationList.get(i).getAddressLine1());
                    pathGuideArray.put(pathGuideJsonObject);
                }
                map.put(objConstant.KEY_MULTIPLE_DESTINATION, pathGuideArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.e(TAG + map.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).updateScheduledRide(map);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // Tells RxBus subscribers which scheduled trip changed, then refreshes
                        // upcoming lists with the local broadcast; OK closes the screen.
                        RxBus.get().post("message_schedule_trip_update", map.get(objConstant.KEY_SCHEDULE_REQUEST_ID));
                        LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(new Intent(Constant.BROADCAST_UPCOMING));
                        objUtils.getAlerDialog().setMessage(response.body().getMessage())
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ScheduleRide.this, objSessionManager);
                    } else {
                        if (!isFinishing()) objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ScheduleRide.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable throwable) {
                LogUtil.e(TAG + throwable.getCause());
                if (objUtils.checkCause(throwable)) {
                    // Retries without a progress dialog when Utils.checkCause accepts the failure.
                    updateScheduleRide(false);
                }
            }
        });
    }

    /**
     * Deletes the trip by its schedule request id. On success it refreshes upcoming lists, posts
     * the deleted id on RxBus and closes after OK.
     */
    private void deleteScheduledRide(final boolean showProgress) {
        if (showProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loading));
        }

        final Map<String, String> map = new HashMap<String, String>();

        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_SCHEDULE_REQUEST_ID, tripHistoryArrayBean.getScheduleRequestId());

        LogUtil.e(TAG + map.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).deleteScheduledRide(map);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(new Intent(Constant.BROADCAST_UPCOMING));
                        RxBus.get().post("message_schedule_trip_delete", map.get(objConstant.KEY_SCHEDULE_REQUEST_ID));
                        objUtils.getAlerDialog().setMessage(response.body().getMessage())
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ScheduleRide.this, objSessionManager);
                    } else {
                        if (!isFinishing()) objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ScheduleRide.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable throwable) {
                LogUtil.e(TAG + throwable.getCause());
                if (objUtils.checkCause(throwable)) {
                    deleteScheduledRide(false);
                }

            }
        });
    }

    /**
     * Reads the text in the device time zone and writes it in UTC with the same pattern. At
     * UTC+05:30, 09:30 AM becomes 04:00 AM the same day and 02:00 AM becomes 08:30 PM the day
     * before; month and day gain zero padding. Returns an empty string on a parse failure.
     */
    private String convertDateToGmt(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        Date date;
        String gmtDate = "";
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        originalFormat.setTimeZone(calendar.getTimeZone());
        try {
            date = originalFormat.parse(dateTime);
            Log.w(TAG, "convertDateToGmt: " + originalFormat.format(date));
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Log.w(TAG, "convertDateToGmt: " + gmtFormat.format(date));
            gmtDate = gmtFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return gmtDate;
    }

    /**
     * Holds a row's views so recycled rows skip findViewById; the address text is set to 18sp
     * once, when the row is first built.
     */
    private class ViewHolder {
        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        public ViewHolder(View v) {
            tvDropOffLocation = (TextView) v.findViewById(R.id.tvDropOffLocation);
            tvDropOffLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            imgRemoveDropOff = (ImageView) v.findViewById(R.id.imgRemoveDropOff);
        }
    }

    /**
     * Lists the stops before the final one. Because the final stop is the drop-off shown on the
     * main screen, the count is one less than the list size, so no row's remove button can delete
     * it.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return destinationList.size() - 1;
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no view is recycled; otherwise the holder stored in
            // its tag is reused.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());
            // Removing a stop refreshes the list at once; the drop-off fields keep showing the
            // final stop, which this list never holds.
            holder.imgRemoveDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destinationList.remove(position);
                    destinationAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

}
