/*
 * An OkHttp CookieJar that joins the in-memory SetCookieCache with SharedPrefsCookiePersistor: the
 * cache answers requests and the persistor mirrors the persistent cookies. Both methods are
 * synchronized, so a save and an expiry sweep on the same jar never interleave.
 */
package com.dev.wolf.translatedmanga.core.network.cookies

import com.dev.wolf.translatedmanga.core.network.cookies.cache.SetCookieCache
import com.dev.wolf.translatedmanga.core.network.cookies.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies in memory and writes the persistent ones (those with an expiry) to disk, so they
 * outlive a restart. Expired cookies are dropped from both when a request looks them up.
 */
class PersistentCookieJar(
    private val cache: SetCookieCache,
    private val persistor: SharedPrefsCookiePersistor
) : CookieJar {

    /**
     * Restores saved cookies before the jar serves any request.
     */
    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        // Session cookies stay only in the cache, so they are gone after a restart.
        persistor.saveAll(cookies.filter { it.persistent })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // A cookie whose expiry equals now is kept; it is dropped once now passes that expiry.
        val expired = cache.filter { it.expiresAt < now }
        cache.removeAll(expired)
        persistor.removeAll(expired)
        return cache.filter { it.matches(url) }
    }
}
