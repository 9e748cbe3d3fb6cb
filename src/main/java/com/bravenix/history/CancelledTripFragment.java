/*
 * Shows the cancelled trips passed in the fragment arguments through CompletedTripAdapter, or an
 * empty-state label when there are none.
 */
package com.bravenix.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.CompletedTripAdapter;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class CancelledTripFragment extends Fragment {

    private Constant objConstant;

    private ListView lvHistory;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();

    private MyTextView tvEmpty;
    private String timeFormat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must be set before the view is created; the list read here replaces the
        // initial empty list and is null if the key is absent.
        tripArrayList = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);
        timeFormat = getArguments().getString(Constant.KEY_TIME_FORMAT);

        View view = inflater.inflate(R.layout.fragment_cancelled_trip, container, false);
        objConstant = SpaxiApp.getApp().getConstant();

        lvHistory = (ListView) view.findViewById(com.streetcar.rider.R.id.lvHistory);
        // setItemsCanFocus(false) keeps focus on the list rows rather than on views inside them.
        lvHistory.setItemsCanFocus(false);

        tvEmpty = (MyTextView) view.findViewById(com.streetcar.rider.R.id.tvEmpty);

        // A null or empty list shows tvEmpty and hides the list; otherwise the reverse, with an
        // adapter built using the passed time format.
        if (tripArrayList != null && tripArrayList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            lvHistory.setVisibility(View.VISIBLE);

            CompletedTripAdapter adapter = new CompletedTripAdapter(getActivity(), tripArrayList, timeFormat);
            lvHistory.setAdapter(adapter);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            lvHistory.setVisibility(View.GONE);
        }

        return view;
    }


}
