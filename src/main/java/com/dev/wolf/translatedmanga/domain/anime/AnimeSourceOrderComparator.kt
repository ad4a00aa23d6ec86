/*
 * Sorts anime sources by their position in a given ordinal list.
 */
package com.dev.wolf.translatedmanga.domain.anime

import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource

class AnimeSourceOrderComparator<T>(private val order: List<Int>) : Comparator<T> {

	override fun compare(o1: T, o2: T): Int {
		val s1 = o1 as AnimeSource
		val s2 = o2 as AnimeSource
		// Unlisted sources follow listed ones by ordinal: order [3,1] maps ordinal 1 to 1, ordinal
		// 0 to 2.
		return (order.indexOf(s1.ordinal).takeUnless { it == -1 } ?: (order.size + s1.ordinal))
			.compareTo(order.indexOf(s2.ordinal).takeUnless { it == -1 } ?: (order.size + s2.ordinal))
	}
}
