/*
 * Fills one reminder row from an AnimeEntity with the title, a subtitle holding the next show
 * date, a cover image and a type label. The cover is loaded through the injected Coil ImageLoader.
 * The type is lowercased with Locale.ROOT and then picks both the subtitle wording and the label,
 * so "TV" and "tv" are treated the same.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import android.view.View
import android.view.ViewGroup
import coil.ImageLoader
import coil.request.ImageRequest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.isEmptyBlankValue
import com.dev.wolf.translatedmanga.core.db.makeItGone
import com.dev.wolf.translatedmanga.core.db.makeItVisible
import com.dev.wolf.translatedmanga.core.db.setTextAndVisible
import com.dev.wolf.translatedmanga.core.db.toLocalDate
import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.utils.ext.format
import kotlinx.android.synthetic.main.item_anime_reminder.*
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale

internal class AnimeReminderHolder constructor(parent: ViewGroup) :
    BaseViewHolder<AnimeEntity, AnimeHistory>(parent, R.layout.item_anime_reminder), KoinComponent {

    /**
     * Koin resolves the loader lazily on first use, so it must be registered before the first row
     * binds.
     */
    private val coil: ImageLoader by inject()

    override fun onBind(data: AnimeEntity, extra: AnimeHistory?) {
        textView_title.text = data.title
        textView_subtitle.visibility = View.VISIBLE
        // A row whose next_show is blank by isEmptyBlankValue gets no subtitle, because there is
        // no date to format.
        if (data.next_show.isEmptyBlankValue()) {
            textView_subtitle.makeItGone()
        } else {
            textView_subtitle.makeItVisible()
            val date = data.next_show.toLocalDate().format("dd-MM, yyyy HH:mm a")
            // Ovas and movies use the show_time_s wording, while tv and any other type use
            // next_show. For example, type "Movies" lowers to "movies" and gets show_time_s with
            // the formatted date.
            textView_subtitle.setTextAndVisible(
                when (data.type.toLowerCase(Locale.ROOT)) {
                    "ovas" -> context.getString(R.string.show_time_s, date)
                    "movies" -> context.getString(R.string.show_time_s, date)
                    "tv" -> context.getString(
                        R.string.next_show,
                        date
                    )
                    else -> context.getString(R.string.next_show, date)
                }
            )
        }
        // Coil shows ic_placeholder while loading, when coverUrl is null and when the load fails,
        // so the same image covers all three cases.
        val request = ImageRequest.Builder(imageView_cover.context)
            .data(data.coverUrl)
            .target(imageView_cover)
            .placeholder(R.drawable.ic_placeholder)
            .fallback(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .build()
        // The load is queued asynchronously, so onBind returns before the cover is drawn.
        coil.enqueue(request)
        // Known types map to localized string resources, and any other type is shown exactly as
        // stored.
        txt_anime_type.text = when (data.type.toLowerCase(Locale.ROOT)) {
            "ovas" -> context.getString(R.string.ovas)
            "movies" -> context.getString(R.string.movies)
            "tv" -> context.getString(R.string.television)
            else -> data.type
        }

    }

    override fun onRecycled() {
        // Clearing the drawable on recycle keeps a reused row from briefly showing the previous
        // anime's cover.
        imageView_cover.setImageDrawable(null)
    }
}
