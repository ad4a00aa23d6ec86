/*
 * Adds anime_news, keyed by anime_id. Every other column is NOT NULL text, so each value must be
 * present, even if it is empty, when a row is written.
 */
package com.dev.wolf.translatedmanga.core.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration8To9 : Migration(8, 9) {

	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `anime_news` (`anime_id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `title` TEXT NOT NULL, `lang` TEXT NOT NULL, `season` TEXT NOT NULL, `type` TEXT NOT NULL, `url` TEXT NOT NULL, `next_show` TEXT NOT NULL, `first_show` TEXT NOT NULL, `next_episode` TEXT NOT NULL, `anime_type` TEXT NOT NULL, `cover_url` TEXT NOT NULL, `description` TEXT NOT NULL, `note` TEXT NOT NULL, `anime_source` TEXT NOT NULL, `all_episodes` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`anime_id`))")
	}
}
