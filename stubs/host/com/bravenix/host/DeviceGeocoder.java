// Stands in for the phone's Geocoder (a device service) under Robolectric, whose own answers nothing.
package com.bravenix.host;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** The device's Geocoder: asks Google's geocode service (the stand-in) as a phone's geocoder does. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Unlike Android's Geocoder, this does not reject a latitude outside -90 to 90 or a longitude
     * outside -180 to 180 with an IllegalArgumentException, and it builds every Address in
     * Locale.US instead of the geocoder's own locale.
     */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
        List<Address> out = new ArrayList<>();
        try (Scanner in = new Scanner(new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng).openStream(), "UTF-8")) {
            JSONArray results = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("results");
            for (int i = 0; i < results.length() && i < max; i++) {
                JSONObject r = results.getJSONObject(i);
                Address a = new Address(Locale.US);
                a.setAddressLine(0, r.getString("formatted_address"));
                JSONObject at = r.getJSONObject("geometry").getJSONObject("location");
                a.setLatitude(at.getDouble("lat"));
                a.setLongitude(at.getDouble("lng"));
                JSONArray parts = r.getJSONArray("address_components");
                for (int p = 0; p < parts.length(); p++) {
                    JSONObject part = parts.getJSONObject(p);
                    String type = part.getJSONArray("types").getString(0), name = part.getString("long_name");
                    if (type.equals("point_of_interest")) a.setFeatureName(name);
                    else if (type.equals("locality")) a.setLocality(name);
                    else if (type.equals("administrative_area_level_1")) a.setAdminArea(name);
                    else if (type.equals("postal_code")) a.setPostalCode(name);
                    else if (type.equals("country")) {
                        a.setCountryName(name);
                        a.setCountryCode(part.getString("short_name"));
                    }
                }
                out.add(a);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        return out;
    }
}
