/*
 * Carries a favourites category's id, title, sort key and creation date, and flattens it into a
 * Parcel by hand so Android can rebuild it; writeToParcel and CREATOR.createFromParcel must handle
 * the fields in the same order, because a Parcel is read back by position.
 */
package com.dev.wolf.translatedmanga.core.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class FavouriteCategory(
    val id: Long,
    val title: String,
    val sortKey: Int,
    val createdAt: Date,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeInt(sortKey)
        parcel.writeSerializable(createdAt)
    }

    companion object CREATOR : Parcelable.Creator<FavouriteCategory> {
        override fun createFromParcel(parcel: Parcel): FavouriteCategory {
            // Reads long, string, int, then serializable to match the writes; the Date comes back
            // through Java serialization and is cast.
            return FavouriteCategory(
                id = parcel.readLong(),
                title = parcel.readString()!!,
                sortKey = parcel.readInt(),
                createdAt = parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<FavouriteCategory?> {
            return arrayOfNulls(size)
        }
    }
}
