/*
 * Draws a horizontal divider, taken from the theme's listDivider drawable, above each visible
 * child whose adapter view type differs from the child before it. getItemOffsets reserves the
 * drawable's height above every item, and onDraw paints into that gap. The drawable is read once
 * in init, and one Rect is reused on every draw.
 */
package com.dev.wolf.translatedmanga.ui.base.list.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class ItemTypeDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

  private val divider: Drawable?

  private val bounds: Rect

  init {
    // The styled attributes array must be recycled after reading; divider stays null when the
    // theme has no listDivider.
    context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
      divider = getDrawable(0)
      recycle()
    }
    bounds = Rect()
  }

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State,
  ) {
    // Space is reserved above every item, not only at type changes.
    outRect.set(0, divider?.intrinsicHeight ?: 0, 0, 0)
  }

  override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    if (parent.layoutManager == null || divider == null) return

    val adapter = parent.adapter ?: return

    canvas.save()

    val left: Int
    val right: Int
    // With clipToPadding, dividers span only the padded width and are clipped so they never paint
    // into the padding; otherwise they span the full width.
    if (parent.clipToPadding) {
      left = parent.paddingLeft
      right = parent.width - parent.paddingRight
      canvas.clipRect(
        left,
        parent.paddingTop,
        right,
        parent.height - parent.paddingBottom,
      )
    } else {
      left = 0
      right = parent.width
    }

    // Draw a divider above each child whose view type differs from the previous child's.
    var prevTypeViewHolder = -1
    parent.children.forEach { child ->
      val viewHolderType =
        adapter.getItemViewType(parent.getChildAdapterPosition(child))

      // The -1 start value means the first visible child never gets a divider; e.g. child types
      // 0,0,1 draw one divider, above the third child.
      if (prevTypeViewHolder != -1 && prevTypeViewHolder != viewHolderType) {
        parent.getDecoratedBoundsWithMargins(child, bounds)
        // Adding translationY makes the divider follow the child while it is animated.
        val top = bounds.top + child.translationY.roundToInt()
        val bottom = top + divider.intrinsicHeight

        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
      }

      prevTypeViewHolder = viewHolderType
    }

    // Balances the save above so the clip does not affect later drawing.
    canvas.restore()
  }
}
