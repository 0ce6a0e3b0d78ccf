/*
 * Holds a latitude and longitude pair that can travel through an Android Parcel. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.garvivik.travel.common

import android.os.Parcel
import android.os.Parcelable

data class GeoLocation(
    val latitude: Double,
    val longitude: Double
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<GeoLocation> {
        override fun createFromParcel(parcel: Parcel): GeoLocation {
            // Kotlin evaluates arguments left to right, so the first double read becomes latitude,
            // matching the write order.
            return GeoLocation(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<GeoLocation?> {
            return arrayOfNulls(size)
        }
    }
}
