/*
 * Extends IOException, so handlers for I/O failures also catch it.
 */
package com.dev.wolf.translatedmanga.core.exceptions

import java.io.IOException

class UnsupportedFileException(message: String? = null) : IOException(message)
