/*
 * Holds a studio's title, optional key and source, and round-trips them through a Parcel in the
 * fixed order title, key, source name.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable

data class Studio(
	val title: String,
	val key: String?,
	val source: AnimeSource
): Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		parcel.writeString(key)
		parcel.writeString(source.name)
	}

	class Creator: Parcelable.Creator<Studio> {

		override fun newArray(size: Int): Array<Studio?> {
			return arrayOfNulls(size)
		}

		override fun createFromParcel(parcel: Parcel): Studio {
			// The key is read without !! because it may be null, while the title and source name
			// must be present.
			return Studio(
				parcel.readString()!!,
				parcel.readString(),
				AnimeSource.valueOf(parcel.readString()!!)
			)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Studio> = Creator()
	}
}
