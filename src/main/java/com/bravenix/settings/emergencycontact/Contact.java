/*
 * Holds one phone-book person as plain string fields with getters and setters and no logic;
 * nothing here checks, splits or formats the number.
 */
package com.bravenix.settings.emergencycontact;

/** A phone-book entry offered when adding an emergency contact. */
public class Contact {

    /**
     * Every field stays null until its setter is called, so readers must handle null.
     */
    private String contact_id;
    private String contact_name;
    private String display_name;
    private String contact_image;
    /**
     * Kept beside country_code and phone_number; no method here derives one from the others.
     */
    private String original_number;
    private String country_code;
    private String phone_number;
    /**
     * The name parts are held apart from contact_name; nothing here joins them or keeps them in
     * step.
     */
    private String first_name;
    private String last_name;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setContact_image(String contact_image) {
        this.contact_image = contact_image;
    }

    public String getOriginal_number() {
        return original_number;
    }

    public void setOriginal_number(String original_number) {
        this.original_number = original_number;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
}
