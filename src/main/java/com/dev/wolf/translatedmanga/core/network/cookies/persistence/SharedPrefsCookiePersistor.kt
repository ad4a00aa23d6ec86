/*
 * Writes, reads and deletes cookies in a private SharedPreferences file with one entry per
 * Cookie.key, so saving a cookie whose key already exists overwrites that entry.
 */
package com.dev.wolf.translatedmanga.core.network.cookies.persistence

import android.content.Context
import com.dev.wolf.translatedmanga.core.network.cookies.cache.key
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Stores each cookie in its Set-Cookie form in the "CookiePersistence" preferences.
 */
class SharedPrefsCookiePersistor(context: Context) {

    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    /**
     * The key ("scheme://domain/path|name", see [key]) gives the domain to parse the value for.
     */
    fun loadAll(): List<Cookie> = prefs.all.mapNotNull { (key, value) ->
        val url = HttpUrl.Builder().scheme("https").host(key.substringAfter("://").substringBefore('/')).build()
        Cookie.parse(url, value as String)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        // Changes go through apply, so the call returns before the data reaches disk.
        prefs.edit().apply {
            cookies.forEach { putString(it.key, it.toString()) }
        }.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        prefs.edit().apply { cookies.forEach { remove(it.key) } }.apply()
    }
}
