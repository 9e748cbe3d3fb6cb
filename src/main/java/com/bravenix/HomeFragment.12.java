package com.bravenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        View.OnClickListener, DiscreteSlider.OnDiscreteSliderChangeListener, f, TripView {

    private SlidingUpPanelLayout slidingLayout;
    private View homeView = null;
    private LinearLayout mLayout;
    private TextView tvRideLater;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private RelativeLayout llCarList;
    private LinearLayout llRideEstimate, llApproxFare;
    private MyTextView tvMinFare, tvduration, tvApproxFare, tvGetRide;
    private DiscreteSlider rangebar;
    private ImageView imgFavoriteAddress;
    private Context context;
    private double baseFare = 0, minFare = 0, mileFare = 0, percent = 0;
    private int carPosition = 0;
    private String carId, lat, lng, addressTitle, addressLine;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;

    private SQLiteDatabase dbFavoriteAddress;
    private CompositeDisposable driverDataObserver;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private List<FavoriteAddressBean> favoriteAddressList;
    private Constant objConstant;
    private TripView homeCommunicator;
    private int PERMISSION_SETTINGS = 88;
    private boolean isConnected = true;
    private ResponseBean responseBean = null;
    private DriverDetailBean driverDetailBean = null;
    private Restriction restriction;
    private String pickupDate = "", pickupTime = "";
    private boolean isBidEnable = false;

    @Override
    public void onPositionChanged(int position) {
        // Any new car selection clears the bid flag, so a bid chosen for the previous car type is
        // never carried over.
        isBidEnable = false;
        // With a single car type there is nothing to switch to, so the slider is pinned back to
        // position 0 and none of the fare, icon or session updates below run.
        if (carListArray.size() == 1) {
            rangebar.setPosition(0);
        } else {
            int count = llCarList.getChildCount();
            Log.e("childCount", "" + count);
            // Each child of llCarList is the label for the slider stop with the same index. Only
            // the selected label is tinted; the rest are greyed.
            for (int i = 0; i < count; i++) {
                final TextView gettv = (TextView) llCarList.getChildAt(i);
                if (i == position) {
                    gettv.setTextColor(context.getResources().getColor(R.color.tint_color));
                } else {
                    gettv.setTextColor(context.getResources().getColor(R.color.grey_400));
                }
            }
            // The second argument tells setCarIcon whether more than one car label is present.
            if (count == 1) {
                setCarIcon(position, false);
            } else {
                setCarIcon(position, true);
            }
            // The chosen index is saved in the session under "index", so other screens see the
            // same car type as this slider.
            carPosition = position;
            objSessionManager.setIntDetail("index", carPosition);
            // Old markers are removed before setDriverData draws the drivers for the newly
            // selected car type.
            if (mMap != null) {
                mMap.clear();
            }

            if (null != carListArray && null != center && carListArray.size() > 0) {
                // When only one label view exists, entry 0 of carListArray is used whatever
                // position the slider reports.
                if (count == 1) {
                    double lat = center.latitude;
                    double lng = center.longitude;
                    tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), carListArray.get(0).getBaseFare().trim()));

                    carId = carListArray.get(0).getCarTypeId().trim();
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId);
                    if (driverDetailBean != null && center != null)
                        setDriverData(driverDetailBean, center.latitude, center.longitude, true, carPosition);

                    // If any fare string fails to parse, the fields assigned before the failure
                    // keep their new values and the rest keep the previous car's values.
                    // calculateEstimatedFare then runs on that mix.
                    try {
                        baseFare = Double.parseDouble(carListArray.get(0).getBaseFare().trim());
                        minFare = Double.parseDouble(carListArray.get(0).getMinuteFare().trim());
                        mileFare = Double.parseDouble(carListArray.get(0).getMileFare().trim());
                        percent = Double.parseDouble(carListArray.get(0).getPercent().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An estimate needs a pickup, a drop-off and a network connection. Without all
                    // three, the fare shown stays the base fare set above.
                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }
                } else {
                    double lat = center.latitude;
                    double lng = center.longitude;
                    tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), carListArray.get(position).getBaseFare().trim()));
                    carId = carListArray.get(position).getCarTypeId().trim();
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId);
                    if (driverDetailBean != null && center != null)
                        setDriverData(driverDetailBean, center.latitude, center.longitude, false, carPosition);

                    try {
                        baseFare = Double.parseDouble(carListArray.get(position).getBaseFare().trim());
                        minFare = Double.parseDouble(carListArray.get(position).getMinuteFare().trim());
                        mileFare = Double.parseDouble(carListArray.get(position).getMileFare().trim());
                        percent = Double.parseDouble(carListArray.get(position).getPercent().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }
                }
            }

            // Rental, outstation and ride share are checked in that order. A car flagged "1" for
            // more than one of them gets only the first matching view.
            if (count == 1) {
                if (carListArray.get(0).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {
                    setRentalView();
                } else if (carListArray.get(0).getIsOutStation() != null && carListArray.get(0).getIsOutStation().equals("1")) {
                    setOutstationView();

                    // Outstation trips need a destination. Before the drop-off search opens, the
                    // current pickup (title, address, lat, lng) is written to the session, so it
                    // is still in place when request 10 returns.
                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else if (carListArray.get(0).getIsRideShare() != null && carListArray.get(0).getIsRideShare().equals("1")) {
                    setRideShareView();
                    // Ride share follows the same rule as outstation: with no drop-off chosen yet,
                    // the pickup is stored and the drop-off search is started with request code
                    // 10.
                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else {
                    // A plain car type hides "ride later" and lets the sliding panel be dragged
                    // again.
                    tvRideLater.setVisibility(View.GONE);
                    tvGetRide.setText(context.getString(R.string.lbl_get_ride));
                    slidingLayout.setTouchEnabled(true);
                }
            } else {
                if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                    setRentalView();
                } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                    setOutstationView();

                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                    setRideShareView();
                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else {
                    tvRideLater.setVisibility(View.GONE);
                    tvGetRide.setText(context.getString(R.string.lbl_get_ride));
                    slidingLayout.setTouchEnabled(true);
                    // The approximate fare row appears only once a drop-off exists, because the
                    // estimate depends on it.
                    llRideEstimate.setVisibility(View.VISIBLE);
                    if (objUtils.isDropOffAvailable(objSessionManager))
                        llApproxFare.setVisibility(View.VISIBLE);
                    else llApproxFare.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the location permission request, which asks for fine and coarse
        // location together.
        if (requestCode == 0) {
            // isAllZero means every result equals PERMISSION_GRANTED (0), so all requested
            // permissions were granted.
            if (ArrayUtils.isAllZero(grantResults)) {
                checkForLocationEnable();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Snackbar.make(mLayout, context.getString(R.string.lbl_storage_access_require),
                        Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    }
                }).show();
            } else {
                // If neither rationale applies, the system will not show the prompt again. The
                // only route left is the app's settings page, opened with request code
                // PERMISSION_SETTINGS (88). The dialog cannot be dismissed without choosing that.
                new AlertDialog.Builder(context).setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(context.getString(R.string.lbl_app_name)).setMessage(context.getString(R.string.lbl_grant_permissions) + context.getString(R.string.lbl_app_name)).setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        startActivityForResult(intent, PERMISSION_SETTINGS);
                    }
                }).setCancelable(false).create().show();
            }

        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        initLocation();

        try {
            // A new CompositeDisposable is created on every resume. Driver data is fetched on a
            // new thread and delivered on the main thread, where it can touch the map and views.
            if (driverDataObserver != null && driverDataObserver.isDisposed()) {
                driverDataObserver.dispose();
            }
            driverDataObserver = new CompositeDisposable();
            driverDataObserver.add(provideDriverDataObservable()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(provideDriverDataObserver()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The favourite list is reloaded from the database on every resume, so addresses added or
        // removed elsewhere are reflected here.
        favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);
        // Mark the pickup as a favorite when it lies within 20 m of a saved address
        if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < favoriteAddressList.size(); i++) {
                if (null != center) {
                    // calculateDistance is called with "K" and multiplied by 1000, which gives
                    // metres. For example, 0.015 from calculateDistance becomes 15 m, which is
                    // under 20 and counts as a favourite.
                    double distance = objUtils.calculateDistance(center.latitude, center.longitude, Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K") * 1000f;
                    if (distance < 20) {
                        // The first favourite within range wins. Its title becomes the pickup
                        // title, and the loop stops.
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                        flag = true;
                        break;
                    } else {
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                    }
                } else {
                    imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                    imgFavoriteAddress.setTag(false);
                }
            }
            // The tag always ends up equal to flag: true only when some favourite matched, false
            // when none did or center was null.
            imgFavoriteAddress.setTag(flag);
        } else {
            imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
            imgFavoriteAddress.setTag(false);
        }
        checkForLocationEnable();
        if (isConnected) {
            objUtils.hideInternetSnackBar();
        } else {
            objUtils.showInternetSnackBar();
        }


        try {
            // A fare calculated earlier is restored from the session. For ride share cars the
            // stored value is not shown.
            if (objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE).length() > 0) {
                if (carListArray == null || carListArray.size() <= 0) {
                    tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                } else {
                    if (!carListArray.get(carPosition).getIsRideShare().equals("1")) {
                        tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The picker gives a 24-hour hour without zero padding, for example hour 14 and minute 5
        // give "14:5".
        String time = "" + hourOfDay + ":" + minute;
        String _24HourTime = "";

        try {
            // SimpleDateFormat is lenient by default, so "hh" still accepts hours 13 to 23 and 0.
            // For example, "14:5" formats as "02:05 PM" and "0:30" as "12:30 AM". If parsing
            // fails, the time stays an empty string and the check below runs on the date alone.
            SimpleDateFormat sdf24Hours = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            SimpleDateFormat sdf12Hours = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date = sdf24Hours.parse(time);
            _24HourTime = sdf12Hours.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // compareTime decides whether the chosen date and time meet the scheduling rule. The toast
        // in the else branch cites R.integer.schedule_ride_time_threshold.
        if (compareTime(pickupDate + " " + _24HourTime)) {
            String mTime = "" + hourOfDay + ":" + minute;
            String _24HourTimes = "";
            try {
                SimpleDateFormat sdf24Hours = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                SimpleDateFormat sdf12Hours = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                Date date = sdf24Hours.parse(mTime);
                _24HourTimes = sdf12Hours.format(date);
                // pickupTime is set only when the check passes. After that the package dialog is
                // shown for a scheduled ride (argument false).
                pickupTime = _24HourTimes;
                showPackageDialog(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String message = String.format(context.getString(R.string.lbl_time_error), String.valueOf(context.getResources().getInteger(R.integer.schedule_ride_time_threshold)));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void performMenuAction() {
        // The menu opens only after responseBean has been received, because it is passed on to
        // MainActivity along with the restriction.
        if (responseBean != null) {
            final Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(objConstant.INTENT_DATA, responseBean);
            intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
            // With a transparent menu background, the map has to be captured first: a normal
            // screenshot of llMain leaves the GoogleMap area blank. The activity therefore starts
            // only inside the asynchronous snapshot callback.
            if (getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background)) {
                if (mMap != null) {
                    mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            Bitmap bmScreenshot = objUtils.takeScreenshot(homeView.findViewById(com.streetcar.rider.R.id.llMain), snapshot);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect. The bytes
                            // travel in the intent under KEY_SCREEN_SHOT.
                            bmScreenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            intent.putExtra(objConstant.KEY_SCREEN_SHOT, byteArray);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
                        }
                    });
                }
            } else {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
            }
        }
    }

    @Override
    public void performSosAction() {
    }

    /**
     * This fragment forwards toolbar and payment-type calls to homeCommunicator and does nothing
     * for the SOS, title and on-trip toolbar calls.
     */
    @Override
    public void setHomeToolbar() {
        homeCommunicator.setHomeToolbar();
    }

    @Override
    public void setOnTripToolbar() {

    }

    @Override
    public void setPaymentType() {
        homeCommunicator.setPaymentType();
    }

    @Override
    public void setPaymentTypeDrawable(Drawable paymentTypeDrawable1, Drawable paymentTypeDrawable2, Drawable paymentTypeDrawable3, Drawable paymentTypeDrawable4) {
        homeCommunicator.setPaymentTypeDrawable(paymentTypeDrawable1,paymentTypeDrawable2,paymentTypeDrawable3,paymentTypeDrawable4);
    }

    @Override
    public void setPaymentTypeText(@NonNull String paymentTypeText) {
        homeCommunicator.setPaymentTypeText(paymentTypeText);
    }

    @Override
    public void setPaymentTypeVisibility(int i) {
        homeCommunicator.setPaymentTypeVisibility(i);
    }

    @Override
    public void setSosVisibility(int i) {
    }

    @Override
    public void setTitleText(@NonNull String titleText) {
    }

    @Override
    public void showOnTripView(@NonNull Intent intent) {
        homeCommunicator.showOnTripView(intent);
    }

    /**
     * The loading indicator and the duration text share one spot. Exactly one of them is visible
     * at a time, and stopAnim reverses this.
     */
    void startAnim() {
        try {
            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            tvduration.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void stopAnim() {
        try {
            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            tvduration.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the row's TextView so a recycled row does not need findViewById again.
     */
    private class ViewHolder {
        private TextView tvService;

        public ViewHolder(View view) {
            tvService = (TextView) view.findViewById(R.id.tvService);
        }
    }

    /**
     * A list adapter for service names. getItem and getItemId return fixed placeholders, so
     * callers must read serviceList directly.
     */
    private class ServiceAdapter extends BaseAdapter {
        private List<Service> serviceList;

        public ServiceAdapter(List<Service> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public int getCount() {
            return serviceList.size();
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
            // A row view is inflated only when there is none to reuse. Reused rows carry their
            // ViewHolder in the tag, and the text is always rebound.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_service, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvService.setText(serviceList.get(i).getServiceName());
            return view;
        }
    }
}
