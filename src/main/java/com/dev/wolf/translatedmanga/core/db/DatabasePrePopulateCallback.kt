/*
 * Seeds a newly created database with one favourites category, titled from a localized string and
 * stamped with the current epoch milliseconds. MangaDatabase_Impl's onCreate hands the database to
 * it when it is registered.
 */
package com.dev.wolf.translatedmanga.core.db

import android.content.res.Resources
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dev.wolf.translatedmanga.R

/**
 * On a new database, adds the default favourites category (id 1).
 */
class DatabasePrePopulateCallback(private val resources: Resources) : RoomDatabase.Callback() {

	override fun onCreate(db: SupportSQLiteDatabase) {
		db.execSQL(
			"INSERT INTO favourite_categories (created_at, sort_key, title) VALUES (?, ?, ?)",
			arrayOf(System.currentTimeMillis(), 1, resources.getString(R.string.default_category)),
		)
	}
}
