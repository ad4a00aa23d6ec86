/*
 * Carries a full anime record across Android Parcels by writing each field in a fixed order and
 * reading it back in that same order in the companion creator. Strings are written one after
 * another. Each set is written as a count followed by its elements, and the source enum travels as
 * its constant name. Tags and studios are handed to their own writeToParcel and CREATOR, so their
 * layouts must stay in step with this one. Any field added, removed or reordered must change both
 * methods together, or later reads land on the wrong values.
 */
package com.dev.wolf.translatedmanga.core.model.anime

import android.os.Parcel
import android.os.Parcelable

data class Anime(
    val id: Long,
    val slug: String,
    val title: String,
    val lang: String,
    val season: String,
    val url: String,
    val type: String,
    val coverUrl: String,
    val next_show: String,
    val first_show: String,
    val next_episode: String,
    val anime_type: String,
    val description: String,
    val tags: Set<AnimeTag>,
    val studios: Set<Studio>,
    val source: AnimeSource,
    val note: String,
    val anime_source: String,
    val all_episodes: String,
    val related_links: Set<String>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(lang)
        parcel.writeString(season)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(coverUrl)
        parcel.writeString(next_show)
        parcel.writeString(first_show)
        parcel.writeString(next_episode)
        parcel.writeString(anime_type)
        parcel.writeString(description)
        // Each set is prefixed with its size so the reader knows how many elements to consume; an
        // empty set writes 0 and reads back as an empty set.
        parcel.writeInt(tags.size)
        tags.forEach { t -> t.writeToParcel(parcel, 0) }
        parcel.writeInt(studios.size)
        studios.forEach { t -> t.writeToParcel(parcel, 0) }
        // Only the enum name is stored; the reader turns it back with AnimeSource.valueOf, which
        // throws if the name matches no constant.
        parcel.writeString(source.name)
        parcel.writeString(note)
        parcel.writeString(anime_source)
        parcel.writeString(all_episodes)
        parcel.writeInt(related_links.size)
        related_links.forEach { t -> parcel.writeString(t) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Anime> {
        override fun createFromParcel(parcel: Parcel): Anime {
            // Every read mirrors a write in writeToParcel, and each !! throws NullPointerException
            // if that string slot held null.
            val id = parcel.readLong()
            val slug = parcel.readString()!!
            val title = parcel.readString()!!
            val lang = parcel.readString()!!
            val season = parcel.readString()!!
            val url = parcel.readString()!!
            val type = parcel.readString()!!
            val coverUrl = parcel.readString()!!
            val next_show = parcel.readString()!!
            val first_show = parcel.readString()!!
            val next_episode = parcel.readString()!!
            val anime_type = parcel.readString()!!
            val description = parcel.readString()!!
            val tagsSize = parcel.readInt()
            val tags = mutableSetOf<AnimeTag>()
            // With 2 tags written, tagsSize is 2 and the loop reads exactly two tag layouts before
            // reaching the studio count.
            for (i in 0 until tagsSize) {
                tags.add(AnimeTag.CREATOR.createFromParcel(parcel))
            }

            val studiosSize = parcel.readInt()
            val studios = mutableSetOf<Studio>()
            for (i in 0 until studiosSize) {
                studios.add(Studio.CREATOR.createFromParcel(parcel))
            }

            // Read here, between studios and note, to match its write position; it becomes an enum
            // only when the object is built below.
            val animeSource = parcel.readString()

            val note = parcel.readString()!!
            val anime_source = parcel.readString()!!
            val all_episodes = parcel.readString()!!
            val related_linksSise = parcel.readInt()
            val related_links = mutableSetOf<String>()
            for (i in 0 until related_linksSise) {
                related_links.add(parcel.readString()!!)
            }
            return Anime(
                id = id,
                slug = slug,
                title = title,
                lang = lang,
                season = season,
                url = url,
                type = type,
                coverUrl = coverUrl,
                next_show = next_show,
                first_show = first_show,
                next_episode = next_episode,
                anime_type = anime_type,
                description = description,
                tags = tags,
                studios = studios,
                source = AnimeSource.valueOf(animeSource!!),
                note = note,
                anime_source= anime_source,
                all_episodes = all_episodes,
                related_links = related_links
            )
        }

        override fun newArray(count: Int): Array<Anime?> {
            return arrayOfNulls(count)
        }
    }
}
