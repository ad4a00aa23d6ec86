/*
 * Lists the available anime sources, each with a title, a locale key and the repository class that
 * serves it, and lets a constant travel through a Parcel as its name.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable
import com.dev.wolf.translatedmanga.core.parser.AnimeRepository
import com.dev.wolf.translatedmanga.core.parser.site.EnAnimeAPIRepository
import org.koin.core.context.GlobalContext

enum class AnimeSource(
    val title: String,
    val locale: String,
    val cls: Class<out AnimeRepository>
) : Parcelable {
    /**
     * The class named here is resolved from Koin by the repository getter, so a matching
     * definition must be registered there.
     */
    ANIME_ENGLISH_API("ENGLISH_NEWS", "en_news", EnAnimeAPIRepository::class.java);

    // Resolved from the global Koin container on every access
    val repository: AnimeRepository
        get() = GlobalContext.get().get(cls.kotlin)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<AnimeSource> {
        override fun createFromParcel(parcel: Parcel): AnimeSource {
            // Throws if the stored name matches no constant, and the !! throws on a null slot.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AnimeSource?> {
            return arrayOfNulls(size)
        }
    }
}
