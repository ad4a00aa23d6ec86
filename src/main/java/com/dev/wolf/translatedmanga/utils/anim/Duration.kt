/*
 * Names animation lengths by the platform integer resource that holds their milliseconds.
 */
package com.dev.wolf.translatedmanga.utils.anim

import androidx.annotation.IntegerRes

/**
 * Animation lengths, each read from an integer resource.
 */
enum class Duration(@IntegerRes val resId: Int) {
	MEDIUM(android.R.integer.config_mediumAnimTime),
}
