/*
 * Fills a detailed list row with the title, the next episode number, the next show time, the
 * studios and the cover. Every step is skipped when the item is the ads entry identified by its
 * slug. Optional text views are hidden when their source is blank or empty, and shown otherwise.
 * The cover is enqueued on the injected Coil loader without keeping the returned handle, and
 * onRecycled only clears the image drawable.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.view.ViewGroup

import coil.ImageLoader
import coil.request.ImageRequest

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.isEmptyBlankValue
import com.dev.wolf.translatedmanga.core.db.getEpisodeNumber
import com.dev.wolf.translatedmanga.core.db.makeItGone
import com.dev.wolf.translatedmanga.core.db.makeItVisible
import com.dev.wolf.translatedmanga.core.db.setTextAndVisible
import com.dev.wolf.translatedmanga.core.db.toLocalDate
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.utils.ext.format

import kotlinx.android.synthetic.main.item_anime_list_details.*

import org.koin.core.component.inject

/**
 * Holder for an anime in a detailed list mode.
 */
class AnimeListDetailsHolder(parent: ViewGroup) : BaseViewHolder<Anime, AnimeHistory>(parent, R.layout.item_anime_list_details) {
    /**
     * Lazily resolved through Koin on first use.
     */
    private val coil: ImageLoader by inject()
    /**
     * Set on each bind and read by onRecycled to decide whether the cover is cleared.
     */
    private var isAds: Boolean = false

    override fun onBind(data: Anime, extra: AnimeHistory?) {
        // Same ads slug check as the grid holder; a matching item skips every binding step below.
        isAds = data.slug == "ads-translated-manga"
        if (!isAds) {
            textView_title.text = data.title

            // txtmangaLang shows the next episode number here and is hidden when next_episode is
            // blank.
            if (!data.next_episode.isEmptyBlankValue()){
                txtmangaLang.makeItVisible()
                txtmangaLang.text = context.getString(R.string.episode_s, data.next_episode.getEpisodeNumber())
            } else txtmangaLang.makeItGone()

            if (data.next_show.isEmptyBlankValue()) {
                textView_subtitle.makeItGone()
            } else {
                textView_subtitle.makeItVisible()
                // Unlike the grid holder, the date and time are merged into one string with this
                // pattern and then wrapped in the next_show resource.
                val date = data.next_show.toLocalDate().format(formatter = "dd-MM, yyyy HH:mm a")
                textView_subtitle.setTextAndVisible(context.getString(R.string.next_show, date))
            }

            // covers
            coil.enqueue(
                ImageRequest.Builder(imageView_cover.context)
                    .data(data.coverUrl)
                    .target(imageView_cover)
                    .placeholder(R.drawable.ic_placeholder)
                    .fallback(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()
            )
            // Studio titles are joined with ", ", so "A" and "B" give "A, B"; a null or empty list
            // hides the view.
            if (!data.studios.isNullOrEmpty()) {
                val studios = data.studios.joinToString(", ") { it.title }
                textView_studios.setTextAndVisible(context.getString(R.string.studios, studios))
            } else textView_studios.makeItGone()
        }
    }

    /**
     * Only the drawable is cleared, and ad rows are skipped because their bind set nothing.
     */
    override fun onRecycled() {
        if (!isAds) {
            imageView_cover.setImageDrawable(null)
        }
    }
}
