/*
 * One page of a chapter: its id, its image URL and its source.
 */
package com.dev.wolf.translatedmanga.core.model

data class MangaPage(
    val id: Long,
    val url: String,
    val source: MangaSource
)
