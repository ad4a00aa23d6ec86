/*
 * Receives a signal, with no details, after each history record.
 */
package com.dev.wolf.translatedmanga.domain.history

interface OnHistoryChangeListener {

	/**
	 * Called on the main thread after a manga is recorded in history.
	 */
	fun onHistoryChanged()
}
