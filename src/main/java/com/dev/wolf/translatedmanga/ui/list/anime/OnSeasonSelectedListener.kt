/*
 * Lets SeasonSelectDialog pass the chosen season, year and show type back to its listener.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

/**
 * Callback from SeasonSelectDialog. season is "fall", "spring", "summer" or "winter", and show is
 * "movies", "ovas" or "tv".
 */
interface OnSeasonSelectedListener {
    fun onSeasonSelected(season: String, year: Int, show: String)
}
