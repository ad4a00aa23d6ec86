/*
 * Binds reminder rows of AnimeEntity to AnimeReminderHolder views, handing the click listener to
 * the base adapter, keying each row by its entity id and giving no extra AnimeHistory data to any
 * row.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import android.view.ViewGroup
import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseRecyclerAdapter
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener

internal class AnimeReminderAdapter constructor(listener: OnRecyclerItemClickListener<AnimeEntity>) :
    BaseRecyclerAdapter<AnimeEntity, AnimeHistory>(listener) {

    /**
     * The entity id is the stable item id.
     */
    override fun onGetItemId(item: AnimeEntity): Long {
        return item.id
    }

    /**
     * The extra is always null.
     */
    override fun getExtra(item: AnimeEntity, position: Int): AnimeHistory? {
        return null
    }

    /**
     * A new holder is built each time the base adapter asks for one. The holder passes its own
     * layout to its base class, so the adapter supplies only the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder<AnimeEntity, AnimeHistory> {
        return AnimeReminderHolder(parent)
    }
}
