/*
 * Loads tracking log pages of 20 entries on the IO dispatcher and sends them to FeedView, wrapped
 * in loading-state calls. Each caller passes the offset of the page it wants.
 */
package com.dev.wolf.translatedmanga.ui.list.feed

import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import com.dev.wolf.translatedmanga.ui.base.BasePresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.presenterScope
import org.koin.core.component.inject

/**
 * Reads the tracking log, newest first: offset 0 replaces the list, a later offset appends to it.
 */
@InjectViewState
class FeedPresenter : BasePresenter<FeedView>() {

	private val repository: TrackingRepository by inject()

	fun loadList(offset: Int) {
		presenterScope.launch {
			viewState.onLoadingStateChanged(true)
			try {
				val list = withContext(Dispatchers.IO) {
					repository.getTrackingLog(offset, PAGE_SIZE)
				}
				// Only offset 0 replaces the shown list. Every other offset is appended by the
				// view.
				if (offset == 0) {
					viewState.onListChanged(list)
				} else {
					viewState.onListAppended(list)
				}
			} catch (e: CancellationException) {
				// Rethrown so that cancellation ends the job and is not shown as a list error.
				throw e
			} catch (e: Throwable) {
				viewState.onListError(e)
			} finally {
				viewState.onLoadingStateChanged(false)
			}
		}
	}

	private companion object {
		const val PAGE_SIZE = 20
	}
}
