/*
 * Binds one Manga into a grid cell: its title, language, last chapter, an update badge and a cover
 * loaded through the injected Coil ImageLoader. The badge text and colour depend on whether
 * last_update matches today or yesterday, either as a formatted date or as one of the listed
 * words. Items flagged by isAds skip all binding, and onRecycled only cleans up cells that were
 * not flagged. The cover request's Disposable is stored so a rebind or recycle can cancel it.
 */
package com.dev.wolf.translatedmanga.ui.list

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.isDate
import com.dev.wolf.translatedmanga.core.db.toFullNameLang
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaHistory
import com.dev.wolf.translatedmanga.ui.base.list.BaseViewHolder
import kotlinx.android.synthetic.main.item_manga_grid.*
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MangaGridHolder(parent: ViewGroup) :
	BaseViewHolder<Manga, MangaHistory>(parent, R.layout.item_manga_grid) {

	/**
	 * Handle of the cover load still in flight, used to cancel it when the holder is rebound or
	 * recycled.
	 */
	private var imageRequest: Disposable? = null
	/**
	 * Set on every bind and read in onRecycled, so cleanup matches the item that was last bound.
	 */
	var isAds = false
	private val coil by inject<ImageLoader>()

	override fun onBind(data: Manga, extra: MangaHistory?) {
		isAds = data.slug == "ads-translated-manga"
		if (!isAds) {
			// Cancels the previous item's cover load so a slow earlier request cannot paint over
			// the new cover.
			imageRequest?.dispose()
			textView_title.text = data.title
			txtmangaLang.visibility = View.VISIBLE
			txtmangaLang.text = data.lang.toFullNameLang(context)
			if (data.last_chapter?.name.isNullOrEmpty()) {
				textView_chapter.visibility = View.GONE
			} else {
				textView_chapter.visibility = View.VISIBLE
				textView_chapter.text = data.last_chapter?.name
			}

			if (!data.last_update.isNullOrEmpty()) {
				txtdateUpdate.visibility = View.VISIBLE
				// Uses the device locale with a fixed day/month/year pattern, so only last_update
				// strings in exactly that form match the two dates below.
				val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
				val formattedDate = sdf.format(Date())
				// One day back, formatted like today's date so both compare against last_update.
				val yesterdayDate = sdf.format(Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))
				// Lowercasing lets values such as "Today" or "HOY" match the lowercase words in
				// the branches.
				val date = data.last_update?.toLowerCase(Locale.getDefault())

				when {
					// Checked before the yesterday branch, so a value that matches today is never
					// coloured as yesterday.
					date == formattedDate
						|| date == "اليوم"
						|| date == "aujourd'hui"
						|| date == "hoy"
						|| date == "today" -> {
						txtdateUpdate.text =
							if (data.last_update.isDate()) "Today" else data.last_update
						txtdateUpdate.setBackgroundColor(
							ContextCompat.getColor(
								context,
								R.color.md_red_900
							)
						)
					}
					date == yesterdayDate
						|| date == "الأمس"
						|| date == "hier"
						|| date == "ayer"
						|| date == "yesterday" -> {
						txtdateUpdate.text =
							if (data.last_update.isDate()) "Yesterday" else data.last_update
						txtdateUpdate.setBackgroundColor(
							ContextCompat.getColor(
								context,
								R.color.md_orange_900
							)
						)
					}
					else -> {
						// Any other value, for example an older date, is shown unchanged on a grey
						// badge.
						txtdateUpdate.text = data.last_update
						txtdateUpdate.setBackgroundColor(
							ContextCompat.getColor(
								context,
								R.color.md_grey_900
							)
						)
					}
				}
			} else {
				txtdateUpdate.visibility = View.GONE
			}

			val request = ImageRequest.Builder(imageView_cover.context)
				.data(data.coverUrl)
				.target(imageView_cover)
				.placeholder(R.drawable.ic_placeholder)
				.fallback(R.drawable.ic_placeholder)
				.error(R.drawable.ic_placeholder)
				.build()
			imageRequest = coil.enqueue(request)
		}
	}

	override fun onRecycled() {
		if (!isAds) {
			// Cancelling before clearing the drawable stops a late result from filling the
			// recycled view.
			imageRequest?.dispose()
			imageView_cover.setImageDrawable(null)
		}
	}
}
