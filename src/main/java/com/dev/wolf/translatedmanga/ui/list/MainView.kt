/*
 * Defines the list screen's view contract, adding an open-reader command to the base MVP view
 * methods.
 */
package com.dev.wolf.translatedmanga.ui.list

import com.dev.wolf.translatedmanga.ui.base.BaseMvpView
import com.dev.wolf.translatedmanga.ui.reader.ReaderState
import moxy.viewstate.strategy.alias.OneExecution

interface MainView : BaseMvpView {

    @OneExecution
    fun onOpenReader(state: ReaderState)
}
