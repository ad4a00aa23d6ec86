/*
 * Builds Chips in the given context with text, an optional start icon, a model tag and a click
 * listener.
 */
package com.dev.wolf.translatedmanga.ui.base

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import com.google.android.material.chip.Chip

class ChipsFactory(val context: Context) {

	/**
	 * The model is kept as the chip's tag, so a click listener can read it back.
	 */
	fun create(
		mainString: String,
		model: Any? = null,
		@DrawableRes drawableStart: Int = 0,
		onCLickListener: View.OnClickListener? = null,
	): Chip = Chip(context).apply {
		text = mainString
		tag = model
		// 0 stands for no icon; the icon slot is then hidden instead of being left empty.
		if (drawableStart != 0) {
			setChipIconResource(drawableStart)
		} else {
			isChipIconVisible = false
		}
		setOnClickListener(onCLickListener)
	}
}
