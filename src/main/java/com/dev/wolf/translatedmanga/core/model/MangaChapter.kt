/*
 * Represents one chapter, tied to its manga by slug, and parcels it as a flat record of a long,
 * strings and an int, with its source stored by name.
 */
package com.dev.wolf.translatedmanga.core.model

import android.os.Parcel
import android.os.Parcelable

data class MangaChapter(
    val id: Long,
    val name: String,
    val slug: String,
    val manga_slug: String,
    val number: Int,
    val url: String,
    val date: String,
    val source: MangaSource
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(slug)
        parcel.writeString(manga_slug)
        parcel.writeInt(number)
        parcel.writeString(url)
        parcel.writeString(date)
        parcel.writeString(source.name)
    }

    companion object CREATOR : Parcelable.Creator<MangaChapter> {
        /**
         * Positional arguments read long, three strings, int, two strings, then the source name,
         * matching writeToParcel; every string field is non-null, so each !! holds for records
         * produced by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): MangaChapter =
            MangaChapter(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                MangaSource.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<MangaChapter?> = arrayOfNulls(size)
    }
}
