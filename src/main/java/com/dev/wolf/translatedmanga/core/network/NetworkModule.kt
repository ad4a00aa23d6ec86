/*
 * Registers a Koin module with two singletons. One is a cookie jar pairing a SetCookieCache with a
 * SharedPrefsCookiePersistor built from the app context. The other is a single OkHttpClient that
 * reuses that jar, a disk cache and a user-agent interceptor.
 */
package com.dev.wolf.translatedmanga.core.network

import com.dev.wolf.translatedmanga.core.network.cookies.PersistentCookieJar
import com.dev.wolf.translatedmanga.core.network.cookies.cache.SetCookieCache
import com.dev.wolf.translatedmanga.core.network.cookies.persistence.SharedPrefsCookiePersistor
import com.dev.wolf.translatedmanga.core.parser.UserAgentInterceptor
import com.dev.wolf.translatedmanga.utils.CacheUtils
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val networkModule = module {

    single<CookieJar> {
        PersistentCookieJar(
            SetCookieCache(), SharedPrefsCookiePersistor(androidContext())
        )
    }

    single<OkHttpClient> {
        OkHttpClient.Builder().apply {
            connectTimeout(20, SECONDS)
            // Reads get 60 s, three times the 20 s connect and write limits.
            readTimeout(60, SECONDS)
            writeTimeout(20, SECONDS)
            cookieJar(get<CookieJar>())
            cache(CacheUtils.createCache(androidContext(), "http"))
            // As an application interceptor, it runs once per call, even when the cache answers.
            addInterceptor(UserAgentInterceptor())
        }.build()
    }
}
