/*
 * Base class for anime list screens. A subclass supplies the title and loads pages in
 * onRequestMoreItems, and its presenter answers through AnimeListView with lists, errors and the
 * loading state, which this class displays. The adapter exists only between onViewCreated and
 * onDestroyView. The options menu opens AnimeReminderSheet in the child fragment manager, so the
 * sheet's lifetime is bound to this fragment.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getDisplayMessage
import com.dev.wolf.translatedmanga.core.db.hasItems
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.core.prefs.ListMode
import com.dev.wolf.translatedmanga.ui.base.BaseFragment
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener
import com.dev.wolf.translatedmanga.ui.details.anime.AnimeDetailsActivity
import com.dev.wolf.translatedmanga.ui.list.anime.reminder.AnimeReminderSheet
import kotlinx.android.synthetic.main.fragment_anime_list.*
import org.koin.android.ext.android.inject

/**
 * Shows a list of anime in the list mode from settings; a tap opens its details. The menu opens
 * the reminder sheet.
 */
abstract class AnimeListFragment<E> : BaseFragment(R.layout.fragment_anime_list), AnimeListView<E>,
    OnRecyclerItemClickListener<Anime> {

    private val settings: AppSettings by inject()
    private var adapter: AnimeListAdapter? = null

    /**
     * Subclasses override this. The default null still overwrites whatever title the activity set,
     * because onViewCreated always applies it.
     */
    open fun getTitle(): CharSequence? = null

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    fun setTitle(title: CharSequence?) {
        activity?.title = title
    }

    /**
     * This class calls it only from onViewCreated, with page 0 and PAGE_SIZE 20, and only on first
     * creation.
     */
    abstract fun onRequestMoreItems(page: Int, perPageCount: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's menu, and with it the reminders action, would never be
        // shown.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listMode = settings.listMode
        adapter = AnimeListAdapter(this).also { it.listMode = listMode }
        recyclerView.layoutManager = if (listMode == ListMode.GRID) {
            // Grid mode uses two columns, where the manga list uses three.
            GridLayoutManager(view.context, 2)
        } else LinearLayoutManager(view.context)
        recyclerView.adapter = adapter
        setTitle(getTitle())
        // After recreation the presenter's view state gives the list back.
        if (savedInstanceState == null) onRequestMoreItems(0, PAGE_SIZE)
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.opt_anime_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_anime_reminders -> {
                val sheet = AnimeReminderSheet()
                sheet.arguments = bundleOf("title" to getString(R.string.anime_reminders))
                sheet.show(childFragmentManager, "AnimeReminderSheet")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onListChanged(data: List<Anime>) {
        adapter?.replaceData(data)
        // Resets the holder text, which onListError may have replaced with an error message.
        textView_holder.setText(R.string.anime_list_empty)
        textView_holder.isVisible = data.isEmpty()
    }

    override fun onListError(e: Throwable) {
        // When rows are already shown, an error only shows a toast and the old rows stay.
        // Otherwise, the message fills the empty holder.
        if (recyclerView.hasItems) {
            onError(e)
        } else {
            textView_holder.text = e.getDisplayMessage(resources)
            textView_holder.isVisible = true
        }
    }

    override fun onError(e: Throwable) {
        Toast.makeText(context, e.getDisplayMessage(resources), Toast.LENGTH_SHORT).show()
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
        // Unlike the manga list, this spinner shows on every load, even over existing rows.
        progressBar.isVisible = isLoading
        if (isLoading) textView_holder.isVisible = false
    }

    override fun onItemClick(item: Anime, position: Int, view: View) {
        // The whole Anime object goes into the "anime" extra, so it has to be Parcelable or
        // Serializable for putExtra to accept it.
        startActivity(Intent(view.context, AnimeDetailsActivity::class.java).putExtra("anime", item))
    }

    /**
     * Returning false leaves every long press unconsumed.
     */
    override fun onItemLongClick(item: Anime, position: Int, view: View) = false

    private companion object {
        const val PAGE_SIZE = 20
    }
}
