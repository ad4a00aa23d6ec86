/*
 * An image view that measures as usual, then recomputes one side from the other to keep the cover
 * ratio.
 */
package com.dev.wolf.translatedmanga.ui.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.dev.wolf.translatedmanga.`R$styleable`

/**
 * A cover keeps the 13:18 ratio: vertical (default) sets the height from the width, horizontal sets
 * the width from the height.
 */
class CoverImageView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

	private val orientation: Int

	init {
		// The orientation comes from index 0 of the styleable.
		val a = context.obtainStyledAttributes(attrs, `R$styleable`.CoverImageView, defStyleAttr, 0)
		orientation = a.getInt(0, LinearLayout.VERTICAL)
		a.recycle()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		if (orientation == LinearLayout.HORIZONTAL) {
			// A height of 180 gives a width of 130.
			setMeasuredDimension(measuredHeight * 13 / 18, measuredHeight)
		} else {
			// Integer division truncates: a width of 130 gives a height of 180, and a width of 100
			// gives 1800 / 13 = 138.
			setMeasuredDimension(measuredWidth, measuredWidth * 18 / 13)
		}
	}
}
