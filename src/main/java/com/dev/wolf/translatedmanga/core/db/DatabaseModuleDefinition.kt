/*
 * Koin module that builds two Room database singletons on first request, each created from the
 * Android context that Koin supplies.
 */
package com.dev.wolf.translatedmanga.core.db

import androidx.room.Room
import com.dev.wolf.translatedmanga.core.db.migrations.Migration1To2
import com.dev.wolf.translatedmanga.core.db.migrations.Migration2To3
import com.dev.wolf.translatedmanga.core.db.migrations.Migration3To4
import com.dev.wolf.translatedmanga.core.db.migrations.Migration4To5
import com.dev.wolf.translatedmanga.core.db.migrations.Migration5To6
import com.dev.wolf.translatedmanga.core.db.migrations.Migration6To7
import com.dev.wolf.translatedmanga.core.db.migrations.Migration7To8
import com.dev.wolf.translatedmanga.core.db.migrations.Migration8To9
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val databaseModule = module {
	single {
		// An upgrade from an older schema runs the listed migrations in sequence; because no
		// destructive fallback is set, Room throws when a version change has no migration path.
		Room.databaseBuilder(androidContext(), MangaDatabase::class.java, "trmanga-db")
				.addMigrations(
					Migration1To2(),
					Migration2To3(),
					Migration3To4(),
					Migration4To5(),
					Migration5To6(),
					Migration6To7(),
					Migration7To8(),
					Migration8To9(),
				)
				.addCallback(DatabasePrePopulateCallback(androidContext().resources))
				.build()
	}

	single {
		// Any schema version change without a migration, including a downgrade, drops and
		// recreates this database, losing its stored rows.
		Room.databaseBuilder(androidContext(), BillingDatabase::class.java,"subscriptions-db")
	.fallbackToDestructiveMigration()
	.fallbackToDestructiveMigrationOnDowngrade()
	.build()
	}
}
