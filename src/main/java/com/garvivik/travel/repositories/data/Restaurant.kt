/*
 * A place with a location and the id and name of its building. It is both a Room and a Parcelable.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

data class Restaurant(
    val id: String,
    override val name: String,
    val location: GeoLocation,
    val buildingId: String,
    val buildingName: String
) : Parcelable, Room(name) {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The building id and name follow the location here, whereas MeetingRoom writes its building
     * name before its location. Each CREATOR mirrors only its own class's order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeParcelable(location, flags)
        dest.writeString(buildingId)
        dest.writeString(buildingName)
    }

    companion object CREATOR : Parcelable.Creator<Restaurant> {
        override fun createFromParcel(source: Parcel): Restaurant {
            // Every string is asserted non-null, so a parcel with a missing field throws here.
            return Restaurant(
                source.readString()!!,
                source.readString()!!,
                source.readParcelable(Restaurant::class.java.classLoader)!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Restaurant?> {
            return arrayOfNulls(size)
        }
    }
}
