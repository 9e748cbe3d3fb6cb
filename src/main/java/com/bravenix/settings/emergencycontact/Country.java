/*
 * Describes one country read by Gson through the SerializedName keys, ordered by name without
 * regard to case when a list of them is sorted.
 */
package com.bravenix.settings.emergencycontact;

import com.google.gson.annotations.SerializedName;

/** One entry of assets/countries.json: {"name", "code" (ISO 3166 alpha-2), "dial_code"}. */
public class Country implements Comparable<Country> {

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("dial_code")
    private int dialCode;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getDialCode() {
        return dialCode;
    }

    @Override
    public int compareTo(Country other) {
        // Compares names ignoring case; a country whose name is null throws here.
        return name.compareToIgnoreCase(other.name);
    }
}
