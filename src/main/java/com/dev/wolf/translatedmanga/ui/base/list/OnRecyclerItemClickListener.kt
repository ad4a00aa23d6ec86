/*
 * Receives row clicks from BaseRecyclerAdapter; returning true from a long click consumes it.
 */
package com.dev.wolf.translatedmanga.ui.base.list

import android.view.View

interface OnRecyclerItemClickListener<in T> {

	fun onItemClick(item: T, position: Int, view: View)

	fun onItemLongClick(item: T, position: Int, view: View): Boolean
}
