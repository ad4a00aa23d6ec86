/*
 * Binds anime video rows in a RecyclerView. VideoAdapter creates a VideoHolder for each row, uses
 * the video's id as the stable item id and passes no extra data. The holder fills in the title, a
 * subtitle of duration and languages, and a cover loaded through the Coil ImageLoader injected by
 * Koin, with one placeholder drawable shown while loading and on failure.
 */
package com.dev.wolf.translatedmanga.ui.details.anime.video

import android.view.ViewGroup
import coil.ImageLoader
import coil.load
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.setTextAndVisible
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import com.dev.wolf.translatedmanga.ui.base.list.BaseRecyclerAdapter
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.item_anime_video.*
import org.koin.core.component.inject

class VideoAdapter(onItemClickListener: OnRecyclerItemClickListener<AnimeVideo>) :
    BaseRecyclerAdapter<AnimeVideo, Unit>(onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder<AnimeVideo, Unit> = VideoHolder(parent)

    override fun getExtra(item: AnimeVideo, position: Int): Unit? = null

    override fun onGetItemId(item: AnimeVideo): Long = item.id
}

class VideoHolder(parent: ViewGroup) : BaseViewHolder<AnimeVideo, Unit>(parent, R.layout.item_anime_video) {

    private val coil: ImageLoader by inject()

    override fun onBind(data: AnimeVideo, extra: Unit?) {
        textView_title.text = data.title
        // Blank parts are dropped before joining. For example, duration "24m", a blank audio
        // language and subtitle language "en" give "24m • en".
        textView_subtitle.setTextAndVisible(listOf(data.duration, data.audio_lang, data.subtitle_lang).filter { it.isNotBlank() }.joinToString(" • "))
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
