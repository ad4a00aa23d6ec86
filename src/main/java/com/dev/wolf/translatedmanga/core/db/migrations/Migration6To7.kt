/*
 * Adds tracks with manga_id as the key; TracksDao_Impl's INSERT OR REPLACE relies on this key to
 * overwrite rows.
 */
package com.dev.wolf.translatedmanga.core.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6To7 : Migration(6, 7) {

	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`manga_id` INTEGER NOT NULL, `chapters_total` INTEGER NOT NULL, `last_chapter_id` INTEGER NOT NULL, PRIMARY KEY(`manga_id`))")
	}
}
