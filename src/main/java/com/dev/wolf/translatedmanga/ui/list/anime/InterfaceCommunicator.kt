package com.dev.wolf.translatedmanga.ui.list.anime

/**
 * Callback from SeasonSelectDialog. season is "fall", "spring", "summer" or "winter", and show is
 * "movies", "ovas" or "tv".
 */
interface InterfaceCommunicator {
    fun sendRequestCode(season: String, year: Int, show: String)
}
