/*
 * Adds the preferences table, which holds one mode per manga through its manga_id key.
 */
package com.dev.wolf.translatedmanga.core.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration5To6 : Migration(5, 6) {

	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`manga_id` INTEGER NOT NULL, `mode` INTEGER NOT NULL, PRIMARY KEY(`manga_id`))")
	}
}
