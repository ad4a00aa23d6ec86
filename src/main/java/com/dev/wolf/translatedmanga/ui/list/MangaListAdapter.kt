/*
 * Adapts a list of Manga to a RecyclerView, picking one of three holder layouts according to
 * listMode. Click handling and list storage come from BaseRecyclerAdapter.
 */
package com.dev.wolf.translatedmanga.ui.list

import android.view.ViewGroup
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaHistory
import com.dev.wolf.translatedmanga.core.prefs.ListMode
import com.dev.wolf.translatedmanga.ui.base.list.BaseRecyclerAdapter
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener

class MangaListAdapter(onItemClickListener: OnRecyclerItemClickListener<Manga>) :
	BaseRecyclerAdapter<Manga, MangaHistory>(onItemClickListener) {

	/**
	 * Read only in onCreateViewHolder, so holders that already exist keep the layout they were
	 * created with.
	 */
	var listMode: ListMode = ListMode.GRID

	override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder<Manga, MangaHistory> {
		return when (listMode) {
			ListMode.GRID -> MangaGridHolder(parent)
			ListMode.DETAILED_LIST -> MangaListDetailsHolder(parent)
			ListMode.LIST -> MangaListHolder(parent)
		}
	}

	/**
	 * No history is supplied, so every holder's onBind receives null for extra.
	 */
	override fun getExtra(item: Manga, index: Int): MangaHistory? = null

	/**
	 * Each item's id serves as its item id, so two manga with the same id share one.
	 */
	override fun onGetItemId(item: Manga): Long = item.id
}
