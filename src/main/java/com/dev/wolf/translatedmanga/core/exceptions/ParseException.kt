/*
 * An unchecked exception for parse failures, with an optional message.
 */
package com.dev.wolf.translatedmanga.core.exceptions

class ParseException(message: String? = null) : RuntimeException(message)
