/*
 * Reader layouts, each carrying a fixed numeric id from 1 to 3.
 */
package com.dev.wolf.translatedmanga.core.prefs

enum class ReaderMode(@JvmField val id: Int) {

	STANDARD(1), WEBTOON(2), REVERSED(3);
}
