/*
 * Binds anime headline rows in a RecyclerView. HeadlineAdapter creates a HeadlineHolder for each
 * row, uses the headline's id as the stable item id and passes no extra data. The holder fills in
 * the title, a subtitle built from website and date, and a cover loaded through the Coil
 * ImageLoader injected by Koin, with one placeholder drawable shown while loading and on failure.
 */
package com.dev.wolf.translatedmanga.ui.details.anime.headline

import android.view.ViewGroup
import coil.ImageLoader
import coil.load
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.setTextAndVisible
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.ui.base.list.BaseRecyclerAdapter
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.item_anime_headline.*
import org.koin.core.component.inject

class HeadlineAdapter(onItemClickListener: OnRecyclerItemClickListener<AnimeHeadline>) :
    BaseRecyclerAdapter<AnimeHeadline, Unit>(onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder<AnimeHeadline, Unit> = HeadlineHolder(parent)

    override fun getExtra(item: AnimeHeadline, position: Int): Unit? = null

    override fun onGetItemId(item: AnimeHeadline): Long = item.id
}

class HeadlineHolder(parent: ViewGroup) : BaseViewHolder<AnimeHeadline, Unit>(parent, R.layout.item_anime_headline) {

    private val coil: ImageLoader by inject()

    override fun onBind(data: AnimeHeadline, extra: Unit?) {
        textView_title.text = data.title
        // Blank parts are dropped before joining, so a website "X" with a blank date gives just
        // "X", with no dangling separator.
        textView_subtitle.setTextAndVisible(listOf(data.website, data.date).filter { it.isNotBlank() }.joinToString(" • "))
        imageView_cover.load(data.cover, coil) {
            placeholder(R.drawable.ic_placeholder)
            error(R.drawable.ic_placeholder)
        }
    }

    /**
     * Releases the cover drawable when the row is recycled, so the row holds no image until its
     * next bind.
     */
    override fun onRecycled() {
        imageView_cover.setImageDrawable(null)
    }
}
