/*
 * A text view that draws itself as a badge when the layout gives it no background.
 */
package com.dev.wolf.translatedmanga.ui.base.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.`R$styleable`

/**
 * A text badge on a rounded background. Without a background in the layout (styleable
 * index 0), it gets one in the badge colour (index 1).
 */
class MaterialBadgeTextView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

	init {
		val a = context.obtainStyledAttributes(attrs, `R$styleable`.MaterialBadgeTextView, defStyleAttr, 0)
		// A background given in the layout (index 0) stays.
		if (!a.hasValue(0)) {
			background = GradientDrawable().apply {
				// Red is used when the badge colour is unset.
				setColor(a.getColor(1, Color.RED))
				// This is 8 dp in pixels; for example, density 2.0 gives a corner radius of 16 px.
				cornerRadius = resources.displayMetrics.density * 8
			}
		}
		// Recycled only after the colour has been read from it.
		a.recycle()
	}
}
