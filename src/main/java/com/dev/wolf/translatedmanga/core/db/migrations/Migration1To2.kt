/*
 * Adds the manga, tags and manga_tags tables. IF NOT EXISTS leaves any table that is already
 * present untouched.
 */
package com.dev.wolf.translatedmanga.core.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1To2 : Migration(1, 2) {

	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `manga` (`manga_id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `title` TEXT NOT NULL, `lang` TEXT NOT NULL, `alt_title` TEXT, `url` TEXT NOT NULL, `rating` REAL NOT NULL, `cover_url` TEXT NOT NULL, `large_cover_url` TEXT, `state` TEXT, `author` TEXT, `source` TEXT NOT NULL, PRIMARY KEY(`manga_id`))")
		database.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`tag_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `key` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`tag_id`))")
		// The pair key lets a manga link to a given tag only once; MangaDataRepository clears
		// these rows before linking tags again.
		database.execSQL("CREATE TABLE IF NOT EXISTS `manga_tags` (`manga_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`manga_id`, `tag_id`))")
	}
}
