package com.bravenix.bean;

import android.os.Parcel;

/**
 * An outstation service offered instead ("other_services"): the same name and type as Service.
 */
public class OtherServices extends Service {

    public static final Creator<OtherServices> CREATOR = new Creator<OtherServices>() {
        @Override
        public OtherServices createFromParcel(Parcel in) {
            return new OtherServices(in);
        }

        @Override
        public OtherServices[] newArray(int size) {
            return new OtherServices[size];
        }
    };

    protected OtherServices(Parcel in) {
        super(in);
    }
}
