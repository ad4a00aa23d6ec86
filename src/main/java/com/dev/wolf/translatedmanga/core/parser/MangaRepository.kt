/*
 * Declares suspending operations to page through manga, fetch tags, load a manga's details and a
 * chapter's pages, and resolve a page's full URL.
 */
package com.dev.wolf.translatedmanga.core.parser

import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.MangaPage
import com.dev.wolf.translatedmanga.core.model.MangaTag

interface MangaRepository {

    /**
     * Only offset and limit are required; order, sortKey, query and tag are nullable.
     */
    suspend fun getList(
        offset: Int, limit: Int, order: String?, sortKey: String?, query: String?, tag: MangaTag?
    ): List<Manga>

    suspend fun getTags(): Set<MangaTag>

    suspend fun getDetails(manga: Manga): Manga

    suspend fun getPages(chapter: MangaChapter): List<MangaPage>

    suspend fun getPageFullUrl(page: MangaPage): String
}
