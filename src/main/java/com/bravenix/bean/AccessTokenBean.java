/*
 * Holds the fields of one JSON object that Gson fills through each @SerializedName key: a token
 * group (scope, access_token, token_type, app_id, expires_in) and a record group (id, valid_until,
 * state, payer_id, type, number, expiry month and year, first and last name, and a list of link
 * entries). Getters and setters read and write each field as is, with no checks or conversion.
 * toString prints every field, and the nested links print through their own toString. Keys missing
 * from the parsed JSON leave their fields at Java defaults: null for references and 0 for
 * expiresIn.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One instance can carry either group of keys, or both. Nothing here records which group was
 * present, so a caller can tell only by which fields are non-null.
 */
public class AccessTokenBean {

    @SerializedName("scope")
    private String scope;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("app_id")
    private String appId;
    /**
     * This is a primitive int, so an absent key leaves it at 0, which looks the same as a value of
     * zero sent by the server.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("id")
    private String id;
    @SerializedName("valid_until")
    private String validUntil;
    @SerializedName("state")
    private String state;
    @SerializedName("payer_id")
    private String payerId;
    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;
    /**
     * Expiry month and year are kept as strings, so any numeric check or comparison is left to the
     * caller.
     */
    @SerializedName("expire_month")
    private String expireMonth;
    @SerializedName("expire_year")
    private String expireYear;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Each element is a Links entry. The list is null, not empty, when the links key is absent.
     */
    @SerializedName("links")
    private List<Links> links;

    public String getScope() {
        return scope;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAppId() {
        return appId;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getId() {
        return id;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public String getState() {
        return state;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the stored list reference itself with no copy, so changes a caller makes to it show
     * up in this bean.
     */
    public List<Links> getLinks() {
        return links;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Stores the given reference as is, with no copy and no null check, so a null argument clears
     * the links.
     */
    public void setLinks(List<Links> links) {
        this.links = links;
    }

    /**
     * One link entry: its href, rel and method strings, each read straight from the key of the
     * same name.
     */
    public class Links {

        @SerializedName("href")
        private String href;
        @SerializedName("rel")
        private String rel;
        @SerializedName("method")
        private String method;

        public String getHref() {
            return href;
        }

        public String getRel() {
            return rel;
        }

        public String getMethod() {
            return method;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            // Renders as Links{href='…', rel='…', method='…'}, and a null field prints as the word
            // null inside the quotes.
            return "Links{" +
                    "href='" + href + '\'' +
                    ", rel='" + rel + '\'' +
                    ", method='" + method + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Concatenates all sixteen fields in declaration order, token and number values included,
        // with no masking. The links list prints through List.toString, which calls Links.toString
        // on each element.
        return "AccessTokenBean{" +
                "scope='" + scope + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", appId='" + appId + '\'' +
                ", expiresIn=" + expiresIn +
                ", id='" + id + '\'' +
                ", validUntil='" + validUntil + '\'' +
                ", state='" + state + '\'' +
                ", payerId='" + payerId + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", expireMonth='" + expireMonth + '\'' +
                ", expireYear='" + expireYear + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", links=" + links +
                '}';
    }
}
