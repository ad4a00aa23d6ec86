/*
 * Connects a SearchView to the manga search. Submitted text is trimmed, saved as a suggestion and
 * opened in MainActivity's "query" mode. A picked suggestion is resubmitted through the same path.
 */
package com.dev.wolf.translatedmanga.ui.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import androidx.appcompat.widget.SearchView
import com.dev.wolf.translatedmanga.ui.list.MainActivity

object SearchHelper {

	/**
	 * A submitted query is saved as a recent suggestion and opens its results from all manga sources.
	 */
	class QueryListener(private val context: Context) : SearchView.OnQueryTextListener {

		override fun onQueryTextSubmit(query: String?): Boolean {
			// Returning false for blank text leaves it to the SearchView, and nothing is saved or
			// opened.
			if (query.isNullOrBlank()) {
				return false
			}
			MangaSuggestionsProvider.saveQuery(context, query.trim())
			context.startActivity(
				Intent(context, MainActivity::class.java).putExtra("query", query.trim())
			)
			return true
		}

		override fun onQueryTextChange(newText: String?) = false
	}

	/**
	 * Picking a suggestion submits its query again.
	 */
	class SuggestionListener(private val searchView: SearchView) : SearchView.OnSuggestionListener {

		override fun onSuggestionSelect(position: Int) = false

		override fun onSuggestionClick(position: Int): Boolean {
			// When the adapter gives no suggestion cursor, the click is left to the SearchView.
			val cursor = searchView.suggestionsAdapter?.getItem(position) as? Cursor ?: return false
			val query = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY))
			// Passing true submits the query, so an attached QueryListener saves it again and
			// opens its results.
			searchView.setQuery(query, true)
			return true
		}
	}
}
