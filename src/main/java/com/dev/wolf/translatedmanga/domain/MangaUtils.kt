/*
 * Reads image dimensions without decoding pixels and uses them to guess whether a manga is a
 * webtoon. The median page is read from a cbz archive entry or fetched over HTTP, and its
 * proportions decide.
 */
package com.dev.wolf.translatedmanga.domain

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import com.dev.wolf.translatedmanga.core.db.await
import com.dev.wolf.translatedmanga.core.db.medianOrNull
import com.dev.wolf.translatedmanga.core.model.MangaPage
import java.io.InputStream
import java.util.zip.ZipFile
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object MangaUtils: KoinComponent {

	@JvmStatic
	fun getBitmapSize(stream: InputStream?): Size {
		val options = BitmapFactory.Options()
		// Only the bounds are decoded, so no pixel memory is allocated.
		options.inJustDecodeBounds = true
		BitmapFactory.decodeStream(stream, null, options)
		// Throws IllegalStateException when the stream is null or undecodable, which leaves sizes
		// non-positive.
		check(options.outHeight > 0 && options.outWidth > 0)
		return Size(options.outWidth, options.outHeight)
	}

	suspend fun determineMangaIsWebtoon(pages: List<MangaPage>): Boolean? = try {
		val page = pages.medianOrNull()
		if (page != null) {
			val url = page.source.getRepository().getPageFullUrl(page)
			val uri = Uri.parse(url)
			val size = if (uri.scheme == "cbz") {
				ZipFile(uri.schemeSpecificPart).use { zip ->
					val entry = zip.getEntry(uri.fragment)
					zip.getInputStream(entry).use { getBitmapSize(it) }
				}
			} else get<OkHttpClient>().newCall(
				Request.Builder()
					.url(url)
					.get()
					.build(),
			).await().use { response ->
				getBitmapSize(response.body?.byteStream())
			}
			// Taller than twice the width counts as webtoon: 800x2000 gives true, 800x1200 false.
			size.width * 2 < size.height // isWebtoon
		} else null
	} catch (e: Exception) {
		// Any failure, including the check above, gives null, as an empty page list does.
		null
	}
}
