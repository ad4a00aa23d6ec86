/*
 * Receives favourite changes from FavouritesRepository after each add or remove.
 */
package com.dev.wolf.translatedmanga.domain.favourites

interface OnFavouritesChangeListener {

	/**
	 * Called on the main thread with the id of the manga just added or removed.
	 */
	fun onFavouritesChanged(mangaId: Long)
}
