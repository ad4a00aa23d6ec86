/*
 * Receives favourites and history change events and ignores both; the constructor's context is not
 * stored.
 */
package com.dev.wolf.translatedmanga.ui.widget

import android.content.Context
import com.dev.wolf.translatedmanga.domain.favourites.OnFavouritesChangeListener
import com.dev.wolf.translatedmanga.domain.history.OnHistoryChangeListener

/**
 * Told of favourites and history changes so a home screen widget can refresh. The app declares no
 * widget provider, so there is nothing to update.
 */
class WidgetUpdater(context: Context) : OnFavouritesChangeListener, OnHistoryChangeListener {

	/**
	 * Any mangaId gives the same no-op, so callers learn nothing from the return.
	 */
	override fun onFavouritesChanged(mangaId: Long) = Unit

	override fun onHistoryChanged() = Unit
}
