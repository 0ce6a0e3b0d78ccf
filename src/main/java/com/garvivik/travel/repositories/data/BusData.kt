/*
 * BusData holds a route with its short name, its end station and its departures. It is parcelled
 * in a fixed order: the route record, the two strings, then the departure count and each
 * departure. createFromParcel reads the fields in the same order and delegates to the Route and
 * Departure creators.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable

data class BusData(val route: Route, val shortName: String, val endStation: String, val departures: List<Departure>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        route.writeToParcel(parcel, 0)
        parcel.writeString(shortName)
        parcel.writeString(endStation)

        parcel.writeInt(departures.size)
        for (departure in departures) {
            departure.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusData> = Creator()
    }

    class Creator : Parcelable.Creator<BusData> {


        override fun createFromParcel(parcel: Parcel): BusData {
            // Route wrote its own record first and without a class name, so it must be read
            // through Route.CREATOR before either string.
            val route = Route.CREATOR.createFromParcel(parcel)
            val shortName: String = parcel.readString()!!
            val endStation = parcel.readString()!!

            val departures = mutableListOf<Departure>().apply {
                var size = parcel.readInt()
                while (size != 0) {
                    add(Departure.CREATOR.createFromParcel(parcel))
                    size--
                }
            }
            return BusData(route, shortName, endStation, departures)
        }

        override fun newArray(size: Int): Array<BusData?> = arrayOfNulls(size)
    }

}
