/*
 * Holds cookies under Cookie.key, the same key the persistor uses for its entries.
 */
package com.dev.wolf.translatedmanga.core.network.cookies.cache

import okhttp3.Cookie

/**
 * Cookies in memory, one per name, domain and path: a newer cookie replaces the older one.
 */
class SetCookieCache : Iterable<Cookie> {

    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[it.key] = it }
    }

    fun removeAll(oldCookies: Collection<Cookie>) {
        oldCookies.forEach { cookies.remove(it.key) }
    }

    /**
     * Iterates over a snapshot, so calls to addAll or removeAll during iteration do not disturb
     * it.
     */
    override fun iterator(): Iterator<Cookie> = cookies.values.toList().iterator()
}

val Cookie.key: String get() = (if (secure) "https" else "http") + "://" + domain + path + "|" + name
