/*
 * Shows the trip summary on a map, prices the route and sends the ride request either over the
 * socket as JSON or over REST. Fare rates come from the intent or from getExtraCharges.
 * callGetTimeDistance then feeds getEstimatedFare and setFareEstimate, which stores the display
 * range in eastimatedfare. A confirm tap runs restriction, wallet, bid and authorisation checks
 * and an optional trip-options dialog, then calls performConfirmAndGetRide. That method geocodes
 * the pickup when no country id is stored and picks socket or REST. Replies return through local
 * broadcasts, RxBus events or Retrofit callbacks, and the session manager holds the pickup,
 * drop-off, payment and business values these steps share.
 */
package com.bravenix.requesttrip;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.asynchandler.TaskFailureCallback;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PathBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.PayuPaymentResponse;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Route;
import com.bravenix.bean.TimeCharge;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.goods.GoodsType;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.payment.paytm.PaytmAddMoney;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.socket.Client;
import com.bravenix.socket.SocketManager;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds and sends the ride confirmation request and handles its response;
 * also checks the saved payment types and the applied promo code.
 *
 * Implements View.OnClickListener and the location interface LocationListener.
 * Its fields carry the pickup point and the flags that pick which request path runs.
 *
 * Screen where the rider reviews pickup, drop-off, fare and options before requesting a trip. It
 * also implements the location interface LocationListener from Play Services.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, LocationListener
{
	private static final String TAG = "ConfirmationActivity";
	/**
	 * Gateway chosen by processPaymentDue from the stored payment type. It is kept so
	 * unRegisterReceiver can detach it when the activity is destroyed, and it stays null until a
	 * due amount has been paid through it.
	 */
	private PaymentHandler paymentGateway;
	/**
	 * Car type passed in the intent under KEY_CAR_TYPE_DATA. checkRestriction reads its outstation
	 * flag, so it must be present before the confirm button is tapped.
	 */
	private CarTypeBean carType;
	private Client client;
	/**
	 * Set to this activity in onCreate. The wallet balance calls and the due-payment dialog use it
	 * as their context.
	 */
	private Context context;
	private CustomMapFragment mapFragment;
	/**
	 * Null until the map fragment reports ready in initControls. onResume and onLocationChanged
	 * check for null, while setMapBounds and onActivityResult use it directly.
	 */
	private GoogleMap googleMap;
	
	/**
	 * Bid amount typed by the rider. Its raw text goes out under KEY_BID_RATE, and onClick rejects
	 * it when it is empty or below the minimum shown in tvFareTotal.
	 */
	private EditText edtBid;
	/**
	 * Receiver name for goods deliveries. isGoodTypeValid requires it, and it is sent only when
	 * showPayloadDetails is true.
	 */
	private EditText edtReceiverName;
	
	private double MinimumFare;
	/**
	 * Per-distance, per-minute and base rates read from the intent by getBundleData, and again by
	 * initControls in bid mode. calculateTimePrice raises all three in place by the surcharge
	 * percentages once per call when the current hour falls in a window. onBackPressed hands
	 * MinuteFare and MileFare back to the caller, so later readers see the raised values.
	 */
	private double MileFare;
	private double BaseFare;
	private double MinuteFare;
	/**
	 * Distance that calculateKmPrice treats as free, compared directly with the route distance in
	 * km. It is parsed from INTENT_INCENTIVE and is 0 when that extra is absent.
	 */
	private double incentive;
	
	/**
	 * Minimum fare text from KEY_MINIMUM_FARE. setFareEstimate parses it and uses 0 when it is
	 * null or not a number, so the single-value form appears only when a real minimum exceeds the
	 * upper estimate.
	 */
	private String minimumFare;
	
	/**
	 * Trip options loaded from the local trip-parameter table in onCreate. When the list is
	 * non-empty, performConfirmAndGetRideClick asks the rider to toggle them before the request.
	 */
	private List<TripParameterBean> tripParameterList;
	
	/**
	 * Stops of a multi-destination trip in visiting order. setMapBounds makes the last entry the
	 * session drop-off, and DestinationAdapter.getCount leaves it out of the list view. The field
	 * is null until the map is ready with a stop list or a stop list is returned.
	 */
	private List<PlaceHistoryBean> destinationList = null;
	
	/**
	 * Session store shared with the rest of the app. Pickup, drop-off, payment, business and login
	 * values are read from it and written to it throughout this screen.
	 */
	private SessionManager objSessionManager;
	/**
	 * Helpers over the local payment-type and trip-parameter databases. The writable handles they
	 * open are kept in dbPayment and dbTripParameter.
	 */
	private DBHelper dbHelper;
	private TripParameterDBHelper tripParameterDBHelper;
	private Constant objConstant;
	private Utils objUtils;
	/**
	 * Restriction passed in the intent. checkRestriction tests it before a request, and it is
	 * forwarded to RequestingActivity on success.
	 */
	private Restriction restriction;
	/**
	 * Fused location client from Play Services, despite its name. It is created in initControls
	 * and again in onCreate, and is used for the last known location and periodic updates.
	 */
	private FusedLocationProviderClient mGoogleApiClient;
	/**
	 * Stays null when location permission is missing, because onCreate returns before creating it.
	 * onDestroy removes updates only when it was set.
	 */
	private LocationCallback locationCallback;
	LocationChangeListener locationEventListner;
	/**
	 * Distance and time surcharge tables, taken from the intent or from getExtraCharges.
	 * getEstimatedFare reads it, and isValidCharges must first confirm it is non-null with at
	 * least one table.
	 */
	private Charges charges;
	/**
	 * Non-null once getExtraCharges has succeeded. callGetEastimatedFare and getAddress test it to
	 * skip a second fetch and go straight to the distance lookup.
	 */
	private ExtraChargeBean extraChargeBean;
	/**
	 * Most recent fare dialog built by onClick. The tvOk case dismisses whichever dialog is held
	 * here.
	 */
	private Dialog dialog;
	/**
	 * Wallet balance reply from checkPaytmBalance. It is passed to the add-money screen when the
	 * balance is too low.
	 */
	private PaytmData paytmData;
	/**
	 * Business dialog shared by callReqestDriver and showExpenseDialog. Each of them rebuilds it
	 * and rebinds the view fields below to the new dialog.
	 */
	private AppCompatDialog dialogExpenseCode;
	/**
	 * Adapter over destinationList. It is created when the map becomes ready with a stop list, or
	 * when a stop list first comes back through onActivityResult.
	 */
	private DestinationAdapter destinationAdapter;
	/**
	 * Non-null while the border animation thread exists. animateConfirmRide starts a thread only
	 * when this is null, and inanimateConfirmRide stops the thread and clears the field.
	 */
	private ConfirmRideAnimation confirmRideAnimation;
	
	/**
	 * Writable database handles opened in onCreate. dbPayment backs every payment-type read and
	 * write on this screen.
	 */
	private SQLiteDatabase dbPayment, dbTripParameter;
	
	//Outlets
	private LinearLayout llMain, llProgress, llDropOff, llGoodsType, llTripParameters, llMultipleDestinations, llBusinessoption, llPromoCode, llExpensecode;
	/**
	 * Lists every stop except the last. Tapping a row opens the drop-off search, whose answer
	 * replaces that stop under result code 999.
	 */
	private ListView lvDestinationAddress;
	/**
	 * Expense code field in the business dialog. The request builders read it after the dialog
	 * closes, so it must point at the dialog that was last shown.
	 */
	private MyEditText edtExpenseCode;
	
	private MyTextView tvPickupLocation, tvDropOffLocation, tvor, tvDone, tvCancel, tvConfirmAndGetRide, tvMinutes;
	private TextView tvPromoCode, tvFareEstimate, tvFareTotal, tvGoodsType;
	/**
	 * imgPin marks the map centre for a single drop-off. It is hidden when the stops are drawn as
	 * markers.
	 */
	private ImageView imgMultipleDestination, imgRemoveDropOff, imgBack, imgPin;
	private RadioButton rbBusinessCard,rbExpensecode;
	private RadioGroup rgBusiness;
	/**
	 * Percentage added to both the time price and the distance price in callGetTimeDistance. It is
	 * 0 when neither the intent nor getExtraCharges supplies it. Example: a distance price of 100
	 * with a value of 10 gives 110.
	 */
	private int extraChargePercent = 0;
	/**
	 * Markup that sets the upper end of the estimate: the upper value is the lower one plus this
	 * percent of it. In bid mode it replaces the fixed 30 percent used for the estimate-only
	 * range.
	 */
	private double percent;
	
	/**
	 * Checked-state selectors for the trip-parameter switches. Index 0 is unchecked and index 1 is
	 * checked, matching the order of thumbColors and trackColors.
	 */
	int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
	/**
	 * Must be filled before any switch is built, which onCreate does before the options dialog can
	 * open.
	 */
	int[] thumbColors = null;
	int[] trackColors = null;
	/**
	 * Pickup point used as the origin of fare lookups and stored as the request pickup. onResume,
	 * onLocationChanged and the rental, outstation and alternate-route paths read it from the
	 * session. It is null before the first of those runs.
	 */
	private LatLng center = null;
	/**
	 * Display string of the estimate, such as "$ 182 - $ 228" or a single value. Requests, the
	 * card authorisation message and the bid view take the upper value back out by removing
	 * spaces, splitting on "-" and stripping the currency, so a new format has to keep those
	 * readers working.
	 */
	private String eastimatedfare = null;
	/**
	 * Pickup address text. It starts as the stored pickup address, getAddress replaces it with the
	 * geocoded address, and performConfirmAndGetRide writes it back to the session.
	 */
	private String pickupLocation = null;
	/**
	 * Distance unit label from the intent, shown after the per-distance rate in the fare detail
	 * dialog.
	 */
	private String mesurement = null;
	/**
	 * True when the screen was opened with KEY_WITHOUT_DESTINATION. It decides which fare dialog
	 * tvFareEstimate opens: the rate breakdown when true, the estimate range when false.
	 * getAddress refreshes the estimate only while it is false, and a computed estimate sets it
	 * back to false.
	 */
	private Boolean Flag = false;
	
	/**
	 * Goods payload description and size text from the intent. Both fare dialogs show them when
	 * showPayloadDetails is true.
	 */
	private String payload = "";
	private String lbh = "";
	/**
	 * True only when the intent carries a non-empty payload. It shows the delivery section and
	 * makes isGoodTypeValid a precondition on every request path. It also adds goods type,
	 * category id and receiver name to both request formats.
	 */
	private boolean showPayloadDetails = false;
	/**
	 * Request codes for the goods type picker and the alternate route screen. onActivityResult
	 * matches these by request code, while drop-off search results are matched by the result codes
	 * 10, 11 and 999.
	 */
	private int REQUEST_CODE_GOODS_TYPE = 9, REQUEST_CODE_ALTERNATE_ROUTE = 5;
	/**
	 * Selected goods type name and category id from the picker. Both stay empty until a type is
	 * chosen, which isGoodTypeValid reports.
	 */
	private String goodsType = "", goodsTypeCategoryId = "";
	/**
	 * Upper estimate as a plain number string, e.g. "227.5". callRequestAPI sends it as the
	 * estimate when a drop-off exists, and setFareEstimate hides tvFareTotal while it is empty.
	 */
	private String maxestimateFare = "";
	/**
	 * Set from the intent's INTENT_DATA key or when a stop list returns. It adds the stops JSON to
	 * requests, hides imgPin and stops the camera from recentring on the pickup.
	 */
	private boolean isMultipleDestination = false;
	/**
	 * Trip parameters confirmed in the options dialog. When is_user_preference_enabled is on,
	 * entries whose flag is "1" become extra request keys.
	 */
	private List<TripParameterBean> updatedParameterList = new ArrayList<>();
	
	/**
	 * Trip kind flags read in onCreate. Rental and outstation hide the main layout and request
	 * immediately, and each flag adds its own keys to both request formats.
	 */
	private boolean isRental = false;
	private boolean isOutStation = false;
	private boolean isRideShare = false;
	private String rentalPackageId = "";
	/**
	 * Outstation values sent as service type, rate and car id. The car id replaces the stored car
	 * id in the request.
	 */
	private String outStationServiceId = "";
	private String outStationRate = "";
	private String outStationCarTypeId = "";
	
	/**
	 * Service type sent for ride share. onCreate sets it to "3" when INTENT_IS_RIDESHARE is true.
	 */
	private String rideShareServiceId = "";
	/**
	 * Tracks whether checkPaymentType has settled on a payment type during the current scan. When
	 * no type is stored, it keeps later beans from replacing the first match.
	 */
	private Boolean isDefaultPaymentMethodSet = false;
	/**
	 * Read from INTENT_IS_BID_ENABLE. Bid mode switches the screen to the bid view, forces the
	 * range branch in callGetTimeDistance and adds the bid keys to requests.
	 */
	private boolean isBidEnable = false;
	/**
	 * Set when the alternate route screen returns a driver. The next request then goes over REST
	 * to the ride-share booking endpoint with that driver, and its success reply opens
	 * HomeActivity instead of RequestingActivity.
	 */
	private boolean isToCallRideShareBookingApi = false;

	/**
	 * Driver chosen on the alternate route screen. It replaces the preferred driver key in the
	 * ride-share booking request.
	 */
	private String driverId = "";
	/**
	 * Wallet balance state for payment type "4". The first confirm tap runs checkPaytmBalance,
	 * which records the result here and taps confirm again. The second pass reads
	 * isWalletHasMinimumBalance, and choosing to add money resets all three so the next tap checks
	 * again.
	 */
	private boolean isCheckBalanceCalled = false;
	private boolean isWalletHasMinimumBalance = false;
	private double walletMinimumBalance = 0.0;
	
	/**
	 * Handles trip request responses, business errors and taxi unavailability sent over the socket
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts that arrive while the activity is finishing are ignored, so no screen is
			// started from a closing activity.
			if (!isFinishing())
			{
				// The socket reply is a JSON string stored under the same key as the action name.
				// requestResponseSocket parses it.
				if (intent.getAction().equalsIgnoreCase("sentrequest"))
				{
					requestResponseSocket(intent.getExtras().getString("sentrequest"));
				}
				// Business rule errors send the rider back home. FLAG_ACTIVITY_CLEAR_TOP reuses an
				// existing HomeActivity and closes the screens above it.
				if (intent.getAction().equalsIgnoreCase("business_error_message"))
				{
					{
						objUtils.hideGifProgressDialog();
						
						Intent objIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
						objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(objIntent);
						finish();
						overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
					}
				}
				
				// The message is shown in a non-cancelable dialog, so the rider has to press OK.
				// OK clears the stored car id before returning home, so the home screen starts
				// with no stored car id.
				if (intent.getAction().equalsIgnoreCase(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS))
				{
					new AlertDialog.Builder(ConfirmationActivity.this)
							.setMessage(intent.getStringExtra(objConstant.KEY_MESSAGE)).setCancelable(false).setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
							Intent objIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
							objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objIntent);
							finish();
							overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
						}
					}).create().show();
				}
			}
		}
	};
	
	/**
	 * Last connectivity state from connectivityReceiver. It starts true and is only read inside
	 * that receiver to switch the offline snack bar.
	 */
	private boolean isConnected = true;
	
	/**
	 * This receiver is fired, when internet get connected and disconnected
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY))
			{
				// A missing extra reads as false, which shows the offline snack bar.
				isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
				if (isConnected)
				{
					objUtils.hideInternetSnackBar();
				}
				else
				{
					objUtils.showInternetSnackBar();
				}
				
			}
		}
	};
	
	
	/**
	 * Dims the form, disables input and shows the progress row while a request is pending. The
	 * border thread starts only when none exists, so repeated calls before inanimateConfirmRide do
	 * not stack threads.
	 */
	private void animateConfirmRide() {
		disableViews();
		llMain.setAlpha(0.3f);
		tvConfirmAndGetRide.setAlpha(0.2f);
		llProgress.setVisibility(View.VISIBLE);
		
		if (confirmRideAnimation == null) {
			confirmRideAnimation = new ConfirmRideAnimation();
			confirmRideAnimation.start();
		}
		
		
	}

	/**
	 * @return returns accumulated distance price amount for current ride
	 * @param distance distance travelled in km
	 * @param kmChargesList list of extra km charges
	 * @param incentive driver's incentive
	 */
	

	private double calculateKmPrice(double distance, List<KmCharge> kmChargesList, double incentive) {
		// A ride that stays within the incentive is not charged for distance.
		if (distance <= incentive)
			return 0;
		// k is the distance rounded up to whole units. The loop prices each started unit, and the
		// unused fraction of the last unit is refunded afterwards. Example: 5.3 gives k = 6 and a
		// rounding difference of 0.7.
		int k = (int) Math.ceil(distance);
		double kmPrice, totalKmRoundedUp = k, kmRoundingDifference = totalKmRoundedUp - distance, roundedKmDistancePrice = 0;
		
		// The fraction is refunded at the base rate, the ride being longer than the incentive.
		if (distance > incentive)
			roundedKmDistancePrice = MileFare * kmRoundingDifference;
		
		// Worked example without surcharge rows: distance 5.3, incentive 2, MileFare 10. Units 1
		// and 2 cost 0 and units 3 to 6 cost 10 each, giving 40, and 40 - 7 = 33, which is (5.3 -
		// 2) * 10.
		double totalKmPrice = 0;
		for (int i = 1; i <= k; i++) {
			kmPrice = MileFare;
			// Units up to the rounded-up incentive are free, except the unit in which the
			// incentive ends, which charges only the part past it. Example: incentive 2.5 with
			// MileFare 10 makes unit 3 cost 10 * 0.5 = 5, so 5.3 units cost 5 + 30 - 7 = 28.
			if (i <= Math.ceil(incentive)) {
				double inc = (incentive - i);
				if (inc < 0)
					kmPrice = MileFare * (-1 * inc);
				else
					kmPrice = 0;
			} else {
				// Only rows whose charge type is "2" count, and overlapping rows add their
				// percentages together. A row raises each unit i with minimum < i <= maximum by
				// its percentage. Example: a row from 3 to 10 at 20 percent, distance 5.3,
				// incentive 2 and MileFare 10 gives unit 3 at 10 and units 4 to 6 at 12, so 46.
				for (KmCharge kmCharges : kmChargesList) {
					if (kmCharges.getChargeType().equals("2")) {
						// When the whole distance lies inside the row's range, the refund uses the
						// surcharged rate. In the example that is (10 + 2) * 0.7 = 8.4, so the
						// result is 46 - 8.4 = 37.6.
						if (distance >= kmCharges.getMinimumKm()
								&& distance <= kmCharges.getMaximumKm())
							roundedKmDistancePrice = (kmPrice
									+ MileFare * Double.parseDouble(kmCharges
									.getCarPricePerMile()) / 100) * kmRoundingDifference;
						if (i > kmCharges.getMinimumKm()
								&& i <= kmCharges.getMaximumKm())
							kmPrice += MileFare
									* Double.parseDouble(kmCharges
									.getCarPricePerMile()) / 100;
					}
				}
			}
			totalKmPrice += kmPrice;
		}
		// In the examples above, subtracting the refund leaves a charge for only the travelled
		// part of the last unit.
		return totalKmPrice - roundedKmDistancePrice;
	}

	/**
	 * @return returns accumulated time price amount for current ride
	 * @param timeChargesList list of extra time charges
	 * @param totalMinutes total time taken in min.
	 */
	
	private double calculateTimePrice(List<TimeCharge> timeChargesList, int totalMinutes) {
		double totalTimePrice = 0;
		int minRate = 0;
		// Only the current hour matters. getHour returns "HH:mm" and the minutes are dropped, so a
		// window ending at 17 still matches at 17:59.
		int hour=Integer.parseInt(getHour().split(":")[0]);
		Log.d(TAG, "calculateTimePrice: "+getHour());
		// Each minute is priced on its own and starts from the current MinuteFare, which an
		// earlier minute of this call may already have raised.
		for (int i = 0; i < totalMinutes; i++) {
			double minPrice = MinuteFare;
			for (TimeCharge timeCharge : timeChargesList) {
				// A start hour above the end hour is a window that wraps past midnight. With 22 to
				// 5, hours 23 and 3 both match through the OR test below.
				if (timeCharge.getStarttime() > timeCharge.getEndtime()) {
					if (hour >= timeCharge.getStarttime()
							|| hour <= timeCharge.getEndtime())
					{
						// minRate limits the raise of BaseFare, MileFare and MinuteFare to one per
						// call, on the first minute that falls in any window. The fields keep the
						// raised values after the call returns.
						if (minRate == 0)
						{
							// Not Efficient
							BaseFare += BaseFare * Double.parseDouble(timeCharge.getCarBaseFare()) / 100;
							MileFare += MileFare * Double.parseDouble(timeCharge.getCarPricePerMile()) / 100;
							MinuteFare += MinuteFare * Double.parseDouble(timeCharge.getCarPricePerMinute()) / 100;
							minRate = 1;
						}

						// Each matching window also adds its percentage of the raised MinuteFare
						// to this minute. Example: MinuteFare 2, 50 percent, 3 minutes. Minute 1
						// is 2 + 1.5 = 3.5 and the rate becomes 3, then minutes 2 and 3 are 3 +
						// 1.5 = 4.5 each, for a total of 12.5.
						minPrice += MinuteFare * Double.parseDouble(timeCharge.getCarPricePerMinute()) / 100;
					}
				} else {
					// Non-wrapping window with both ends inclusive, so 9 to 17 matches hours 9
					// through 17.
					if (hour >= timeCharge.getStarttime()
							&& hour <= timeCharge.getEndtime()) {
						if (minRate == 0) {
							// Not Efficient
							BaseFare += BaseFare * Double.parseDouble(timeCharge.getCarBaseFare()) / 100;
							MileFare += MileFare * Double.parseDouble(timeCharge.getCarPricePerMile()) / 100;
							MinuteFare += MinuteFare * Double.parseDouble(timeCharge.getCarPricePerMinute()) / 100;
							minRate = 1;
						}
						minPrice += MinuteFare * Double.parseDouble(timeCharge.getCarPricePerMinute()) / 100;
					}
				}
			}
			totalTimePrice += minPrice;
		}

		// If the current hour is outside every window, the result is totalMinutes * MinuteFare;
		// zero minutes gives 0.
		return totalTimePrice;
	}

	/**
	 * Get Eta and Distance of route from source to destination points
	 */
	private void callGetEastimatedFare()
	{

		// Nothing happens offline. With charges already fetched, the distance lookup runs directly
		// from center. Otherwise getExtraCharges fetches them and starts the same lookup on
		// success, so center must be set before either path.
		if (objUtils.isNetworkAvailable()) { // Check Net Availability
			if (extraChargeBean != null)
			{
				callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
			}
			else
			{
				getExtraCharges();
			}

		}
	}

	// To get Payment Type

	private void callGetPaymentType()
	{
		// Requests the organisation's payment types and caches them in the local payment table,
		// which checkForPaymentType reads on later calls.
		Map<String, String> mapParam = new HashMap<>(); // Sending Parameters to Server
		mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
		mapParam.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
		LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType"+mapParam.toString());
		ApiHandler.getApiService(this).getPaymentType(mapParam).enqueue(new Callback<ResponseBean>()
		{

			@Override

			public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response)
			{
				if (response.code() == 200) // Success Response
				{
					if (response != null && response.body() != null) // Check response available or not
					{
						LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType"+response.body().toString());
						// Status "1" only stores the list. No default type is chosen here, so that
						// happens on the next checkForPaymentType call.
						if (response.body().getResponseStatus().equals("1"))
						{
							if (response.body().getPaymentTypeBeanList().size() > 0)
							{
								List<PaymentTypeBean> paymentTypeBeanList = response.body().getPaymentTypeBeanList();

								if (paymentTypeBeanList != null && paymentTypeBeanList.size() > 0)
								{
									dbHelper.insertPaymentType(paymentTypeBeanList, dbPayment);
								}
							}
						}
						else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4"))
						{
							// Statuses "3" and "4" clear the login flag and pass the server
							// message to setAlertMessage, the same handling the other calls on
							// this screen use.
							objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
							objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
						}
						else
						{
							if (!isFinishing())
							{
								objUtils.showOk(response.body().getMessage()); // Showing alert message
							}
						}
					}
				}else if (response.code() == 401)    // Unauthorised user
				{
					// HTTP 401 goes to the same alert helper with the HTTP reason text.
					objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
				}
			}

			@Override
			public void onFailure(Call<ResponseBean> call, Throwable t)
			{
				LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
				// When objUtils.checkCause accepts the failure, the same call is sent again at
				// once. No attempt limit is kept here.
				if (objUtils.checkCause(t))
				{
					callGetPaymentType();
				}
			}

		});
	}

	/** get distance and time from the pickup point to the drop-off point and estimate the fare */
	private void callGetTimeDistance(final String sourceLat, final String sourcelng, String destinationLat, String destinationlng) {
		// Origin and destination are passed as "lat,lng" strings, e.g. "12.97,77.59".
		final String origin = sourceLat + "," + sourcelng;
		String destination = destinationLat + "," + destinationlng;
		String key = getString(R.string.lbl_google_api_key);
		// A single route in metric units is requested, so the distance text is expected in km or
		// m.
		String isalternativeRoute = "false";
		String unit = "metric";
		
		String languagae = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
		// The stored language "br" is sent as "pt-br"; other codes are sent unchanged.
		if(languagae.equalsIgnoreCase("br")){
			languagae = "pt-br";
		}
		ApiHandler.getApiService(context).getEta(origin, destination, key, isalternativeRoute, unit, languagae).enqueue(new Callback<DistanceBean>() {
			
			@Override
			public void onResponse(Call<DistanceBean> call, Response<DistanceBean> responce) {
				if (responce.body() != null) {
					try {
						if (responce.body().getRows() != null && responce.body().getRows().size() > 0)
						{
							// Only the first element of the first row is used, since one origin
							// and one destination are sent.
							List<DistanceBean.Elements> elements = responce.body().getRows().get(0).getElements();
							if (elements != null && elements.size() > 0)
							{
								DistanceBean.Distance distance = elements
										.get(0).getDistance();
								String et = elements.get(0).getDuration().getText();
								
								// The duration is taken in whole minutes from its value in seconds,
								// so "1 hour 5 mins" gives 65. The distance is parsed from its
								// display text, taking only the first token: "3,4 km" gives 3.4,
								// since a decimal comma becomes a point. Any parse failure is
								// swallowed by the catch below, and then no estimate is shown.
								String[] eta = et.split(" ");
								String ds = distance.getText();
								String[] dis = ds.split(" ");
								int totalMinutes = (int) Math.round(elements.get(0).getDuration().getValue() / 60d);
								
								// A metre reading is scaled to km, so "850 m" gives 0.85, while a
								// km reading is used as it is.
								Double totalmileage = Double.parseDouble(dis[0].replace(",", ".")) / (dis[1].equals("m") ? 1000 : 1);
								
								// cost stays null when isValidCharges fails, and both branches
								// then fall back to flat rates.
								List<Double> cost = null;
								
								// The bid and estimate-enabled branch builds its range from the
								// base fare plus the distance price only. Time is not charged in
								// this branch.
								if(getResources().getBoolean(R.bool.is_estimate_enable)||isBidEnable)
								{
									
									if (isValidCharges())
									{
										cost = getEstimatedFare(totalmileage, totalMinutes, incentive);
									}
									double minFare;
									long maxFare;
									if (cost != null && cost.size() > 0)
									{
										Double distancePrice = cost.get(1);
										// Example: a distance price of 100 with extraChargePercent
										// 10 gives 110. With BaseFare 50, the lower value is
										// round(160) = 160.
										Double distancePriceWithExtraCharge = distancePrice + (distancePrice * extraChargePercent / 100);
										minFare = Math.round(BaseFare + distancePriceWithExtraCharge);
										// The upper value is the lower one plus percent of it when
										// bidding, and plus 30 percent otherwise. With 160, the
										// estimate-only range ends at round(208) = 208, and a bid
										// percent of 20 gives 192.
										maxFare = Math.round(minFare + (isBidEnable ? (percent * minFare) / 100 : (30 * minFare) / 100));
									}
									else
									{
										Double mileageFare = totalmileage * MileFare;
										minFare = Math.round(BaseFare + mileageFare);
										maxFare = Math.round(minFare + (isBidEnable ? (percent * minFare) / 100 : (30 * minFare) / 100));
									}
									// maxestimateFare keeps the upper value as a double string,
									// e.g. "208.0", which callRequestAPI sends unchanged.
									double total = maxFare;
									maxestimateFare = String.valueOf(total);
									setFareEstimate(total, minFare);
									// The session copy is the display string built by
									// setFareEstimate, not the number.
									objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
								}
								else
								{
									if (isValidCharges())
									{
										cost = getEstimatedFare(totalmileage, totalMinutes, incentive);
									}
									Double totalfare;
									Double total;
									// getEstimatedFare returns the time price and then the
									// distance price, so a non-null list has both entries.
									if (cost != null && cost.size() > 1)
									{
										Double timePrice = cost.get(0);
										Double timeFare = timePrice + (timePrice * extraChargePercent / 100);
										Double distancePrice = cost.get(1);
										Double mileageFare = distancePrice + (distancePrice * extraChargePercent / 100);
										// Both parts get the extra charge, then the base fare is
										// added. Example: base 50, time 20, distance 100 and extra
										// 10 percent give 50 + 22 + 110 = 182.
										totalfare = BaseFare + timeFare + mileageFare;
										
										Double percentage = (totalfare * percent) / 100;
										LogUtil.d("percent 2" + percent);
										
										// The upper value adds percent of the total. With percent
										// 25, the range is 182 to 227.5.
										total = totalfare + percentage;
									}
									else
									{
										// Flat fallback with no surcharge tables and no extra
										// charge: minutes times MinuteFare plus distance times
										// MileFare.
										Double timeFare = totalMinutes * MinuteFare;
										Double mileageFare = totalmileage * MileFare;
										totalfare = BaseFare + timeFare + mileageFare;
										
										Double percentage = (totalfare * percent) / 100;
										
										total = totalfare + percentage;
									}
									
									maxestimateFare = String.valueOf(total);
									
									// Upper and lower values are passed in that order.
									// setFareEstimate formats them according to the resource
									// flags.
									setFareEstimate(total, totalfare);
									
									objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
								}
							}
							
							// Clearing Flag after an estimate makes tvFareEstimate open the
							// estimate dialog and lets getAddress refresh the estimate later.
							Flag = false;
						}
					} catch (Exception e) {
						
						// Any parse or formatting error leaves the previous estimate strings in
						// place.
						e.printStackTrace();
					}
				}
			}
			
			// A failed lookup is dropped without a message, and the estimate shown before stays.
			@Override
			public void onFailure(Call<DistanceBean> call, Throwable t) {
			}
		});
	}

	/**
	 * For business users, asks for an expense code or the business card before the ride is
	 * requested; everyone else goes straight to the request.
	 */
	private void callReqestDriver(final boolean showProgressDialog, final String cvv, final boolean isCashClearance) {

		// The business dialog appears only when the business model flag is "1" and the user
		// profile is "2". Both values are read as strings.
		if (((objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL)).equals("1"))
				&& ((objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE)).equals("2"))) {

			dialogExpenseCode = new AppCompatDialog(ConfirmationActivity.this, R.style.DialogSlideAnim);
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

			// When the business card option is "2", the choice group is hidden and only the
			// expense code field shows.
			if ((objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE)).equals("2")) {
				llBusinessoption.setVisibility(View.GONE);
				llExpensecode.setVisibility(View.VISIBLE);
			} else {
				llBusinessoption.setVisibility(View.VISIBLE);
				llExpensecode.setVisibility(View.GONE);
			}

			// The stored choice preselects a button: "2" selects the expense code, "1" the
			// business card, and anything else falls back to the expense code.
			if ((objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)) != null && (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)).equals("2")) {
				rbBusinessCard.setChecked(false);
				rbExpensecode.setChecked(true);
			} else {
				if ((objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)) != null && (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)).equals("1")) {
					rbBusinessCard.setChecked(true);
					rbExpensecode.setChecked(false);
				} else {
					rbExpensecode.setChecked(true);
					rbBusinessCard.setChecked(false);
				}
			}
			// The expense code field shows only while its button is checked. A stored business
			// card choice hides it until the rider switches.
			if (rbExpensecode.isChecked()) {
				llExpensecode.setVisibility(View.VISIBLE);
			} else {
				llExpensecode.setVisibility(View.GONE);
			}

			// The listener is attached after the buttons are preset, so the preselection above
			// does not fire it and only a rider's change does. Picking the business card sends the
			// request at once with isBusinessCard true.
			rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rbBusinessCard) {
						rbBusinessCard.setChecked(true);
						rbExpensecode.setChecked(false);
						objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
						dialogExpenseCode.dismiss();
						callRequestAPI(showProgressDialog, cvv, isCashClearance, true);
					} else if (checkedId == R.id.rbExpensecode) {
						rbBusinessCard.setChecked(false);
						rbExpensecode.setChecked(true);
						llExpensecode.setVisibility(View.VISIBLE);
						objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
					}
				}
			});

			tvDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A blank or whitespace-only code keeps the dialog open and shows the expense
					// code hint.
					if ((edtExpenseCode.getText().toString().trim().length()) < 0 || edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
						objUtils.showOk(getResources().getString(R.string.hint_expense_code));
					} else {
						dialogExpenseCode.dismiss();
						// The code itself is not passed on; callRequestAPI reads it back from
						// edtExpenseCode.
						callRequestAPI(showProgressDialog, cvv, isCashClearance, false);
					}
				}
			});

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancel ends the attempt: the dialog and progress are hidden and the confirm
					// button is restored.
					dialogExpenseCode.dismiss();
					objUtils.hideGifProgressDialog();
					inanimateConfirmRide();
				}
			});
			dialogExpenseCode.show();
		} else {
			callRequestAPI(showProgressDialog, cvv, isCashClearance, false);
		}
	}

    /**
     * Builds the REST form of the ride request from session values and screen state. It sends the
     * request to the ride-share booking endpoint or the normal confirm endpoint, then routes the
     * reply to the next screen, a payment prompt or an alert.
     */
    private void callRequestAPI(boolean isComeFromCashClearance, String cvv, boolean isCashClearance, boolean isBusinessCard) {
        HashMap<String, String> hashParam = new HashMap<>();
        // isCashClearance is true only on the attempt started by the cash clearance dialog in
        // processPaymentDue.
        if (isCashClearance) {
            hashParam.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
        }
        hashParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashParam.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // The key is KEY_PAYMENT_TYPE in every case. The value is the stored type when it is "1"
        // or one of "3" to "9", and "2" otherwise. Example: "6" is sent as "6", while an empty or
        // unknown value is sent as "2".
        hashParam.put(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7") ? objConstant.KEY_PAYMENT_TYPE : objConstant.KEY_PAYMENT_TYPE, objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1") ? "1" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3") ? "3" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") ? "4" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ? "9" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5") ? "5" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6") ? "6" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7") ? "7" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8") ? "8" : "2");
        hashParam.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        // Pickup and drop-off values come from the session. performConfirmAndGetRide, getAddress
        // and setMapBounds fill them before this runs.
        hashParam.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        hashParam.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        hashParam.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        hashParam.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
        hashParam.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
        hashParam.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
        hashParam.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        hashParam.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
        hashParam.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
        hashParam.put(objConstant.KEY_PREFERRED, objSessionManager.getIntDetail(objConstant.KEY_PREFERRED) + "");
        hashParam.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));
        // The estimate is sent only with a drop-off. It is the plain upper value, e.g. "227.5".
        if (objUtils.isDropOffAvailable(objSessionManager)) {
            hashParam.put(objConstant.KEY_ESTIMATE_FARE, maxestimateFare);
            Log.e("fare_estimate", maxestimateFare);
        }
        Log.e("fare_estimate", maxestimateFare);
        hashParam.put(objConstant.KEY_TYPE, "bookingrequest");
        hashParam.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));
        if (showPayloadDetails) {
            hashParam.put(objConstant.KEY_GOODS_TYPE, goodsType);
            hashParam.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            hashParam.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }
        // Card details go out only for payment type "2" and the six gateway names checked here.
        // The gateway named "stripe" sends customer and card ids under its own keys, "moip" adds
        // the CVV, and the rest send the card id as "card_id". All six add the brand and the last
        // digits.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                    hashParam.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                    hashParam.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                } else {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                        hashParam.put(objConstant.KEY_CVV, cvv);
                    }
                    hashParam.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                }
                hashParam.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                hashParam.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

            }
        }
        // Stops are sent in visiting order as a JSON array string, e.g.
        // [{"lat":"1.0","lon":"2.0","address":"..."}]. A failure while building it leaves the key
        // out.
        if (isMultipleDestination) {
            try {
                JSONArray jArrayStops = new JSONArray();
                for (int i = 0; i < destinationList.size(); i++) {
                    JSONObject jObjectStop = new JSONObject();
                    jObjectStop.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    jObjectStop.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    jObjectStop.put("address", destinationList.get(i).getAddressLine1());
                    jArrayStops.put(jObjectStop);
                }
                hashParam.put(objConstant.KEY_MULTIPLE_DESTINATION, jArrayStops.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each enabled trip parameter becomes its own key with the value "1". Disabled ones are
        // left out rather than sent as "0".
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int i = 0; i < updatedParameterList.size(); i++) {
                if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                    hashParam.put(updatedParameterList.get(i).getParameterKey(),
                            updatedParameterList.get(i).getIsEnabled());
                }
            }
        }
        if (isRental) {
            hashParam.put(objConstant.KEY_IS_TRIP_TYPE, "1");
            hashParam.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
        }
        // HashMap.put replaces the earlier car id, so an outstation request carries
        // outStationCarTypeId. If outstation and ride share are both set, the ride-share service
        // id written next wins.
        if (isOutStation) {
            hashParam.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
            hashParam.put(objConstant.KEY_RATE, outStationRate);
            hashParam.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
        }
        if (isRideShare) {
            hashParam.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
        }

        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2"))
        {
            // With the business card chosen, the card flag "1" is sent; otherwise the trimmed
            // expense code from the dialog.
            hashParam.put(!isBusinessCard ? objConstant.KEY_EXPENSE_CODE : objConstant.KEY_BUSINESS_CARD_SELECTED,
                    !isBusinessCard ? edtExpenseCode.getText().toString().trim() : "1");
            hashParam.put(objConstant.KEY_BUSINESS_TRIP, "1");
            hashParam.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
        }

        if(isBidEnable) {
            hashParam.put(objConstant.KEY_IS_BID, "1");
            hashParam.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
        }

        // Integer area values travel in a second map, which the API call takes separately from the
        // string parameters.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
        hashMap.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));
        LogUtil.e("ConfirmationActivityRequest Param callReqestDriver" + hashParam.toString() + hashMap.toString());
        Call<ConfirmRequestBean> call;
        // The ride-share booking endpoint gets the driver picked on the alternate route screen in
        // place of the preferred driver sent above.
        if (isToCallRideShareBookingApi) {
            hashParam.put(objConstant.KEY_DRIVER_USER_ID, driverId);
            call = ApiHandler.getApiService(this).bookRideSharePreferredDriver(hashParam, hashMap);
        } else {
            call = ApiHandler.getApiService(this).confirmRequestAPI(hashParam, hashMap);
        }

        call.enqueue(new Callback<ConfirmRequestBean>() {
            @Override
            public void onResponse(Call<ConfirmRequestBean> call, final Response<ConfirmRequestBean> response) {
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e("ConfirmationActivityRESPONSE PARAM callReqestDriver" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // A status "1" reply that asks for an alternate route opens the route
                            // chooser, whose result arrives in onActivityResult under
                            // REQUEST_CODE_ALTERNATE_ROUTE. With an empty route list nothing
                            // further happens here, and the progress state stays as it is.
                            if (response.body().getPushtype() != null && response.body().getPushtype().equals("alternateroute")) {
                                if (response.body().getRoutes() != null && !response.body().getRoutes().isEmpty()) {
                                    Intent intent = new Intent(ConfirmationActivity.this, AlternateRoute.class);
                                    intent.putExtra(objConstant.INTENT_DATA, response.body().getRoutes());
                                    intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
                                    startActivityForResult(intent, REQUEST_CODE_ALTERNATE_ROUTE);
                                }

                            } else {
                                Intent intent;

                                // A ride-share booking goes to HomeActivity on a fresh task,
                                // carrying the request id, driver id and message for its trip
                                // view.
                                if (isToCallRideShareBookingApi) {
                                    intent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                    intent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                    intent.putExtra(objConstant.KEY_REQUESTID, response.body().getRequestId());
                                    intent.putExtra(objConstant.KEY_DRIVERUSERID, response.body().getDriverUserId());
                                    intent.putExtra(objConstant.KEY_ACCEPT_REQUEST, response.body().message);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    // A normal request opens RequestingActivity with the request
                                    // id and the restriction.
                                    intent = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                                    intent.putExtra(objConstant.KEY_REQUEST_ID, response.body().getRequestID());
                                    intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            }

                        } else if (response.body().getResponseStatus().equals("30") || response.body().getResponseStatus().equals("31")) {
                            // Statuses "30" and "31" go to processPaymentDue. It either pays the
                            // amount through a gateway or, for "31", runs the request again with
                            // the clearance flag.
                            processPaymentDue(response.body());

                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Statuses "3" and "4" end the attempt and clear the login flag before
                            // the alert.
                            objUtils.hideGifProgressDialog();
                            inanimateConfirmRide();
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                            objUtils.setAlertMessage(response.body().getMessage(),ConfirmationActivity.this,objSessionManager);
                        } else if (response.body().getResponseStatus().equals("9")) {
                            // Status "9" keeps the rider on this screen with the message and a
                            // restored button.
                            objUtils.hideGifProgressDialog();
                            inanimateConfirmRide();
                            objUtils.showOk(response.body().getMessage());
                        } else {
                            if (!ConfirmationActivity.this.isFinishing()) {
                                objUtils.hideGifProgressDialog();
                                inanimateConfirmRide();
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(ConfirmationActivity.this)
                                        .setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // An outstation trip closes this screen. Other trips
                                                // clear the stored car id and return home.
                                                if (isOutStation) {
                                                    finish();
                                                } else {
                                                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                                    Intent i = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                }
                                            }
                                        }).create();
                                alertDialog.show();
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                LogUtil.e("ConfirmationActivity<<callReqestDriver>>" + t.getCause());
                // A retry goes back through callReqestDriver without the progress flag, so a
                // business user sees the expense dialog again.
                if (objUtils.checkCause(t)) {
                    callReqestDriver(false, cvv, isCashClearance);
                }
            }
        });
    }

    /**
     * Scans the cached payment types and returns the one checkPaymentType accepts, marking it
     * checked; when several match, the last one wins. It returns null when nothing matches or the
     * cache is empty.
     */
    private PaymentTypeBean checkForPaymentType() {
        PaymentTypeBean paymentTypeBean = null;
        List<PaymentTypeBean> paymentTypeList = dbHelper.getAllPaymentType(dbPayment);
        if (paymentTypeList != null && paymentTypeList.size() > 0) {

            for (int i = 0; i < paymentTypeList.size(); i++) {
                if (checkPaymentType(paymentTypeList.get(i))) {

                        paymentTypeBean = paymentTypeList.get(i);
                        paymentTypeBean.setChecked(true);
                        paymentTypeList.set(i, paymentTypeBean);

                }
            }
        } else {

            // Only an empty cache fetches the types, so the fetched list is used on the next call,
            // not this one. Offline, the snack bar is shown instead.
            if (objUtils.isNetworkAvailable())
                callGetPaymentType();
            else
                objUtils.showInternetSnackBar();
        }
        return paymentTypeBean;
    }

    /**
     * An applied code is shown and its tap handler removed. Otherwise the placeholder text opens
     * PromotionsActivity through onClick. onResume runs this again, so a code applied there shows
     * on return.
     */
    private void checkForPromoCode() {
        if (!objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE).isEmpty()) {
            tvPromoCode.setText(objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE));
            tvPromoCode.setOnClickListener(null);
        } else {
            tvPromoCode.setText(getString(R.string.add_promo_code));
            tvPromoCode.setOnClickListener(this);
        }
    }

    /**
     * Decides whether one cached type is the rider's payment type and records it in the session.
     * With a stored type, only the bean with that id among "1" to "9" returns true. With none
     * stored, the first bean with such an id is saved as the default, and later beans return false
     * because the flag is then set. Example: no stored type and cached ids ["3", "1"] makes "3"
     * the default.
     */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {

        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null &&
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {

            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")
                    && paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8")) {
                // Type "8" is tested together with the bean id, so a stored "8" with any other
                // bean falls to the final else and returns false, as mismatches of the other types
                // do.
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "8");
            } else {
                // A stored type outside "1" to "9" matches no bean.
                isDefaultPaymentMethodSet = false;
                return false;
            }

        } else {
            // No stored type: a bean is accepted only while no default has been chosen in this
            // scan.
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else {
                return false;
            }
        }

        // Every accepted bean also writes its label to KEY_PAYMENT_TYPE_NAME.
        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());

        return true;
    }

    /**
     * Looks up the wallet's required minimum, asks the wallet service for the rider's balance,
     * then enters the confirm flow again by clicking the button.
     */
    private void checkPaytmBalance() {

        double minimumBalance = 0;

        // The minimum is the authentication amount of the cached type with id "4". It stays 0 when
        // that type is missing, so any non-negative balance passes.
        List<PaymentTypeBean> mPaymentTypeBeen = dbHelper.getAllPaymentType(dbPayment);
        for (int count = 0; count < mPaymentTypeBeen.size(); count++) {
            PaymentTypeBean mPaymentTypeBean = mPaymentTypeBeen.get(count);
            if ("4".equalsIgnoreCase(mPaymentTypeBean.getPaymentTypeId())) {
                minimumBalance = mPaymentTypeBean.getAuthenticationAmount();
                walletMinimumBalance = minimumBalance;
                break;
            }
        }
        objUtils.showGifProgressDialog(context, null, getString(R.string.msg_finding_driver));
        PaytmData mPaytmData = new PaytmData();
        // The merchant id comes from a string resource and the access token from the session.
        mPaytmData.setMid(getString(R.string.sample_merchant_id_staging));

        // A reassigned local variable cannot be captured by the anonymous callback, so its value
        // is copied into an effectively final one.
        double finalMinimumBalance = minimumBalance;
        ApiHandler.getApiService(context).checkPaytmUserbalance(objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN),
                "application/json",
                mPaytmData).enqueue(new Callback<PaytmData>() {
            @Override
            public void onResponse(Call<PaytmData> call, Response<PaytmData> response) {
                objUtils.hideGifProgressDialog();
                // Only an HTTP 200 reply with status "SUCCESS" updates the balance state and
                // repeats the click. Any other reply only hides the progress dialog.
                if (response.code() == 200 && response.body() != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.body().getPaytmResponse().getTotalBalance() >= finalMinimumBalance) {
                        isWalletHasMinimumBalance = true;
                    } else {
                        isWalletHasMinimumBalance = false;
                        inanimateConfirmRide();
                    }
                    // isCheckBalanceCalled is set before performClick, so onClick takes the result
                    // branch instead of calling this method again.
                    isCheckBalanceCalled = true;
                    paytmData = response.body();
                    tvConfirmAndGetRide.performClick();
                }
            }

            @Override
            public void onFailure(Call<PaytmData> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                inanimateConfirmRide();
                LogUtil.e(TAG + "<<checkPaytmBalance>>" + t.getCause());
            }
        });
    }

    /**
     * Returns null when the request may go ahead; otherwise it returns the message that onClick
     * shows. Outstation car types skip the restriction check.
     */
    private String checkRestriction() {
        if (carType.getIsOutStation() != null && carType.getIsOutStation().equals("1")) {
            return null;
        }

        return objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
    }

    /**
     * Freezes the inputs that could change the request while it is pending, including the map
     * fragment's drag listener.
     */
    private void disableViews() {
        imgBack.setClickable(false);
        mapFragment.setOnDragListener(null);
        edtReceiverName.setEnabled(false);
        llGoodsType.setClickable(false);
        llDropOff.setClickable(false);
        tvFareEstimate.setClickable(false);
    }

    /**
     * Decodes the encoded polyline format returned by the directions service into points. Each
     * coordinate is a run of 5-bit chunks offset by 63, where a chunk of 0x20 or more means
     * another one follows. The value is zigzag-encoded and is a delta from the previous point in
     * units of 1e-5 degrees.
     */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag decoding makes an odd value negative. Example: result 3 becomes ~(3 >> 1) =
            // -2, i.e. -0.00002 degrees, while result 4 becomes 2.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;

            // lat and lng accumulate the deltas, so each point is relative to the one before it.
            LatLng p = new LatLng((lat / 1E5),
                    (lng / 1E5));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Draws the decoded route in the app tint colour. Geodesic segments follow the earth's curve
     * between points.
     */
    private void drawPolyLine(List<LatLng> list) {
        PolylineOptions options = new PolylineOptions()
                .width(Constant.POLY_LINE_WIDTH)
                .color(getResources().getColor(R.color.tint_color))
                .geodesic(true);
        for (int z = 0; z < list.size(); z++) {
            LatLng point = list.get(z);
            options.add(point);
        }
        googleMap.addPolyline(options);
    }

    /**
     * Counterpart to disableViews, called from inanimateConfirmRide when a request ends without
     * leaving the screen.
     */
    private void enableViews() {
        imgBack.setClickable(true);
        edtReceiverName.setEnabled(true);
        llGoodsType.setClickable(true);
        llDropOff.setClickable(true);
        tvFareEstimate.setClickable(true);
    }

    /**
     * Adds one row per trip parameter to llTripParameters in list order, with the label at child 0
     * and the switch at child 1. The OK handler in performConfirmAndGetRideClick relies on both
     * that order and that child index.
     */
    private void fillTripParameters() {
        for (int i = 0; i < tripParameterList.size(); i++) {

            LinearLayout llParameter = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llParameter.setLayoutParams(layoutParameter);
            llParameter.setBackgroundColor(getResources().getColor(R.color.black));
            llParameter.setGravity(Gravity.CENTER_VERTICAL);
            llParameter.setOrientation(LinearLayout.HORIZONTAL);
            llParameter.setPadding(objUtils.getDp(20), objUtils.getDp(20),
                    objUtils.getDp(20), objUtils.getDp(20));

            TextView textParameter = getTextView();
            textParameter.setText(tripParameterList.get(i).getParameterLabel());
            llParameter.addView(textParameter);

            SwitchCompat switchParameter = getSwitchCompat();
            // The switch starts from the parameter's stored flag, where "1" means on.
            if (tripParameterList.get(i).getIsEnabled().equals("1"))
                switchParameter.setChecked(true);
            else
                switchParameter.setChecked(false);
            llParameter.addView(switchParameter);

            llTripParameters.addView(llParameter);
        }
    }

    /**
     * Fetches a route through the given waypoints. When showPolyLine is true, it draws the route
     * by joining every step polyline of the first route in leg order.
     */
    private void findRoute(String source, String destination, double originLatitude, double originLongitude,
                           double destinationLatitude, double destinationLongitude, boolean showPolyLine,
                           boolean isUpdateWayPoint, String waypoint) {
        Callback<PathBean> callback = new Callback<PathBean>() {
            @Override
            public void onResponse(Call<PathBean> call, Response<PathBean> response) {
                try {
                    LogUtil.e(response.body().toString());
                    List<LatLng> listPoint = new ArrayList<>();
                    // Only the first route is used. A reply without routes throws inside the try,
                    // and nothing is drawn.
                    List<PathBean.Legs> listLegs = response.body().getRoutes().get(0).getLegs();

                    for (int i = 0; i < listLegs.size(); i++) {
                        for (int j = 0; j < listLegs.get(i).getSteps().size(); j++) {
                            List<LatLng> listOfPolylines = decodePoly(listLegs.get(i).getSteps().get(j).getPolyline().getPoints());
                            listPoint.addAll(listOfPolylines);
                        }
                    }
                    if (showPolyLine) {
                        drawPolyLine(listPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PathBean> call, Throwable t) {
                LogUtil.e("ConfirmationActivity" + t.getCause());
            }
        };
        // The waypoints are "lat,lng" pairs joined with "|", as built by setMapBounds.
        ApiHandler.getApiService(this).findRouteWithWayPoints(source, destination,
                waypoint, getString(R.string.lbl_google_api_key), Constant.TRAVELLING_MODE).enqueue(callback);
    }

    // Reverse-geocodes the given position, stores its place details and then continues the ride request.
    // On failure the lookup is retried without showing the progress dialog again.
    private void getAddress(final boolean showProgressDialog, final LatLng dropOffLatLong, final boolean bookRequest, final boolean bookRequestWithSocket,
                            final boolean isCashClearance) {
        if (showProgressDialog) {
            // Only the first attempt shows the progress dialog; the retry below passes false.
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.msg_finding_driver));
        }

        if (dropOffLatLong != null) {

            // Results are requested in English whatever the app locale, so the stored city and
            // address come back in English.
            final String strAddressUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + dropOffLatLong.latitude + ","
                    + dropOffLatLong.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=en";
            new CallApiByAsyncWithFailure(strAddressUrl, null, null, new TaskCompleteCallback() {
                @Override
                public void onComplete(String strData) {
                    LogUtil.d("ConfirmationActivity<<getAddress>>" + strData);
                    if (strData != null) {
                        JSONObject objData;
                        try {
                            objData = new JSONObject(strData);
                            JSONArray arrAddress = objData.getJSONArray(objConstant.KEY_RESULTS);
                            // Only the best match is used. Its formatted address replaces the
                            // pickup text, and its place id becomes the pickup place id.
                            if (arrAddress.length() > 0) {
                                JSONObject strAddress = arrAddress.getJSONObject(0);
                                String strFormatedAddress = strAddress.getString(objConstant.KEY_FORMATTED_ADDRESS);
                                pickupLocation = strFormatedAddress;
                                tvPickupLocation.setText(strFormatedAddress);
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, strAddress.getString(objConstant.KEY_PLACE_ID));

                                JSONArray arrComponets = strAddress.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                                for (int j = 0; j < arrComponets.length(); j++) {
                                    JSONObject objArrComponents = arrComponets.getJSONObject(j);
                                    JSONArray arrTypes = objArrComponents.getJSONArray(objConstant.KEY_TYPES);
                                    for (int k = 0; k < arrTypes.length(); k++) {
                                        // The second-level administrative area is stored as the
                                        // city sent with requests.
                                        if (arrTypes.getString(k).equals(objConstant.KEY_ADMINISTRATIVE_AREA_LEVEL_2)) {
                                            String strName = objArrComponents.getString(objConstant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_CITY, strName);
                                        }
                                        // The country short name is stored as both the country id
                                        // and the country. The booking below runs inside this
                                        // check, so a result without a country component stores
                                        // the address but does not continue the request.
                                        if (arrTypes.getString(k).equals(objConstant.KEY_COUNTRY)) {
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, objArrComponents.getString(objConstant.KEY_SHORT_NAME));
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, objArrComponents.getString(objConstant.KEY_SHORT_NAME));
                                            LogUtil.e("pickup" + dropOffLatLong.latitude + "" + "drop off" + dropOffLatLong.longitude + "");
                                            // bookRequestWithSocket carries the path chosen by
                                            // performConfirmAndGetRide: true goes on as a socket
                                            // request and false as a REST request.
                                            if (bookRequest && bookRequestWithSocket) {
                                                if (showPayloadDetails) {
                                                    // Delivery trips still need a receiver name and
                                                    // goods type. If they are missing, the progress is
                                                    // hidden and the button restored.
                                                    if (isGoodTypeValid()) {
                                                        animateConfirmRide();
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        navigateRequest(true, isCashClearance);
                                                    } else {
                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                } else {
                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(true, isCashClearance);
                                                }
                                            } else if (bookRequest && !bookRequestWithSocket) {
                                                if (showPayloadDetails) {
                                                    if (isGoodTypeValid()) {
                                                        animateConfirmRide();
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        navigateRequest(false, isCashClearance);
                                                    } else {
                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                } else {
                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(false, isCashClearance);
                                                }
                                            }
                                            // With a drop-off, Flag false and a network, the
                                            // estimate is refreshed from this position. The extra
                                            // charges are fetched first when they are missing.
                                            if (objUtils.isDropOffAvailable(objSessionManager) && !Flag && objUtils.isNetworkAvailable()) {
                                                if (extraChargeBean != null) {
                                                    callGetTimeDistance(String.valueOf(dropOffLatLong.latitude), String.valueOf(dropOffLatLong.longitude),
                                                            objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
                                                } else {
                                                    getExtraCharges();
                                                }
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
            }, new TaskFailureCallback() {
                @Override
                public void onFailure(String failureMessage) {
                    // Retries once with the same arguments and no new dialog; a second failure
                    // hides the dialog.
                    if (showProgressDialog)
                        getAddress(false, dropOffLatLong, bookRequest, bookRequestWithSocket, isCashClearance);
                    else
                        objUtils.hideGifProgressDialog();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the fare inputs the caller put in the intent. If both key blocks are present, both run
     * and the second overrides the first.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // KEY_WITH_DESTINATION clears Flag so the estimate dialog is used.
            // KEY_WITHOUT_DESTINATION below sets it so the rate breakdown is used.
            if (bundle.containsKey(objConstant.KEY_WITH_DESTINATION)) {
                Flag = false;
                String baseFareM = bundle.getString(objConstant.KEY_BASE_FARE);
                try {
                    // A missing or malformed base fare leaves BaseFare at its previous value,
                    // which is 0 on first launch.
                    BaseFare = Double.parseDouble(baseFareM);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                String minuteFareM = bundle.getString(objConstant.KEY_MINUTE_FARE);
                // Empty strings are skipped, so the field keeps its previous value.
                if (minuteFareM != null && minuteFareM.length() != 0) {
                    MinuteFare = Double.parseDouble(minuteFareM);
                }

                String mileFareM = bundle.getString(objConstant.KEY_MILE_FARE);
                if (mileFareM != null && mileFareM.length() != 0) {
                    MileFare = Double.parseDouble(mileFareM);
                }

                String percentM = bundle.getString(objConstant.KEY_PERCENT);
                if (percentM != null && percentM.length() != 0) {
                    percent = Double.parseDouble(percentM);
                }

                eastimatedfare = bundle.getString(objConstant.KEY_EASTIMATE_FARE);
                // The caller's estimate text is shown only when is_show_fare_avg is on and the
                // text is non-empty.
                if (getResources().getBoolean(R.bool.is_show_fare_avg) && eastimatedfare != null && eastimatedfare.length() > 0) {
                    tvFareTotal.setVisibility(View.VISIBLE);
                    tvFareTotal.setText(eastimatedfare);
                } else {
                    tvFareTotal.setVisibility(View.GONE);
                }

                String ETA = bundle.getString(objConstant.KEY_ETA);
                tvMinutes.setText(ETA);

                String incentiveM = bundle.getString(objConstant.INTENT_INCENTIVE);
                if (incentiveM != null && incentiveM.length() != 0) {
                    incentive = Double.parseDouble(incentiveM);
                }

                try {
                    // getInt returns 0 when the key is absent.
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // The caller's charges can be replaced later by those from getExtraCharges.
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);
            }
            // Without a destination the same rates are read, but no estimate text is taken, since
            // there is no route to price.
            if (bundle.containsKey(objConstant.KEY_WITHOUT_DESTINATION)) {
                Flag = true;
                String percentM = bundle.getString(objConstant.KEY_PERCENT);
                if (percentM != null && percentM.length() != 0) {
                    percent = Double.parseDouble(percentM);
                }
                try {
                    String incentiveM = bundle.getString(objConstant.INTENT_INCENTIVE);
                    if (incentiveM != null && incentiveM.length() != 0) {
                        incentive = Double.parseDouble(bundle.getString(objConstant.INTENT_INCENTIVE));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // These reads share one try block, so a base fare that fails to parse also
                    // skips the minute rate, the mile rate and the unit label.
                    BaseFare = Double.parseDouble(bundle.getString(objConstant.KEY_BASE_FARE));
                    String minuteFareM = bundle.getString(objConstant.KEY_MINUTE_FARE);
                    if (minuteFareM != null && minuteFareM.length() != 0) {
                        MinuteFare = Double.parseDouble(minuteFareM);
                    }
                    String mileFareM = bundle.getString(objConstant.KEY_MILE_FARE);
                    if (mileFareM != null && mileFareM.length() != 0) {
                        MileFare = Double.parseDouble(mileFareM);
                    }
                    mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);
                } catch (Exception es) {
                    es.printStackTrace();
                }
                String ETA = bundle.getString(objConstant.KEY_ETA);
                tvMinutes.setText(ETA);


            }
        }
    }

    /**
     * Builds the socket form of the ride request as a JSON string. It carries the same trip values
     * as callRequestAPI plus the user id, a "VERSION" field and the two area values, which the
     * REST call sends in a separate map.
     */
    private String getDriverRequestData(String cvv, boolean isPendingAmountAccepted, boolean isBusinessModel) {
        JSONObject jobj_req = new JSONObject();
        try {
            // Set only when the rider has accepted clearing a pending cash amount.
            if (isPendingAmountAccepted) {
                jobj_req.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
            }

            jobj_req.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            jobj_req.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);

            // Same mapping as callRequestAPI: "1" and "3" to "9" are sent as they are, and
            // anything else as "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("1")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "1");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("3")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "3");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("4")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "4");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("9")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "9");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("5")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "5");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("6")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "6");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("7")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "7");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("8")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "8");
            } else {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "2");
            }

            jobj_req.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
            jobj_req.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
            jobj_req.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
            jobj_req.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
            jobj_req.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
            jobj_req.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
            jobj_req.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
            jobj_req.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
            jobj_req.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
            jobj_req.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
            jobj_req.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
            jobj_req.put(objConstant.KEY_PREFERRED, String.valueOf(objSessionManager.getIntDetail(objConstant.KEY_PREFERRED)));
            jobj_req.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));
            jobj_req.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
            jobj_req.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));
            jobj_req.put("VERSION", "1.0");
            jobj_req.put(objConstant.KEY_TYPE, "bookingrequest");
            jobj_req.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));

            if (showPayloadDetails) {
                jobj_req.put(objConstant.KEY_GOODS_TYPE, goodsType);
                jobj_req.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
                jobj_req.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
            }

            if (objUtils.isDropOffAvailable(objSessionManager)) {
                try {
                    // The estimate is taken from the display string, not from maxestimateFare.
                    // Example: "$ 182 - $ 228" loses its spaces to "$182-$228", part 1 is "$228",
                    // and removing the currency leaves "228". A single value without "-" throws,
                    // and the key is left out.
                    String Max_eta = eastimatedfare.replaceAll(" ", "").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "");
                    jobj_req.put(objConstant.KEY_ESTIMATE_FARE, Max_eta);
                    Log.e("fare_estimate", maxestimateFare);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.e("fare_estimate", maxestimateFare);
            // Unlike callRequestAPI, each gateway gets its own branch. The gateway named "moip"
            // also puts the CVV into the request.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                    jobj_req.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                    jobj_req.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    jobj_req.put(objConstant.KEY_CVV, cvv);
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                }
            }
            //for adding multiple destination
            if (isMultipleDestination) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < destinationList.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                        jsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                        jsonObject.put("address", destinationList.get(i).getAddressLine1());
                        jsonArray.put(jsonObject);
                    }
                    jobj_req.put(objConstant.KEY_MULTIPLE_DESTINATION, jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
                for (int i = 0; i < updatedParameterList.size(); i++) {
                    if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                        jobj_req.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                    }
                }
            }

            //for adding rental
            if (isRental) {
                jobj_req.put(objConstant.KEY_IS_TRIP_TYPE, "1");
                jobj_req.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
            }

            //for adding outstation
            if (isOutStation) {
                jobj_req.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
                jobj_req.put(objConstant.KEY_RATE, outStationRate);
                jobj_req.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
            }

            //for adding ride share
            if (isRideShare) {
                jobj_req.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
            }

            //for corporate
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")
                    && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {

                //for business profile
                if (!isBusinessModel) {
                    // isBusinessModel here means the business card was chosen, as in
                    // showExpenseDialog's card branch. Otherwise the expense code is sent.
                    jobj_req.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
                } else {
                    jobj_req.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
                }
                jobj_req.put(objConstant.KEY_BUSINESS_TRIP, "1");
                jobj_req.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
            }

            //for bid
            if (isBidEnable) {
                jobj_req.put(objConstant.KEY_IS_BID, "1");
                jobj_req.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
            }

            // the card CVV is kept out of the log
            JSONObject logObject = new JSONObject(jobj_req.toString());
            logObject.remove(objConstant.KEY_CVV);
            LogUtil.e("Request param" + logObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSON error, the returned string holds only the fields added before the failure.
        return jobj_req.toString();
    }

    /**
     * Returns [time price, distance price]. Each part uses its surcharge table when that table is
     * non-empty and a flat rate otherwise. charges must be non-null, which callers ensure through
     * isValidCharges.
     */
    private List<Double> getEstimatedFare(double distanceInKM, int timeInMin, double duration_in_traffic) {
        List<Double> TotalFare = new ArrayList<>();
        List<KmCharge> kmlist = charges.getKmCharge();
        List<TimeCharge> timeCharges = charges.getTimeCharge();
        double TimeFare = 0.0, distanceFare = 0.0;
        if (timeCharges != null && timeCharges.size() > 0) {
            // The time price is computed first, and it can raise MileFare, so the distance price
            // below uses the raised rate.
            TimeFare = calculateTimePrice(timeCharges, timeInMin);
        } else {
            TimeFare = timeInMin * MinuteFare;
        }

        if (kmlist != null && kmlist.size() > 0) {
            // The third argument is passed on as the free distance for calculateKmPrice;
            // callGetTimeDistance supplies incentive for it.
            distanceFare = calculateKmPrice(distanceInKM, kmlist, duration_in_traffic);
        } else {
            distanceFare = distanceInKM * MileFare;
        }
        TotalFare.add(TimeFare);
        TotalFare.add(distanceFare);
        return TotalFare;
    }

    /**
     * Fetches the extra charge percent and surcharge tables for the stored pickup, drop-off and
     * car. On success it continues to callGetTimeDistance from center.
     */
    private void getExtraCharges() {

        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        map.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        map.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
        map.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
        map.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
        Call<ExtraChargeBean> userCall = ApiHandler.getApiService(this).getExtraCharges(map);

        userCall.enqueue(new Callback<ExtraChargeBean>() {
            @Override
            public void onResponse(Call<ExtraChargeBean> call, Response<ExtraChargeBean> response) {

                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }

                    if (response.body().getResponseStatus().equals("1")) {
                        // Storing the bean marks the charges as fetched, so later estimate
                        // refreshes skip this call.
                        extraChargeBean = response.body();
                        extraChargePercent = response.body().getExtraChargePercent();
                        charges = response.body().getCharges();
                        callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                                objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT),
                                objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
                    } else if (response.body().getResponseStatus().equals("3")
                            || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }

                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(Call<ExtraChargeBean> call, Throwable t) {
                // Failures are repeated at once whenever checkCause allows.
                if (objUtils.checkCause(t)) {
                    getExtraCharges();
                }
            }
        });
    }

    /**
     * Current local time as "HH:mm" in 24-hour form, e.g. "21:07". calculateTimePrice uses only
     * the part before the colon.
     */
    private String getHour() {
        String str = "";
        try {
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            str = sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Builds a switch tinted through the states arrays: grey thumb and white track when off, white
     * thumb and green track when on.
     */
    private SwitchCompat getSwitchCompat() {
        SwitchCompat switchCompat = new SwitchCompat(this);
        switchCompat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        switchCompat.setGravity(Gravity.END);
        // The wrapped drawable is tinted, since DrawableCompat.wrap makes the tint list apply on
        // older platform versions too.
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));
        return switchCompat;
    }

    /**
     * Label for a trip-parameter row, with zero width and weight 1 so it takes the space left of
     * the switch. The font is loaded from assets on every call.
     */
    private TextView getTextView() {
        MyTextView myTextView = new MyTextView(this);
        myTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        myTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        myTextView.setTextColor(getResources().getColor(R.color.white));
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
        myTextView.setTypeface(typeFace);
        return myTextView;
    }

    /**
     * Method to inanimate confirm ride button.
     */
    private void inanimateConfirmRide() {

        // The flag ends the thread's loop after its current sleep. Clearing the field lets
        // animateConfirmRide start a fresh thread next time.
        if (null != confirmRideAnimation) {
            confirmRideAnimation.isThreadTerminated = true;
        }

        confirmRideAnimation = null;

        enableViews();

        llMain.setAlpha(1);
        tvConfirmAndGetRide.setAlpha(1);

        // Re-enables the button that the request paths disabled before sending.
        tvConfirmAndGetRide.setEnabled(true);
        tvConfirmAndGetRide.setClickable(true);

        llProgress.setVisibility(View.GONE);

        // The animated border drawable is removed and the footer colour restored.
        tvConfirmAndGetRide.setBackgroundDrawable(null);
        tvConfirmAndGetRide.setBackgroundColor(getResources().getColor(R.color.footer_backgroung_color));
    }

    /**
     * True only for a non-empty stored country id. When it is false, the request paths geocode the
     * pickup first so the country and city get filled in.
     */
    private boolean isCountryIdAvailable() {
        String strCountryId = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);
        if (strCountryId != null) {
            return strCountryId.length() > 0;
        }
        return false;
    }

    /**
     * Method to validate the receiver's name and the selected goods type
     *
     * @return validation status type boolean
     */
    private boolean isGoodTypeValid() {
        // Checks every field instead of stopping at the first failure, so all errors show at once.
        // A null goods type or category id is not flagged; only empty strings are.
        boolean isValid = true;

        if (edtReceiverName != null && edtReceiverName.getText().toString().length() <= 0) {
            isValid = false;
            edtReceiverName.setError(getString(R.string.lbl_receiver_name_is_required));
        }

        if (goodsType != null && goodsType.length() <= 0) {
            isValid = false;
            Toast.makeText(this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
        }

        if (goodsTypeCategoryId != null && goodsTypeCategoryId.length() <= 0) {
            isValid = false;
            Toast.makeText(this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    /**
     * Method to check if google play services is available or not
     *
     * @return status in case google play services is available or not
     */
    private boolean isGooglePlayServicesAvailable() {
        // When the rider can fix the problem, Play Services' own error dialog is shown. Either way
        // false is returned, and initControls then finishes the activity.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Method to check if charges is valid or not
     *
     * @return status in case charges is valid or not
     */
    private boolean isValidCharges() {
        // True when charges has at least one distance or time row. getEstimatedFare still uses a
        // flat rate for whichever part has no rows.
        if (charges != null) {
            boolean isKmCharge = (charges.getKmCharge() != null && charges
                    .getKmCharge().size() > 0) ? true : false;
            boolean isTimeCharge = (charges.getTimeCharge() != null && charges
                    .getTimeCharge().size() > 0) ? true : false;

            return (isKmCharge || isTimeCharge);
        }
        return false;
    }

    /**
     * Last step before sending. It asks for a CVV when one is required, then sends over the socket
     * through showExpenseDialog or over REST through callReqestDriver.
     */
    private void navigateRequest(boolean isRequestFromSocket, boolean isForCashClearance) {
        try {

            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                // Only payment type "2" with the gateway named "moip" needs a CVV. The rider types
                // it into the promo code dialog layout, reused with a CVV hint.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    LayoutInflater inflater1 = getLayoutInflater();
                    View dialogview = inflater1.inflate(R.layout.dialog_add_promo_code, null);
                    final EditText etCvvDocument = (MyEditText) dialogview.findViewById(R.id.edtPromoCode);
                    etCvvDocument.setHint(getString(R.string.msg_enter_cvv));
                    etCvvDocument.setFocusable(true);
                    MyTextView tvOkay = (MyTextView) dialogview.findViewById(R.id.tvOkay);
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(null).setTitle(null).setIcon(null).setPositiveButton(null, null).setNegativeButton(null, null).setView(dialogview).setCancelable(false).create();
                    tvOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty CVV keeps the dialog open and shows the promo code error
                            // text.
                            if (etCvvDocument.getText().toString().trim() == null || etCvvDocument.getText().toString().trim().length() <= 0) {
                                etCvvDocument.setError(getString(R.string.error_promo_code_required));
                            } else {
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();
                                // The socket path refreshes the estimate first, but that lookup is
                                // asynchronous. The message built right after therefore uses the
                                // estimate already stored.
                                if (isRequestFromSocket) {
                                    if (objUtils.isDropOffAvailable(objSessionManager)) {
                                        callGetEastimatedFare();
                                    }
                                    showExpenseDialog(etCvvDocument.getText().toString(), isForCashClearance);
                                } else {
                                    // The REST path shows the progress dialog itself.
                                    callReqestDriver(true, etCvvDocument.getText().toString(), isForCashClearance);
                                }
                            }
                        }
                    });
                    alertDialog.show();
                } else {
                    if (isRequestFromSocket) {
                        if (objUtils.isDropOffAvailable(objSessionManager)) {
                            callGetEastimatedFare();
                        }
                        showExpenseDialog("", isForCashClearance);
                    } else {
                        callReqestDriver(true, "", isForCashClearance);
                    }
                }
            } else if (isRequestFromSocket) {
                if (objUtils.isDropOffAvailable(objSessionManager)) {
                    callGetEastimatedFare();
                }
                showExpenseDialog("", isForCashClearance);

            } else {
                callReqestDriver(true, "", isForCashClearance);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the pickup details, checks destination, payment type and network state, and then
     * either starts the ride request or sends the user to pick a payment type.
     * Payment type "2" needs a default card.
     */
    private void performConfirmAndGetRide(boolean animate, boolean isCashClearance) {

        // The pickup is saved from pickupLocation and center before any check, so both request
        // builders read the current point. center must be non-null here.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, pickupLocation);
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, pickupLocation);
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(center.latitude));
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(center.longitude));

        // Three layouts of the same checks follow: destination required, city-restricted, and
        // neither. Each layout, once allowed to proceed, needs a payment type, a default card for
        // type "2", a network, a country id (geocoding first if missing) and valid goods details
        // for deliveries. It then picks socket or REST.
        if (getResources().getBoolean(R.bool.is_destination_enabled)) {
            // A drop-off is required here. The check reads the displayed text, not the stored
            // coordinates.
            if (tvDropOffLocation.getText().toString().length() > 0) {

                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                    // Type "2" is the only one that needs a saved default card. Without one, the
                    // rider is sent to pick a payment type.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                        if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // The socket is used when connected, except for a ride-share booking
                            // with a chosen driver, which has its own REST endpoint.
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                                LogUtil.e("socket request");

                                if (objUtils.isNetworkAvailable()) {
                                    // Without a stored country id the pickup is geocoded first,
                                    // and getAddress then continues the socket request itself.
                                    if (!isCountryIdAvailable()) {
                                        getAddress(true, center, true, true,isCashClearance);
                                    } else if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            // animate is false only when coming from the cash
                                            // clearance dialog, which follows an earlier attempt
                                            // that started the animation.
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            // Disabling the button blocks a second tap while the
                                            // request is in flight; inanimateConfirmRide enables
                                            // it again.
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    }
                                }

                            } else {

                                LogUtil.e("normal request");

                                // The REST path is the same, except that a missing country id
                                // leads to getAddress with the socket flag false.
                                if (objUtils.isNetworkAvailable()) {
                                    if (isCountryIdAvailable()) {
                                        if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        }
                                    } else {
                                        getAddress(true, center, true, false,isCashClearance);
                                    }
                                }

                            }

                        } else {
                            // No request is sent from here; the rider taps confirm again after
                            // returning from the payment type screen.
                            Intent intent = new Intent(this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        }
                    } else {

                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // Payment types other than "2" need no card check. As for cards, a ride
                        // share with its chosen driver goes out as a normal request.
                        if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                            LogUtil.e("socket request");

                            if (objUtils.isNetworkAvailable()) {
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, true,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                }
                            }

                        } else {

                            LogUtil.e("normal request");

                            if (objUtils.isNetworkAvailable()) {

                                if (isCountryIdAvailable()) {
                                    if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    }
                                } else {
                                    getAddress(true, center, true, false,isCashClearance);
                                }
                            }

                        }

                    }

                } else {

                    // A missing payment type stops here with a dialog that sends the rider to pick
                    // one. Nothing is shown if the activity is already closing.
                    if (isFinishing()) {
                        return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.lbl_alert_name);
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();


                }
            } else {
                // Without a drop-off only a message is shown, and the button state is not changed.
                objUtils.showOk(getResources().getString(R.string.lbl_please_selectdestination));
            }
        } else if (getResources().getBoolean(R.bool.is_city_enable)) {

            // City mode: with the organisation key "17IAP", booking proceeds only when the stored
            // country id is "CH". Other organisations skip this country check and use the branch
            // further down.
            if ((getResources().getString(R.string.ORGANIZATION_KEY)).equalsIgnoreCase("17IAP")) {
                Log.e("CountryId", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));
                Log.e("Country", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY));
                if (objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).equalsIgnoreCase("CH")) {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                            && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                            if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                                LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                                    LogUtil.e("socket request");

                                    if (objUtils.isNetworkAvailable()) {
                                        if (!isCountryIdAvailable()) {
                                            getAddress(true, center, true, true,isCashClearance);
                                        } else if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(true,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        }
                                    }

                                } else {

                                    LogUtil.e("normal request");

                                    if (objUtils.isNetworkAvailable()) {
                                        if (isCountryIdAvailable()) {
                                            if (showPayloadDetails) {
                                                if (isGoodTypeValid()) {
                                                    if (animate) {
                                                        animateConfirmRide();
                                                    }
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(false,isCashClearance);
                                                } else {
                                                    objUtils.hideGifProgressDialog();
                                                    inanimateConfirmRide();
                                                }
                                            } else {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            }
                                        } else {
                                            getAddress(true, center, true, false,isCashClearance);
                                        }
                                    }

                                }

                            } else {
                                Intent intent = new Intent(this, PaymentTypeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                            }
                        } else {

                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            if (SocketManager.isSocketConnected()) {

                                LogUtil.e("socket request");

                                if (objUtils.isNetworkAvailable()) {
                                    if (!isCountryIdAvailable()) {
                                        getAddress(true, center, true, true,isCashClearance);
                                    } else if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    }
                                }

                            } else {

                                LogUtil.e("normal request");

                                if (objUtils.isNetworkAvailable()) {

                                    if (isCountryIdAvailable()) {
                                        if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        }
                                    } else {
                                        getAddress(true, center, true, false,isCashClearance);
                                    }
                                }

                            }

                        }

                    } else {

                        if (isFinishing()) {
                            return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.lbl_alert_name);
                        builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                                .setCancelable(false)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                        dialog.cancel();
                                    }
                                })
                                .create()
                                .show();


                    }

                } else {
                    // Outside that country only the unavailability message is shown.
                    objUtils.showOk(getResources().getString(R.string.lbl_app_not_avillable_));
                }
            } else {

                // Other organisations in city mode go through the same checks, with type "2"
                // handled second.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                    if (!objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        if (SocketManager.isSocketConnected()) {

                            LogUtil.e("socket request");

                            if (objUtils.isNetworkAvailable()) {
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, true,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                }
                            }

                        } else {

                            LogUtil.e("normal request");

                            if (objUtils.isNetworkAvailable()) {

                                if (isCountryIdAvailable()) {
                                    if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    }
                                } else {
                                    getAddress(true, center, true, false,isCashClearance);
                                }

                            }

                        }

                    } else {
                        if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                                LogUtil.e("socket request");

                                if (objUtils.isNetworkAvailable()) {
                                    if (!isCountryIdAvailable()) {
                                        getAddress(true, center, true, true,isCashClearance);
                                    } else if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    }
                                }

                            } else {

                                LogUtil.e("normal request");

                                if (objUtils.isNetworkAvailable()) {
                                    if (isCountryIdAvailable()) {
                                        if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        }
                                    } else {
                                        getAddress(true, center, true, false,isCashClearance);
                                    }
                                }

                            }

                        } else {
                            Intent intent = new Intent(this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        }
                    }

                } else {
                    if (isFinishing()) {
                        return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.lbl_alert_name);
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();

                }
            }
        } else {
            // Neither destinations nor cities are enabled, so no drop-off is required; the
            // remaining checks are the same.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                    && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                if (!objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                    LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                    // Types other than "2" skip the card check and go straight to the choice of
                    // path.
                    if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                        LogUtil.e("socket request");

                        if (objUtils.isNetworkAvailable()) {
                            if (!isCountryIdAvailable()) {
                                getAddress(true, center, true, true,isCashClearance);
                            } else if (showPayloadDetails) {
                                if (isGoodTypeValid()) {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                } else {
                                    objUtils.hideGifProgressDialog();
                                    inanimateConfirmRide();
                                }
                            } else {
                                if (animate) {
                                    animateConfirmRide();
                                }
                                tvConfirmAndGetRide.setEnabled(false);
                                navigateRequest(true,isCashClearance);
                            }
                        }

                    } else {

                        LogUtil.e("normal request");

                        if (objUtils.isNetworkAvailable()) {

                            if (isCountryIdAvailable()) {
                                if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(false,isCashClearance);
                                }
                            } else {
                                getAddress(true, center, true, false,isCashClearance);
                            }
                        }

                    }

                } else {
                    if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                            LogUtil.e("socket request");

                            if (objUtils.isNetworkAvailable()) {
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, true,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                }
                            }

                        } else {

                            LogUtil.e("normal request");

                            if (objUtils.isNetworkAvailable()) {
                                // Same as the other REST branches, with the country check written
                                // the other way round.
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, false,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(false,isCashClearance);
                                }
                            }

                        }

                    } else {
                        Intent intent = new Intent(this, PaymentTypeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                    }
                }

            } else {
                if (isFinishing()) {
                    return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.lbl_alert_name);
                builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();

            }
        }
    }

//==============================================
//          LIFE CYCLE METHODS
//===============================================


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so strings and layouts on this
        // screen use that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }


    //==============================================
//            CLICK LISTENERS
//===============================================
    private void performConfirmAndGetRideClick(final boolean isCashClearance) {

        // Trip options are asked first when any exist; otherwise the confirmation goes straight
        // on.
        if (tripParameterList != null && tripParameterList.size() > 0) {

            // The dialog gets a fresh llTripParameters that replaces any earlier one, so rows are
            // never added twice to the same layout.
            final View view = getLayoutInflater().inflate(R.layout.dialog_trip_params, null);
            llTripParameters = (LinearLayout) view.findViewById(R.id.llTripParameters);
            //----add trip parameter-------------------------
            fillTripParameters();


            new android.support.v7.app.AlertDialog.Builder(ConfirmationActivity.this)
                    .setTitle(null)
                    .setMessage(null)
                    .setView(view)
                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        //---read the switch state of each trip parameter into its bean
                            for (int i = 0; i < llTripParameters.getChildCount(); i++) {

                                // Row i holds the switch for tripParameterList entry i at child 1,
                                // as fillTripParameters built them.
                                SwitchCompat swTripParam = (SwitchCompat)
                                        ((LinearLayout) llTripParameters.getChildAt(i)).getChildAt(1);

                                TripParameterBean objTripParameterBean = tripParameterList.get(i);

                                // The bean in tripParameterList is updated in place and also added
                                // to updatedParameterList, which both request builders read.
                                objTripParameterBean.setIsEnabled(swTripParam.isChecked() ? "1" : "0");

                                updatedParameterList.add(objTripParameterBean);

                            }
                            // The request starts only from OK. Cancel closes the dialog and leaves
                            // the screen as it was.
                            performConfirmAndGetRide(true, isCashClearance);

                           dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        } else {
            performConfirmAndGetRide(true, isCashClearance);
        }

    }

    //==============================================
//            SOCKET LISTENERS
//===============================================

    /**
     * Register this activity on the RxBus.
     */
    private void registerReceiver() {
        // Registering on the bus enables the @Subscribe handlers below for alternate routes,
        // pending dues and due clearance results. unRegisterReceiver undoes this in onDestroy.
        RxBus.get().register(this);
    }

    /**
     * Parse request a ride socket response and start requesting activity.
     *
     * @param response response come from a socket.
     */
    private void requestResponseSocket(String response) {
        // Turns a socket booking reply into the same outcomes as the REST reply: the requesting
        // screen on "1", a logout alert on "3" or "4", and the server message otherwise.
        JSONObject obj;
        try {

            LogUtil.e("response" + response);
            obj = new JSONObject(response);
            // Gson maps the JSON onto ConfirmRequestBean. A malformed string throws JSONException
            // first and is only logged.
            ConfirmRequestBean objConfirmRequestBean = new GsonBuilder().create().
                    fromJson(obj.toString(), ConfirmRequestBean.class);
            if (response != null) {
                // The preferred-driver flag is reset as soon as any reply arrives, so later
                // requests send 0 for KEY_PREFERRED.
                objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);
                if (objConfirmRequestBean.getResponseStatus().equals("1")) {

                    objUtils.hideGifProgressDialog();
                    Intent objRequestingIntent = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                    objRequestingIntent.putExtra(objConstant.KEY_REQUEST_ID, objConfirmRequestBean.getRequestID());
                    objRequestingIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                    startActivity(objRequestingIntent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } else if (objConfirmRequestBean.getResponseStatus().equals("3") ||
                        objConfirmRequestBean.getResponseStatus().equals("4")) {

                    objUtils.hideGifProgressDialog();
                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(objConfirmRequestBean.getMessage(), ConfirmationActivity.this, objSessionManager);

                } else {
                    objUtils.hideGifProgressDialog();
                    if (!isFinishing())
                        objUtils.serverCannotReach(objConfirmRequestBean.getMessage());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pending-due reply kept on the application object.
     */
    private void resetDueAmount() {
        SpaxiApp.getApp().setConfirmRequestBean(null);
    }


//--------------------------------------------
//          BIDDING EFFECT
//--------------------------------------------

    /**
     * Switch the screen to bidding mode and show the minimum bid amount.
     */
    private void setBidView(){

        // Bid mode hides the estimate link and the arrival time, shows the bid field, and puts the
        // minimum bid in tvFareTotal.
        tvFareEstimate.setVisibility(View.GONE);
        tvFareTotal.setVisibility(View.VISIBLE);
        tvMinutes.setVisibility(View.GONE);
        edtBid.setVisibility(View.VISIBLE);
        findViewById(R.id.llBid).setVisibility(View.VISIBLE);

        findViewById(R.id.dividerArrivalTimeNote).setVisibility(View.GONE);
        findViewById(R.id.tvArrivalTimeNote).setVisibility(View.GONE);

        // The text is the note, the bid message and the estimate with the bid fare label removed.
        // onClick parses the number back out by removing the note, the message and the currency,
        // so these pieces must stay in step. eastimatedfare must be non-null here.
        tvFareTotal.setText(String.format(Locale.ENGLISH,
                "%s %s %s",getString(R.string.lbl_min_note), getString(R.string.msg_min_bid_amount),
                 eastimatedfare.replace(getString(R.string.lbl_bid_fare), "").trim()));


    }

    /**
     * Returns the screen to its idle state after a payment flow: progress hidden, button restored
     * and the pending due cleared.
     */
    private void setConfirmationView(){
        objUtils.hideGifProgressDialog();
        inanimateConfirmRide();
        resetDueAmount();
    }

    /**
     * To SET fare estimate value,
     *
     * @param estimateFare_max max estimate fare(for bid estimation)
     * @param estimateFare_min if fare avg enable then min fare(for bid estimation)
     */
    private void setFareEstimate(double estimateFare_max, double estimateFare_min) {

        // A missing or non-numeric minimumFare leaves the minimum at 0, so the single-value form
        // is never chosen.
        double minEstimateFare = 0;
        try {
            minEstimateFare = Double.parseDouble(minimumFare);
        } catch (Exception e) {

        }


        // With is_show_fare_avg on, the range is shown in tvFareTotal. With it off, the string is
        // still built, but only dialogs and requests use it.
        if (getResources().getBoolean(R.bool.is_show_fare_avg)) {

            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

                if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {

                    // An upper estimate below the minimum fare shows just the rounded minimum.
                    // With minimum 250 and a range of 160 to 208, the text is "$ 250".
                    if ((estimateFare_max < minEstimateFare)) {

                        eastimatedfare = String.format("%s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(minEstimateFare));

                    } else {

                        // Rounded range, e.g. 182 and 227.5 give "$ 182 - $ 228", since Math.round
                        // rounds halves up.
                        eastimatedfare = String.format("%s %s - %s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(estimateFare_min),
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(estimateFare_max));

                    }

                }

            } else {

                if ((estimateFare_max < minEstimateFare)) {

                    eastimatedfare = String.format("%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            Math.round(minEstimateFare));

                } else {

                    // Two-decimal range, e.g. "$ 182.00 - $ 227.50". String.format uses the
                    // default locale here, so the decimal mark can be a comma.
                    eastimatedfare = String.format("%s %.2f - %s %.2f",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            estimateFare_min,
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            estimateFare_max);

                }
            }

            // tvFareTotal is shown only once an upper estimate exists.
            if (maxestimateFare == null || maxestimateFare.length() == 0) {

                tvFareTotal.setVisibility(View.GONE);

            } else {

                tvFareTotal.setVisibility(View.VISIBLE);
                tvFareTotal.setText(eastimatedfare);
            }


        } else {

            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

                eastimatedfare = String.format("%s %s - %s %s",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(estimateFare_min),
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(estimateFare_max));

            } else {

                eastimatedfare = String.format("%s %.2f - %s %.2f",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        estimateFare_min,
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        estimateFare_max);
            }
            tvFareTotal.setVisibility(View.GONE);

        }

        if(isBidEnable) {
            tvFareTotal.setVisibility(View.VISIBLE);
            // In bid mode the minimum bid replaces the range. estimateFare_min is printed as a
            // double, e.g. "160.0", which the bid check in onClick parses back.
            tvFareTotal.setText(String.format(Locale.ENGLISH,
                    "%s %s %s %s", getString(R.string.lbl_min_note), getString(R.string.msg_min_bid_amount),
                    objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),estimateFare_min));
        }

    }

    /**
     * To set the toolbar properties here.
     */
    private void setToolbar() {
        // The toolbar, back button and title ids come from another package's R class. The
        // multi-destination views are bound here too, before onCreate uses them.
        setSupportActionBar((Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar));
        imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);


        imgRemoveDropOff = (ImageView) findViewById(R.id.imgRemoveDropOff);
        imgMultipleDestination = (ImageView) findViewById(R.id.imgMultipleDestination);
        llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);
        imgMultipleDestination.setOnClickListener(this);

        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_confirmation).toUpperCase());
    }

//--------------------------------------------
//          EXPENSE DIALOG
//--------------------------------------------

    private void showExpenseDialog(final String cvv, final boolean isCashClearance) {

        // Socket twin of callReqestDriver: the same business dialog, but each choice ends in
        // SocketManager.sendData with the JSON from getDriverRequestData.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {

            dialogExpenseCode = new AppCompatDialog(ConfirmationActivity.this, R.style.DialogSlideAnim);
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

            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE)
                    .equals("2")) {
                llBusinessoption.setVisibility(View.GONE);
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llBusinessoption.setVisibility(View.VISIBLE);
                llExpensecode.setVisibility(View.GONE);
            }

            if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                    objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                            .equals("2")) {
                rbBusinessCard.setChecked(false);
                rbExpensecode.setChecked(true);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                    objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                            .equals("1")) {
                rbBusinessCard.setChecked(true);
                rbExpensecode.setChecked(false);
            } else {
                rbExpensecode.setChecked(true);
                rbBusinessCard.setChecked(false);
            }

            if (rbExpensecode.isChecked()) {
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llExpensecode.setVisibility(View.GONE);
            }

            rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Selecting the business card option saves "1", dismisses the dialog and sends
                    // the request with the third argument true.
                    if (checkedId == R.id.rbBusinessCard) {
                        rbBusinessCard.setChecked(true);
                        rbExpensecode.setChecked(false);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                        dialogExpenseCode.dismiss();
                        SocketManager.sendData(getDriverRequestData(cvv, isCashClearance, true));

                    } else if (checkedId == R.id.rbExpensecode) {
                        rbBusinessCard.setChecked(false);
                        rbExpensecode.setChecked(true);
                        llExpensecode.setVisibility(View.VISIBLE);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");

                    }
                }
            });


            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only for a non-blank code. A blank one shows the hint and keeps the
                    // dialog open.
                    if (edtExpenseCode.getText().toString().trim().length() >= 0 &&
                            !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                        dialogExpenseCode.dismiss();
                        SocketManager.sendData(getDriverRequestData(cvv, isCashClearance, false));

                    } else {
                        objUtils.showOk(getResources().getString(R.string.hint_expense_code));
                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel restores the button without sending anything.
                    dialogExpenseCode.dismiss();
                    objUtils.hideGifProgressDialog();
                    inanimateConfirmRide();
                }
            });


            dialogExpenseCode.show();
        } else {
            // Riders who are not business users send straight away.
            SocketManager.sendData(getDriverRequestData(cvv, isCashClearance, false));
        }
    }

    /**
     * Leaves the bus, and lets the payment gateway, if one was created, drop its own receivers.
     */
    private void unRegisterReceiver() {
        RxBus.get().unregister(this);

        if (paymentGateway != null) {
            paymentGateway.unregisterReceiver();
        }

    }

    /**
     * Binds the confirmation views and fills them from the session and the intent. onCreate must
     * set showPayloadDetails and isBidEnable before calling it.
     */
    public void initControls() {
        edtBid = (EditText) findViewById(R.id.edtBid);
        LinearLayout llDeliveryDetail = (LinearLayout) findViewById(R.id.llDeliveryDetail);

        llGoodsType = (LinearLayout) findViewById(R.id.llGoodsType);
        llGoodsType.setOnClickListener(this);
        tvGoodsType = (TextView) findViewById(R.id.tvGoodsType);
        edtReceiverName = (EditText) findViewById(R.id.edtReceiverName);

        if (showPayloadDetails)
            llDeliveryDetail.setVisibility(View.VISIBLE);
        else
            llDeliveryDetail.setVisibility(View.GONE);

        // finish() only schedules the close, so the rest of the setup still runs.
        if (isGooglePlayServicesAvailable() == false) {
            finish();
        }
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
        mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                // Without location permission the map keeps its default settings.
                if ((ActivityCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                } else {
                    googleMap.setMyLocationEnabled(false);
                    googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location arg0) {
                        }
                    });

                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    // All gestures are turned off, so the map moves only through code.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);

                    if (isMultipleDestination) {
                        // The stop list comes from the intent's INTENT_DATA extra, and
                        // setMapBounds draws it and sets the drop-off.
                        destinationList = getIntent().getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                        setMapBounds();

                        destinationAdapter = new DestinationAdapter();
                        lvDestinationAddress.setAdapter(destinationAdapter);
                    }
                }
            }
        });

        tvConfirmAndGetRide = (MyTextView) findViewById(com.streetcar.rider.R.id.tvConfirmAndGetRide);
        tvConfirmAndGetRide.setOnClickListener(this);

        tvFareTotal = (MyTextView) findViewById(R.id.tvFareTotal);
        tvFareEstimate = (MyTextView) findViewById(R.id.tvFareEstimate);
        tvFareEstimate.setOnClickListener(this);
        pickupLocation = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);

        // A stored pickup title goes on its own line above the address.
        String pickupTitle = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE);
        String pickupLocationText = pickupLocation;
        if (pickupTitle.length() > 0) {
            pickupLocationText = pickupTitle + "\n" + pickupLocation;
        }
        tvPickupLocation = (MyTextView) findViewById(R.id.tvPickupLocation);
        // is_to_show_full_address picks between the full text and the short form Utils builds from
        // the stored pickup parts.
        tvPickupLocation.setText(
                getResources().getBoolean(R.bool.is_to_show_full_address) ?
                        pickupLocationText :
                        objUtils.getShortAddress(pickupLocationText, objUtils.getPickupAddressObj(objSessionManager, objConstant)));

        tvDropOffLocation = (MyTextView) findViewById(R.id.tvDropOffLocation);
        if (objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS) != null
                && objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).length() > 0) {
            String dropOffLocation = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
            String dropOffTitle = objSessionManager.getStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE);
            if (dropOffTitle.length() > 0) {
                dropOffLocation = dropOffTitle + "\n" + dropOffLocation;
            }
            tvDropOffLocation.setText(
                    getResources().getBoolean(R.bool.is_to_show_full_address) ?
                            dropOffLocation :
                            objUtils.getShortAddress(dropOffLocation, objUtils.getDropOffAddressObj(objSessionManager, objConstant))

            );
        } else {
            // Without a stored drop-off the field shows a hint, which leaves its text empty for
            // the drop-off check in performConfirmAndGetRide.
            tvDropOffLocation.setHint(getResources().getString(R.string.lbl_no_destination));
        }

        tvMinutes = (MyTextView) findViewById(R.id.tvMinutes);

        // getBundleData writes to tvFareTotal and tvMinutes, so it must run after both are bound.
        getBundleData();

        llDropOff = (LinearLayout) findViewById(R.id.llDropOff);
        llDropOff.setOnClickListener(this);

        // Bid mode reads the estimate, percent, base fare and mile rate from the intent again
        // wherever their keys exist, then switches to the bid view.
        if (isBidEnable) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(objConstant.KEY_EASTIMATE_FARE)) {
                    eastimatedfare = getIntent().getExtras().getString(objConstant.KEY_EASTIMATE_FARE);
                }

                if (getIntent().getExtras().containsKey(objConstant.KEY_PERCENT)) {
                    String tempPercent = getIntent().getExtras().getString(objConstant.KEY_PERCENT);
                    if (tempPercent != null) {
                        if (tempPercent.length() != 0) {
                            percent = Double.parseDouble(tempPercent);
                        }
                    }
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_BASE_FARE)) {
                    String tempBaseFare = getIntent().getExtras().getString(objConstant.KEY_BASE_FARE);
                    try {
                        BaseFare = Double.parseDouble(tempBaseFare);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_MILE_FARE)) {
                    String tempMileFare = getIntent().getExtras().getString(objConstant.KEY_MILE_FARE);
                    if (tempMileFare != null) {
                        if (tempMileFare.length() != 0) {
                            MileFare = Double.parseDouble(tempMileFare);
                        }
                    }
                }
            }

            setBidView();
        }
        llPromoCode = (LinearLayout) findViewById(R.id.llPromoCode);
        // The promo row appears only when the session flag is "1". tvPromoCode is bound only in
        // that case, which is why checkForPromoCode runs only then.
        if (objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1")) {
            llPromoCode.setVisibility(View.VISIBLE);
            tvPromoCode = (TextView) findViewById(R.id.tvPromoCode);
            checkForPromoCode();
        } else {
            llPromoCode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 with INTENT_IS_MULTIPLE_ADDRESS set returns stops chosen elsewhere. They are
        // appended to destinationList and the map is redrawn.
        if (resultCode == 10) {
            if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                isMultipleDestination = true;
                List<PlaceHistoryBean> list = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);

                // The first time, the list and adapter are created and the map's own location
                // layer is turned off. Exceptions from that call are only logged.
                if (destinationList == null) {
                    destinationList = new ArrayList<>();

                    destinationAdapter = new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);

                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                destinationList.addAll(list);
                destinationAdapter.notifyDataSetChanged();
                // The map is cleared before setMapBounds, so old markers and routes do not remain.
                googleMap.clear();
                setMapBounds();
            }
        }

        // The picker's category and goods type are shown as "category | type".
        if (requestCode == REQUEST_CODE_GOODS_TYPE && data != null) {
            goodsType = data.getStringExtra(objConstant.INTENT_GOOD_TYPE);
            goodsTypeCategoryId = data.getStringExtra(objConstant.INTENT_CATEGORY_ID);

            String categoryName = data.getStringExtra(objConstant.INTENT_CATEGORY);
            String categoryType = categoryName + " | " + goodsType;
            tvGoodsType.setText(categoryType);
        }

        if (requestCode == REQUEST_CODE_ALTERNATE_ROUTE) {
            // Returning from the route chooser ends the current attempt's progress state whether
            // or not a driver was chosen.
            objUtils.hideGifProgressDialog();
            inanimateConfirmRide();

            if (data != null) {
                // With a chosen driver the confirm tap is repeated, now as a ride-share booking
                // from the stored pickup. Without data nothing else happens.
                isToCallRideShareBookingApi = true;
                driverId = data.getStringExtra(objConstant.INTENT_EXTRAS);

                pickupLocation = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
                center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
                tvConfirmAndGetRide.performClick();
            }
        }

        // Result 11 is a new drop-off from the search screen, already saved in the session. An
        // optional title goes on the first line and is stored, or the stored title is cleared when
        // there is none.
        if (resultCode == 11) {
            if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                String dropOffLocation = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
                if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                    dropOffLocation = data.getStringExtra(objConstant.INTENT_DATA) + "\n" + dropOffLocation;
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE, data.getStringExtra(objConstant.INTENT_DATA));
                } else {
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE, "");
                }
                tvDropOffLocation.setText(
                        getResources().getBoolean(R.bool.is_to_show_full_address) ?
                                dropOffLocation :
                                objUtils.getShortAddress(dropOffLocation, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));

                // The estimate is refreshed for the new drop-off, and a local broadcast reports
                // that the destination changed.
                if (objUtils.isNetworkAvailable())
                    callGetEastimatedFare();
                Intent intent = new Intent();
                intent.setAction(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION);
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
            }
        } else if (resultCode == 999) {
            // Result 999 replaces the stop at the returned position; -1 means no position and is
            // ignored.
            int pos = data.getIntExtra(objConstant.INTENT_DATA, -1);
            if (pos >= 0) {
                if (destinationList == null) {
                    destinationList = new ArrayList<>();

                    destinationAdapter = new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);

                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                destinationList.set(pos, (PlaceHistoryBean) data.getParcelableExtra(objConstant.INTENT_EXTRAS));
                destinationAdapter.notifyDataSetChanged();
                googleMap.clear();
                setMapBounds();
            }
        }

        // result of the PayU payment screen
        if (requestCode == 100) {
            // The screen is reset whatever the payment result, and only a failure shows a message.
            setConfirmationView();
            if (data != null) {
                Gson gson = new GsonBuilder().create();
                PayuPaymentResponse response = gson.fromJson(data.getStringExtra("payu_response"), PayuPaymentResponse.class);
                if (response.getStatus().equals("success")) {

                    Log.d("ConfirmationActivity", "onActivityResult: " + response.toString());
                } else {
                    objUtils.showOk(response.getErrorMessage());
                }
            } else {
                Toast.makeText(ConfirmationActivity.this, getString(R.string.could_not_receive_data), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns result 90 with the extra charge percent and the minute and mile rates, which a
        // surcharge may have raised during this visit.
        Intent intent = new Intent();
        intent.putExtra(objConstant.INTENT_DATA, extraChargePercent);
        intent.putExtra(objConstant.INTENT_MINUTE_CHARGE, MinuteFare);
        intent.putExtra(objConstant.INTENT_MILE_CHARGE, MileFare);
        setResult(90, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.streetcar.rider.R.id.imgBack:
                onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case com.streetcar.rider.R.id.tvConfirmAndGetRide:
                // A non-null restriction message blocks the request.
                String restrictionMessage = checkRestriction();
                if (restrictionMessage != null) {
                    objUtils.showOk(restrictionMessage);
                } else {
                    // Wallet payments with auto debit on need a valid token and enough balance
                    // before anything else runs.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")
                    && getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                        // An expired token sends the rider to the wallet info screen and stops
                        // here.
                        if (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")) {
                            Intent intent = new Intent(this, PaytmInfo.class);
                            intent.putExtra(objConstant.INTENT_EXTRAS, true);
                            startActivity(intent);
                            return;
                        } else {
                            // On the first tap the balance is fetched and this returns;
                            // checkPaytmBalance taps again with the result.
                            if (!isCheckBalanceCalled) {
                                checkPaytmBalance();
                                return;
                            } else {
                                if (!isWalletHasMinimumBalance) {
                                    // Low balance: the message shows the currency and the required
                                    // minimum. Adding money resets the balance state so the next
                                    // tap checks again, and cancelling just closes the dialog.
                                    objUtils.getAlerDialog().setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_minimum_balance), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), String.valueOf(walletMinimumBalance)))
                                            .setPositiveButton(getString(R.string.lbl_add), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    isCheckBalanceCalled = false;
                                                    isWalletHasMinimumBalance = false;
                                                    walletMinimumBalance = 0;
                                                    Intent intent = new Intent(ConfirmationActivity.this, PaytmAddMoney.class);
                                                    intent.putExtra(objConstant.INTENT_DATA, paytmData);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                    return;
                                }
                            }
                        }
                    }

                    // The bid must be present and at least the minimum shown in tvFareTotal.
                    if (isBidEnable) {
                        try {
                            if (edtBid.getText().toString().length() > 0) {
                                // The minimum is read back from tvFareTotal by removing the note,
                                // the message and the currency, and Double.parseDouble ignores the
                                // spaces left around the number. Example: a text ending in "$
                                // 160.0" gives 160.0, so a bid of 150 is rejected.
                                if (Double.parseDouble(edtBid.getText().toString()) < Double.parseDouble(tvFareTotal.getText().toString().replace(getString(R.string.lbl_min_note), "").replace(getString(R.string.msg_min_bid_amount), "").replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), ""))) {
                                    edtBid.setError(getString(R.string.error_min_bid));
                                    return;
                                }
                            } else {
                                edtBid.setError(getString(R.string.error_bid));
                                return;
                            }

                        } catch (Exception e) {
                            // A parse failure blocks the request without an error on the field.
                            e.printStackTrace();
                            return;
                        }
                    }

                    // The current payment type decides whether an authorisation notice is shown
                    // first.
                    PaymentTypeBean paymentTypeBean = checkForPaymentType();

                    // Types with a positive authentication amount need the rider's OK. With a
                    // drop-off the notice shows the currency and the upper estimate, e.g. "$" and
                    // "228". If that cannot be parsed, or there is no drop-off, the type's own
                    // amount is shown instead.
                    if (paymentTypeBean != null && paymentTypeBean.getAuthenticationAmount() > 0) {
                        String message = "";
                        if (objUtils.isDropOffAvailable(objSessionManager)) {
                            try {
                                message = String.format(getString(R.string.msg_card_authorization), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + eastimatedfare.replaceAll(" ", "").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), ""));
                            } catch (Exception e) {
                                message = String.format(getString(R.string.msg_card_authorization), paymentTypeBean.getCurrency() + "" + paymentTypeBean.getAuthenticationAmount());
                            }
                        } else {

                            message = String.format(getString(R.string.msg_card_authorization), paymentTypeBean.getCurrency() + "" + paymentTypeBean.getAuthenticationAmount());
                        }
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setTitle(getString(R.string.lbl_app_name))
                                .setMessage(message)

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        performConfirmAndGetRideClick(false);
                                    }
                                })

                                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        performConfirmAndGetRideClick(false);
                    }
                }

                break;
            // Tapping the drop-off opens the search screen, and its reply arrives with result code
            // 11.
            case R.id.llDropOff:
            case R.id.tvDropOffLocation:
                Intent intentSrcAddress = new Intent(ConfirmationActivity.this, SearchDropOffActivity.class);
                intentSrcAddress.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intentSrcAddress.putExtra("confirmationActivity", "Home");
                startActivityForResult(intentSrcAddress, 11);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;

            case R.id.imgMultipleDestination:
                llMultipleDestinations.setVisibility(View.VISIBLE);
                break;
            case R.id.tvPromoCode:
                startActivity(new Intent(this, PromotionsActivity.class));
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.llGoodsType:
                startActivityForResult(new Intent(this, GoodsType.class), REQUEST_CODE_GOODS_TYPE);
                break;
            // Flag picks the dialog: false shows pickup, drop-off and the estimate string, and
            // true shows the rate breakdown.
            case R.id.tvFareEstimate:
                LogUtil.d("click tvFareEstimate" + Flag.toString());
                if (!Flag) {
                    LogUtil.d("click if tvFareEstimate" + Flag.toString());
                    if (ConfirmationActivity.this.isFinishing()) {
                        return;
                    }
                    dialog = new Dialog(ConfirmationActivity.this, R.style.DialogSlideAnim);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_estimate);
                    MyTextView tvResPickupLocation, tvResDropOffLocation, tvEstimatefare;
                    tvResPickupLocation = (MyTextView) dialog.findViewById(R.id.tvPickupLocation);
                    tvResPickupLocation.setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(pickupLocation, objUtils.getPickupAddressObj(objSessionManager, objConstant)) : pickupLocation);

                    tvResDropOffLocation = (MyTextView) dialog.findViewById(R.id.tvDropOffLocation);
                    tvResDropOffLocation.setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)) : objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

                    tvEstimatefare = (MyTextView) dialog.findViewById(R.id.tvEastimatedFare);
                    tvEstimatefare.setText(eastimatedfare);
                    LinearLayout llPayload = dialog.findViewById(R.id.llPayloadInformation);
                    TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                    TextView tvlbh = dialog.findViewById(R.id.tvLbh);
                    if (showPayloadDetails) {
                        llPayload.setVisibility(View.VISIBLE);
                        tvPayload.setText(payload);
                        tvlbh.setText(lbh);
                    } else {
                        llPayload.setVisibility(View.GONE);
                    }
                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                    tvOk.setOnClickListener(this);

                } else {

                    LogUtil.d("click else tvFareEstimate" + Flag.toString());
                    if (ConfirmationActivity.this.isFinishing()) {
                        return;
                    }
                    dialog = new Dialog(ConfirmationActivity.this, R.style.DialogSlideAnim);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_detail);
                    MyTextView tvBaseFare, tvMinute, tvMile, tvMinimumfare;
                    tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                    tvMinute = (MyTextView) dialog.findViewById(R.id.tvMinute);
                    tvMinimumfare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);
                    tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                    LinearLayout llDamage = (LinearLayout)dialog.findViewById(R.id.lladdfare);
                    LinearLayout llmilefare = (LinearLayout)dialog.findViewById(R.id.llmilefare);

                    // is_fare_disable hides the extra fare and per-distance rows of the breakdown.
                    if (getResources().getBoolean(R.bool.is_fare_disable)) {
                        llDamage.setVisibility(View.GONE);
                        llmilefare.setVisibility(View.GONE);
                    } else {
                        llDamage.setVisibility(View.VISIBLE);
                        llmilefare.setVisibility(View.VISIBLE);
                    }

                    tvMinimumfare.setVisibility(View.GONE);
                    // Rates are printed as raw doubles, e.g. "$ 50.0" followed by the uppercased
                    // base fare label. They include any surcharge raise applied earlier.
                    tvBaseFare.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), BaseFare, getString(R.string.lbl_base_fare).toUpperCase()));
                    tvMinute.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MinuteFare, getString(R.string.lbl_per_min)));
                    tvMile.setText(String.format("%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MileFare, mesurement));

                    LinearLayout llPayload = dialog.findViewById(R.id.llPayloadInformation);
                    TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                    TextView tvlbh = dialog.findViewById(R.id.tvLbh);
                    if (showPayloadDetails) {
                        llPayload.setVisibility(View.VISIBLE);
                        tvPayload.setText(payload);
                        tvlbh.setText(lbh);
                    } else {
                        llPayload.setVisibility(View.GONE);
                    }

                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                    tvOk.setOnClickListener(this);

                    // With is_hide_fare_detaill on, the breakdown is built but never shown.
                    if (getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                        dialog.hide();
                        return;
                    }
                }
                dialog.show();
                break;
            case R.id.tvOk:
                // Both dialogs route their OK button here, and it dismisses whichever dialog was
                // created last.
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        // Context, utils, constants and session are set first, since the later steps read them.
        context = this;
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Restriction and car type come from the launching intent, and checkRestriction needs
            // carType.
            if (getIntent().getExtras().containsKey(objConstant.KEY_RESTRICTION)) {
                restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);
            }
            if (getIntent().getExtras().containsKey(objConstant.KEY_CAR_TYPE_DATA)) {
                carType = getIntent().getExtras().getParcelable(objConstant.KEY_CAR_TYPE_DATA);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_MINIMUM_FARE)) {
            minimumFare = getIntent().getStringExtra(objConstant.KEY_MINIMUM_FARE);
        }

        // Trip kind flags are read before initControls and before the immediate request, which
        // both depend on them.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_RENTAL)) {
            if (getIntent().getBooleanExtra(objConstant.INTENT_IS_RENTAL, false)) {
                isRental = true;
                rentalPackageId = getIntent().getStringExtra(objConstant.KEY_PACKAGE_ID);
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_OUTSTATION)) {
            if (getIntent().getBooleanExtra(objConstant.INTENT_IS_OUTSTATION, false)) {
                isOutStation = true;
                outStationServiceId = getIntent().getStringExtra(objConstant.INTENT_OUTSTATION_SERVICE_ID);
                outStationRate = getIntent().getStringExtra(objConstant.INTENT_RATE);
                outStationCarTypeId = getIntent().getStringExtra(objConstant.INTENT_CAR_TYPE_ID);
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_RIDESHARE)) {
            if (getIntent().getBooleanExtra(objConstant.INTENT_IS_RIDESHARE, false)) {
                isRideShare = true;
                rideShareServiceId = "3";
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_BID_ENABLE)) {
            isBidEnable = getIntent().getExtras().getBoolean(objConstant.INTENT_IS_BID_ENABLE);
        }

        dbHelper = new DBHelper(getApplicationContext());
        // The writable payment database is opened before checkForPaymentType, which reads from it.
        dbPayment = dbHelper.getWritableDatabase();

        // Picks or fetches the default payment type early, so the session can hold one before the
        // rider taps confirm.
        checkForPaymentType();

        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        // Rental and outstation trips hide the form, and the request is sent directly later in
        // onCreate.
        if (isRental || isOutStation) {
            llMain.setVisibility(View.GONE);
        }
        lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
        imgPin = (ImageView) findViewById(R.id.imgPin);

        // Colours for the trip-parameter switches, indexed like the states array with unchecked
        // first.
        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        // Trip parameters are read once here, and the options dialog reuses this list each time.
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);
        // Tapping a listed stop opens the drop-off search for that position, and the answer comes
        // back as result 999.
        lvDestinationAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent intentDestinationAddress = new Intent(ConfirmationActivity.this, SearchDropOffActivity.class);
                intentDestinationAddress.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intentDestinationAddress.putExtra("confirmationActivity", "Home");
                intentDestinationAddress.putExtra(objConstant.INTENT_DATA, position);
                startActivityForResult(intentDestinationAddress, 999);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }
        });
        // setToolbar binds imgRemoveDropOff and imgMultipleDestination, which the
        // multi-destination check below uses.
        setToolbar();

        if (getIntent() != null && getIntent().getExtras() != null) {
            // A non-empty payload turns on delivery mode before initControls decides whether to
            // show the delivery section.
            if (getIntent().getExtras().containsKey(objConstant.INTENT_PAYLOAD)) {
                if (getIntent().getStringExtra(objConstant.INTENT_PAYLOAD) != null &&
                        getIntent().getStringExtra(objConstant.INTENT_PAYLOAD).length() > 0) {
                    payload = getIntent().getStringExtra(objConstant.INTENT_PAYLOAD);
                    showPayloadDetails = true;
                }
            }
            if (getIntent().getExtras().containsKey(objConstant.INTENT_LBH)) {
                lbh = getIntent().getStringExtra(objConstant.INTENT_LBH);
            }
        }

        // The presence of INTENT_DATA alone marks a multi-destination trip.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_DATA)) {
            isMultipleDestination = true;
            imgRemoveDropOff.setVisibility(View.GONE);
            imgMultipleDestination.setVisibility(View.VISIBLE);
        }

        if (isMultipleDestination)
            imgPin.setVisibility(View.GONE);
        else
            imgPin.setVisibility(View.VISIBLE);

        // Connectivity and booking replies arrive as local broadcasts, and one receiver handles
        // all three booking actions.
        LocalBroadcastManager.getInstance(ConfirmationActivity.this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("sentrequest"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("business_error_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS));

        initControls();

        if (isRental || isOutStation) {
            // Rental and outstation trips request right away from the stored pickup, so center is
            // set here rather than in onResume.
            center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
            performConfirmAndGetRide(true, false);
        }
        // Bus registration happens after the immediate request above.
        registerReceiver();

        try {
            // Location updates are requested every 10 seconds at high accuracy. They only recentre
            // the map on the stored pickup.
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000); // Update location every 10 seconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(10000);
            new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
            // Without either location permission onCreate ends here, so no updates are requested
            // and locationCallback stays null.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        onLocationChanged(location);
                    }
                }
            });
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
            // Updates are delivered on the calling thread's looper, which is the main thread here.
            mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
        } catch (Exception e) {
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate registered: the bus, the gateway receivers, the local broadcasts
        // and the location updates.
        unRegisterReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (locationCallback != null) {
            mGoogleApiClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
        // The progress dialog is hidden last, so it is not left attached to the destroyed
        // activity.
        objUtils.hideGifProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // center is reloaded from the session on every resume, so a pickup changed elsewhere is
        // used for the next request. The stored latitude and longitude must parse as numbers.
        center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
        if (googleMap != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Multi-destination trips keep the bounds set by setMapBounds instead of
                    // zooming to the pickup.
                    if (!isMultipleDestination) {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
        }
        // Checks the promo code again, so one applied on PromotionsActivity shows on return.
        if (objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1")) {
            checkForPromoCode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        try {
            // Interrupting wakes the thread from its sleep, and the InterruptedException ends its
            // loop. The field stays set, so animateConfirmRide does not start another thread until
            // inanimateConfirmRide clears it.
            if (confirmRideAnimation != null) {
                confirmRideAnimation.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    public void setMapBounds() {
        // Draws the pickup and every stop and fits the camera to them. It also makes the last stop
        // the session drop-off and requests the route through all stops.
        imgPin.setVisibility(View.GONE);
        List<Marker> markerList = new ArrayList<Marker>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Waypoints are "lat,lng" pairs joined by "|", e.g. "1.1,2.2|3.3,4.4". The final stop is
        // included here as well as being the destination.
        final StringBuilder waypoints = new StringBuilder();

        LatLng pickUpLatLng = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim()), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim()));
        Marker pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickUpLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
        markerList.add(pickupMarker);
        builder.include(pickupMarker.getPosition());

        for (int i = 0; i < destinationList.size(); i++) {
            waypoints.append(destinationList.get(i).getLatitude());
            waypoints.append(",");
            waypoints.append(destinationList.get(i).getLongitude());

            if (i != destinationList.size() - 1) {
                waypoints.append("|");
            }

            LatLng latLng = new LatLng(destinationList.get(i).getLatitude(), destinationList.get(i).getLongitude());
            // The final stop gets the drop icon, and earlier stops get the intermediate pin.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(i == destinationList.size() - 1 ? R.drawable.drop : R.drawable.drop_pin_icon)));
            markerList.add(marker);
            builder.include(marker.getPosition());
        }

        final LatLngBounds bounds = builder.build();
        // newLatLngBounds with padding fails if the map view has not been laid out yet, and the
        // 200 ms delay gives layout time to finish. 80 is the padding in pixels.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
            }
        }, 200);


        try {
            // The last stop's first address line is shown and stored as the drop-off, its second
            // line as the drop-off address, together with its coordinates. An empty list throws
            // here and the hint is shown instead.
            PlaceHistoryBean lastPlaceHistory = destinationList.get(destinationList.size() - 1);
            tvDropOffLocation.setText(lastPlaceHistory.getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, lastPlaceHistory.getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, lastPlaceHistory.getAddressLine2());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, String.valueOf(lastPlaceHistory.getLatitude()));
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, String.valueOf(lastPlaceHistory.getLongitude()));
        } catch (Exception e) {
            tvDropOffLocation.setHint(getString(R.string.lbl_no_destination));
            e.printStackTrace();
        }

        // With one stop left the multiple destination icon is hidden; otherwise it is shown and
        // the single remove icon hidden.
        if (destinationList.size() == 1) {
            imgMultipleDestination.setVisibility(View.GONE);
        } else {
            imgMultipleDestination.setVisibility(View.VISIBLE);
            imgRemoveDropOff.setVisibility(View.GONE);
        }

        try {
            // On an empty list the index -1 throws and is caught, so no route is requested.
            findRoute(pickUpLatLng.latitude + "," + pickUpLatLng.longitude, destinationList.get(destinationList.size() - 1).getLatitude() + "," + destinationList.get(destinationList.size() - 1).getLongitude(),
                    pickUpLatLng.latitude, pickUpLatLng.longitude, destinationList.get(destinationList.size() - 1).getLatitude(), destinationList.get(destinationList.size() - 1).getLongitude(), true, false, waypoints.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(tags = {@Tag("message_alternate_route")})
    public void showAlternateRoute(ArrayList<Route> routeList) {
        // Socket-side counterpart of the REST alternateroute reply: it opens the route chooser
        // with the routes and the intent's current location.
        Intent intent = new Intent(this, AlternateRoute.class);
        intent.putExtra(objConstant.INTENT_DATA, routeList);
        intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
        startActivityForResult(intent, REQUEST_CODE_ALTERNATE_ROUTE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The reported location is not used; the camera is recentred on the stored pickup, as in
        // onResume.
        center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
        if (googleMap != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isMultipleDestination) {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
        }
    }

    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean isSuccess) {
        // Receives the outcome of a due payment. A failure is reported with a toast. Rental and
        // outstation trips then request again, while other trips return to the idle screen.
        if (!isSuccess) {
            Toast.makeText(context, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT).show();
        }
        if (isRental || isOutStation) {
            performConfirmAndGetRide(true, false);
        } else {
            setConfirmationView();
        }

    }

    @Subscribe(tags = {@Tag("message_due")})
    public void processPaymentDue(final ConfirmRequestBean confirmRequestBean) {
        // The default message is the pending-due text followed by the currency and the amount.
        String message = getString(R.string.msg_pending_due) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + confirmRequestBean.getAmount();
        // For status "31", the server's own message is shown, and OK runs the request again with
        // the clearance flag and no new animation. For other statuses, OK pays the due through the
        // gateway for the stored payment type.
        final boolean isCashClearance = confirmRequestBean.getResponseStatus().equals("31");
        message = isCashClearance ? confirmRequestBean.getMessage() : message;
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.lbl_alert_name))
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(message)
                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isCashClearance) {
                            performConfirmAndGetRide(false, true);
                        } else {
                            // The gateway is kept in paymentGateway so onDestroy can unregister
                            // it.
                            paymentGateway = PaymentGatewayFactory.getInstance().providePaymentGateway(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            paymentGateway.processPayment(ConfirmationActivity.this, confirmRequestBean);
                        }

                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Rows for every stop except the final one, which the drop-off field shows instead.
     */
    private class DestinationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One less than the stop count, so a single stop gives an empty list.
            return destinationList.size() -1;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used; rows bind straight from destinationList.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the stop's first address line.
            viewHolder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());

            viewHolder.imgRemoveDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a stop redraws the map and recomputes the drop-off. position is the
                    // index bound with this row.
                    destinationList.remove(position);
                    destinationAdapter.notifyDataSetChanged();
                    googleMap.clear();
                    setMapBounds();
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the row views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView imgRemoveDropOff;
        private TextView tvDropOffLocation;

        public ViewHolder(View convertView) {
            this.tvDropOffLocation = (TextView) convertView.findViewById(R.id.tvDropOffLocation);
            this.imgRemoveDropOff = (ImageView) convertView.findViewById(R.id.imgRemoveDropOff);
        }
    }

    // Toggles the confirm button border between grey and tint once a second.
    private class ConfirmRideAnimation extends Thread {
        /**
         * Only touched inside the posted runnables, which run on the main thread.
         */
        private boolean showGreyBorder = false;
        /**
         * Set by inanimateConfirmRide to end the loop after the current one-second sleep.
         */
        private boolean isThreadTerminated = false;

        @Override
        public void run() {
            try {
                while (!isThreadTerminated) {
                    // View changes are posted to the main thread, since this loop runs on its own
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (showGreyBorder) {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_grey));
                                showGreyBorder = false;
                            } else {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tint));
                                showGreyBorder = true;
                            }


                        }
                    });
                    // An interrupt during this sleep ends the loop through the catch below.
                    Thread.sleep(1 * 1000);
                }
                // Reached only when the loop exits normally.
                if (isThreadTerminated) {
                    interrupt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
