/*
 * Names three list layouts: plain list, detailed list and grid.
 */
package com.dev.wolf.translatedmanga.core.prefs

enum class ListMode {
	LIST,
	DETAILED_LIST,
	GRID,
}
