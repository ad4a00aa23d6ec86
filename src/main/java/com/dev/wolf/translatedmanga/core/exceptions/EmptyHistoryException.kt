/*
 * An unchecked exception for an empty history, so callers need not declare it.
 */
package com.dev.wolf.translatedmanga.core.exceptions

class EmptyHistoryException : RuntimeException()
