/*
 * Serves manga read straight from CBZ archives on disk, with no network and no tags. getList scans
 * both folders on each call and turns every archive into a Manga whose url is its file URI.
 * getDetails reads the archive's image folders as chapters. getPages lists the images of the
 * folder named in a chapter URI's fragment. Every call opens the archives again on the IO
 * dispatcher, so no state is kept between calls.
 */
package com.dev.wolf.translatedmanga.core.parser

import android.content.Context
import android.net.Uri
import com.dev.wolf.translatedmanga.core.db.longHashCode
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.core.model.MangaPage
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.MangaTag
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manga from the CBZ archives in the "manga" folders of the app's storage. Each folder of images
 * inside an archive is a chapter (images at the top level make one chapter); pages are
 * "cbz:///<archive path>#<entry name>" URIs.
 */
class LocalMangaRepository(private val context: Context) : MangaRepository {

    /**
     * When external storage is unavailable, getExternalFilesDir returns null and only the internal
     * folder is scanned.
     */
    private val dirs: List<File>
        get() = listOfNotNull(context.getExternalFilesDir("manga"), File(context.filesDir, "manga"))

    override suspend fun getList(
        offset: Int, limit: Int, order: String?, sortKey: String?, query: String?, tag: MangaTag?
    ): List<Manga> = withContext(Dispatchers.IO) {
        // A missing folder lists as empty. Paging comes after the query filter, so offset counts
        // matching archives only.
        dirs.flatMap { it.listFiles { file -> file.extension.equals("cbz", true) }.orEmpty().asList() }
            .sortedBy { it.name }
            .map { it.toManga() }
            .filter { query.isNullOrEmpty() || it.title.contains(query, true) }
            .drop(offset).take(limit)
    }

    override suspend fun getTags(): Set<MangaTag> = emptySet()

    override suspend fun getDetails(manga: Manga): Manga = withContext(Dispatchers.IO) {
        val file = File(Uri.parse(manga.url).path!!)
        // Folders keep the order of the sorted image names, and distinct keeps each folder's first
        // appearance. Example: a/1.jpg, a/2.jpg and b/1.jpg give chapter a as number 1 and chapter
        // b as number 2.
        val folders = ZipFile(file).use { zip -> zip.images().map { it.folder }.distinct() }
        manga.copy(chapters = folders.mapIndexed { i, folder ->
            val url = cbzUri(file, folder)
            // Top-level images have the folder "", so that chapter takes the manga title as its
            // name.
            MangaChapter(
                url.longHashCode(), folder.substringAfterLast('/').ifEmpty { manga.title }, folder,
                manga.slug, i + 1, url, "", MangaSource.LOCAL
            )
        })
    }

    override suspend fun getPages(chapter: MangaChapter): List<MangaPage> = withContext(Dispatchers.IO) {
        val uri = Uri.parse(chapter.url)
        val file = File(uri.path!!)
        ZipFile(file).use { zip ->
            zip.images().filter { it.folder == uri.fragment.orEmpty() }.map {
                // Page URIs carry the full entry name, so getPageFullUrl returns them unchanged.
                val url = cbzUri(file, it.name)
                MangaPage(url.longHashCode(), url, MangaSource.LOCAL)
            }
        }
    }

    override suspend fun getPageFullUrl(page: MangaPage): String = page.url

    private fun File.toManga(): Manga {
        val url = Uri.fromFile(this).toString()
        // The cover is the first image in sorted order, or empty text for an archive with no
        // images.
        return Manga(
            id = url.longHashCode(),
            slug = nameWithoutExtension,
            title = nameWithoutExtension.replace('_', ' '),
            lang = "",
            url = url,
            coverUrl = ZipFile(this).use { zip -> zip.images().firstOrNull()?.let { cbzUri(this, it.name) } }.orEmpty(),
            source = MangaSource.LOCAL
        )
    }

    /**
     * Extension matching ignores case. Sorting uses plain string order, so 10.jpg comes before
     * 2.jpg.
     */
    private fun ZipFile.images(): List<ZipEntry> = entries().asSequence()
        .filter { !it.isDirectory && it.name.substringAfterLast('.').lowercase() in imageExtensions }
        .sortedBy { it.name }
        .toList()

    /**
     * Example: "a/b/1.jpg" gives "a/b", and "1.jpg" gives "".
     */
    private val ZipEntry.folder: String
        get() = name.substringBeforeLast('/', "")

    private fun cbzUri(file: File, entry: String): String =
        Uri.Builder().scheme("cbz").authority("").path(file.path).fragment(entry).build().toString()

    private val imageExtensions = setOf("jpg", "jpeg", "png", "webp", "gif")
}
