/*
 * Serialises a short anime entry to a Parcel and rebuilds it through the companion creator, which
 * reads fields in the same order they were written. Seven plain fields go first and the source
 * enum goes last, as its name.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable

data class AnimeHeadline(
    val id: Long,
    val title: String,
    val url: String,
    val cover: String,
    val date: String,
    val website: String,
    val original_url: String,
    val source: AnimeSource
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(cover)
        parcel.writeString(date)
        parcel.writeString(website)
        parcel.writeString(original_url)
        // The name is restored with AnimeSource.valueOf, which throws IllegalArgumentException
        // when it matches no constant.
        parcel.writeString(source.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimeHeadline> {
        override fun createFromParcel(parcel: Parcel): AnimeHeadline {
            val id = parcel.readLong()
            // Each readString()!! throws if that slot held null, so writeToParcel and this reader
            // must keep the same field order.
            val title = parcel.readString()!!
            val url = parcel.readString()!!
            val cover = parcel.readString()!!
            val date = parcel.readString()!!
            val website = parcel.readString()!!
            val original_url = parcel.readString()!!
            val source = parcel.readString()!!
            return AnimeHeadline(
                id = id,
                title = title,
                url = url,
                cover = cover,
                date = date,
                website = website,
                original_url = original_url,
                source = AnimeSource.valueOf(source)
            )
        }

        override fun newArray(count: Int): Array<AnimeHeadline?> {
            return arrayOfNulls(count)
        }
    }
}
