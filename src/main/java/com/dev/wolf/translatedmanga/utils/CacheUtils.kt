/*
 * Builds OkHttp disk caches; each distinct name gets its own directory under the app's cache
 * directory.
 */
package com.dev.wolf.translatedmanga.utils

import android.content.Context
import java.io.File
import okhttp3.Cache

object CacheUtils {

	/**
	 * An HTTP cache of up to 20 MiB in the app's cache directory, under [name].
	 */
	fun createCache(context: Context, name: String) = Cache(File(context.cacheDir, name), 20L * 1024 * 1024)
}
