/*
 * Implements MainView as a Moxy view state that records each call as a command and forwards it to
 * every attached view. Each override follows the same order: build the command, pass it to
 * viewCommands.beforeApply, return early if no view is attached, otherwise call each view and then
 * afterApply. The strategy named in each command class decides what is kept for views that attach
 * later.
 */
package com.dev.wolf.translatedmanga.ui.list

import com.dev.wolf.translatedmanga.ui.reader.ReaderState
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class MainViewState : MvpViewState<MainView>(), MainView {

	override fun onError(e: Throwable) {
		val command = OnErrorCommand(e)
		// Recording happens before the no-view check, so a call made while detached is still
		// queued.
		viewCommands.beforeApply(command)
		// Returning here skips afterApply, so a one-execution command stays queued and reaches the
		// next view that attaches.
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.onError(e)
		}
		viewCommands.afterApply(command)
	}

	override fun onLoadingStateChanged(isLoading: Boolean) {
		val command = OnLoadingStateChangedCommand(isLoading)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.onLoadingStateChanged(isLoading)
		}
		viewCommands.afterApply(command)
	}

	override fun onOpenReader(state: ReaderState) {
		val command = OnOpenReaderCommand(state)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.onOpenReader(state)
		}
		viewCommands.afterApply(command)
	}

	/**
	 * AddToEndSingleStrategy keeps only the newest loading command, so a reattached view gets just
	 * the current loading flag.
	 */
	inner class OnLoadingStateChangedCommand(val isLoading: Boolean) : ViewCommand<MainView>(
		"onLoadingStateChanged",
		AddToEndSingleStrategy::class.java
	) {

		override fun apply(view: MainView) {
			view.onLoadingStateChanged(isLoading)
		}
	}

	/**
	 * OneExecutionStateStrategy drops the command once applied, so an error is shown once and not
	 * replayed.
	 */
	inner class OnErrorCommand(val e: Throwable) : ViewCommand<MainView>(
		"onError",
		OneExecutionStateStrategy::class.java
	) {

		override fun apply(view: MainView) {
			view.onError(e)
		}
	}

	inner class OnOpenReaderCommand(val state: ReaderState) : ViewCommand<MainView>(
		"onOpenReader",
		OneExecutionStateStrategy::class.java
	) {

		override fun apply(view: MainView) {
			view.onOpenReader(state)
		}
	}
}
