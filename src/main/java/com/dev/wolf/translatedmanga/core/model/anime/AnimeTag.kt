/*
 * Represents a tag tied to an anime source and passes it through a Parcel as title, key, then the
 * source's name, read back in that order.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable

data class AnimeTag(
    val title: String,
    val key: String,
    val source: AnimeSource
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(key)
        parcel.writeString(source.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimeTag> {
        override fun createFromParcel(parcel: Parcel): AnimeTag {
            // Anime's creator calls this once per tag in sequence, so it must consume exactly the
            // three strings writeToParcel wrote or the following tags shift.
            val title = parcel.readString()!!
            val key = parcel.readString()!!
            val source = parcel.readString()!!
            return AnimeTag(title, key, AnimeSource.valueOf(source))
        }

        override fun newArray(size: Int): Array<AnimeTag?> {
            return arrayOfNulls(size)
        }
    }
}
