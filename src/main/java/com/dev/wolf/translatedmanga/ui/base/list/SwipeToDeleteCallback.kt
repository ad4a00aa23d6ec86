/*
 * Swipe-only ItemTouchHelper callback that paints the strip a row leaves behind as it slides.
 * Subclasses decide what a swipe does.
 */
package com.dev.wolf.translatedmanga.ui.base.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dev.wolf.translatedmanga.R

/**
 * Swiping a row either way calls onSwiped; the uncovered part shows a red background.
 */
abstract class SwipeToDeleteCallback(context: Context) :
	ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

	private val background = ColorDrawable(ContextCompat.getColor(context, R.color.md_red_900))

	/**
	 * Drag is off (drag directions are 0), so no move is ever accepted.
	 */
	override fun onMove(
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		target: RecyclerView.ViewHolder,
	) = false

	override fun onChildDraw(
		c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
		dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean,
	) {
		val item = viewHolder.itemView
		// dX > 0 is a swipe right: with left 0 and dX 120 the strip spans 0..120. A swipe left
		// with right 1080 and dX -200 gives 880..1080.
		if (dX > 0) {
			background.setBounds(item.left, item.top, item.left + dX.toInt(), item.bottom)
		} else {
			background.setBounds(item.right + dX.toInt(), item.top, item.right, item.bottom)
		}
		background.draw(c)
		// super then moves the row itself by dX.
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
	}
}
