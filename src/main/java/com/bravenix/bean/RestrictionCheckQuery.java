/*
 * Holds the pickup and drop city names and their latitude and longitude as plain strings. The
 * class has no serialization annotations, so Gson would use the field names as JSON keys. Each
 * value starts null and changes only through its setter. Callers must format coordinates as text,
 * and readers must parse them back.
 */
package com.bravenix.bean;

public class RestrictionCheckQuery {
    private String pickCity;
    private String pickLat;
    private String pickLng;
    private String dropCity;
    private String dropLat;
    private String dropLng;

    public String getDropCity() {
        return dropCity;
    }

    public String getDropLat() {
        return dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public String getPickCity() {
        return pickCity;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLng() {
        return pickLng;
    }

    public void setDropCity(String dropCity) {
        this.dropCity = dropCity;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }

    public void setPickCity(String pickCity) {
        this.pickCity = pickCity;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLng(String pickLng) {
        this.pickLng = pickLng;
    }

}
