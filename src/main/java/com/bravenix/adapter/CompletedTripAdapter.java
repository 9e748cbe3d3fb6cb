/*
 * Renders each completed trip as a row showing the car number, pickup and drop-off addresses, the
 * fare, and a date-and-time line. Rows are recycled through a holder kept in the view tag. The
 * fare is prefixed with a decoded currency symbol. The date line depends on two settings: the time
 * format string passed in, and the session's default language, which for fa switches to a Jalali
 * date with the raw stored time.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.convertor.JalaliCalendar;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CompletedTripAdapter extends BaseAdapter {

    private static final String TAG = "CompletedTripAdapter";
    private Context mContext;
    private SessionManager sessionManager;
    private Utils objUtils;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList = null;
    private Constant constant;
    /**
     * Compared against "1" in getView, so it must not be null.
     */
    private String timeFormat;

    /**
     * Instantiates a new Trip list adapter.
     *
     * @param context  the context
     * @param tripList the trip list
     */
    public CompletedTripAdapter(Context context,
                         ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList, String timeFormat) {
        this.mContext = context;
        objUtils = new Utils(mContext);
        // The session and constants come from the app-wide instance, not from the given context.
        sessionManager = SpaxiApp.getApp().getSessionManager();
        this.constant = SpaxiApp.getApp().getConstant();
        this.tripList = tripList;
        this.timeFormat=timeFormat;
    }

    @Override
    public int getCount() {
        return tripList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // generate a new view (if needed) and enrich with data
        final ViewHolder rowView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_history, null);
            rowView = new ViewHolder(convertView);
            convertView.setTag(rowView);
        } else {
            rowView = (ViewHolder) convertView.getTag();
        }
        // The car number goes into the view named for the user name.
        rowView.tvUserName.setText(tripList.get(position).getCar_number());
        rowView.tvPickupLocation.setText(tripList.get(position).getPickupAddress());
        rowView.tvDropOffLocation.setText(tripList.get(position).getDestinationAddress());
        String priceText;
        // The currency value is decoded through Utils before it is used as the price prefix.
        String currencySymbol = objUtils.decode(tripList.get(position).getCountryCurrency());
        String finalDate = "";
        // A null, empty or blank payment is shown as the symbol followed by 0.0.
        if (tripList.get(position).getActualPayment() != null && tripList.get(position).getActualPayment().trim().length() > 0)
            priceText = currencySymbol + tripList.get(position).getActualPayment();
        else
            priceText = currencySymbol + "0.0";
        rowView.tvPrice.setText(priceText);
        String time;
        // Format "1" converts the stored 12-hour time to 24-hour, e.g. "02:30 PM" becomes "14:30".
        // If parsing fails, the stored time is shown as it is.
        if(timeFormat.equals("1")){
            SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");//24 hrs
            // Parsing uses English so that the AM and PM markers match whatever the device locale
            // is.
            SimpleDateFormat parseFormat1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date1 = null;
            try {
                date1 = parseFormat1.parse(tripList.get(position).getTime());
                time = format1.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
                time = tripList.get(position).getTime();
            }
        }
        else{
            time = tripList.get(position).getTime();
        }

        // For Persian, the pickup time must be month/day/year. For example, 03/21/2020 gives year
        // 2020, zero-based month index 2 and day 21, which are then converted to the Jalali
        // calendar.
        if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
            String dateParts[] = tripList.get(position).getPickupTime().split("/");

            // The converted date is appended as text, and its slashes are then replaced by dashes.
            finalDate = finalDate + JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[0]) - 1, Integer.parseInt(dateParts[1])));
            finalDate = finalDate.replaceAll("/", "-");

            // Here the stored time replaces any 24-hour conversion done above. AM and PM are then
            // stripped, so 02:30 PM becomes 02:30 with a trailing space.
            time = tripList.get(position).getTime();

            time = time.replaceAll("AM", "");
            time = time.replaceAll("PM", "");

            // The time comes first, then the Arabic comma, then the date.
            rowView.tvDate.setText(time + " \u060c " + finalDate);

        } else {
            // Other languages read as the pickup date, the localized "at" label, then the time.
            rowView.tvDate.setText(tripList.get(position).getPickupTime() + " " +
                    mContext.getString(R.string.lbl_at) + " " + time);
        }

        return convertView;
    }

    private class ViewHolder {

        MyTextView tvUserName, tvPickupLocation, tvDropOffLocation, tvPrice,tvDate;

        /**
         * Instantiates a new View holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {

            tvUserName = (MyTextView) view.findViewById(R.id.tvUserName);
            tvPickupLocation = (MyTextView) view.findViewById(R.id.tvPickupLocation);
            tvDropOffLocation = (MyTextView) view.findViewById(R.id.tvDropOffLocation);
            tvPrice = (MyTextView) view.findViewById(R.id.tvPrice);
            tvDate = (MyTextView) view.findViewById(R.id.tvDate);

        }
    }

}
