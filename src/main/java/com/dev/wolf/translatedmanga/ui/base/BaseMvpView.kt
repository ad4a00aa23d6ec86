/*
 * Errors are delivered once, and the latest loading state is replayed to a view that attaches
 * later.
 */
package com.dev.wolf.translatedmanga.ui.base

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface BaseMvpView : MvpView {

	@OneExecution
	fun onError(e: Throwable)

	@AddToEndSingle
	fun onLoadingStateChanged(isLoading: Boolean)
}
