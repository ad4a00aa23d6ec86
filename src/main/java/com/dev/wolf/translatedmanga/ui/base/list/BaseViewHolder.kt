/*
 * Row holder base that inflates its own layout against the RecyclerView parent and receives data
 * through onBind, which BaseRecyclerAdapter calls.
 */
package com.dev.wolf.translatedmanga.ui.base.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import org.koin.core.component.KoinComponent

/**
 * Binds one row of data T with an optional extra E. Synthetic views resolve through containerView.
 */
abstract class BaseViewHolder<in T, in E>(parent: ViewGroup, @LayoutRes layoutId: Int) :
	RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)),
	LayoutContainer, KoinComponent {

	override val containerView: View
		get() = itemView

	val context: Context
		get() = itemView.context

	abstract fun onBind(data: T, extra: E?)

	/**
	 * Called from the adapter's onViewRecycled, so a row can drop what it loaded before it is
	 * reused.
	 */
	open fun onRecycled() = Unit
}
