/*
 * Holds a car type with fare, flag and nested list fields much like the list entry, plus fields
 * that entry lacks: a selection flag, an ETA string, an int icon and an icon id string. It extends
 * ResponseBean and overrides its distance-measurement accessors so they use the field declared
 * here. Instances are built with the no-argument constructor and setters, then moved between
 * Android components as a Parcelable whose read order must match writeToParcel exactly.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarTypeBean extends ResponseBean implements Parcelable {

    private String carTypeId;
    private String name;
    private String description;
    private String baseFare;
    private String minuteFare;
    private String mileFare;
    private String minimumFare;
    private String distanceMeasurement;
    private String percent;
    private String payload;
    private String lbh;
    private String seatingCapacity;
    /**
     * Travels through the parcel as a byte, 1 for true and 0 for false; on reading, any nonzero
     * byte counts as true.
     */
    private boolean isSelected;
    private String eta;
    /**
     * carIcon is an int and carIconId a string; both are parcelled, carIcon with writeInt in the
     * middle and carIconId as the very last value.
     */
    private int carIcon;
    private String incentive;
    private int isBid;
    /**
     * Rental, outstation and ride-share flags are strings, parcelled one after another in that
     * order.
     */
    private String isRental;
    private String isOutStation;
    private String isRideShare;
    private List<Service> serviceList;
    private List<RentalBean> rentalBeanList;
    private String isToShowInScheduleRide;

    private Charges charges;
    private String carIconId;

    public String getBaseFare() {
        return baseFare;
    }

    public int getCarIcon() {
        return carIcon;
    }

    public String getCarIconId() {
        return carIconId;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public Charges getCharges() {
        return charges;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Overrides ResponseBean's accessor so the value comes from this class's own field; the
     * matching setter below writes the same field.
     */
    @Override
    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public String getEta() {
        return eta;
    }

    public String getIncentive() {
        return incentive;
    }

    public int getIsBid() {
        return isBid;
    }

    public String getLbh() {
        return lbh;
    }

    public String getMileFare() {
        return mileFare;
    }

    public String getMinimumFare() {
        return minimumFare;
    }

    public String getMinuteFare() {
        return minuteFare;
    }

    public String getName() {
        return name;
    }

    public String getPayload() {
        return payload;
    }

    public String getPercent() {
        return percent;
    }

    public List<RentalBean> getRentalBeanList() {
        return rentalBeanList;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    public List<Service> getServiceList() {
        return serviceList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public void setCarIcon(int carIcon) {
        this.carIcon = carIcon;
    }

    public void setCarIconId(String carIconId) {
        this.carIconId = carIconId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCharges(Charges charges) {
        this.charges = charges;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public void setIsBid(int isBid) {
        this.isBid = isBid;
    }

    public void setLbh(String lbh) {
        this.lbh = lbh;
    }

    public void setMileFare(String mileFare) {
        this.mileFare = mileFare;
    }

    public void setMinimumFare(String minimumFare) {
        this.minimumFare = minimumFare;
    }

    public void setMinuteFare(String minuteFare) {
        this.minuteFare = minuteFare;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setRentalBeanList(List<RentalBean> rentalBeanList) {
        this.rentalBeanList = rentalBeanList;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    public String getIsRental() {
        return isRental;
    }

    public void setIsRental(String rental) {
        isRental = rental;
    }

    public String getIsOutStation() {
        return isOutStation;
    }

    public void setIsOutStation(String outstation) {
        isOutStation = outstation;
    }

    public String getIsRideShare() {
        return isRideShare;
    }

    public void setIsRideShare(String rideShare) {
        isRideShare = rideShare;
    }

    public String getIsToShowInScheduleRide() {
        return isToShowInScheduleRide;
    }

    public void setIsToShowInScheduleRide(String toShowInScheduleRide) {
        isToShowInScheduleRide = toShowInScheduleRide;
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<CarTypeBean> CREATOR = new Parcelable.Creator<CarTypeBean>() {
        @Override
        public CarTypeBean createFromParcel(Parcel in) {
            return new CarTypeBean(in);
        }

        @Override
        public CarTypeBean[] newArray(int size) {
            return new CarTypeBean[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them: rentalBeanList comes before
     * serviceList here, unlike CarListBean, and charges and carIconId come last. Reordering one
     * method without the other misaligns every value after the change.
     */
    protected CarTypeBean(Parcel in) {

        carTypeId = in.readString();
        name = in.readString();
        description = in.readString();
        baseFare = in.readString();
        minuteFare = in.readString();
        mileFare = in.readString();
        minimumFare = in.readString();
        distanceMeasurement = in.readString();
        percent = in.readString();

        payload = in.readString();
        lbh = in.readString();
        seatingCapacity = in.readString();
        isSelected = in.readByte() != 0;
        eta = in.readString();
        carIcon = in.readInt();
        incentive = in.readString();
        isBid = in.readInt();
        isRental=in.readString();
        isOutStation=in.readString();
        isRideShare=in.readString();
        rentalBeanList=in.createTypedArrayList(RentalBean.CREATOR);
        serviceList = in.createTypedArrayList(Service.CREATOR);
        isToShowInScheduleRide=in.readString();
        // Resolved through the Charges class loader to match writeParcelable in writeToParcel; a
        // null charges reads back as null.
        charges = in.readParcelable(Charges.class.getClassLoader());
        carIconId = in.readString();

    }

    /**
     * Used to build an instance through setters; strings and lists start null, carIcon and isBid
     * start at 0, and isSelected starts false.
     */
    public CarTypeBean() {

    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only fields declared in CarTypeBean and calls no ResponseBean method, so anything
     * ResponseBean keeps is left out of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carTypeId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(baseFare);
        dest.writeString(minuteFare);
        dest.writeString(mileFare);
        dest.writeString(minimumFare);
        dest.writeString(distanceMeasurement);
        dest.writeString(percent);
        dest.writeString(payload);
        dest.writeString(lbh);
        dest.writeString(seatingCapacity);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(eta);
        dest.writeInt(carIcon);
        dest.writeString(incentive);
        dest.writeInt(isBid);
        dest.writeString(isRental);
        dest.writeString(isOutStation);
        dest.writeString(isRideShare);
        // Rentals before services, the same order the constructor reads them.
        dest.writeTypedList(rentalBeanList);
        dest.writeTypedList(serviceList);
        dest.writeString(isToShowInScheduleRide);
        dest.writeParcelable(charges, flags);
        dest.writeString(carIconId);

    }
}
