/*
 * A country picker screen that loads a sorted country list from a bundled JSON asset, shows it in
 * a searchable list, and returns the tapped country's name and dial code to the caller as an
 * activity result. The list is read once in initControls; the toolbar search view then swaps the
 * adapter between the full list and a filtered copy on each text change. The click handler decides
 * which list the tapped position indexes by whether the search query is empty, so the adapter
 * contents and that check must stay in step.
 */
package com.bravenix.settings.emergencycontact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SelectCountryActivity extends BaseActivity
{
    private MyTextView tvActionBarTitle;
    private Utils objUtils;
    /**
     * mCountryList holds every country in sorted order; mCountrySearchList holds the latest filter
     * result and is only meaningful while the query is non-empty.
     */
    private List<Country> mCountryList, mCountrySearchList;
    private CountryAdapter mCountryAdapter;
    private SearchView searchView;

    /**
     * The built-in title is hidden because the layout supplies its own title view,
     * tvActionBarTitle; the up arrow is routed through onOptionsItemSelected.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Wraps the base context with the app's chosen locale so string resources resolve in that
     * language.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Reads countries.json, deserialises its "countries" array into Country objects with Gson and
     * sorts them; any parse or read error is printed and an empty list is returned instead.
     */
    public List<Country> getCountryList()
    {
        List<Country> mList = new ArrayList<>();
        try
        {
            JSONObject mJsonObject = new JSONObject(readFileFromAssets("countries.json"));

            Gson gson = new GsonBuilder().create();

            Country[] countries = gson.fromJson(mJsonObject.getJSONArray("countries").toString(), Country[].class);
            mList = Arrays.asList(countries);

            // Sorting relies on Country's natural ordering, so Country must implement Comparable.
            Collections.sort(mList);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return mList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);

        objUtils = new Utils(this);
        initControls();
    }

    void initControls()
    {
        setupToolbar();
        tvActionBarTitle = (MyTextView) findViewById(R.id.tvActionBarTitle);
        ListView lvCountry = (ListView) findViewById(R.id.lvCountry);

        // The adapter starts on an empty list so the ListView is bound before the asset is parsed;
        // setCountries later swaps in the real data.
        mCountryList = new ArrayList<>();
        mCountryAdapter = new CountryAdapter(SelectCountryActivity.this, mCountryList);
        lvCountry.setAdapter(mCountryAdapter);
        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                BaseActivity.hideKeyboard(getCurrentFocus(), SelectCountryActivity.this);
                // The position is resolved against the list the adapter currently shows: the full
                // list when the query is blank, otherwise the filtered list built in
                // onQueryTextChange.
                Country objCountry = TextUtils.isEmpty(searchView.getQuery().toString().trim()) ? mCountryList.get(position) : mCountrySearchList.get(position);

                Intent mIntent = new Intent();
                mIntent.putExtra("country_name", objCountry.getName());
                mIntent.putExtra("country_code", objCountry.getDialCode());
                // The caller receives the extras "country_name" and "country_code" only with
                // RESULT_OK; backing out leaves no result set here.
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        tvActionBarTitle.setText(getString(R.string.title_activity_select_country));
        mCountryList = getCountryList();
        mCountryAdapter.setCountries(mCountryList);
        onChangeLanguage();
    }

    void onChangeLanguage()
    {
        tvActionBarTitle.setTypeface(objUtils.getTypeface(), Typeface.BOLD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Select Country");
        searchView.findViewById(R.id.search_src_text);
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // A non-blank query, for example "in", rebuilds the filtered list and shows it; a
                // blank or whitespace-only query restores the full list and drops keyboard focus.
                if (newText.trim().length() > 0)
                {
                    mCountrySearchList = getFilterCountry(newText);
                    mCountryAdapter.setCountries(mCountrySearchList);
                } else
                {
                    Collections.sort(mCountryList);
                    mCountryAdapter.setCountries(mCountryList);
                    searchView.clearFocus();
                }
                // Returning false lets the search view apply its default behaviour as well.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matches by case-insensitive substring on the name, so "IND" matches any name containing
     * "ind"; source order is kept, so results stay sorted.
     */
    private List<Country> getFilterCountry(String term)
    {
        List<Country> mList = new ArrayList<>();

        for (int i = 0; i < mCountryList.size(); i++)
        {
            if (mCountryList.get(i).getName().toLowerCase().contains(term.toLowerCase()))
            {
                mList.add(mCountryList.get(i));
            }
        }
        return mList;
    }

    /**
     * Concatenates the asset's lines without separators and returns whatever was read so far if
     * opening or reading fails, which getCountryList then treats as invalid JSON.
     */
    public String readFileFromAssets(String name)
    {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try
        {
            fIn = getAssets().open(name);
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null)
            {
                returnString.append(line);
            }
            input.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnString.toString();
    }
}
