/*
 * Adapter base that keeps rows in dataSet and binds each one through a BaseViewHolder, with an
 * extra from getExtra. Clicks go to an optional listener. Subclasses supply the holders, extras
 * and ids.
 */
package com.dev.wolf.translatedmanga.ui.base.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, E>(private val onItemClickListener: OnRecyclerItemClickListener<T>?) :
	RecyclerView.Adapter<BaseViewHolder<T, E>>() {

	val dataSet = ArrayList<T>()

	init {
		// With stable ids, onGetItemId must give each item a unique id that does not change, so
		// that replaceData's full refresh keeps views matched to their items.
		setHasStableIds(true)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T, E> {
		val holder = onCreateViewHolder(parent)
		// Without a listener, rows get no click handlers.
		val listener = onItemClickListener ?: return holder
		holder.itemView.setOnClickListener { v ->
			val position = holder.bindingAdapterPosition
			// The position is read when the click happens; NO_POSITION means the row is being
			// removed or is not laid out yet, so the click is ignored.
			if (position != RecyclerView.NO_POSITION) listener.onItemClick(dataSet[position], position, v)
		}
		holder.itemView.setOnLongClickListener { v ->
			val position = holder.bindingAdapterPosition
			position != RecyclerView.NO_POSITION && listener.onItemLongClick(dataSet[position], position, v)
		}
		return holder
	}

	override fun onBindViewHolder(holder: BaseViewHolder<T, E>, position: Int) {
		val item = dataSet[position]
		holder.onBind(item, getExtra(item, position))
	}

	override fun onViewRecycled(holder: BaseViewHolder<T, E>) {
		holder.onRecycled()
	}

	override fun getItemCount() = dataSet.size

	override fun getItemId(position: Int) = onGetItemId(dataSet[position])

	fun replaceData(newData: List<T>) {
		dataSet.clear()
		dataSet.addAll(newData)
		notifyDataSetChanged()
	}

	abstract fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder<T, E>

	abstract fun getExtra(item: T, position: Int): E?

	abstract fun onGetItemId(item: T): Long
}
