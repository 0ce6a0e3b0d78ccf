/*
 * An e-bike station treated as a point of interest, carrying its location and slot counts, which
 * it writes to and restores from a Parcel field by field.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

/**
 * Overrides id and name from Poi, so code handling a Poi sees this station's values; the three
 * slot counts are stored independently as received.
 */
data class EBikeStation(
        override val id: String,
        override val name: String,
        val location: GeoLocation,
        val totalSlots: Int,
        val slotsInUse: Int,
        val slotsAvailable: Int
) : Poi(), Parcelable {
    companion object CREATOR : Parcelable.Creator<EBikeStation> {
        override fun createFromParcel(parcel: Parcel): EBikeStation {
            // Reads id, name, location and three ints in the order writeToParcel writes them, and
            // a null id, name or location makes the !! throw.
            return EBikeStation(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<GeoLocation>(EBikeStation::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<EBikeStation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(location, flags)
        parcel.writeInt(totalSlots)
        parcel.writeInt(slotsInUse)
        parcel.writeInt(slotsAvailable)
    }
}
