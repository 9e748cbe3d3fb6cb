/*
 * Feeds a ListView from a list of countries, reusing row views and rewriting their single label
 * for each position. setCountries swaps in a whole new list and tells the view to redraw.
 */
package com.bravenix.settings.emergencycontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravenix.R;

import java.util.List;

/** Rows "Name (+dial code)" of the country picker. */
public class CountryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied, so changing the list outside without setCountries leaves the
     * view stale until it is notified.
     */
    private List<Country> countries;

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a country across setCountries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_country, parent, false);
        Country country = countries.get(position);
        ((TextView) convertView.findViewById(R.id.textName)).setText(country.getName() + " (+" + country.getDialCode() + ")");
        return convertView;
    }
}
