package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import android.view.ViewGroup
import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import com.dev.wolf.translatedmanga.ui.base.list.BaseRecyclerAdapter
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener

internal class AnimeReminderAdapter constructor(listener: OnRecyclerItemClickListener) :
    BaseRecyclerAdapter(listener) {

    /**
     * The entity id is the stable item id. Any item that is not an AnimeEntity throws
     * ClassCastException here.
     */
    override fun onGetItemId(item: Any): Long {
        item as AnimeEntity
        return item.id
    }

    /**
     * The extra is always null, so the holder casts it to a nullable AnimeHistory.
     */
    override fun getExtra(item: Any, position: Int): Any? {
        item as AnimeEntity
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        return AnimeReminderHolder(parent)
    }
}
