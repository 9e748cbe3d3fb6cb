package com.bravenix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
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

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.OnDiscreteSliderChangeListener, f, TripView {

    private String TAG = "HomeActivity";
    private Context context;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;

    private List<FavoriteAddressBean> favoriteAddressList;

    private SQLiteDatabase dbFavoriteAddress;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private FavoriteAddressBean favoriteAddressBean;


    private DiscreteSlider rangebar;

    private String carId;


    private double baseFare = 0.0;
    private double minFare = 0.0;
    private double mileFare = 0.0;
    private double percent = 0.0;


    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private Boolean isPickupAvailable = false;
    private RelativeLayout llCarList;
    private int carRecallCounter = 0;

    private EditText etFavoriteAddress;
    private ImageView imgFavoriteAddress;
    private LinearLayout llFavoriteAddress;
    private LinearLayout llPin;
    private RadioButton rbHome;
    private RadioButton rbWork;
    private RadioButton rbOther;
    private TextView tvPickupTitle;
    private MyTextView tvEta;
    private MyTextView tvMinFare;
    private MyTextView tvDestinationAddress;

    private FrameLayout frmDropOff;

    private FrameLayout frmTime;


    private SlidingUpPanelLayout slidingLayout;

    private MyTextView tvGetFareEstimate;

    private ImageView imgPin;

    private int SLIDING_PANEL_TRANSLATION = 0;
    private int SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;

    private String pickupDate = "";
    private String pickupTime = "";
    private MyTextView tvSetPickupLocation;


    /**
     * This method is used to schedule a rental ride.
     *
     * @param isBookingRequest whether to show the loading dialog while the request runs.
     */

    private void rentCar(boolean isBookingRequest, String rentalCarId, String rentalPackageId) {
        if (isBookingRequest) {
            objUtils.showUnCancellableGifProgressDialog(context, null, context.getString(R.string.lbl_loading));
        }

        final Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // Payment type is sent as "1" or "9" when the session holds exactly that value (ignoring
        // case), and as "2" for anything else, including an empty or unknown value.
        map.put(objConstant.KEY_PAYMENT_TYPE, objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1") ? "1" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ? "9" : "2");
        map.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        map.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        map.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        map.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        map.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        map.put(objConstant.KEY_CAR_ID, rentalCarId);
        map.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));
        map.put(objConstant.KEY_PICKUP_DATE, pickupDate + " " + pickupTime);
        // The same local date and time string goes out twice: as entered, and converted to GMT and
        // upper-cased. Both depend on pickupDate and pickupTime having been set before this call.
        map.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(pickupDate + " " + pickupTime).toUpperCase());

        // case for payment value

        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

            // Card fields are added only for payment type "2" and only for the "paypal" or
            // "stripe" gateways. Any other gateway sends the request without card details.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                map.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                map.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }

        // A trip type of "1" together with a package id marks this scheduled ride as a rental.
        map.put(objConstant.KEY_IS_TRIP_TYPE, "1");
        map.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);

        LogUtil.e(TAG + map.toString());
        Call<ResponseBean> addItem = ApiHandler.getApiService(context).scheduleRide(map);

        addItem.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                // Only 200 and 401 are handled. Any other status code only closes the progress
                // dialog and shows nothing to the user.
                switch (response.code()) {
                    case 200:
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {
                                objUtils.showOk(response.body().getMessage());
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            } else {
                                // If the hosting activity is finishing, the error dialog is
                                // skipped so no dialog is shown on a closing window.
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                        break;
                    case 401:
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    // A retry happens only when checkCause approves the failure. The retry passes
                    // false, so no second progress dialog appears, but it has no count limit and
                    // can repeat for as long as checkCause keeps returning true.
                    rentCar(false, rentalCarId, rentalPackageId);
                }
            }
        });
    }


    private void requestPermissions() {
        // A request is made only when both fine and coarse location are denied. If either one is
        // granted, no dialog is shown.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is what the permission result callback will receive for this request.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
        }

    }


    private void saveFavoriteAddress() {
        favoriteAddressBean = new FavoriteAddressBean();
        favoriteAddressBean.setPlaceId(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        favoriteAddressBean.setDescription(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        favoriteAddressBean.setLatitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT));
        favoriteAddressBean.setLongitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG));
        favoriteAddressBean.setCountryCode(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));

        favoriteAddressBean.setState(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_STATE));
        favoriteAddressBean.setCountryName(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_COUNTRY));
        favoriteAddressBean.setPostalCode(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE));

        // If none of the three radio buttons is checked, the title stays unset, and the matching
        // loop below calls equalsIgnoreCase with that unset title.
        if (rbHome.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_home));
        } else if (rbWork.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_work));
        } else if (rbOther.isChecked()) {
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }

        boolean isFound = false;
        int itemPosition = -1;
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            // Titles are compared without regard to case, so "home" and "Home" count as one
            // favorite and the new entry replaces the existing one rather than being added. The
            // stored spelling of the existing title is kept.
            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                isFound = true;
                itemPosition = i;
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                break;
            }
        }


        // The database and the in-memory list are changed together, so the list stays in step with
        // the stored rows. A found title is updated in place at the same index, and a new title is
        // appended.
        if (isFound) {
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(itemPosition, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }

        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressBean.getTitle());
        tvPickupTitle.setText(favoriteAddressBean.getTitle());
        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
        // The tag records that the current pickup is now a favorite, alongside the filled icon.
        imgFavoriteAddress.setTag(true);
        llFavoriteAddress.setVisibility(View.GONE);

        imgPin.setVisibility(View.VISIBLE);
        llPin.setVisibility(View.VISIBLE);
    }

    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }


    /**
     * Sets the slider thumb to the icon of the car at the given position.
     */
    private void setCarIcon(int indexNumber, boolean isSet) {
        // A server-supplied icon id takes priority. The built-in drawables are used only when that
        // id is null or empty.
        if (carListArray.get(indexNumber).getCarIconId() != null && carListArray.get(indexNumber).getCarIconId().length() > 0) {
            setDynamicCarIcon(carListArray.get(indexNumber).getCarIconId(), isSet);
        } else {
            // With isSet true, index 2 falls through to the default case, which uses car_3. When
            // isSet is false and there is only one car, the thumb is picked by the car name
            // instead: "Classic" gives car_1, "Gold" gives car_2, and anything else gives car_3.
            switch (indexNumber) {
                case 0:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                    } else {
                        if (carListArray.get(indexNumber).getName().contains("Classic")) {
                            rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                        } else if (carListArray.get(indexNumber).getName().contains("Gold")) {
                            rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                        } else {
                            rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                        }
                    }
                    break;
                case 1:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
                case 3:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_4));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
                case 4:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_5));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
                default:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
            }
        }

    }


    /**
     * Applies the car types from the response to the slider, car labels and fare views.
     */
    private void setCarTypes(ResponseBean responseBean, boolean isFromService) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetCarListAPI" + responseBean.toString());
        carListArray = new ArrayList<>();
        // The tick count is only changed when at least one car is returned, so an empty list
        // leaves the previous count on the slider.
        if (responseBean.getCarListBeen().size() > 0) {
            rangebar.setTickMarkCount((int) responseBean.getCarListBeen().size());
        }
        if (responseBean.getCarListBeen().size() > 0) {

            boolean isFirstLoad = false;
            // Whether the label container was empty decides isFirstLoad, which in turn limits the
            // panel height change below to the first fill.
            if (llCarList.getChildCount() > 0) {
                llCarList.removeAllViews();
            } else {
                isFirstLoad = true;
            }

            objSessionManager.setIntDetail(objConstant.KEY_AREA_SPECIFIC, responseBean.areaSpecific);
            objSessionManager.setIntDetail(objConstant.KEY_AREA_PRICE_PERCENT, responseBean.areaPricepercent);
            // This call is expected to fill carListArray. Until then the list is the empty one
            // just created, so the get(carPosition) calls below rely on it having run first.
            boolean tickMarkLabelsResult = addTickMarkTextLabels(responseBean, isFromService);


            // carPosition is clamped to the last index when the new list is shorter. For example,
            // position 4 with 3 cars becomes 2.
            if (carPosition > responseBean.getCarListBeen().size() - 1) {
                carPosition = responseBean.getCarListBeen().size() - 1;
            }
            tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare()));
            rangebar.setVisibility(View.VISIBLE);

            try {
                // The panel height is only set up, and the car chosen, when the label call
                // returned false.
                if (carListArray != null && !tickMarkLabelsResult) {
                    if (tvGetFareEstimate.getVisibility() == View.VISIBLE) {
                        if (isFirstLoad) {
                            // The panel's resting height is the slider height plus an extra
                            // offset. The larger constant applies while the fare estimate button
                            // is visible.
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_TRANSLATION);
                        }
                    } else {
                        if (isFirstLoad) {
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                        }
                    }
                    // The car at the current slider position is taken when no car id is stored yet
                    // or when the data came from the service. Otherwise the stored id is kept.
                    if (!(objSessionManager.getStringDetail(objConstant.KEY_CAR_ID) != null && objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).length() > 0) || isFromService) {
                        carId = carListArray.get(carPosition).getCarTypeId();
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId.trim());

                        // With more than one car the thumb shows the car icon. With a single car,
                        // isSet is false, and setCarIcon picks the icon by name for index 0.
                        if (carListArray.size() > 1) {
                            setCarIcon(carPosition, true);

                        } else {
                            setCarIcon(carPosition, false);
                        }

                        final int childCount = llCarList.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            TextView tvCarName = (TextView) llCarList.getChildAt(i);
                            // Only the label at the selected position is tinted, and all others
                            // are shown grey.
                            if (i == carPosition) {
                                tvCarName.setTextColor(context.getResources().getColor(R.color.tint_color));
                            } else {
                                tvCarName.setTextColor(context.getResources().getColor(R.color.grey_400));
                            }
                        }

                    } else {
                        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim();

                    }
                    // When both pickup and drop-off are known, a fare estimate is requested,
                    // except for ride-share cars. The retry counter is reset only while the
                    // network is available.
                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A resource flag chooses between the full drop-off address and
                                // the shortened form.
                                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                    tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                } else {
                                    tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                }
                            }
                        });
                        if (objUtils.isNetworkAvailable()) {
                            if (!carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                calculateEstimatedFare();
                            }
                            carRecallCounter = 0;
                        }

                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare()));
                                Log.e("fare", carListArray.get(carPosition).getBaseFare());
                            }
                        });
                        // Without both locations, the fare parts are kept locally. parseDouble
                        // throws on a null or non-numeric value; that exception is caught below
                        // and leaves the remaining fields at their previous values.
                        baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                        minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                        mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                        percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // With no cars available, the drop-off and time sections are hidden, and the pickup
            // button is disabled and shows the "not available" label.
            frmDropOff.setVisibility(View.GONE);
            frmTime.setVisibility(View.GONE);

            tvEta.setText("---");
            tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
            tvSetPickupLocation.setClickable(false);
        }


    }

}
