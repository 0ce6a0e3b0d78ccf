/*
 * Holds a meeting room with its building, location and booking name, and lets Android pass it
 * between components as a Parcelable. Because it is also a Room, it can stand wherever a Room is
 * expected.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

data class MeetingRoom(
    val id: String,
    override val name: String,
    val buildingName: String,
    val buildingLocation: GeoLocation,
    val bookingName: String
) : Parcelable, Room(name) {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, and createFromParcel reads them back in that same order,
     * so adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(buildingName)
        dest.writeParcelable(buildingLocation, flags)
        dest.writeString(bookingName)
    }

    companion object CREATOR : Parcelable.Creator<MeetingRoom> {
        override fun createFromParcel(source: Parcel): MeetingRoom {
            // Each read is asserted non-null, so a parcel that is missing any field throws here
            // instead of building a partly empty room.
            return MeetingRoom(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readParcelable(MeetingRoom::class.java.classLoader)!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MeetingRoom?> {
            return arrayOfNulls(size)
        }
    }
}
