/*
 * Records when a manga's history entry was created and when it was last updated.
 */
package com.dev.wolf.translatedmanga.core.model

import java.util.Date

data class MangaHistory(
    val createdAt: Date,
    val updatedAt: Date,
)
