/*
 * Carries one anime video's metadata and makes it a Parcelable so it can pass between Android
 * components. writeToParcel and Creator.createFromParcel must handle the fields in the same order.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable

data class AnimeVideo(
	val id: Long,
	val title: String,
	val url: String,
	val cover: String,
	val duration: String,
	val audio_lang: String,
	val subtitle_lang: String,
	val source: AnimeSource
): Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(title)
		parcel.writeString(url)
		parcel.writeString(cover)
		parcel.writeString(duration)
		parcel.writeString(audio_lang)
		parcel.writeString(subtitle_lang)
		// The source enum is stored by its name, and createFromParcel rebuilds it with valueOf,
		// which throws if the name matches no constant.
		parcel.writeString(source.name)
	}

	class Creator: Parcelable.Creator<AnimeVideo> {
		override fun createFromParcel(parcel: Parcel): AnimeVideo {
			// Reads each field in the exact order writeToParcel wrote it, and each !! throws if a
			// string slot holds null.
			return AnimeVideo(
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				AnimeSource.valueOf(parcel.readString()!!)
			)
		}

		override fun newArray(size: Int): Array<AnimeVideo?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AnimeVideo> = Creator()
	}

}
