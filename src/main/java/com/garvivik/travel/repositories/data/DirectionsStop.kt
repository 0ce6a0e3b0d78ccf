/*
 * A stop along a directions step, with an optional name and optional UTC arrival and departure
 * instants, written to a Parcel in a fixed order that createFromParcel reads back in the same
 * order.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

data class DirectionsStop(
        val name: String?,
        val location: GeoLocation,
        val arrivalAtUtc: Instant?,
        val departureAtUtc: Instant?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DirectionsStop> {
        /**
         * writeString and writeSerializable accept null and the matching reads return null, so the
         * name and times round-trip without presence flags; the location must be present.
         */
        override fun createFromParcel(parcel: Parcel) = DirectionsStop(
                parcel.readString(),
                parcel.readParcelable<GeoLocation>(DirectionsStop::class.java.classLoader)!!,
                parcel.readSerializable() as Instant?,
                parcel.readSerializable() as Instant?
        )

        override fun newArray(size: Int): Array<DirectionsStop?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(location, flags)
        parcel.writeSerializable(arrivalAtUtc)
        parcel.writeSerializable(departureAtUtc)
    }
}
