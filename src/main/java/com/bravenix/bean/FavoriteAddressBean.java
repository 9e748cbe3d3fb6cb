/*
 * Plain holder for a saved or recent place. It is built either empty and filled through setters,
 * or with its place id, title and description. Coordinates, country, state and postal code are all
 * kept as strings, so converting them to numbers is left to whoever reads them, and any field
 * never set stays null.
 */
package com.bravenix.bean;

/**
 * A favourite or recent place as stored in the local address tables; all values are text.
 */
public class FavoriteAddressBean {

    private String placeId;
    private String title;
    private String description;
    /**
     * Latitude and longitude are text, so no range or format check is made when they are set.
     */
    private String latitude;
    private String longitude;
    private String countryCode;
    private String countryName;
    private String state;
    private String postalCode;

    public FavoriteAddressBean() {
    }

    /**
     * Leaves coordinates, country, state and postal code null, so callers that need them must set
     * them afterwards.
     */
    public FavoriteAddressBean(String placeId, String title, String description) {
        this.placeId = placeId;
        this.title = title;
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
