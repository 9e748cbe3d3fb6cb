package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.Charges;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TimeCharge;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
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

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f
{
	private static final String TAG = "ConfirmationActivity";
	private PaymentHandler paymentGateway;
	private CarTypeBean carType;
	private Client client;
	private Context context;
	private CustomMapFragment mapFragment;
	private GoogleMap googleMap;
	
	private EditText edtBid;
	private EditText edtReceiverName;
	
	private double MinimumFare;
	private double MileFare;
	private double BaseFare;
	private double MinuteFare;
	private double incentive;
	
	private String minimumFare;
	
	private List<TripParameterBean> tripParameterList;
	
	private List<PlaceHistoryBean> destinationList = null;
	
	private SessionManager objSessionManager;
	private DBHelper dbHelper;
	private TripParameterDBHelper tripParameterDBHelper;
	private Constant objConstant;
	private Utils objUtils;
	private Restriction restriction;
	private FusedLocationProviderClient mGoogleApiClient;
	private LocationCallback locationCallback;
	LocationChangeListener locationEventListner;
	private Charges charges;
	private ExtraChargeBean extraChargeBean;
	private Dialog dialog;
	private PaytmData paytmData;
	private AppCompatDialog dialogExpenseCode;
	private DestinationAdapter destinationAdapter;
	private ConfirmRideAnimation confirmRideAnimation;
	
	private SQLiteDatabase dbPayment, dbTripParameter;
	
	//Outlets
	private LinearLayout llMain, llProgress, llDropOff, llGoodsType, llTripParameters, llMultipleDestinations, llBusinessoption, llPromoCode, llExpensecode;
	private ListView lvDestinationAddress;
	private MyEditText edtExpenseCode;
	
	private MyTextView tvPickupLocation, tvDropOffLocation, tvor, tvDone, tvCancel, tvConfirmAndGetRide, tvMinutes;
	private TextView tvPromoCode, tvFareEstimate, tvFareTotal, tvGoodsType;
	private ImageView imgMultipleDestination, imgRemoveDropOff, imgBack, imgPin;
	private RadioButton rbBusinessCard,rbExpensecode;
	private RadioGroup rgBusiness;
	private int extraChargePercent = 0;
	private double percent;
	
	int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
	int[] thumbColors = null;
	int[] trackColors = null;
	private LatLng center = null;
	private String eastimatedfare = null;
	private String pickupLocation = null;
	private String mesurement = null;
	private Boolean Flag = false;
	
	private String payload = "";
	private String lbh = "";
	private boolean showPayloadDetails = false;
	private int REQUEST_CODE_GOODS_TYPE = 9, REQUEST_CODE_ALTERNATE_ROUTE = 5;
	private String goodsType = "", goodsTypeCategoryId = "";
	private String maxestimateFare = "";
	private boolean isMultipleDestination = false;
	private List<TripParameterBean> updatedParameterList = new ArrayList<>();
	
	private boolean isRental = false;
	private boolean isOutStation = false;
	private boolean isRideShare = false;
	private String rentalPackageId = "";
	private String outStationServiceId = "";
	private String outStationRate = "";
	private String outStationCarTypeId = "";
	
	private String rideShareServiceId = "";
	private Boolean isDefaultPaymentMethodSet = false;
	private boolean isBidEnable = false;
	private boolean isToCallRideShareBookingApi = false;

	private String driverId = "";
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
			if (!isFinishing())
			{
				if (intent.getAction().equalsIgnoreCase("sentrequest"))
				{
					requestResponseSocket(intent.getExtras().getString("sentrequest"));
				}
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
		// Whole km are priced one by one up to ceil(distance), then the unused fraction of the
		// last km is subtracted. Example: distance 3.4 gives k = 4 and a rounding difference of
		// 0.6, so 0.6 of a km rate comes back off the total.
		int k = (int) Math.ceil(distance);
		double kmPrice, totalKmRoundedUp = k, kmRoundingDifference = totalKmRoundedUp - distance, roundedKmDistancePrice = 0;
		
		// The fraction is only refunded at the base rate when the ride is longer than the
		// incentive. If the incentive covers the whole ride, nothing is subtracted here.
		if (distance > incentive)
			roundedKmDistancePrice = MileFare * kmRoundingDifference;
		
		double totalKmPrice = 0;
		for (int i = 1; i <= k; i++) {
			kmPrice = MileFare;
			// Km inside the incentive are free. Only the part of the km that crosses the incentive
			// edge is charged. Example: incentive 2.5 gives i = 1 and i = 2 free (inc >= 0), and i
			// = 3 charged at MileFare * 0.5.
			if (i <= Math.ceil(incentive)) {
				double inc = (incentive - i);
				if (inc < 0)
					kmPrice = MileFare * (-1 * inc);
				else
					kmPrice = 0;
			} else {
				for (KmCharge kmCharges : kmChargesList) {
					// Only charges of type "2" add to the per-km rate. A band adds a percentage of
					// MileFare to every km index in (minimumKm, maximumKm]. Overlapping bands
					// stack.
					if (kmCharges.getChargeType().equals("2")) {
						// When the ride's actual distance falls inside a band, the refunded
						// fraction is repriced at that band's raised rate. This keeps the
						// subtraction consistent with how the last km was charged.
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
		// The result can fall below the sum of whole-km prices but never applies the incentive
		// twice. The rounding refund is the only subtraction.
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
		// Only the hour part of getHour() decides which surcharge windows apply. The same hour is
		// used for every minute of the trip, so a ride is never split across windows.
		int hour=Integer.parseInt(getHour().split(":")[0]);
		Log.d(TAG, "calculateTimePrice: "+getHour());
		for (int i = 0; i < totalMinutes; i++) {
			double minPrice = MinuteFare;
			for (TimeCharge timeCharge : timeChargesList) {
				// A start greater than the end means the window wraps past midnight. Example:
				// start 22 and end 5 match hours 22–23 and 0–5, hence OR instead of AND.
				if (timeCharge.getStarttime() > timeCharge.getEndtime()) {
					if (hour >= timeCharge.getStarttime()
							|| hour <= timeCharge.getEndtime())
					{
						// minRate makes the base, mile and minute fields rise only once per call.
						// Those fields are changed in place, so calling this method again
						// compounds the surcharge on top of the already-raised rates. It also
						// changes the km pricing of any later calculateKmPrice call.
						if (minRate == 0)
						{
							// Not Efficient
							BaseFare += BaseFare * Double.parseDouble(timeCharge.getCarBaseFare()) / 100;
							MileFare += MileFare * Double.parseDouble(timeCharge.getCarPricePerMile()) / 100;
							MinuteFare += MinuteFare * Double.parseDouble(timeCharge.getCarPricePerMinute()) / 100;
							minRate = 1;
						}

						// Each matching window adds its percentage to this minute. This is
						// computed from the already-raised MinuteFare, so the surcharge is applied
						// on top of the uplift just made.
						minPrice += MinuteFare * Double.parseDouble(timeCharge.getCarPricePerMinute()) / 100;
					}
				} else {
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

		return totalTimePrice;
	}

	/**
	 * Get Eta and Distance of route from source to destination points
	 */
	private void callGetEastimatedFare()
	{

		if (objUtils.isNetworkAvailable()) { // Check Net Availability
			if (extraChargeBean != null)
			{
				// Estimation needs the extra-charge data first. If it is missing, getExtraCharges
				// is fetched instead and this route request is skipped for now.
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
		Map<String, String> mapParam = new HashMap<>(); // Sending Parameters to Server
		// trim() on the stored organization value throws if the session returns null for it.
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
						// A status of "1" is success. "3" or "4" logs the user out by clearing
						// KEY_LOGIN and showing the server message. Anything else is shown as a
						// plain alert.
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
					objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
				}
			}

			@Override
			public void onFailure(Call<ResponseBean> call, Throwable t)
			{
				LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
				if (objUtils.checkCause(t))
				{
					// This retries with no counter. It repeats for as long as checkCause accepts
					// the failure.
					callGetPaymentType();
				}
			}

		});
	}

	/** get distance and time from the pickup point to the drop-off point and estimate the fare */
	private void callGetTimeDistance(final String sourceLat, final String sourcelng, String destinationLat, String destinationlng) {
		final String origin = sourceLat + "," + sourcelng;
		String destination = destinationLat + "," + destinationlng;
		String key = getString(R.string.lbl_google_api_key);
		String isalternativeRoute = "false";
		String unit = "metric";
		
		String languagae = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
		// The stored language code "br" is mapped to "pt-br" before it goes to the ETA service.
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
							List<DistanceBean.Elements> elements = responce.body().getRows().get(0).getElements();
							if (elements != null && elements.size() > 0)
							{
								DistanceBean.Distance distance = elements
										.get(0).getDistance();
								String et = elements.get(0).getDuration().getText();
								
								// Duration and distance are parsed from their display text, taking
								// only the first token. Example: "12 mins" gives 12 and "3,4 km"
								// gives 3.4, since a decimal comma becomes a point. Any parse
								// failure is swallowed by the catch below, and then no estimate is
								// shown.
								String[] eta = et.split(" ");
								String ds = distance.getText();
								String[] dis = ds.split(" ");
								int totalMinutes = Integer.parseInt(eta[0]);
								
								Double totalmileage = Double.parseDouble(dis[0].replace(",", "."));
								
								List<Double> cost = null;
								
								// When estimates or bidding are on, only the distance part of the
								// cost goes into the range. The time price is ignored, and
								// cost.get(1) assumes the list has at least two items even though
								// only size > 0 is checked.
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
										// Extra charge is added as a whole-number percentage. The
										// integer product is divided by 100 only after being
										// widened, because distancePrice is a Double.
										Double distancePriceWithExtraCharge = distancePrice + (distancePrice * extraChargePercent / 100);
										minFare = Math.round(BaseFare + distancePriceWithExtraCharge);
										// The upper bound adds the bid percent when bidding is
										// enabled, otherwise a fixed 30%. Example: minFare 100
										// gives maxFare 130 without bidding.
										maxFare = Math.round(minFare + (isBidEnable ? (percent * minFare) / 100 : (30 * minFare) / 100));
									}
									else
									{
										Double mileageFare = totalmileage * MileFare;
										minFare = Math.round(BaseFare + mileageFare);
										maxFare = Math.round(minFare + (isBidEnable ? (percent * minFare) / 100 : (30 * minFare) / 100));
									}
									// The stored estimate is the upper end of the range, and the
									// lower bound goes to setFareEstimate alongside it.
									double total = maxFare;
									maxestimateFare = String.valueOf(total);
									setFareEstimate(total, minFare);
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
									if (cost != null && cost.size() > 1)
									{
										Double timePrice = cost.get(0);
										Double timeFare = timePrice + (timePrice * extraChargePercent / 100);
										Double distancePrice = cost.get(1);
										Double mileageFare = distancePrice + (distancePrice * extraChargePercent / 100);
										// Without estimate mode, the fare is base plus time plus
										// distance, each part marked up by extraChargePercent.
										// Then percent is added on the whole. Example: 50 + 20 +
										// 30 = 100 with percent 10 gives 110.
										totalfare = BaseFare + timeFare + mileageFare;
										
										Double percentage = (totalfare * percent) / 100;
										LogUtil.d("percent 2" + percent);
										
										total = totalfare + percentage;
									}
									else
									{
										// This is the fallback when the charge data is invalid or
										// the cost list is short. Flat per-minute and per-km rates
										// are used with no incentive, bands or surcharges.
										Double timeFare = totalMinutes * MinuteFare;
										Double mileageFare = totalmileage * MileFare;
										totalfare = BaseFare + timeFare + mileageFare;
										
										Double percentage = (totalfare * percent) / 100;
										
										total = totalfare + percentage;
									}
									
									maxestimateFare = String.valueOf(total);
									
									setFareEstimate(total, totalfare);
									
									objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
								}
							}
							
							// Flag is cleared only when rows were returned. An empty result or a
							// failure leaves it as it was.
							Flag = false;
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Call<DistanceBean> call, Throwable t) {
			}
		});
	}
}
