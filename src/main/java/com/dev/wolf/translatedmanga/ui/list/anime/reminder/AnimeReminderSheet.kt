/*
 * Shows the user's anime reminders as a list inside a bottom sheet. onViewCreated sets up the
 * adapter and asks the presenter to load the list. The view callbacks onListChanged, onListError
 * and onLoadingStateChanged then fill the adapter and switch between the list, the progress bar,
 * the empty or error holder and snackbars. Tapping an item closes the sheet and opens the details
 * screen for that item's id. Swiping an item asks the presenter to remove its reminder. The
 * adapter exists from onViewCreated until onDestroyView releases it.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getDisplayMessage
import com.dev.wolf.translatedmanga.core.db.hasItems
import com.dev.wolf.translatedmanga.core.db.onItemLongClick
import com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity
import com.dev.wolf.translatedmanga.ui.base.BaseBottomSheet
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener
import com.dev.wolf.translatedmanga.ui.base.list.SwipeToDeleteCallback
import com.dev.wolf.translatedmanga.ui.base.list.decor.SpacingItemDecoration
import com.dev.wolf.translatedmanga.ui.details.anime.AnimeDetailsActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.sheet_anime_reminder.*
import kotlinx.coroutines.DisposableHandle

import moxy.presenter.InjectPresenter

internal class AnimeReminderSheet : BaseBottomSheet(R.layout.sheet_anime_reminder), OnRecyclerItemClickListener<AnimeEntity>,
	AnimeReminderListView {

	private var adapter: AnimeReminderAdapter? = null

	@InjectPresenter
	lateinit var presenter: AnimeReminderListPresenter

	@SuppressLint("RestrictedApi")
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		(dialog as? BottomSheetDialog)?.behavior?.apply {
			addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

				// Read once when the callback is created and reused on every expansion.
				val elevation = resources.getDimension(R.dimen.elevation_large)

				override fun onStateChanged(bottomSheet: View, newState: Int) {
					// Only the fully expanded state shows the toolbar. Collapsed, dragging,
					// settling and hidden all take the else branch, which shows the plain title
					// with a flat app bar.
					if (newState == BottomSheetBehavior.STATE_EXPANDED) {
						toolbar.visibility = View.VISIBLE
						textView_title.visibility = View.GONE
						appbar.elevation = elevation
					} else {
						toolbar.visibility = View.GONE
						textView_title.visibility = View.VISIBLE
						appbar.elevation = 0f
					}
				}

				override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
			})
		}
		return dialog
	}

	override fun onDestroyView() {
		(recyclerView.adapter as? DisposableHandle)?.dispose()
		recyclerView.adapter = null
		super.onDestroyView()
	}

	override fun onError(e: Throwable) {
		Snackbar.make(recyclerView, e.getDisplayMessage(resources), Snackbar.LENGTH_SHORT).show()
	}

	override fun onItemClick(item: AnimeEntity, position: Int, view: View) {
		// The sheet is closed first; allowing state loss lets the dismissal go through even after
		// state has been saved. The activity is started only if the fragment still has a context.
		dismissAllowingStateLoss()
		context?.let {
			startActivity(
				Intent(it, AnimeDetailsActivity::class.java)
					.putExtra("anime_id", item.id),
			)
		}
	}

	override fun onItemLongClick(item: AnimeEntity, position: Int, view: View): Boolean {
		onItemLongClick(view)
		return false
	}

	override fun onListChanged(list: List<AnimeEntity>) {
		// Null and empty are treated alike; the subtitle and the adapter data are cleared.
		if (list.isNullOrEmpty()) {
			toolbar.subtitle = null
			adapter?.replaceData(list)
			textView_holder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
			textView_holder.setText(R.string.empty_reminder_list)
			layout_holder.isVisible = true
		} else {
			toolbar.subtitle = context?.getString(R.string.reminder_anime_count, list.size)
			adapter?.replaceData(list)
			layout_holder.isVisible = false
		}
	}

	override fun onListError(e: Throwable) {
		// When rows are already shown, the error is only a brief snackbar, so the existing data
		// stays visible. When there are no rows, the holder shows the message with an error icon
		// instead.
		if (recyclerView.hasItems) {
			Snackbar.make(recyclerView, e.getDisplayMessage(resources), Snackbar.LENGTH_SHORT).show()
		} else {
			textView_holder.text = e.getDisplayMessage(resources)
			textView_holder.setCompoundDrawablesRelativeWithIntrinsicBounds(
				0, R.drawable.ic_error_large, 0, 0,
			)
			layout_holder.isVisible = true
		}
	}

	override fun onLoadingStateChanged(isLoading: Boolean) {
		val hasItems = recyclerView.hasItems
		// The spinner appears only while loading into an empty list, so a reload over existing
		// rows shows no progress bar.
		progressBar.isVisible = isLoading && !hasItems
		if (isLoading) {
			layout_holder.isVisible = false
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		adapter = AnimeReminderAdapter(this)
		recyclerView.adapter = adapter
		recyclerView.addItemDecoration(
			SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.grid_spacing)),
		)
		val title = arguments?.getString("title")
		toolbar.title = title
		toolbar.setNavigationOnClickListener {
			dismiss()
		}
		textView_title.text = title
		// Without a BottomSheetDialog there is no state callback, so the expanded look is applied
		// once here.
		if (dialog !is BottomSheetDialog) {
			toolbar.visibility = View.VISIBLE
			textView_title.visibility = View.GONE
			appbar.elevation = resources.getDimension(R.dimen.elevation_large)
		}
		// Loading is requested after the adapter is attached, so onListChanged has an adapter to
		// fill.
		presenter.loadReminderList()
		val swipeCallback = object : SwipeToDeleteCallback(view.context) {
			override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
				// The position is read at swipe time. The row is not removed locally; only the
				// presenter is asked to remove the reminder for that entity's id.
				val position = viewHolder.absoluteAdapterPosition
				adapter?.dataSet?.get(position)?.let {
					presenter.removeFromReminder(it.id)
				}
			}
		}
		ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView)
	}
}
