/*
 * Holds one driver's route record as Gson parses it from JSON, with each property bound to a key
 * through SerializedName, and makes it Parcelable so it can be passed between Android components.
 * The secondary constructor and writeToParcel must handle the nine fields in the same order,
 * because a Parcel is read back strictly in the order it was written.
 */
package com.bravenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Route(
    @SerializedName("name")
    val driverName: String,

    @SerializedName("angle")
    val angle: String,

    @SerializedName("driver_userid")
    val driverId: String,

    @SerializedName("car_type_id")
    val carType: String,

    @SerializedName("latlong")
    val latLng: LatlongBean,

    @SerializedName("polyline")
    val route: String,

    @SerializedName("pickup_near_latlong")
    val pickupPoint: LatlongBean,

    @SerializedName("destination_near_latlong")
    val destPoint: LatlongBean,

    var isSelected: Boolean = false

) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. A null string or parcelable
     * makes the !! assertion throw, so the parcel must come from writeToParcel on a fully
     * populated Route.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<LatlongBean>(Route::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readParcelable<LatlongBean>(Route::class.java.classLoader)!!,
        parcel.readParcelable<LatlongBean>(Route::class.java.classLoader)!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverName)
        parcel.writeString(angle)
        parcel.writeString(driverId)
        parcel.writeString(carType)
        parcel.writeParcelable(latLng, flags)
        parcel.writeString(route)
        parcel.writeParcelable(pickupPoint, flags)
        parcel.writeParcelable(destPoint, flags)
        // isSelected is stored as 1 or 0 and turned back into a Boolean by readInt() != 0 in the
        // constructor.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds Parcelables through a static CREATOR field, which this companion supplies.
     * newArray returns an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            return Route(parcel)
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }
}
