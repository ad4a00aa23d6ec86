/*
 * Stores three timestamps in a Parcel as serialised Date objects and rebuilds them in the same
 * order through the companion creator.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class AnimeHistory(
    val createdAt: Date,
    val updatedAt: Date,
    val next_show: Date
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(createdAt)
        parcel.writeSerializable(updatedAt)
        parcel.writeSerializable(next_show)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimeHistory> {
        override fun createFromParcel(parcel: Parcel): AnimeHistory {
            // The casts assume each slot held a non-null Date; a null or another type makes the
            // cast throw.
            val createdAt = parcel.readSerializable() as Date
            val updatedAt = parcel.readSerializable() as Date
            val next_show = parcel.readSerializable() as Date
            return AnimeHistory(
                createdAt = createdAt,
                updatedAt = updatedAt,
                next_show = next_show
            )
        }

        override fun newArray(count: Int): Array<AnimeHistory?> {
            return arrayOfNulls(count)
        }
    }
}
