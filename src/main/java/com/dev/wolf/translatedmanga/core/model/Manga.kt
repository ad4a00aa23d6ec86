/*
 * Holds one manga with its metadata, tags, optional chapter list and latest chapter, and
 * implements Parcelable by hand. writeToParcel emits fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in exactly that sequence. Nested tags and chapters are
 * written by their own writeToParcel and read through their CREATOR, so each type's two sides must
 * agree as well. Nullable nested values are preceded by an int flag, 1 for present and 0 for
 * absent, while nullable strings rely on Parcel's own null handling.
 */
package com.dev.wolf.translatedmanga.core.model

import android.os.Parcel
import android.os.Parcelable

data class Manga(
    val id: Long,
    val slug: String,
    val title: String,
    val lang: String,
    val altTitle: String? = null,
    val url: String = "",
    val rating: Float = -1F,
    val coverUrl: String,
    val largeCoverUrl: String? = null,
    val description: String? = null,
    val tags: Set<MangaTag> = emptySet(),
    val state: MangaState? = null,
    val author: String? = null,
    val chapters: List<MangaChapter>? = null,
    val source: MangaSource,
    val last_update: String? = null,
    val last_chapter: MangaChapter? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(lang)
        parcel.writeString(altTitle)
        parcel.writeString(url)
        parcel.writeFloat(rating)
        parcel.writeString(coverUrl)
        parcel.writeString(largeCoverUrl)
        parcel.writeString(description)

        // Serialize tags
        parcel.writeInt(tags.size)
        // Writes a count, then each tag's record; the reader loops that many times, so two tags
        // appear as 2 followed by both records.
        tags.forEach { tag ->
            tag.writeToParcel(parcel, 0)
        }
        // Serialize state
        if (state != null) {
            // The state is stored by its name and restored with valueOf, so the name must match a
            // MangaState constant when read back.
            parcel.writeInt(1)
            parcel.writeString(state.name)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(author)

        // Serialize chapters
        if (chapters != null) {
            // Writes the presence flag, then the size, then each chapter; an empty list writes 1
            // then 0 and reads back as an empty list, not null.
            parcel.writeInt(1)
            parcel.writeInt(chapters.size)
            chapters.forEach { chapter ->
                chapter.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        // The source is non-null and is written only by name, with no flag.
        parcel.writeString(source.name)

        // Serialize last_update
        parcel.writeString(last_update)

        // Serialize last_chapter
        if (last_chapter != null) {
            parcel.writeInt(1)
            last_chapter.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Manga> {
        override fun createFromParcel(parcel: Parcel): Manga {
            // Named arguments are evaluated in the order written here, which mirrors the write
            // order; moving any argument would misalign every later read.
            return Manga(
                id = parcel.readLong(),
                slug = parcel.readString()!!,
                title = parcel.readString()!!,
                lang = parcel.readString()!!,
                altTitle = parcel.readString(),
                url = parcel.readString()!!,
                rating = parcel.readFloat(),
                coverUrl = parcel.readString()!!,
                largeCoverUrl = parcel.readString(),
                description = parcel.readString(),
                tags = (0 until parcel.readInt()).map {
                    // Each iteration consumes one full tag record; toSet merges tags that compare
                    // equal.
                    MangaTag.CREATOR.createFromParcel(parcel)
                }.toSet(),
                state = if (parcel.readInt() != 0) MangaState.valueOf(parcel.readString()!!) else null,
                author = parcel.readString(),
                chapters = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<MangaChapter>(size).apply {
                        repeat(size) {
                            add(MangaChapter.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                source = MangaSource.valueOf(parcel.readString()!!),
                last_update = parcel.readString(),
                last_chapter = if (parcel.readInt() != 0) {
                    MangaChapter.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<Manga?> {
            return arrayOfNulls(size)
        }
    }
}
