/*
 * Holds one calendar event and lets Android pass it between components as a Parcelable. The
 * private constructor reads the fields in exactly the order that writeToParcel writes them. The
 * optional meeting room is written inline after an int flag that says whether it is present.
 * Creator is exposed as the static CREATOR field that the platform looks up.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant

data class CalendarEvent(
    val title: String,
    val location: String,
    val startTime: Instant,
    val endTime: Instant,
    val meetingRoom: MeetingRoom?
) : Parcelable {

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<CalendarEvent> = Creator()
    }

    private constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        location = parcel.readString()!!,
        startTime = parcel.readSerializable() as Instant,
        endTime = parcel.readSerializable() as Instant,
        meetingRoom = if (parcel.readInt() == 0) null else MeetingRoom.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(location)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        // Writes 0 for no room and 1 followed by the room's own fields, which the constructor
        // reads back.
        if(meetingRoom == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            meetingRoom.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<CalendarEvent> {
        override fun createFromParcel(parcel: Parcel): CalendarEvent {
            return CalendarEvent(
                parcel
            )
        }
        override fun newArray(size: Int): Array<CalendarEvent?> {
            return arrayOfNulls(size)
        }
    }
}
