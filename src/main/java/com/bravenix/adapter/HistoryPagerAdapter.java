/*
 * Supplies the trip history tabs: completed, cancelled and, when scheduled rides are enabled,
 * upcoming. Tab titles come from one of two string arrays, chosen by a boolean resource, and the
 * array's length sets the page count. Each page fragment receives its list, the time format and
 * any extras from the given intent as its arguments. Setters replace the stored lists; for the
 * completed and upcoming tabs, they also push the new list into the fragment this adapter last
 * created.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravenix.R;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.history.CancelledTripFragment;
import com.bravenix.history.CompletedTripFragment;
import com.bravenix.history.UpcomingTripFragment;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

/**
 * The type History pager adapter.
 */
public class HistoryPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "HistoryPagerAdapter";

    private Context mContext;
    /**
     * Chosen once in the constructor. Both getCount and getPageTitle read it, so positions must
     * stay below its length.
     */
    private String[] tabTitles = null;
    private Intent intent;
    /**
     * The last fragments built, kept so the setters can reach them. Each stays null until getItem
     * creates it.
     */
    private CompletedTripFragment completedTripFragment = null;
    private CancelledTripFragment cancelledTripFragment = null;
    private UpcomingTripFragment upcomingTripFragment = null;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList, cancelledTripList, upcomingTripList;
    private String timeFormat="";
    private ResponseBean responseBean;

    /**
     * Instantiates a new History pager adapter.
     *
     * @param fm               the fm
     * @param context          the context
     * @param completedTripList the completed trip list
     * @param cancelledTripList the cancelled trip list
     * @param upcomingTripList the upcoming trip list
     *  @param responseBean   the responseBean
     *
     */
    public HistoryPagerAdapter(FragmentManager fm, Context context,
                               ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList,
                               ArrayList<TripHistoryBean.TripHistoryArrayBean> cancelledTripList,
                               ArrayList<TripHistoryBean.TripHistoryArrayBean> upcomingTripList,
                               ResponseBean responseBean, String timeFormat,
                               Intent intent) {
        super(fm);
        this.mContext = context;
        this.intent = intent;
        // This resource decides which title array is used, and therefore how many tabs appear.
        if (mContext.getResources().getBoolean(R.bool.is_schedule_ride_enabled))
            tabTitles = this.mContext.getResources().getStringArray(R.array.history);
        else
            tabTitles = this.mContext.getResources().getStringArray(R.array.history_without_schedule_ride);
        this.completedTripList = completedTripList;
        this.cancelledTripList = cancelledTripList;
        this.upcomingTripList = upcomingTripList;
        this.timeFormat=timeFormat;
        this.responseBean = responseBean;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle;
        // Starts from the intent's extras when there are any, so values the activity received are
        // passed on to the fragment.
        if(intent != null && intent.getExtras() != null)
            bundle = intent.getExtras();
        else
            bundle = new Bundle();
        // Positions follow tab order: 0 is completed, 1 is cancelled and 2 is upcoming. Any other
        // position returns null.
        switch (position) {
            case 0:
                completedTripFragment = new CompletedTripFragment();
                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, completedTripList);
                bundle.putString(Constant.KEY_TIME_FORMAT,timeFormat);
                completedTripFragment.setArguments(bundle);
                return completedTripFragment;

            case 1:
                cancelledTripFragment = new CancelledTripFragment();
                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, cancelledTripList);
                bundle.putString(Constant.KEY_TIME_FORMAT,timeFormat);
                cancelledTripFragment.setArguments(bundle);
                return cancelledTripFragment;

            case 2:
                upcomingTripFragment = new UpcomingTripFragment();
                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, upcomingTripList);
                // Only the upcoming tab also receives the response bean.
                bundle.putParcelable(Constant.BUNDLE_EXTRA, responseBean);
                bundle.putString(Constant.KEY_TIME_FORMAT,timeFormat);
                upcomingTripFragment.setArguments(bundle);
                return upcomingTripFragment;

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Only stores the list and updates no fragment. The new list reaches a cancelled tab only when
     * getItem builds one later.
     */
    public void setCancelledTripList(final ArrayList<TripHistoryBean.TripHistoryArrayBean> cancelledTripList) {
        this.cancelledTripList = cancelledTripList;
    }

    public void setCompletedTripList(final ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList) {
        this.completedTripList = completedTripList;
        // Pushes the list into the completed fragment already created, if one exists.
        if (completedTripFragment != null)
            completedTripFragment.setTripArrayList(completedTripList);
    }

    public void setUpcomingTripList(final ArrayList<TripHistoryBean.TripHistoryArrayBean> upcomingTripList) {
        this.upcomingTripList = upcomingTripList;
        if (upcomingTripFragment != null)
            upcomingTripFragment.setTripArrayList(upcomingTripList);
    }

}
