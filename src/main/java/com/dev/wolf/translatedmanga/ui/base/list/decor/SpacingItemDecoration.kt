/*
 * Pads every item by spacing on all four sides, so neighbours end up twice the spacing apart. For
 * example, 8 gives a gap of 16 between items and 8 at the list edges.
 */
package com.dev.wolf.translatedmanga.ui.base.list.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		outRect.set(spacing, spacing, spacing, spacing)
	}
}
