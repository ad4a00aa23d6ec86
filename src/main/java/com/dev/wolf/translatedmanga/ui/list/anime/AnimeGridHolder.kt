/*
 * Binds one anime to a grid cell. The cell shows the title, the next air date and hour, the
 * studios, the next episode number, a type label and a cover that the injected Coil loader fetches
 * asynchronously. onBind first checks the slug, and if the item is the ads entry it leaves the
 * cell untouched. Otherwise each optional view is shown only when its source value is non-blank
 * and is hidden when it is blank, so reused cells never keep old text. The cover request's
 * Disposable is kept in a field so both the next onBind and onRecycled can cancel it.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.view.ViewGroup

import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getEpisodeNumber
import com.dev.wolf.translatedmanga.core.db.isEmptyBlankValue
import com.dev.wolf.translatedmanga.core.db.makeItGone
import com.dev.wolf.translatedmanga.core.db.makeItVisible
import com.dev.wolf.translatedmanga.core.db.toLocalPairDateTime
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder

import kotlinx.android.synthetic.main.item_anime_gride.*

import org.koin.core.component.inject

class AnimeGridHolder(parent: ViewGroup) : BaseViewHolder<Anime, AnimeHistory>(parent, R.layout.item_anime_gride) {

    /**
     * Resolved lazily through Koin on first access instead of being built by the holder.
     */
    private val coil: ImageLoader by inject()
    /**
     * Handle of the last enqueued cover load; null until the first non-ads bind.
     */
    private var imageRequest: Disposable? = null
    /**
     * Recomputed on every bind, so onRecycled acts on whichever item was bound most recently.
     */
    private var isAds: Boolean = false

    override fun onBind(data: Anime, extra: AnimeHistory?) {
        // An item with exactly this slug counts as an ad entry and skips all binding below.
        isAds = data.slug == "ads-translated-manga"
        if (!isAds) {
            // Cancels a load started for a previously bound item, so that image cannot arrive in
            // this cell after the new cover is requested.
            imageRequest?.dispose()

            textView_title.text = data.title
            if (!data.next_show.isEmptyBlankValue()) {
                // Splits next_show into a date string in the given pattern and a separate time
                // string, each shown in its own view.
                val (date, time) = data.next_show.toLocalPairDateTime(date_format = "dd-MM, yyyy")
                txtdate.makeItVisible()
                txtdate.text = date
                txtHour.makeItVisible()
                txtHour.text = time
            } else {
                txtdate.makeItGone()
                txtHour.makeItGone()
            }
            // Covers both a missing and an empty list; studios titled "A" and "B" become "A, B"
            // inside the studios string resource.
            if (data.studios.isNullOrEmpty()){
                textView_chapter.makeItGone()
            }else{
                textView_chapter.makeItVisible()
                val studios = data.studios.joinToString(", ") { it.title }
                textView_chapter.text = context.getString(R.string.studios, studios)
            }

            if (!data.next_episode.isEmptyBlankValue()){
                txtEpisode.makeItVisible()
                txtEpisode.text = context.getString(R.string.episode_s, data.next_episode.getEpisodeNumber())
            } else txtEpisode.makeItGone()
            if (!data.type.isEmptyBlankValue()){
                txtType.makeItVisible()
                txtType.text = data.anime_type
            } else txtType.makeItGone()



            // cover
            imageRequest = coil.enqueue(
                ImageRequest.Builder(imageView_cover.context)
                    .data(data.coverUrl)
                    .target(imageView_cover)
                    .placeholder(R.drawable.ic_placeholder)
                    .fallback(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()
            )
        }
    }

    /**
     * Clears the cover so a reused view does not show the previous item's image; skipped when the
     * last bound item was an ad.
     */
    override fun onRecycled() {
        if (!isAds) {
            imageRequest?.dispose()
            imageView_cover.setImageDrawable(null)
        }
    }
}
