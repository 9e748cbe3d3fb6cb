/*
 * Wraps a response whose data array lists saved cards, adding that list to whatever ResponseBean
 * holds. Gson fills cardLists with one CardList per array element, and each entry also carries a
 * checked flag for selection. toString prints the list through each entry's own toString.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardDetailBean extends ResponseBean {

    @Override
    public String toString() {
        return "CardDetailBean{" +
                "cardLists=" + cardLists +
                '}';
    }

    /**
     * Public field tied to the JSON data key; it stays null when the response has no data array.
     */
    @SerializedName("data")
    public ArrayList<CardList> cardLists;

    /**
     * Fields are public and also reachable through getters and setters; both routes read and write
     * the same values.
     */
    public class CardList implements Serializable {
        @SerializedName("card_id")
        public String card_id;
        @SerializedName("brand")
        public String brand;
        @SerializedName("country")
        public String country;
        @SerializedName("customer")
        public String customer;
        @SerializedName("last4")
        public String last4;
        /**
         * Boxed Integer, so a missing exp_month or exp_year key leaves null rather than 0, and
         * unboxing that value into an int throws NullPointerException.
         */
        @SerializedName("exp_month")
        public Integer exp_month;
        @SerializedName("exp_year")
        public Integer exp_year;
        private boolean isChecked;


        public String getBrand() {
            return brand;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getCountry() {
            return country;
        }

        public String getCustomer() {
            return customer;
        }

        public Integer getExp_month() {
            return exp_month;
        }

        public Integer getExp_year() {
            return exp_year;
        }

        public String getLast4() {
            return last4;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public void setExp_month(Integer exp_month) {
            this.exp_month = exp_month;
        }

        public void setExp_year(Integer exp_year) {
            this.exp_year = exp_year;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        @Override
        public String toString() {
            return "CardList{" +
                    "card_id='" + card_id + '\'' +
                    ", brand='" + brand + '\'' +
                    ", country='" + country + '\'' +
                    ", customer='" + customer + '\'' +
                    ", last4='" + last4 + '\'' +
                    ", exp_month=" + exp_month +
                    ", exp_year=" + exp_year +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }


}
