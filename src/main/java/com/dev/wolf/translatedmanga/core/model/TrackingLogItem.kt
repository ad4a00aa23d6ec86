/*
 * A tracking log entry for display, carrying its manga and the chapter names.
 */
package com.dev.wolf.translatedmanga.core.model

import java.util.Date

data class TrackingLogItem(
    val id: Long,
    val manga: Manga,
    // New chapter names, in the order they were found
    val chapters: List<String>,
    val createdAt: Date,
)
