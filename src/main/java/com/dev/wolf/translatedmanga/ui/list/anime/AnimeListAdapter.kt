/*
 * Feeds anime items to a recycler list and picks one of three holder layouts from listMode
 * whenever a holder is created. No per-item extra is supplied, so holders always receive null for
 * their AnimeHistory. Anime.id serves as the stable item id.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.view.ViewGroup

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHistory
import com.dev.wolf.translatedmanga.core.prefs.ListMode
import com.dev.wolf.translatedmanga.ui.base.list.BaseRecyclerAdapter
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener

class AnimeListAdapter(onItemClickListener: OnRecyclerItemClickListener<Anime>)
    : BaseRecyclerAdapter<Anime, AnimeHistory>(onItemClickListener) {

    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards, while
     * existing holders keep their layout.
     */
    var listMode = ListMode.GRID

    override fun getExtra(item: Anime, position: Int) = null

    /**
     * Items sharing an id are treated as the same row.
     */
    override fun onGetItemId(item: Anime): Long = item.id

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder<Anime, AnimeHistory> {
        return when (listMode) {
            ListMode.LIST -> AnimeListHolder(parent)
            ListMode.DETAILED_LIST -> AnimeListDetailsHolder(parent)
            ListMode.GRID -> AnimeGridHolder(parent)
        }
    }

}
