/*
 * Stores submitted search queries in the platform's recent-suggestions provider and feeds them
 * back to a SearchView. saveQuery writes through SearchRecentSuggestions. getSuggestionAdapter
 * reads through the content uri and queries again as the text changes.
 */
package com.dev.wolf.translatedmanga.ui.search

import android.app.SearchManager
import android.content.ContentResolver
import android.content.Context
import android.content.SearchRecentSuggestionsProvider
import android.database.Cursor
import android.net.Uri
import android.provider.SearchRecentSuggestions
import androidx.cursoradapter.widget.CursorAdapter
import androidx.cursoradapter.widget.SimpleCursorAdapter

/**
 * Keeps the submitted search queries as recent suggestions.
 */
class MangaSuggestionsProvider : SearchRecentSuggestionsProvider() {

	init {
		// saveQuery builds its SearchRecentSuggestions with the same authority and mode, so the
		// provider reads back the same table it wrote.
		setupSuggestions(AUTHORITY, MODE)
	}

	companion object {

		private const val AUTHORITY = "com.dev.wolf.translatedmanga.MangaSuggestionsProvider"
		/**
		 * This mode stores queries only, with no second line, which is why saveQuery passes null
		 * as the second line.
		 */
		private const val MODE = DATABASE_MODE_QUERIES

		val uri: Uri = Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(AUTHORITY)
			.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY)
			.build()

		/**
		 * Recent queries containing the text, newest first; all of them for empty text.
		 */
		private fun query(context: Context, text: CharSequence?): Cursor? =
			context.contentResolver.query(uri, null, null, arrayOf(text?.toString().orEmpty()), null)

		/**
		 * Shows the recent queries and filters them as the search text changes. Null when the
		 * provider gives no cursor.
		 */
		fun getSuggestionAdapter(context: Context): CursorAdapter? = query(context, null)?.let { cursor ->
			SimpleCursorAdapter(
				context,
				android.R.layout.simple_list_item_1,
				cursor,
				arrayOf(SearchManager.SUGGEST_COLUMN_TEXT_1),
				intArrayOf(android.R.id.text1),
				0,
			).apply {
				// Each filter pass runs a new provider query with the typed text.
				setFilterQueryProvider { text -> query(context, text) }
			}
		}

		fun saveQuery(context: Context, query: String) {
			SearchRecentSuggestions(context, AUTHORITY, MODE).saveRecentQuery(query, null)
		}
	}
}
