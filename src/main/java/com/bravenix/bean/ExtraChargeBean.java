/*
 * Gson model of a fare extra-charge response. It holds a status, a message, a rental flag, a
 * distance incentive base fare, a nested Charges object and an integer extra-charge percentage.
 * The two inner classes describe per-distance and per-time charge entries, but no field of
 * ExtraChargeBean itself refers to them. All prices and distance bounds are strings, which callers
 * must parse before use.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Implements neither Serializable nor Parcelable, so an instance cannot be put into a Bundle as it
 * is.
 */
public class ExtraChargeBean {

    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("message")
    private String message;

    /**
     * The rental flag stays a string, so callers compare its text rather than testing a boolean.
     */
    @SerializedName("is_rental")
    private String isRental;

    @SerializedName("distance_incentive_base_fare")
    private String distanceIncentiveBaseFare;

    @SerializedName("charges")
    private Charges charges;

    /**
     * Gson leaves 0 if the key is missing and throws if the value cannot be read as an integer.
     */
    @SerializedName("extra_charge_percent")
    private int extraChargePercent;


    public Charges getCharges() {
        return charges;
    }

    public String getDistanceIncentiveBaseFare() {
        return distanceIncentiveBaseFare;
    }

    public int getExtraChargePercent() {
        return extraChargePercent;
    }

    public String getIsRental() {
        return isRental;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setCharges(Charges charges) {
        this.charges = charges;
    }

    public void setDistanceIncentiveBaseFare(String distanceIncentiveBaseFare) {
        this.distanceIncentiveBaseFare = distanceIncentiveBaseFare;
    }

    public void setExtraChargePercent(int extraChargePercent) {
        this.extraChargePercent = extraChargePercent;
    }

    public void setIsRental(String isRental) {
        this.isRental = isRental;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }


    /**
     * As a non-static inner class, each instance is tied to an enclosing ExtraChargeBean. Code
     * outside this class must create one through an existing bean, as outer.new Kmcharge().
     */
    public class Kmcharge {

        @SerializedName("charge_type")
        private String chargeType;

        /**
         * The minimum and maximum distance bounds are strings, so comparing them to a trip
         * distance needs parsing first.
         */
        @SerializedName("maximum_km")
        private String maximumKm;

        @SerializedName("car_price_per_mile")
        private String carPricePerMile;

        @SerializedName("minimum_km")
        private String minimumKm;

        public String getCarPricePerMile() {
            return carPricePerMile;
        }

        public String getChargeType() {
            return chargeType;
        }

        public String getMaximumKm() {
            return maximumKm;
        }

        public String getMinimumKm() {
            return minimumKm;
        }

        public void setCarPricePerMile(String carPricePerMile) {
            this.carPricePerMile = carPricePerMile;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public void setMaximumKm(String maximumKm) {
            this.maximumKm = maximumKm;
        }

        public void setMinimumKm(String minimumKm) {
            this.minimumKm = minimumKm;
        }
    }


    /**
     * Also a non-static inner class, so it follows the same enclosing-instance rule as Kmcharge.
     */
    public class Timecharge {

        @SerializedName("car_price_per_mile")
        private String carPricePerMile;

        @SerializedName("car_base_fare")
        private String carBaseFare;

        @SerializedName("car_wait_charge")
        private String carWaitCharge;

        @SerializedName("charge_type")
        private String chargeType;

        /**
         * Start and end times are ints, unlike the string prices beside them, and Gson leaves each
         * at 0 when its key is absent.
         */
        @SerializedName("endtime")
        private int endtime;

        @SerializedName("starttime")
        private int starttime;

        /**
         * Time-based pricing carries per-minute, per-mile, base and waiting charges, all kept as
         * strings.
         */
        @SerializedName("car_price_per_minute")
        private String carPricePerMinute;

        public String getCarBaseFare() {
            return carBaseFare;
        }

        public String getCarPricePerMile() {
            return carPricePerMile;
        }

        public String getCarPricePerMinute() {
            return carPricePerMinute;
        }

        public String getCarWaitCharge() {
            return carWaitCharge;
        }

        public String getChargeType() {
            return chargeType;
        }

        public int getEndtime() {
            return endtime;
        }

        public int getStarttime() {
            return starttime;
        }

        public void setCarBaseFare(String carBaseFare) {
            this.carBaseFare = carBaseFare;
        }

        public void setCarPricePerMile(String carPricePerMile) {
            this.carPricePerMile = carPricePerMile;
        }

        public void setCarPricePerMinute(String carPricePerMinute) {
            this.carPricePerMinute = carPricePerMinute;
        }

        public void setCarWaitCharge(String carWaitCharge) {
            this.carWaitCharge = carWaitCharge;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        public void setStarttime(int starttime) {
            this.starttime = starttime;
        }
    }


}
