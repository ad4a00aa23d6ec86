/*
 * Shows an anime's headlines as a divided list inside a detail tab, and opens a tapped headline's
 * URL in BrowserActivity. The presenter drives the tab through AnimeDetailsView callbacks.
 * onLoadingStateChanged shows or hides the progress bar, onHeadlinesLoaded swaps the adapter's
 * data, and onReminderChange, onAnimeOverviewLoaded and onVideosLoaded do nothing here.
 * onViewCreated must create the adapter before any headline list arrives.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.onItemLongClick
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import com.dev.wolf.translatedmanga.ui.base.BaseFragment
import com.dev.wolf.translatedmanga.ui.base.list.OnRecyclerItemClickListener
import com.dev.wolf.translatedmanga.ui.browser.BrowserActivity
import com.dev.wolf.translatedmanga.ui.details.anime.headline.HeadlineAdapter
import kotlinx.android.synthetic.main.fragment_anime_headlines.*
import moxy.ktx.moxyPresenter

class AnimeHeadlinesFragment : BaseFragment(R.layout.fragment_anime_headlines),
    AnimeDetailsView,
    OnRecyclerItemClickListener<AnimeHeadline> {

    // Shared with the other detail tabs of the same activity
    private val presenter by moxyPresenter {
        // The activity's hash code is the lookup key, so tabs under one activity pass the same
        // key; with no attached activity the key is 0.
        AnimeDetailsPresenter.getInstance(activity?.hashCode() ?: 0)
    }

    /**
     * Assigned only in onViewCreated, so an onHeadlinesLoaded call before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: HeadlineAdapter

    override fun onReminderChange(anime: Anime?) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = HeadlineAdapter(this)

        recycler_anime_headlines.addItemDecoration(
            DividerItemDecoration(view.context, RecyclerView.VERTICAL)
        )

        // Adapter updates never change the RecyclerView's own size, so it can skip re-measuring
        // itself when headlines are replaced.
        recycler_anime_headlines.setHasFixedSize(true)
        recycler_anime_headlines.adapter = adapter
    }

    override fun onLoadingStateChanged(loading: Boolean) {
        progressBar.visibility = if (loading) {
            View.VISIBLE
        } else {
            // GONE also frees the bar's layout space, unlike INVISIBLE.
            View.GONE
        }
    }

    override fun onAnimeOverviewLoaded(anime: Anime) = Unit

    override fun onVideosLoaded(videos: List<AnimeVideo>) = Unit

    override fun onHeadlinesLoaded(headlines: List<AnimeHeadline>) {
        adapter.replaceData(headlines)
    }

    override fun onError(e: Throwable) {
        // TODO Implement
    }

    override fun onItemClick(item: AnimeHeadline, position: Int, view: View) {
        startActivity(
            BrowserActivity.newIntent(
                requireContext(),
                item.url
            )
        )
    }

    override fun onItemLongClick(item: AnimeHeadline, position: Int, view: View): Boolean {
        // Resolves to the imported top-level helper, which takes only the view, so the item and
        // position are ignored.
        onItemLongClick(view)
        return false
    }
}
