/*
 * Maps one entry of a car-type list from JSON through Gson and the @SerializedName keys, including
 * nested Charges, outstation Service entries and RentalBean rental packages, and lets the whole
 * tree travel through Android Parcels. Rental, outstation, ride-share and schedule flags arrive as
 * strings, while isBid is the one numeric flag. The Parcel constructor mirrors writeToParcel field
 * by field and type by type, and the nested lists are rebuilt through the CREATOR objects of
 * Service and RentalBean, so those types must be Parcelable too.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarListBean implements Parcelable {
    @SerializedName("car_type_id")
    private String carTypeId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("base_fare")
    private String baseFare;
    @SerializedName("minute_fare")
    private String minuteFare;
    @SerializedName("mile_fare")
    private String mileFare;

    @SerializedName("minimum_fare")
    private String minimumFare;
    @SerializedName("fare_percent")
    private String farePercent;

    /**
     * Plain strings from the other_car_type array; parcelled with writeStringList and rebuilt with
     * createStringArrayList, so a null list comes back null.
     */
    @SerializedName("other_car_type")
    private List<String> otherCarList;

    /**
     * payload, lbh and seatingCapacity are kept as the raw strings received; nothing here parses
     * them into numbers.
     */
    @SerializedName("payload")
    private String payload;
    @SerializedName("lbh")
    private String lbh;
    @SerializedName("seating_capacity")
    private String seatingCapacity;

    /**
     * The JSON key distance_incentive_base_fare is stored under the shorter name incentive, so
     * getIncentive is the way to read it.
     */
    @SerializedName("distance_incentive_base_fare")
    private String incentive;
    /**
     * A primitive int, so a missing is_bid key leaves 0; it is parcelled with writeInt rather than
     * as a string like the other flags.
     */
    @SerializedName("is_bid")
    private int isBid;

    @SerializedName("car_icon")
    private String carIcon;

    /**
     * isRental, isOutStation and isRideShare are strings, so callers compare text values rather
     * than booleans.
     */
    @SerializedName("is_rental")
    private String isRental;

    @SerializedName("is_out_station")
    private String isOutStation;

    @SerializedName("is_ride_share")
    private String isRideShare;

    /**
     * Nested object written with writeParcelable, which stores its class name, and read back with
     * the Charges class loader; a null value round-trips as null.
     */
    @SerializedName("charges")
    private Charges charges;


    @SerializedName("is_to_show_in_schedule_ride")
    private String isToShowInScheduleRide;

    /**
     * The JSON key outstation fills serviceList; the list is parcelled with writeTypedList and
     * rebuilt through Service.CREATOR.
     */
    @SerializedName("outstation")
    private List<Service> serviceList;

    /**
     * The JSON key rental fills rentalBeanList, parcelled the same way as the service list and
     * rebuilt through RentalBean.CREATOR.
     */
    @SerializedName("rental")
    private List<RentalBean> rentalBeanList;

    public String getIsRental() {
        return isRental;
    }

    public void setIsRental(String isRental) {
        this.isRental = isRental;
    }

    public String getIsOutStation() {
        return isOutStation;
    }

    public void setIsOutStation(String isOutStation) {
        this.isOutStation = isOutStation;
    }

    public String getIsRideShare() {
        return isRideShare;
    }

    public void setIsRideShare(String isRideShare) {
        this.isRideShare = isRideShare;
    }

    public List<RentalBean> getRentalBeanList() {
        return rentalBeanList;
    }

    public void setRentalBeanList(List<RentalBean> rentalBeanList) {
        this.rentalBeanList = rentalBeanList;
    }

    public String getIsToShowInScheduleRide() {
        return isToShowInScheduleRide;
    }

    public void setIsToShowInScheduleRide(String isToShowInScheduleRide) {
        this.isToShowInScheduleRide = isToShowInScheduleRide;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public Charges getCharges() {
        return charges;
    }

    public void setCharges(Charges charges) {
        this.charges = charges;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFarePercent() {
        return farePercent;
    }

    public void setFarePercent(String farePercent) {
        this.farePercent = farePercent;
    }

    public String getIncentive() {
        return incentive;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public int getIsBid() {
        return isBid;
    }

    public void setIsBid(int isBid) {
        this.isBid = isBid;
    }

    public String getLbh() {
        return lbh;
    }

    public void setLbh(String lbh) {
        this.lbh = lbh;
    }

    public String getMileFare() {
        return mileFare;
    }

    public void setMileFare(String mileFare) {
        this.mileFare = mileFare;
    }

    public String getMinimumFare() {
        return minimumFare;
    }

    public void setMinimumFare(String minimumFare) {
        this.minimumFare = minimumFare;
    }

    public String getMinuteFare() {
        return minuteFare;
    }

    public void setMinuteFare(String minuteFare) {
        this.minuteFare = minuteFare;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getOtherCarList() {
        return otherCarList;
    }

    public void setOtherCarList(List<String> otherCarList) {
        this.otherCarList = otherCarList;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Nested lists and Charges are printed through their own toString, so the output grows with
     * the number of services and rentals.
     */
    @Override
    public String toString() {
        return "CarListBean{" +
                "carTypeId='" + carTypeId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", baseFare='" + baseFare + '\'' +
                ", minuteFare='" + minuteFare + '\'' +
                ", mileFare='" + mileFare + '\'' +
                ", minimumFare='" + minimumFare + '\'' +
                ", farePercent='" + farePercent + '\'' +
                ", otherCarList=" + otherCarList +
                ", payload='" + payload + '\'' +
                ", lbh='" + lbh + '\'' +
                ", seatingCapacity='" + seatingCapacity + '\'' +
                ", incentive='" + incentive + '\'' +
                ", isBid=" + isBid +
                ", carIcon='" + carIcon + '\'' +
                ", charges=" + charges +
                ", isRental='" + isRental + '\'' +
                ", isOutStation='" + isOutStation + '\'' +
                ", isRideShare='" + isRideShare + '\'' +
                ", serviceList=" + serviceList +
                ", rentalBeanList=" + rentalBeanList +
                ", isToShowInScheduleRide='" + isToShowInScheduleRide + '\'' +
                '}';
    }


    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<CarListBean> CREATOR = new Parcelable.Creator<CarListBean>() {
        @Override
        public CarListBean createFromParcel(Parcel in) {
            return new CarListBean(in);
        }

        @Override
        public CarListBean[] newArray(int size) {
            return new CarListBean[size];
        }
    };

    /**
     * Reads in writeToParcel order: eight strings, the other-car list, four more strings, then
     * isBid, charges, carIcon, the three flag strings, the service list, the rental list and the
     * schedule flag. Adding a field to one method but not at the same position in the other shifts
     * every later read.
     */
    protected CarListBean(Parcel in) {
        carTypeId = in.readString();
        name = in.readString();
        description = in.readString();
        baseFare = in.readString();
        minuteFare = in.readString();
        mileFare = in.readString();
        minimumFare = in.readString();
        farePercent = in.readString();
        otherCarList = in.createStringArrayList();
        payload = in.readString();
        lbh = in.readString();
        seatingCapacity = in.readString();
        incentive = in.readString();
        isBid = in.readInt();
        // The Charges class loader is passed so the class name stored by writeParcelable can be
        // resolved to the app's Charges type.
        charges = in.readParcelable(Charges.class.getClassLoader());
        carIcon = in.readString();
        isRental = in.readString();
        isOutStation = in.readString();
        isRideShare = in.readString();
        serviceList = in.createTypedArrayList(Service.CREATOR);
        rentalBeanList = in.createTypedArrayList(RentalBean.CREATOR);
        isToShowInScheduleRide = in.readString();

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carTypeId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(baseFare);
        dest.writeString(minuteFare);
        dest.writeString(mileFare);
        dest.writeString(minimumFare);
        dest.writeString(farePercent);
        dest.writeStringList(otherCarList);
        dest.writeString(payload);
        dest.writeString(lbh);
        dest.writeString(seatingCapacity);
        dest.writeString(incentive);
        dest.writeInt(isBid);
        // Passes the caller's flags on so Charges writes itself under the same conditions as this
        // object.
        dest.writeParcelable(charges, flags);
        dest.writeString(carIcon);
        dest.writeString(isRental);
        dest.writeString(isOutStation);
        dest.writeString(isRideShare);
        // The service list goes before the rental list, matching the constructor; CarTypeBean uses
        // the opposite order, so the two parcel layouts are not interchangeable.
        dest.writeTypedList(serviceList);
        dest.writeTypedList(rentalBeanList);
        dest.writeString(isToShowInScheduleRide);
    }
}
