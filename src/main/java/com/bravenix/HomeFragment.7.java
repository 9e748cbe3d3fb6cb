package com.bravenix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.RentalBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a, f, TripView {

    private Restriction restriction;

    private int carPosition = 0;

    private ArrayList<CarTypeBean> carListArray = null;

    private long distanceInMeter = 0, durationInSeconds = 0;
    private boolean isBidEnable = false;
    private String durationText = "";

    private Context context;

    private ResponseBean responseBean = null;
    private Dialog rentalDialog, dialog;
    private LatLng center = null;
    private SessionManager objSessionManager;
    private Constant objConstant;

    private DriverDetailBean driverDetailBean = null;

    private String rentalCarTypeId = "";
    private String lat, lng, addressTitle, addressLine;
    private Location location;
    private View confirmationView;
    private TextView tvRentalEta;

    private String pickupDate = "", pickupTime = "";

    private Utils objUtils;

    private MyTextView tvEta;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;

    /**
     * Builds and shows the slide-up confirmation for one rental car in one package. It does
     * nothing once the host activity is finishing, so no dialog is shown on a dying window.
     * packagePosition indexes the rental package list of the car type at carPosition, and
     * carDetailPosition is not read here.
     */
    private void showRentalBookingConfirmationDialog(final RentalBean.Rentalcarlist carDetail, final int packagePosition, final String packageName, final String packageId, final int carDetailPosition) {
        if (!((Activity) context).isFinishing()) {
            List<RentalBean> rentalBeenList = carListArray.get(carPosition).getRentalBeanList();

            confirmationView = getLayoutInflater().inflate(R.layout.dialog_rental_booking, null);
            final TextView tvCarType = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvCarType);
            tvCarType.setText(carDetail.getCarName());

            tvRentalEta = (TextView) confirmationView.findViewById(R.id.tvEta);

            boolean flag = false;
            if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null) {
                for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                    if (driverDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(carDetail.getCarTypeId())) {
                        flag = true;
                        break;
                    }
                }
            }

            final TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);
            final ImageView ivClose = (ImageView) confirmationView.findViewById(R.id.ivClose);
            final TextView tvConfirm = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvConfirmAndGetRide);
            // The driver ETA is only fetched for an immediate ride: a matching driver exists and
            // no pickup date or time has been chosen. In every other case Confirm starts disabled
            // at 70% opacity, and the scheduled-ride block below may enable it again.
            if(flag && (pickupDate==null || pickupDate.length()<=0 || pickupTime==null || pickupTime.length()<=0)) {
                // This dereferences center and driverDetailBean.getLatlong() without checks. It
                // relies on flag being true, which already implies driverDetailBean is non-null.
                // center must be set before this dialog opens.
                calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()),2,true);
            }else{
                tvConfirm.setClickable(false);
                tvConfirm.setFocusable(false);
                tvConfirm.setEnabled(false);
                tvConfirm.setAlpha(0.7f);
            }

            // A scheduled pickup replaces the ETA with the chosen date and time and always enables
            // Confirm, even when no driver of this car type is near. For example, a date of "12
            // Jan" and a time of "10:30 am" show as "12 JAN 10:30 AM".
            if(pickupDate!=null && pickupDate.length()>0 && pickupTime!=null && pickupTime.length()>0) {
                String text = pickupDate+" "+pickupTime;
                tvRentalEta.setText(text.toUpperCase());
                tvConfirm.setClickable(true);
                tvConfirm.setFocusable(true);
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha(1.0f);
            }

            final LinearLayout llPackage = (LinearLayout) confirmationView.findViewById(R.id.llPackage);
            final TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
            final TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
            final TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
            final TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
            final TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
            final TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalHourCharge());
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalDistanceCharge());
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getBaseFare());
            // All three "includes" lines read the same package entry. With a package of 4 hours
            // and 40 distance units, the base line says it includes 4 hours and 40 units, and the
            // extra-charge lines say "after first 40" and "after first 4 hours".
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentalBeenList.get(packagePosition).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentalBeenList.get(packagePosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(packagePosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(packagePosition).getHour() + " " + context.getString(R.string.lbl_hour));

            // This is kept in the field rentalDialog, not a local, so the close and confirm
            // listeners dismiss whichever confirmation dialog was opened most recently.
            rentalDialog = new Dialog(context, R.style.DialogSlideAnim);
            rentalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rentalDialog.setContentView(confirmationView);
            rentalDialog.show();

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    rentalDialog.dismiss();
                }
            });

            llPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // true means the package picker is opened on top of this dialog. The package
                    // list dialog passes false.
                    showPackageDialog(true);

                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The pickup values are trimmed and stored in the session before branching.
                    // This means lat, lng, addressTitle and addressLine must all be non-null by
                    // the time Confirm is tapped.
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carDetail.getCarTypeId());


                    // A scheduled ride is booked directly through rentCar. An immediate ride goes
                    // on to ConfirmationActivity instead.
                    if(pickupDate!=null && pickupDate.length()>0 && pickupTime!=null && pickupTime.length()>0){
                        rentCar(true,carDetail.getCarTypeId(), packageId);
                    }else {

                        final Intent rentRide = new Intent(context, ConfirmationActivity.class);
                        rentRide.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        rentRide.putExtra(objConstant.KEY_CAR_TYPE_DATA, (Parcelable) carListArray.get(carPosition));
                        rentRide.putExtra(objConstant.INTENT_IS_RENTAL, true);
                        rentRide.putExtra(objConstant.KEY_PACKAGE_ID, packageId);
                        rentRide.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                        rentRide.putExtra(objConstant.INTENT_IS_BID_ENABLE,isBidEnable);

                        // Without either location permission the click returns here, before the
                        // dialog is dismissed. The dialog stays open and nothing is launched.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        // ConfirmationActivity only starts once a last known location is
                        // delivered, because the launch happens inside the success listener. The
                        // dialog below is dismissed right away, without waiting for that callback.
                        getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location locations) {
                                rentRide.putExtra(objConstant.INTENT_CURRENT_LOCATION, locations);
                                startActivity(rentRide);
                            }
                        });
                    }
                    rentalDialog.dismiss();
                }
            });

        }
    }

    /**
     * Lists the car types offered in one package. position is the package index and is passed
     * through unchanged to the booking confirmation.
     */
    private void showRentalDialog(final String packageName, final List<RentalBean.Rentalcarlist> rentalcarList, final int position, final String packageId) {
        if (!((Activity) context).isFinishing()) {
            View rentalView = getLayoutInflater().inflate(R.layout.dialog_rental, null);

            TextView tvPackage = (TextView) rentalView.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);

            ListView lvPackage = (ListView) rentalView.findViewById(R.id.lvPackage);
            lvPackage.setAdapter(new RentalAdapter(rentalcarList));

            LinearLayout llRentalMain = (LinearLayout) rentalView.findViewById(R.id.llRentalMain);
            LinearLayout llPackage = (LinearLayout) rentalView.findViewById(R.id.llPackage);

            // This local dialog shadows the field of the same name. Only this list dialog is
            // dismissed by its own listeners.
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(rentalView);
            dialog.show();

            // A tap on the outer layout acts as tap-outside-to-close.
            llRentalMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            llPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    showPackageDialog(false);

                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The chosen car type id is remembered so that updateBookingConfirmationDialog
                    // can find the same car again after the package changes.
                    rentalCarTypeId = rentalcarList.get(i).getCarTypeId();

                    // The list dialog stays open underneath the confirmation dialog.
                    showRentalBookingConfirmationDialog(rentalcarList.get(i), position,packageName, packageId,i);
                }
            });
        }
    }

    /**
     * Lets the user pick a service of this car type and opens OutstationRide with it. The last
     * computed distance, duration and response are passed along as they stand, including their
     * defaults of 0 and "" if nothing has been computed yet.
     */
    private void showServices(final CarTypeBean carTypeBean) {

        final View serviceView = getLayoutInflater().inflate(R.layout.dialog_service, null);
        final ListView lvServices = (ListView) serviceView.findViewById(R.id.lvServices);
        lvServices.setAdapter(new ServiceAdapter(carTypeBean.getServiceList()));
        final AlertDialog alertDialog = objUtils.getAlerDialog().setIcon(null).setTitle(context.getString(R.string.msg_service)).setView(serviceView).setCancelable(true).create();

        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                alertDialog.dismiss();
                Intent intent = new Intent(context, OutstationRide.class);
                // The index i is applied to getServiceList() again. It matches the adapter row
                // because the adapter was built from the same list.
                intent.putExtra(objConstant.INTENT_DATA, carTypeBean.getServiceList().get(i).getServiceType());
                intent.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                intent.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                intent.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                intent.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(intent);
            }
        });

        alertDialog.show();

    }

    /**
     * Refreshes an already shown booking confirmation after another package is chosen. It needs
     * confirmationView and tvRentalEta from an earlier showRentalBookingConfirmationDialog. flag
     * becomes 1 only when the previously chosen car type exists in the new package.
     */
    private void updateBookingConfirmationDialog(int position, String packageName, List<RentalBean.Rentalcarlist> rentalcarLists) {

        List<RentalBean> rentalBeenList = carListArray.get(carPosition).getRentalBeanList();

        int flag = 0;
        final TextView tvCarType = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvCarType);
        final TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
        final TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
        final TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
        final TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
        final TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
        final TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
        final TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
        final TextView tvConfirm = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvConfirmAndGetRide);


        RentalBean.Rentalcarlist carDetail = null;
        for (int i = 0; i < rentalcarLists.size(); i++) {
            if (rentalcarLists.get(i).getCarTypeId().equals(rentalCarTypeId)) {
                carDetail = rentalcarLists.get(i);
                flag = 1;
                break;
            }
        }

        if(flag==1){
            tvCarType.setText(carDetail.getCarName());
            tvPackage.setText(packageName);
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalHourCharge());
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalDistanceCharge());
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getBaseFare());
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentalBeenList.get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentalBeenList.get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(position).getHour() + " " + context.getString(R.string.lbl_hour));

            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha(1.0f);
        }else {
            // When the car type is not offered in the new package, every fare field is blanked and
            // Confirm is disabled.
            tvRentalEta.setText("---");
            tvPackage.setText(packageName);
            tvHourFare.setText("--");
            tvKmFare.setText("--");
            tvBaseFare.setText("--");
            tvBaseIncludes.setText("--");
            tvKmIncludes.setText("--");
            tvHourIncludes.setText("--");
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha(0.7f);
        }

        boolean isDriverAvailable = false;

        // A driver only counts when the selected car type is offered in this package
        if (flag == 1 && driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                if (driverDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(rentalCarTypeId)) {
                    isDriverAvailable = true;
                    break;
                }
            }
        }



        // A later block can still override this enable or disable. The final state is decided by
        // the scheduled-pickup check that follows.
        if (isDriverAvailable && (pickupDate==null || pickupDate.length()<=0 || pickupTime==null || pickupTime.length()<=0)) {
            calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()),2,true);

            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha(1.0f);
        }else{
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha(0.7f);
        }


        // For a scheduled pickup, Confirm is re-enabled only if the car type is in the package.
        // Otherwise the disabled state from the else branch above is kept.
        if(pickupDate!=null && pickupDate.length()>0 && pickupTime!=null && pickupTime.length()>0) {

            if(flag==1) {
                String text = pickupDate+" "+pickupTime;
                tvRentalEta.setText(text.toUpperCase());

                tvConfirm.setClickable(true);
                tvConfirm.setFocusable(true);
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha(1.0f);
            }
        }
    }

    private boolean updateFavoriteAddressToDb(FavoriteAddressBean bean) {
        return favoriteAddressDBHelper.updateFavoriteAddress(bean, dbFavoriteAddress);
    }

    /**
     * Rows only show the service name. getItem and getItemId return placeholders, so click
     * handlers must index the list directly.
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
            ViewHolder viewHolder;

            // Recycled rows reuse their ViewHolder from the view tag, so only new rows are
            // inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_service, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvService.setText(serviceList.get(i).getServiceName());
            return view;
        }
    }
}
