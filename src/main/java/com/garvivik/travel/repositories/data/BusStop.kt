/*
 * BusStop is a named stop with a location, the routes serving it and optional departures. It is
 * parcelled as id, name and location, then count-prefixed lists of routes and departures, which
 * are read back in that order. It also derives a stop type from the bus types of its routes.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

/**
 * Departures default to an empty list, so a stop built without them writes a departure count of 0.
 */
data class BusStop(override val id: String, override val name: String, val location: GeoLocation, val routes: List<Route>,  val departures: List<Departure> = emptyList()) : Poi() {

    enum class BusStopType {
        ShuttleBus, JobExpress, Both
    }

    // Derived from the bus types of all routes serving this stop
    val type: BusStopType by lazy {
        // The type is computed once on first access and is not written to the parcel; a restored
        // stop recomputes it from its routes. An empty route list makes both all() checks true, so
        // the type is JobExpress. One JobExpress route and one ShuttleBus route give Both.
        if(routes.all { it.type == BusType.JobExpress })
        {
            BusStopType.JobExpress
        }else if (routes.all { it.type == BusType.ShuttleBus }){
            BusStopType.ShuttleBus
        }
        else{
            BusStopType.Both
        }
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(location, flags)
        parcel.writeInt(routes.size)
        for (route in routes) {
            route.writeToParcel(parcel, 0)
        }

        parcel.writeInt(departures.size)
        for (departure in departures) {
            departure.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusStop> = Creator()
    }

    class Creator : Parcelable.Creator<BusStop> {
        override fun createFromParcel(parcel: Parcel): BusStop {
            val id: String = parcel.readString()!!
            val name = parcel.readString()!!
            // The location was written with writeParcelable, so it is resolved here through its
            // stored class name.
            val location = parcel.readParcelable<GeoLocation>(BusStop::class.java.classLoader)!!

            val routes = mutableListOf<Route>().apply {
                var size = parcel.readInt()
                while (size != 0) {
                    add(Route.CREATOR.createFromParcel(parcel))
                    size--
                }
            }

            val departures: MutableList<Departure> = mutableListOf<Departure>().apply {
                var size = parcel.readInt()
                while (size != 0) {
                    add(Departure.CREATOR.createFromParcel(parcel))
                    size--
                }
            }

            return BusStop(id, name, location, routes, departures)
        }

        override fun newArray(size: Int): Array<out BusStop?> {
            return arrayOfNulls(size)
        }

    }
}
