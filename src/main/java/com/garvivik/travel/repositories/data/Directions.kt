/*
 * Holds a trip from an origin to a destination, with its times, a TravelTimeMode and an ordered
 * list of steps, and parcels all of it. writeToParcel and the private constructor must keep the
 * same field order. The steps list is written as a count followed by each step in sequence. The
 * enum is stored by its name string.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.util.WrappedString
import org.threeten.bp.Instant

data class Directions(
    val originName: WrappedString,
    val destinationName: WrappedString,
    val travelTimeMode: TravelTimeMode,
    val departureTime: Instant,
    val arrivalTime: Instant,
    val steps: List<DirectionsStep>
) : Parcelable {

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Directions> = Creator()
    }

    /**
     * The WrappedString values are read with this class's class loader because writeParcelable
     * records each object's class name, and that class has to be resolved on read.
     */
    private constructor(parcel: Parcel) : this(
        originName=parcel.readParcelable<WrappedString>(Directions::class.java.classLoader)!!,
        destinationName=parcel.readParcelable<WrappedString>(Directions::class.java.classLoader)!!,
        travelTimeMode = TravelTimeMode.valueOf(parcel.readString()!!),
        departureTime = parcel.readSerializable() as Instant,
        arrivalTime = parcel.readSerializable() as Instant,
        steps = mutableListOf<DirectionsStep>().apply {
            // The count tells the loop how many steps follow. For example, with 2 steps the parcel
            // holds 2 and then the fields of step 0 and step 1.
            val nSteps = parcel.readInt()
            for (i in 0 until nSteps) {
                add(DirectionsStep.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(originName, flags)
        parcel.writeParcelable(destinationName, flags)
        parcel.writeString(travelTimeMode.name)
        parcel.writeSerializable(departureTime)
        parcel.writeSerializable(arrivalTime)
        // The size must be written before the steps, because the reader uses it to know how many
        // steps to read.
        parcel.writeInt(steps.size)
        steps.forEach { it.writeToParcel(parcel, 0) }
    }

    class Creator : Parcelable.Creator<Directions> {
        override fun createFromParcel(parcel: Parcel): Directions {
            return Directions(
                parcel
            )
        }

        override fun newArray(size: Int): Array<Directions?> {
            return arrayOfNulls(size)
        }
    }
}
