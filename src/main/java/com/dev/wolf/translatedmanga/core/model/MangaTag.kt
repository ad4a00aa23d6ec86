/*
 * A tag that belongs to one source, parcelled by hand so it can pass between Android components.
 */
package com.dev.wolf.translatedmanga.core.model

import android.os.Parcel
import android.os.Parcelable

data class MangaTag(
    val title: String,
    val key: String,
    val source: MangaSource
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes title, key and the source name in that order; createFromParcel reads them back in the
     * same order, so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(key)
        parcel.writeString(source.name)
    }

    companion object CREATOR : Parcelable.Creator<MangaTag> {
        /**
         * A null string, or a source name not in MangaSource, throws here.
         */
        override fun createFromParcel(parcel: Parcel): MangaTag =
            MangaTag(parcel.readString()!!, parcel.readString()!!, MangaSource.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<MangaTag?> = arrayOfNulls(size)
    }
}
