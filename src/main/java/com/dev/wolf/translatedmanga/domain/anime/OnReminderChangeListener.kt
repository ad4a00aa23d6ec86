/*
 * Receives the id of an anime whose reminder entry changed.
 */
package com.dev.wolf.translatedmanga.domain.anime

interface OnReminderChangeListener {

	fun onReminderChanged(id: Long)
}
