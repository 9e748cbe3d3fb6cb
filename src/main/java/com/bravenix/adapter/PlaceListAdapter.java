/*
 * Backs a list view with one row per PlaceHistoryBean, putting addressLine1 in the title view and
 * addressLine2 in the line below it. The adapter keeps the list reference it was given and does
 * not copy it, and each row's position doubles as its id.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.bean.PlaceHistoryBean;

import java.util.List;

/** Rows of recent places or added destinations: the place's name over its full address. */
public class PlaceListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PlaceHistoryBean> placeList;

    public PlaceListAdapter(Context context, List<PlaceHistoryBean> placeList) {
        this.context = context;
        this.placeList = placeList;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public PlaceHistoryBean getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its two texts are overwritten, so every field
        // a row shows has to be set here on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.place_list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.tvLocationTitle)).setText(placeList.get(position).getAddressLine1());
        ((TextView) convertView.findViewById(R.id.tvLocationName)).setText(placeList.get(position).getAddressLine2());
        return convertView;
    }
}
