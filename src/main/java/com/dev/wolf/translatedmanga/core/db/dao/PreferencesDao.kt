/*
 * Declares suspend access to per-manga preferences, with upsert trying update first and inserting
 * only when no row was changed.
 */
package com.dev.wolf.translatedmanga.core.db.dao

import com.dev.wolf.translatedmanga.core.db.entity.MangaPrefsEntity

abstract class PreferencesDao {

	abstract suspend fun find(mangaId: Long): MangaPrefsEntity?

	abstract suspend fun insert(pref: MangaPrefsEntity): Long

	abstract suspend fun update(pref: MangaPrefsEntity): Int

	open suspend fun upsert(pref: MangaPrefsEntity) {
		if (update(pref) <= 0) {
			insert(pref)
		}
	}
}
