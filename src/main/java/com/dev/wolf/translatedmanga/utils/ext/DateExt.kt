/*
 * Formats a date by pattern, building a new formatter in the default locale on each call.
 */
package com.dev.wolf.translatedmanga.utils.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.format(formatter: String): String = SimpleDateFormat(formatter, Locale.getDefault()).format(this)
