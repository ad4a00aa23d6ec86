/*
 * Lists an anime's videos in a detail tab and opens a tapped video's URL in BrowserActivity. It
 * follows the same presenter-driven pattern as the headlines tab, except that onVideosLoaded fills
 * the list while the headline, overview and reminder callbacks are ignored. onLoadingStateChanged
 * toggles the progress bar. The adapter is created in onViewCreated and must exist before the
 * presenter delivers videos.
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
import com.dev.wolf.translatedmanga.ui.details.anime.video.VideoAdapter
import kotlinx.android.synthetic.main.fragment_anime_videos.*
import moxy.ktx.moxyPresenter

class AnimeVideosFragment : BaseFragment(R.layout.fragment_anime_videos),
    AnimeDetailsView,
    OnRecyclerItemClickListener<AnimeVideo> {

    // Shared with the other detail tabs of the same activity
    private val presenter by moxyPresenter {
        // Same key as the headlines tab: the activity's hash code, or 0 when the fragment is
        // detached, so both tabs ask for the presenter under one key.
        AnimeDetailsPresenter.getInstance(activity?.hashCode() ?: 0)
    }

    /**
     * Lateinit: using it before onViewCreated runs, for example in an early onVideosLoaded, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: VideoAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = VideoAdapter(this)

        recycler_anime_videos.addItemDecoration(
            DividerItemDecoration(view.context, RecyclerView.VERTICAL)
        )

        // Replacing the video list never changes the RecyclerView's own bounds, so it need not
        // re-measure itself on each update.
        recycler_anime_videos.setHasFixedSize(true)
        recycler_anime_videos.adapter = adapter
    }

    override fun onVideosLoaded(videos: List<AnimeVideo>) {
        // The whole list is handed over at once, and the adapter's replaceData decides how old
        // rows are dropped.
        adapter.replaceData(videos)
    }

    override fun onLoadingStateChanged(loading: Boolean) {
        progressBar.visibility = if (loading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onReminderChange(anime: Anime?) = Unit

    override fun onAnimeOverviewLoaded(anime: Anime) = Unit

    override fun onHeadlinesLoaded(headlines: List<AnimeHeadline>) = Unit

    override fun onError(e: Throwable) {
        // TODO Implement
    }

    override fun onItemClick(item: AnimeVideo, position: Int, view: View) {
        startActivity(
            BrowserActivity.newIntent(
                requireContext(),
                item.url
            )
        )
    }

    override fun onItemLongClick(item: AnimeVideo, position: Int, view: View): Boolean {
        // Calls the imported top-level helper with only the clicked view, then returns false.
        onItemLongClick(view)
        return false
    }
}
