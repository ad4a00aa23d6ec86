/*
 * Wraps an optional tag used to filter manga and parcels it behind a presence flag.
 */
package com.dev.wolf.translatedmanga.core.model

import android.os.Parcel
import android.os.Parcelable

data class MangaFilter(
    val tag: MangaTag?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the tag's record, or only 0; createFromParcel reads the flag first, so
        // a null tag takes a single int in the parcel.
        if (tag != null) {
            parcel.writeInt(1)
            tag.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MangaFilter> {
        override fun createFromParcel(parcel: Parcel): MangaFilter {
            return MangaFilter(
                tag = if (parcel.readInt() != 0)
                    MangaTag.CREATOR.createFromParcel(parcel)
                else
                    null
            )
        }

        override fun newArray(size: Int): Array<MangaFilter?> {
            return arrayOfNulls(size)
        }
    }
}
