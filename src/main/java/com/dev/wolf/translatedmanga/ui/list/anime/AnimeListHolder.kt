/*
 * Binds one Anime row of the anime list to item_anime_list, with a title, an episode badge, a
 * next-show subtitle and a Coil-loaded cover. onBind marks ad rows and leaves their views
 * untouched, and onRecycled reads that mark so it clears covers only in rows that onBind filled.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import coil.request.ImageRequest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getEpisodeNumber
import com.dev.wolf.translatedmanga.core.db.isEmptyBlankValue
import com.dev.wolf.translatedmanga.core.db.makeItGone
import com.dev.wolf.translatedmanga.core.db.makeItVisible
import com.dev.wolf.translatedmanga.core.db.setTextAndVisible
import com.dev.wolf.translatedmanga.core.db.toLocalDate
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.widgets.CoverImageView
import com.dev.wolf.translatedmanga.ui.base.widgets.MaterialBadgeTextView
import com.dev.wolf.translatedmanga.utils.ext.format
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.get

class AnimeListHolder(parent: ViewGroup) :
    BaseViewHolder<Anime, AnimeHistory>(parent, R.layout.item_anime_list) {

    var isAds: Boolean = false

    /**
     * Resolved from Koin on first cover load instead of at construction; NONE skips the lazy lock
     * because RecyclerView binds holders on the main thread.
     */
    private  val coil: ImageLoader by lazy(LazyThreadSafetyMode.NONE) {
        get()
    }
    override fun onBind(data: Anime, animeHistory: AnimeHistory?) {
        // Ad placeholder items carry this slug constant itself
        this.isAds = data.slug === "ads-translated-manga"
        if (!this.isAds) {


            itemView.findViewById<TextView>(R.id.textView_title).text = data.title
            // The badge shows only when next_episode has content; the else branch hides it,
            // because a recycled holder may still show the previous item's badge.
            if(!data.next_episode.isEmptyBlankValue()) {
                itemView.findViewById<MaterialBadgeTextView>(R.id.txtEpisode).makeItVisible()
                itemView.findViewById<MaterialBadgeTextView>(R.id.txtEpisode).text =
                    context.getString(R.string.episode_s, data.next_episode.getEpisodeNumber())
            } else itemView.findViewById<MaterialBadgeTextView>(R.id.txtEpisode).makeItGone()

                // The subtitle follows the same rule: an empty or blank next_show hides it, and
                // any other value is parsed to a local date and formatted into the next_show
                // string.
                if (data.next_show.isEmptyBlankValue()) {
                    itemView.findViewById<TextView>(R.id.textView_subtitle).makeItGone()
                } else {
                    itemView.findViewById<TextView>(R.id.textView_subtitle).makeItVisible()
                    itemView.findViewById<TextView>(R.id.textView_subtitle).setTextAndVisible(
                        context.getString(
                            R.string.next_show,
                            data.next_show.toLocalDate()
                                .format("dd-MM, yyyy HH:mm a")
                        )
                    )
                }

            val imageView: ImageView = itemView.findViewById<CoverImageView>(R.id.imageView_cover)
            // Placeholder covers the load, fallback a null coverUrl and error a failed load, so
            // the previous row's cover is replaced once the request starts.
            val request = ImageRequest.Builder(imageView.context)
                .data(data.coverUrl)
                .target(imageView)
                .placeholder(R.drawable.ic_placeholder)
                .fallback(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .build()
            coil.enqueue(request)
        }
    }

    /**
     * Frees the cover bitmap when the row is recycled; ad rows are skipped since onBind loaded
     * nothing into them.
     */
    override fun onRecycled() {
        if(!this.isAds)
        itemView.findViewById<CoverImageView>(R.id.imageView_cover).setImageDrawable(null)
    }
}
