/*
 * Supplies place suggestions through a Filterable adapter by querying the Places autocomplete web
 * service with the typed text. The filter's worker thread calls autocomplete, which fetches the
 * JSON and parses it into display rows plus parallel title, description and place-id lists kept in
 * the pending fields. performFiltering packs all four lists into one array. publishResults, on the
 * UI thread, copies them into the fields that getCount, getItem and the position getters read.
 * Suggestions are biased toward the pickup coordinates stored in the session.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.bravenix.R;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String TAG = "PlacesAutoCompleteAdapter";

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    /**
     * Suggestion rows, each a title and the full description separated by the line separator; null
     * until results are first published, which getCount treats as zero rows.
     */
    private ArrayList<String> resultDataList;
    /**
     * Parallel to the description and place-id lists: one index gives the title, description and
     * place id of one prediction, and all three are replaced together only when a parse produced
     * them.
     */
    private ArrayList<String> titleList = null;
    private ArrayList<String> descriptionList = null;
    private ArrayList<String> placeIdsDataList;
    // Built on the filter's worker thread and handed to the UI thread through the filter results.
    private ArrayList<String> pendingTitleList = null;
    private ArrayList<String> pendingDescriptionList = null;
    private ArrayList<String> pendingPlaceIdsDataList = null;
    private Context context;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant objConstant;


    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        objConstant = new Constant();
        objUtils = new Utils(context);
        objSessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return resultDataList == null ? 0 : resultDataList.size();
    }

    @Override
    public String getItem(int position) {
        try {
            // An out-of-range position or a null list lands in the catch and yields an empty
            // string instead of throwing.
            return resultDataList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the request, leaving values null and count zero, so
                // publishResults keeps the current lists and invalidates the data set.
                if (constraint != null) {
                    // Cleared first so that lists from an earlier query are not published if this
                    // request fails before parsing creates new ones.
                    pendingTitleList = null;
                    pendingDescriptionList = null;
                    pendingPlaceIdsDataList = null;
                    ArrayList<String> list = autocomplete(constraint.toString());
                    // Captures the pending lists into the results at once, so the UI thread gets
                    // the lists built for this query and not fields a later filtering run may
                    // overwrite.
                    filterResults.values = new Object[]{list, pendingTitleList, pendingDescriptionList, pendingPlaceIdsDataList};
                    filterResults.count = list == null ? 0 : list.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values instanceof Object[]) {
                    Object[] lists = (Object[]) results.values;
                    resultDataList = (ArrayList<String>) lists[0];
                    // A null title list means the request or parsing failed before the lists were
                    // created; the detail lists then keep their old contents while resultDataList
                    // takes the new, possibly null, list.
                    if (lists[1] != null) {
                        titleList = (ArrayList<String>) lists[1];
                        descriptionList = (ArrayList<String>) lists[2];
                        placeIdsDataList = (ArrayList<String>) lists[3];
                    }
                }
                // Zero results, including a failed or skipped request, invalidate the data set
                // instead of only signalling a change.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Returns null on a bad URL or I/O failure. On a JSON error it returns whatever was built
     * before the failure, which may be null or a partial list. Title, description and place id
     * lists are prepared only once parsing reaches them, and replaced when results are published.
     */
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {

            // Location bias: the stored pickup latitude and longitude joined as "lat,lng".
            String latLng = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT) + "," + objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG);

            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?sensor=false&key=" + getContext().getString(R.string.lbl_google_api_key));
            // Encoding the typed text keeps spaces, commas and non-ASCII characters from breaking
            // the query string.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            sb.append("&location=" + latLng);
            sb.append("&radius=" + context.getResources().getInteger(R.integer.place_api_radius));
            sb.append("&rankby=distance");

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a buffer
            int read;
            char[] buff = new char[1024];
            // Reads the whole body in chunks of up to 1024 chars until read signals end of stream
            // with -1.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            return resultList;
        } catch (IOException e) {
            return resultList;
        } finally {
            // Runs on every path, including the early returns from the catch blocks above.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // A response without a predictions array throws here, before any list is created, so
            // null is returned.
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            resultList = new ArrayList<String>(predsJsonArray.length());
            pendingTitleList = new ArrayList<String>(predsJsonArray.length());
            pendingDescriptionList = new ArrayList<String>(predsJsonArray.length());
            pendingPlaceIdsDataList = new ArrayList<String>(predsJsonArray.length());

            for (int i = 0; i < predsJsonArray.length(); i++) {

                // The title is the text before the first comma. For example, a description "A, B,
                // C" gives the title "A" and the row "A" + line separator + "A, B, C". A
                // description with no comma uses the whole text as its title.
                String[] addressSTrings = predsJsonArray.getJSONObject(i).getString("description").split(",");

                resultList.add(addressSTrings[0] + System.getProperty("line.separator") + predsJsonArray.getJSONObject(i).getString("description"));

                pendingTitleList.add(addressSTrings[0]);
                pendingDescriptionList.add(predsJsonArray.getJSONObject(i).getString("description"));
                pendingPlaceIdsDataList.add(predsJsonArray.getJSONObject(i).getString("place_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public String getTitle(int position) {
        return titleList.get(position);
    }

    public String getDescription(int position) {
        return descriptionList.get(position);
    }

    public String getPlaceId(int position) {
        return placeIdsDataList.get(position);
    }

    public String getAddress(int position) {
        return resultDataList.get(position);
    }
}
