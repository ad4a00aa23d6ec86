/*
 * Presenter base that runs its coroutines in presenterScope and sends their failures to the view.
 */
package com.dev.wolf.translatedmanga.ui.base

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import org.koin.core.component.KoinComponent

abstract class BasePresenter<V : BaseMvpView> : MvpPresenter<V>(), KoinComponent {

	/**
	 * Runs the block in presenterScope; a failure other than cancellation goes to the view's onError.
	 */
	fun launchJob(block: suspend CoroutineScope.() -> Unit): Job = presenterScope.launch {
		try {
			block()
		} catch (e: CancellationException) {
			// Rethrown so that cancelling the scope, as happens when the presenter is destroyed,
			// is not reported as an error.
			throw e
		} catch (e: Throwable) {
			viewState.onError(e)
		}
	}
}
