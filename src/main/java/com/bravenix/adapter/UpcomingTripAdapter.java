/*
 * Binds a list of upcoming trips to rows of the row_history layout, showing the driver and car
 * type, the pickup and drop-off addresses, the estimated fare and a date or time line. Row views
 * are recycled through a ViewHolder stored as each view's tag. The date line depends on two
 * settings. With the timeFormat passed in set to "1", a 12-hour stored time is shown in 24-hour
 * form. With the session's default language set to "fa", the line shows the pickup date converted
 * to the Jalali calendar instead. setTripList swaps the backing list without notifying observers.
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

public class UpcomingTripAdapter extends BaseAdapter {

    private static final String TAG = "CompletedTripAdapter";
    private Context mContext;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList = null;
    private Utils objUtils;
    private Constant constant;
    private SessionManager sessionManager;
    private String timeFormat;

    public UpcomingTripAdapter(Context mContext, ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList, String timeFormat) {
        this.mContext = mContext;
        this.objUtils = new Utils(mContext);
        this.sessionManager = SpaxiApp.getApp().getSessionManager();
        this.constant = SpaxiApp.getApp().getConstant();
        this.tripList = tripList;
        this.timeFormat = timeFormat;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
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
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A missing or empty driver name shows only the car type; otherwise the name is followed
        // by the car type in parentheses, as in "Name (Sedan)".
        if (tripList.get(position).getDriverName() != null && tripList.get(position).getDriverName().length() > 0)
            holder.tvUserName.setText(String.format(Locale.ENGLISH, "%s (%s)", tripList.get(position).getDriverName(), tripList.get(position).getCarType()));
        else
            holder.tvUserName.setText(tripList.get(position).getCarType());

        holder.tvPickupLocation.setText(tripList.get(position).getPickupAddress());
        holder.tvDropOffLocation.setText(tripList.get(position).getDestinationAddress());
        holder.tvPrice.setText(tripList.get(position).getEstimatedFare());





        String time = "";
        if (tripList.get(position).getTime() != null) {
            // Format "1" means 24-hour display: the stored time is parsed as English 12-hour
            // "hh:mm a", so "02:30 PM" becomes "14:30".
            if (timeFormat.equals("1")) {

                SimpleDateFormat sdf24Hour = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf12Hour = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                Date in = null;
                try {
                    in = sdf12Hour.parse(tripList.get(position).getTime());
                    time = sdf24Hour.format(in);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If parsing failed, the stored time is shown as it is.
                    time = tripList.get(position).getTime();
                }
            } else {

                // Any other format shows the stored time unchanged.
                time = tripList.get(position).getTime();
            }
        }
        // For Persian the line is built only from the pickup date, so the time computed above is
        // not used on this branch.
        if(sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa"))
        {
            String date = tripList.get(position).getPickupDate();
            String dateFormat = "yyyy/dd/MM";
            String timeFormatnew = "";
            try {
                // An English locale is used for parsing, so the am/pm marker is read the same way
                // whatever the device locale.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-d hh:mm a", Locale.ENGLISH);
                String dateInString = date.toLowerCase();
                Date date1 = inputFormat.parse(dateInString);
                SimpleDateFormat outputFormat = new SimpleDateFormat(dateFormat);
                date = outputFormat.format(date1);
                dateFormat = "hh:mm a";
                SimpleDateFormat outputFormatTime = new SimpleDateFormat(dateFormat);
                // The time is formatted as 12-hour, and any "am" or "pm" text is then removed, so
                // with English markers "02:30 pm" becomes "02:30 ".
                timeFormatnew = outputFormatTime.format(date1);
                timeFormatnew = timeFormatnew.toLowerCase();
                timeFormatnew = timeFormatnew.replaceAll("am", "");
                timeFormatnew = timeFormatnew.replaceAll("pm", "");
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing failed, the raw pickup date is shown as it is.
                holder.tvDate.setText(date);
                // Returning here skips the Jalali conversion, whose split and integer parsing need
                // the reformatted date.
                return convertView;
            }
            // The pattern yyyy/dd/MM puts the day second and the month third. These names are
            // passed as they stand into YearMonthDate, with one subtracted from the third part.
            String[] pickupDateStr = date.split("/");
            String pickUpDate = pickupDateStr[0];
            String pickUpMonth = pickupDateStr[1];
            String pickUpYear = pickupDateStr[2];

          String jalaliDate=""+JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(Integer.parseInt(pickUpDate),Integer.parseInt(pickUpYear)-1,Integer.parseInt(pickUpMonth)));
            // The converted date's string form has its slashes replaced with dashes before
            // display.
            jalaliDate=jalaliDate.replaceAll("/","-");

            // Shown as the time, an Arabic comma, then the Jalali date.
            holder.tvDate.setText(timeFormatnew + " ، " + jalaliDate);

        }
        else{
            // Falls back to the pickup time field when no time was derived, that is when the
            // stored time was null or empty.
            if (time != null && time.length() > 0)
                holder.tvDate.setText(time);
            else
                holder.tvDate.setText(tripList.get(position).getPickupTime());


        }


        return convertView;
    }

    public void setTripList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList) {
        this.tripList = tripList;
    }


    /**
     * Caches the five text views of a row, so recycled rows skip findViewById.
     */
    private class ViewHolder {

        MyTextView tvUserName, tvPickupLocation, tvDropOffLocation, tvPrice, tvDate;

        public ViewHolder(View convertView) {
            tvUserName = (MyTextView) convertView.findViewById(R.id.tvUserName);
            tvPickupLocation = (MyTextView) convertView.findViewById(R.id.tvPickupLocation);
            tvDropOffLocation = (MyTextView) convertView.findViewById(R.id.tvDropOffLocation);
            tvPrice = (MyTextView) convertView.findViewById(R.id.tvPrice);
            tvDate = (MyTextView) convertView.findViewById(R.id.tvDate);
        }
    }
}
