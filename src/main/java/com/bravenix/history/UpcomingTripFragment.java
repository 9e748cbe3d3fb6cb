/*
 * Lists upcoming trips in a ListView and opens an outstation detail or scheduling screen when one
 * is tapped. The trips, a ResponseBean, the time format and a from-push flag come from the
 * fragment arguments, and the host can later push a new list through setTripArrayList. While its
 * view exists, the fragment listens for the upcoming-trip local broadcast and asks the host
 * activity, as a DataUpdateListener, to reload the history.
 */
package com.bravenix.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.UpcomingTripAdapter;
import com.bravenix.bean.DriverDetail;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.communicator.DataUpdateListener;
import com.bravenix.custom.MyTextView;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class UpcomingTripFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();
    private ListView lvHistory;
    private UpcomingTripAdapter upcomingTripAdapter;
    /**
     * This is the host activity, cast in onCreateView.
     */
    private DataUpdateListener historyCommunicator;
    private Constant objConstant;
    private MyTextView tvEmpty;
    private ResponseBean responseBean;
    /**
     * Replaced in onCreateView by the argument value, which is null when the key is absent.
     */
    private String timeFormat = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If the host is not a DataUpdateListener, the cast exception is caught and printed,
            // and historyCommunicator stays null.
            historyCommunicator = (DataUpdateListener) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getArguments() != null && getArguments().containsKey(Constant.INTENT_IS_FROM_PUSH)) {
            isFromPush = getArguments().getBoolean(Constant.INTENT_IS_FROM_PUSH);
        }
        // The arguments must be set before the view is created. The list they carry may still be
        // null, and the empty-state check below handles that case.
        tripArrayList = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);
        responseBean = getArguments().getParcelable(Constant.BUNDLE_EXTRA);
        timeFormat = getArguments().getString(Constant.KEY_TIME_FORMAT);
        objConstant = SpaxiApp.getApp().getConstant();
        // Registered on every view creation and unregistered in onDestroyView, so the receiver
        // lives exactly as long as the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(upcomingReceiver, new IntentFilter(Constant.BROADCAST_UPCOMING));
        View rootView = inflater.inflate(R.layout.fragment_completed_trip, container, false);
        lvHistory = (ListView) rootView.findViewById(com.streetcar.rider.R.id.lvHistory);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setItemsCanFocus(false);
        tvEmpty = (MyTextView) rootView.findViewById(com.streetcar.rider.R.id.tvEmpty);

        // A null or empty list shows the empty text and hides the list without creating an
        // adapter; setTripArrayList creates one later when data arrives.
        if (tripArrayList != null && tripArrayList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            lvHistory.setVisibility(View.VISIBLE);
            lvHistory.setAdapter(null);
            upcomingTripAdapter = new UpcomingTripAdapter(getActivity(), tripArrayList, timeFormat);
            lvHistory.setAdapter(upcomingTripAdapter);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            lvHistory.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(upcomingReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        boolean isOutstation = false;
        // When the fragment was not opened from a push and the trip has a service type, only the
        // hire-taxi and flat-rate types open OutstationHistoryDetail with isOutstation true, and
        // any other type ignores the tap. Otherwise the preferred-schedule flag decides.
        if (!isFromPush && tripArrayList.get(position).getIsServiceType() != null && tripArrayList.get(position).getIsServiceType().length() > 0) {
            if (tripArrayList.get(position).getIsServiceType().equals(objConstant.TYPE_HIRE_TAXI)) {
                isOutstation = true;
                intent = new Intent(getActivity(), OutstationHistoryDetail.class);
            } else if (tripArrayList.get(position).getIsServiceType().equals(objConstant.TYPE_FLAT_RATE)) {
                isOutstation = true;
                intent = new Intent(getActivity(), OutstationHistoryDetail.class);
            } else {
                return;
            }
        } else {
            // A non-empty preferred-schedule flag always ends the method. The value "1" opens
            // ScheduleRide with the car icon, type and id packed into a DriverDetail plus the
            // threshold time; any other value does nothing.
            if (tripArrayList.get(position).getIsPreferredSchedule() != null && tripArrayList.get(position).getIsPreferredSchedule().length() > 0) {
                if (tripArrayList.get(position).getIsPreferredSchedule().equals("1")) {
                    intent = new Intent(getActivity(), ScheduleRide.class);
                    intent.putExtra(objConstant.INTENT_ACTIVITY, UpcomingTripFragment.class.getSimpleName());
                    intent.putExtra(objConstant.INTENT_DATA, tripArrayList.get(position));
                    intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
                    intent.putExtra(objConstant.INTENT_IS_OUTSTATION, false);
                    DriverDetail driverDetail = new DriverDetail();
                    driverDetail.setCarIcon(tripArrayList.get(position).getCarIcon());
                    driverDetail.setCarType(tripArrayList.get(position).getCarType());
                    driverDetail.setCarId(tripArrayList.get(position).getCarId());
                    intent.putExtra(objConstant.INTENT_PREFERRED_SCHEDULE_DATA, driverDetail);
                    intent.putExtra(objConstant.INTENT_PREFERRED_THRESHOLD_TIME, tripArrayList.get(position).getPreferredThresholdTime());
                    startActivity(intent);
                }
                return;
            }
            // With no flag, a tap in push mode is ignored; otherwise a plain ScheduleRide intent
            // is built.
            if (isFromPush) {
                return;
            }
            intent = new Intent(getActivity(), ScheduleRide.class);
        }
        // These extras are shared by the outstation and plain ScheduleRide paths. For example, a
        // flat-rate trip tapped outside push mode arrives here with OutstationHistoryDetail and
        // isOutstation true.
        intent.putExtra(objConstant.INTENT_ACTIVITY, UpcomingTripFragment.class.getSimpleName());
        intent.putExtra(objConstant.INTENT_DATA, tripArrayList.get(position));
        intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
        intent.putExtra(objConstant.INTENT_IS_OUTSTATION, isOutstation);
        startActivity(intent);
    }


    /**
     * Receiver that asks the activity to reload the trip history on an upcoming-trip broadcast
     */
    private BroadcastReceiver upcomingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on BROADCAST_UPCOMING, the same action used in the registration filter.
            if (intent.getAction().equals(Constant.BROADCAST_UPCOMING)) {
                historyCommunicator.updateData();
            }
        }
    };
    /**
     * Read in onItemClick; it stays false when the arguments lack INTENT_IS_FROM_PUSH.
     */
    private boolean isFromPush = false;

    /**
     * Replaces the list from outside. A null list is never used to create an adapter, but it is
     * passed to an existing adapter and then shows the empty text.
     */
    public void setTripArrayList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList) {
        this.tripArrayList = tripArrayList;
        // Before the view is created, the list is only stored. Once the view exists, the adapter
        // is created if needed and the empty or list state is applied.
        if (upcomingTripAdapter == null && lvHistory != null && tripArrayList != null) {
            upcomingTripAdapter = new UpcomingTripAdapter(getActivity(), tripArrayList, timeFormat);
            lvHistory.setAdapter(upcomingTripAdapter);
        }
        if (upcomingTripAdapter != null) {
            upcomingTripAdapter.setTripList(tripArrayList);
            upcomingTripAdapter.notifyDataSetChanged();
            if (tripArrayList == null || tripArrayList.size() <= 0) {
                tvEmpty.setVisibility(View.VISIBLE);
                lvHistory.setVisibility(View.GONE);
            } else {
                tvEmpty.setVisibility(View.GONE);
                lvHistory.setVisibility(View.VISIBLE);
            }
        }
    }


}
