/*
 * Holds a single transit departure, with an optional updated time, and parcels it field by field.
 * The constructor reads values in the same order that writeToParcel writes them. Route is written
 * directly into the same parcel, so its fields sit between lineName and the times.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant

data class Departure(
    val lineName: String,
    val route: Route,
    val departureTime: Instant,
    val updatedDepartureTime: Instant?
) : Parcelable {

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Departure> = Creator()
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        Route.CREATOR.createFromParcel(parcel),
        parcel.readSerializable() as Instant,
        parcel.readSerializable() as Instant?
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lineName)
        // There is no null flag because route is non-null, and its bytes are read back by
        // Route.CREATOR at the same position.
        route.writeToParcel(parcel, 0)
        parcel.writeSerializable(departureTime)
        parcel.writeSerializable(updatedDepartureTime)
    }

    class Creator : Parcelable.Creator<Departure> {
        override fun createFromParcel(parcel: Parcel): Departure {
            return Departure(
                parcel
            )
        }

        override fun newArray(size: Int): Array<Departure?> {
            return arrayOfNulls(size)
        }
    }
}
