/*
 * Caches presenters by integer key and creates each one lazily on its first request.
 */
package com.dev.wolf.translatedmanga.ui.base

import moxy.MvpPresenter

/**
 * Keeps one presenter per key, so several views of one host share it.
 */
abstract class SharedPresenterHolder {

	val cache = HashMap<Int, MvpPresenter<*>>()

	/**
	 * The same key always gets the same presenter for as long as this holder lives.
	 */
	fun getInstance(key: Int): MvpPresenter<*> = cache.getOrPut(key) { onCreatePresenter(key) }

	protected abstract fun onCreatePresenter(key: Int): MvpPresenter<*>
}
