package com.dev.wolf.translatedmanga.domain.anime

import com.dev.wolf.translatedmanga.domain.MangaLoaderContext

/**
 * The anime sources' requests, sent the same way as the manga sources' (same client, same
 * "api_base_url" setting).
 */
class AnimeLoaderContext : MangaLoaderContext()
