package com.dev.wolf.translatedmanga.ui.reader

/**
 * What MainView.onOpenReader hands over. There is no reader screen in this app, so nothing opens it.
 */
class ReaderState
