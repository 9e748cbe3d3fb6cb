/*
 * Lists completed trips from the fragment arguments and opens HistoryDetailActivity with the
 * tapped trip and the time format. The host activity is cast to DataUpdateListener; a local
 * broadcast with the KEY_PREFERABLE action makes this fragment call the host's updateData. The
 * host can then push a new list through setTripArrayList.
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
import com.bravenix.adapter.CompletedTripAdapter;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.communicator.DataUpdateListener;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class CompletedTripFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvHistory;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();
    private MyTextView tvEmpty;
    /**
     * Stays empty until onCreateView reads the format from the arguments.
     */
    private String timeFormat = "";
    /**
     * Non-null only once the view has been built with a non-empty list.
     */
    private CompletedTripAdapter completedTripAdapter;

    private Constant objConstant;
    private DataUpdateListener historyCommunicator;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Here We check which action is called
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_PREFERABLE)) {
                // Depends on historyCommunicator, which is set by the cast in onCreateView.
                historyCommunicator.updateData();
            }
        }
    };

    /**
     * Replacing the list gives an existing adapter's place to a new adapter over the new list;
     * before the view is built only the field changes.
     */
    public void setTripArrayList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList) {

        this.tripArrayList = tripArrayList;

        // The adapter stays null when the view was built with an empty list, so a list pushed
        // after that is stored but not shown until the view is built again.
        if (completedTripAdapter != null) {
            completedTripAdapter = new CompletedTripAdapter(getActivity(), this.tripArrayList, timeFormat);
            lvHistory.setAdapter(completedTripAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // If the host does not implement DataUpdateListener, the cast exception is printed and
            // historyCommunicator is left unchanged.
            historyCommunicator = (DataUpdateListener) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The arguments are read again on each view creation, so a list stored earlier through
        // setTripArrayList is replaced by the argument list at that point.
        tripArrayList = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);

        timeFormat = getArguments().getString(Constant.KEY_TIME_FORMAT);

        objConstant = SpaxiApp.getApp().getConstant();

        // Registered on each view creation and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_PREFERABLE));

        View view = inflater.inflate(R.layout.fragment_completed_trip, container, false);

        lvHistory = (ListView) view.findViewById(com.streetcar.rider.R.id.lvHistory);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setItemsCanFocus(false);

        tvEmpty = (MyTextView) view.findViewById(com.streetcar.rider.R.id.tvEmpty);

        if (tripArrayList != null && tripArrayList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            lvHistory.setVisibility(View.VISIBLE);
            // The old adapter is detached before the new one is set on the list.
            lvHistory.setAdapter(null);
            completedTripAdapter = new CompletedTripAdapter(getActivity(), tripArrayList, timeFormat);
            lvHistory.setAdapter(completedTripAdapter);

        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            lvHistory.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view holds a single
        // registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
        // position indexes tripArrayList directly. The trip bean comes from a parcelable list, so
        // it can be passed whole as the "historyData" extra.
        intent.putExtra("historyData", tripArrayList.get(position));
        // Forwards the same time format so the detail screen formats times as this list does.
        intent.putExtra(Constant.KEY_TIME_FORMAT, timeFormat);
        startActivity(intent);
    }

}
