/*
 * Uses external cache storage when it is available and internal cache otherwise; nothing here
 * creates the folder.
 */
package com.dev.wolf.translatedmanga.core.local

import android.content.Context
import java.io.File

/**
 * The folder where page images are kept once loaded ("pages" in the app's cache).
 */
class PagesCache(context: Context) {

	val cacheDir = File(context.externalCacheDir ?: context.cacheDir, "pages")
}
