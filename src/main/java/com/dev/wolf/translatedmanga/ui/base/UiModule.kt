/*
 * Registers one Coil ImageLoader for the whole Koin container, built on the Android context and
 * the OkHttpClient that Koin already provides.
 */
package com.dev.wolf.translatedmanga.ui.base

import coil.ImageLoader
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val uiModule = module {

    // Images are loaded through the shared client, so they use its cache, cookies and user agent.
    single {
        ImageLoader.Builder(androidContext())
            .okHttpClient(get<OkHttpClient>())
            .build()
    }
}
