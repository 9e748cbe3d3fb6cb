/*
 * Pairs a service name with a service type, filled by Gson from service_name and service_type and
 * passed between components as a Parcelable. The protected Parcel constructor and writeToParcel
 * handle the two strings in the same order, name then type. There is no no-argument constructor.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Service implements Parcelable {

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("service_type")
    private String serviceType;


    /**
     * Reads the name first, then the type, to match writeToParcel. Swapping the order on either
     * side would silently exchange the two values, since both are strings.
     */
    protected Service(Parcel in) {
        serviceName = in.readString();
        serviceType = in.readString();
    }


    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public String toString() {
        return "Service{" +
                "serviceName='" + serviceName + '\'' +
                ", serviceType='" + serviceType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(serviceType);
    }
}
