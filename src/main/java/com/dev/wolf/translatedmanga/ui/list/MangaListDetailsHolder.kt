/*
 * Binds one Manga into a detailed list row: title, language, last chapter, a cover loaded through
 * the injected Coil ImageLoader, and last_update as plain text. Items flagged by isAds skip
 * binding, and for them onRecycled does nothing.
 */
package com.dev.wolf.translatedmanga.ui.list

import android.view.View
import android.view.ViewGroup
import coil.ImageLoader
import coil.request.ImageRequest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.setTextAndVisible
import com.dev.wolf.translatedmanga.core.db.toFullNameLang
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import kotlinx.android.synthetic.main.item_manga_list_details.*
import org.koin.core.component.inject

class MangaListDetailsHolder(parent: ViewGroup) :
	BaseViewHolder<Manga, MangaHistory>(parent, R.layout.item_manga_list_details) {
	/**
	 * Recomputed on each bind, so onRecycled acts on the item last bound.
	 */
	var isAds = false
	private val coil by inject<ImageLoader>()

	override fun onBind(data: Manga, extra: MangaHistory?) {
		isAds = data.slug == "ads-translated-manga"
		if (!isAds) {
			textView_title.text = data.title
			txtmangaLang.visibility = View.VISIBLE
			txtmangaLang.text = data.lang.toFullNameLang(context)
			// Makes the subtitle visible first; the setTextAndVisible call on the next line
			// receives the chapter name, which may be null.
			textView_subtitle.visibility = View.VISIBLE
			textView_subtitle.setTextAndVisible(data.last_chapter?.name)
			val request = ImageRequest.Builder(imageView_cover.context)
				.data(data.coverUrl)
				.target(imageView_cover)
				.placeholder(R.drawable.ic_placeholder)
				.fallback(R.drawable.ic_placeholder)
				.error(R.drawable.ic_placeholder)
				.build()
			// Unlike in the grid holder, the returned Disposable is not stored, so onRecycled only
			// clears the drawable.
			coil.enqueue(request)
			// Shown raw, with none of the today or yesterday handling used by the grid holder.
			textView_tags.text = data.last_update
		}
	}

	override fun onRecycled() {
		if (!isAds) {
			imageView_cover.setImageDrawable(null)
		}
	}
}
