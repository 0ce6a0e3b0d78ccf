/*
 * Building, a named point of interest with a location and lists of meeting rooms and restaurants,
 * can be passed through an Android Parcel. writeToParcel writes the id, the name and the location,
 * then each list as a count followed by its elements. Creator.createFromParcel reads the fields
 * back in exactly that order, so any change on one side must be made on the other as well.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

data class Building(override val id: String, override val name: String, val location: GeoLocation, val rooms: List<MeetingRoom>, val restaurants: List<Restaurant>) : Poi() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(location, flags)

        // Elements are written inline without class information, so the reader must already know
        // each element type. For example, two rooms produce the int 2 followed by two room
        // records.
        parcel.writeInt(rooms.size)
        for (room in rooms) {
            room.writeToParcel(parcel, 0)
        }

        parcel.writeInt(restaurants.size)
        for (room in restaurants) {
            room.writeToParcel(parcel, 0)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Building> = Creator()
    }

    class Creator : Parcelable.Creator<Building> {
        override fun createFromParcel(parcel: Parcel): Building {
            val id: String = parcel.readString()!!
            val name = parcel.readString()!!
            // The location was written with writeParcelable, which stores its class name, so it is
            // resolved here with this class's loader.
            val location = parcel.readParcelable<GeoLocation>(Building::class.java.classLoader)!!

            val rooms = mutableListOf<MeetingRoom>().apply {
                var size = parcel.readInt()
                while (size != 0) {
                    add(MeetingRoom.CREATOR.createFromParcel(parcel))
                    size--
                }
            }

            // Restaurants must be read after all the rooms, because the rooms' count and records
            // come first in the parcel.
            val restaurants = mutableListOf<Restaurant>().apply {
                var size = parcel.readInt()
                while (size != 0) {
                    add(Restaurant.CREATOR.createFromParcel(parcel))
                    size--
                }
            }


            return Building(id, name, location, rooms, restaurants)
        }

        override fun newArray(size: Int): Array<Building?> = arrayOfNulls(size)
    }

}
