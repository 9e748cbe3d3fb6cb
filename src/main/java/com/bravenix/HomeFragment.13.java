package com.bravenix;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.RentalBean;
import com.bravenix.communicator.TripView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>HomeFragment</h1>
 */
public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a, f, TripView

{

    private Constant objConstant;
    private SessionManager objSessionManager;
    private Context context;
    private ArrayList<CarTypeBean> carListArray = null;
    private int carPosition = 0;

    private class RentalViewHolder {
        private TextView tvPackage;
        private TextView tvPrice;
        private ImageView ivCar;
        private ImageView ivArrow;

        public RentalViewHolder(View convertView) {
            ivCar = (ImageView) convertView.findViewById(com.streetcar.rider.R.id.ivCar);
            // The car image is hidden for every rental row, while the arrow stays visible.
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            tvPackage = (TextView) convertView.findViewById(R.id.tvCar);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        }
    }

    /**
     * RentalAdapter for rental cars with their base fare
     */
    private class RentalAdapter extends BaseAdapter {

        private List<RentalBean.Rentalcarlist> rentalcarlists;

        public RentalAdapter(List<RentalBean.Rentalcarlist> rentalcarlists) {
            this.rentalcarlists = rentalcarlists;
        }

        @Override
        public int getCount() {
            // Throws if the list passed in was null; an empty list shows no rows.
            return rentalcarlists.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers get no item or stable id from these adapters; rows are only addressed by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RentalViewHolder rentalViewholder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);
                rentalViewholder = new RentalViewHolder(convertView);
                // The holder is stored as the tag so recycled rows skip the findViewById lookups;
                // the cast on reuse assumes every recycled view came from this adapter.
                convertView.setTag(rentalViewholder);
            } else {
                rentalViewholder = (RentalViewHolder) convertView.getTag();
            }
            rentalViewholder.tvPackage.setText(rentalcarlists.get(position).getCarName());
            // The currency prefix comes from the session on every bind; if it is missing, the
            // price still shows with a leading space.
            String farePrice = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + " " + rentalcarlists.get(position).getBaseFare();
            rentalViewholder.tvPrice.setText(farePrice);
            return convertView;
        }
    }

    private class PackageViewHolder {
        private TextView tvPackage;
        private TextView tvPrice;
        private ImageView ivCar;
        private ImageView ivArrow;

        public PackageViewHolder(View convertView) {
            ivCar = (ImageView) convertView.findViewById(com.streetcar.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            ivArrow.setVisibility(View.GONE);
            tvPackage = (TextView) convertView.findViewById(R.id.tvCar);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            tvPrice.setVisibility(View.GONE);
        }
    }

    /**
     * PackageAdapter for the rental packages of the selected car type
     */
    private class PackageAdapter extends BaseAdapter {

        /**
         * Evaluated once, when the adapter is constructed: it captures the package list of
         * whichever car type carPosition points at then. Changing carPosition later does not
         * refresh this list, so a new PackageAdapter is needed per selection. Requires
         * carListArray to be non-null and carPosition within its bounds, otherwise construction
         * throws.
         */
        private List<RentalBean> rentalBeanList = carListArray.get(carPosition).getRentalBeanList();

        public PackageAdapter() {

        }

        @Override
        public int getCount() {
            return rentalBeanList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            PackageViewHolder packageViewHolder;
            if (convertView == null) {
                // Reuses the rental row layout; the holder hides the car image, arrow and price so
                // only the package text shows.
                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);
                packageViewHolder = new PackageViewHolder(convertView);
                convertView.setTag(packageViewHolder);
            } else {
                packageViewHolder = (PackageViewHolder) convertView.getTag();
            }
            // Unlike rentalBeanList, the distance unit is read from carPosition at bind time, so
            // if carPosition changes while this adapter is shown, hours and distance come from the
            // old car type but the unit from the new one. Example: 4, hour label, 40 and a unit of
            // km give "4 <hour label> 40 km".
            String details = rentalBeanList.get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentalBeanList.get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement();
            packageViewHolder.tvPackage.setText(details);
            return convertView;
        }
    }
}
