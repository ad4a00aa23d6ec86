/*
 * Sets up the application process at startup: it starts Koin with the shared feature modules and
 * an inline module of app-wide singletons, then installs a crash handler, applies the saved theme
 * and connects the home-screen widget to data changes. Koin has to be started first, so that
 * anything created after this point can resolve its dependencies.
 */
package com.dev.wolf.translatedmanga

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.dev.wolf.translatedmanga.ads.AudienceNetworkInitializeHelper
import com.dev.wolf.translatedmanga.core.db.databaseModule
import com.dev.wolf.translatedmanga.core.local.PagesCache
import com.dev.wolf.translatedmanga.core.network.networkModule
import com.dev.wolf.translatedmanga.core.parser.parserModule
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.updates.updateModule
import com.dev.wolf.translatedmanga.domain.MangaDataRepository
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext
import com.dev.wolf.translatedmanga.domain.MangaSearchRepository
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.domain.anime.AnimeLoaderContext
import com.dev.wolf.translatedmanga.domain.favourites.FavouritesRepository
import com.dev.wolf.translatedmanga.domain.history.HistoryRepository
import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import com.dev.wolf.translatedmanga.ui.base.uiModule
import com.dev.wolf.translatedmanga.ui.billing.billingModule
import com.dev.wolf.translatedmanga.ui.utils.AppCrashHandler
import com.dev.wolf.translatedmanga.ui.widget.WidgetUpdater
import com.facebook.ads.AudienceNetworkAds
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

class MangaApp : Application() {

	override fun onCreate() {
		super.onCreate()
		startKoin {
			androidLogger(Level.ERROR)
			androidContext(this@MangaApp)
			modules(
				networkModule,
				databaseModule,
				updateModule,
				parserModule,
				billingModule,
				uiModule,
				module {
					// Initializes the Audience Network SDK once, when this definition is first resolved
					single {
						if (!AudienceNetworkAds.isInitialized(this@MangaApp.applicationContext)) {
							val context = this@MangaApp.applicationContext
							if (!AudienceNetworkAds.isInitialized(context)) {
								AudienceNetworkAds.buildInitSettings(context)
									.withInitListener(AudienceNetworkInitializeHelper())
									.initialize()
							}
						}
					}

					// Each get() is resolved by type from the modules listed above, in whatever
					// order they are declared.
					single { FavouritesRepository(get()) }
					single { HistoryRepository(get()) }
					// TrackingRepository needs two dependencies, also resolved by type.
					single { TrackingRepository(get(), get()) }
					single { MangaDataRepository(get()) }
					single { AnimeDataRepository(get()) }
					single { MangaSearchRepository() }
					single { MangaLoaderContext() }
					single { AnimeLoaderContext() }
					single { AppSettings(get()) }
					single { PagesCache(get()) }
				},
			)
		}
		// Replaces the default handler for every thread in the process that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler(applicationContext))

		// Builds its own AppSettings from the application context rather than taking the Koin
		// singleton; the mode applies to activities created from here on.
		AppCompatDelegate.setDefaultNightMode(AppSettings(this).theme)

		val widgetUpdater = WidgetUpdater(applicationContext)
		// Subscribes through the repository classes themselves rather than the Koin instances, so
		// one WidgetUpdater receives changes to both favourites and history.
		FavouritesRepository.subscribe(widgetUpdater)
		HistoryRepository.subscribe(widgetUpdater)
	}

}
