/*
 * Declares the Room database for manga data, with one abstract accessor per DAO.
 * MangaDatabase_Impl supplies the bodies: each DAO is created on the first call and the same
 * instance is returned afterwards, so callers may call the accessors repeatedly.
 */
package com.dev.wolf.translatedmanga.core.db

import androidx.room.RoomDatabase
import com.dev.wolf.translatedmanga.core.db.dao.AnimeDao
import com.dev.wolf.translatedmanga.core.db.dao.FavouritesDao
import com.dev.wolf.translatedmanga.core.db.dao.HistoryDao
import com.dev.wolf.translatedmanga.core.db.dao.MangaDao
import com.dev.wolf.translatedmanga.core.db.dao.PreferencesDao
import com.dev.wolf.translatedmanga.core.db.dao.TagsDao
import com.dev.wolf.translatedmanga.core.db.dao.TrackLogsDao
import com.dev.wolf.translatedmanga.core.db.dao.TracksDao

/**
 * Version 9; MangaDatabase_Impl holds its schema.
 */
abstract class MangaDatabase : RoomDatabase() {

	abstract fun getAnimeDao(): AnimeDao

	abstract fun getFavouritesDao(): FavouritesDao

	abstract fun getHistoryDao(): HistoryDao

	abstract fun getMangaDao(): MangaDao

	abstract fun getPreferencesDao(): PreferencesDao

	/**
	 * The upsert extension in Extensions runs on a TagsDao such as the one returned here.
	 */
	abstract fun getTagsDao(): TagsDao

	abstract fun getTrackLogsDao(): TrackLogsDao

	abstract fun getTracksDao(): TracksDao
}
