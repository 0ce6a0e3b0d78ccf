/*
 * Carries a named on/off notification setting that Android can pass between components as a
 * Parcelable.
 */
package com.garvivik.travel.network.data

import android.os.Parcel
import android.os.Parcelable

data class NotificationTypeModel (val name: String, var value: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Parcel has no boolean write here, so true is written as 1 and false as 0.
        parcel.writeInt(if(value) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<NotificationTypeModel> {
        override fun createFromParcel(parcel: Parcel): NotificationTypeModel {
            // Reads fields in the order writeToParcel wrote them; a null name throws, and any
            // nonzero int means true.
            return NotificationTypeModel(parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NotificationTypeModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationTypeModel> = Creator()
    }
}
