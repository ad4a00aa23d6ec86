/*
 * Shows one anime's details from data the presenter pushes through the AnimeDetailsView callbacks:
 * type, show dates, episode counts, source, description, and studio and tag chips. It also toggles
 * a reminder bell and adds a banner ad unless the app is purchased. onAnimeOverviewLoaded stores
 * the anime and onReminderChange sets isReminded, and onClick reads both. For that reason a bell
 * click does nothing until an overview has arrived.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.addChips
import com.dev.wolf.translatedmanga.core.db.getEpisodeNumber
import com.dev.wolf.translatedmanga.core.db.isEmptyBlankValue
import com.dev.wolf.translatedmanga.core.db.toLocalDate
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.ui.base.BaseFragment
import com.dev.wolf.translatedmanga.ui.base.widgets.AutoResizeTextView
import com.dev.wolf.translatedmanga.utils.ext.format
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.chip.ChipGroup
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import java.util.Locale

@SuppressLint("SetTextI18n")
class AnimeDetailsFragment : BaseFragment(R.layout.fragment_anime_details),
    AnimeDetailsView, View.OnClickListener {

    /**
     * Read only once, in onViewCreated, to decide whether the banner ad is added.
     */
    private val settings: AppSettings by inject()

    // The presenter instance is shared between fragments of the same host activity
    private val presenter by moxyPresenter { AnimeDetailsPresenter.Holder.getInstance(activity?.hashCode() ?: 0) as AnimeDetailsPresenter }
    /**
     * Mirrors the bell icon and is written only by onReminderChange. It starts false, so a click
     * before the presenter reports reminder state calls addToReminder.
     */
    private var isReminded = false
    /**
     * Set only by onAnimeOverviewLoaded. A reminder click before that is ignored.
     */
    private lateinit var anime: Anime

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment is its own click listener, and onClick tells clicks apart by view id.
        requireView().findViewById<ImageView>(R.id.imageView_reminder).setOnClickListener(this)

        // The banner container starts hidden, so a purchased app leaves no empty strip. It becomes
        // visible only after an ad view has been added to it.
        requireView().findViewById<LinearLayout>(R.id.adViewBanner).visibility = View.GONE

        if (!settings.appPurchased) {
            // The placement id comes from resources, and the fixed 50-unit-high banner size
            // matches the container it is placed in.
            val adView = AdView(
                context,
                getString(R.string.fb_Banner_id),
                AdSize.BANNER_HEIGHT_50
            )
            requireView().findViewById<LinearLayout>(R.id.adViewBanner).addView(adView)
            adView.loadAd()
            requireView().findViewById<LinearLayout>(R.id.adViewBanner).visibility = View.VISIBLE
        }
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Fills every section from one Anime. Rows with blank values are hidden instead of being shown
     * empty.
     */
    override fun onAnimeOverviewLoaded(anime: Anime) {
        this.anime = anime

        // The type is matched case-insensitively, so "TV" and "tv" both map to the television
        // label. An unrecognised type is shown as it came.
        requireView().findViewById<TextView>(R.id.textView_anime_type).text =
            when (anime.type.toLowerCase(Locale.ROOT)) {
                "tv" -> getString(R.string.television)
                "movies" -> getString(R.string.movies)
                "ovas" -> getString(R.string.ovas)
                else -> anime.type
            }

        if (anime.first_show.isEmptyBlankValue()) {
            requireView().findViewById<LinearLayout>(R.id.lay_first_show).visibility = View.GONE
        } else {
            requireView().findViewById<AutoResizeTextView>(R.id.textView_first_show).text =
                anime.first_show.toLocalDate().format("dd-MM, yyyy HH:mm a")
        }

        requireView().findViewById<AutoResizeTextView>(R.id.txt_anime_type).text = anime.anime_type

        // This second switch on the same type adjusts layout per kind. For movies and OVAs it
        // hides the first-show row that was just filled above.
        when (anime.type.toLowerCase(Locale.ROOT)) {
            "tv" -> {
                requireView().findViewById<AutoResizeTextView>(R.id.txt_all_episodes_title).text =
                    getString(R.string.all_episodes)
                if (anime.next_show.isEmptyBlankValue()) {
                    requireView().findViewById<LinearLayout>(R.id.lay_next_episode_date).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<AutoResizeTextView>(R.id.txt_next_episodes_date).text =
                        anime.next_show.toLocalDate().format("dd-MM, yyyy HH:mm a")
                }

                requireView().findViewById<AutoResizeTextView>(R.id.textView_first_show_title).text =
                    getString(R.string.first_show)
            }
            "ovas", "movies" -> {
                requireView().findViewById<AutoResizeTextView>(R.id.txt_all_episodes_title).text =
                    getString(R.string.duration)
                requireView().findViewById<LinearLayout>(R.id.lay_first_show).visibility = View.GONE

                // For movies and OVAs the first-show date is shown in the next-episode-date slot,
                // whose row stays visible in this branch.
                if (!anime.first_show.isEmptyBlankValue()) {
                    requireView().findViewById<AutoResizeTextView>(R.id.txt_next_episodes_date).text =
                        anime.first_show.toLocalDate().format("dd-MM, yyyy HH:mm a")
                }
            }
            else -> {
                // For unknown types the whole all-episodes row is hidden, although its value is
                // still written below.
                requireView().findViewById<LinearLayout>(R.id.lay_all_episodes).visibility =
                    View.GONE
            }
        }

        requireView().findViewById<AutoResizeTextView>(R.id.txt_all_episodes).text =
            anime.all_episodes

        if (anime.next_episode.isEmptyBlankValue()) {
            requireView().findViewById<LinearLayout>(R.id.lay_next_episode).visibility = View.GONE
        } else {
            // The number extracted by getEpisodeNumber is inserted into the episode_s format
            // string.
            requireView().findViewById<AutoResizeTextView>(R.id.txt_next_episodes).text =
                getString(R.string.episode_s, anime.next_episode.getEpisodeNumber())
        }

        requireView().findViewById<AutoResizeTextView>(R.id.txt_source).text = anime.anime_source

        requireView().findViewById<AutoResizeTextView>(R.id.textView_description).text =
            anime.description

        // Each chip keeps its model and uses this fragment as its listener. Its clicks reach
        // onClick, which acts only on the reminder id.
        requireView().findViewById<ChipGroup>(R.id.chips_studios).addChips(anime.studios) {
            create(
                mainString = it.title,
                model = it,
                onCLickListener = this@AnimeDetailsFragment
            )
        }

        requireView().findViewById<ChipGroup>(R.id.chips_tags).addChips(anime.tags) {
            create(
                mainString = it.title,
                model = it,
                drawableStart = R.drawable.ic_chip_tag,
                onCLickListener = this@AnimeDetailsFragment
            )
        }
    }

    /**
     * A null anime means no reminder is set, giving the outline bell and isReminded false. Any
     * non-null value gives the filled bell.
     */
    override fun onReminderChange(anime: Anime?) {
        requireView().findViewById<ImageView>(R.id.imageView_reminder).setImageResource(
            if (anime == null) {
                isReminded = false
                R.drawable.ic_bell_outline
            } else {
                isReminded = true
                R.drawable.ic_bell_clicked
            }
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView_reminder -> {
                // Guards against clicks that arrive before onAnimeOverviewLoaded has set the
                // lateinit field, which would otherwise throw.
                if (!::anime.isInitialized) return
                // The flag is not flipped here. The icon and isReminded change only when the
                // presenter answers through onReminderChange.
                if (isReminded) {
                    presenter.removeFromReminder(anime)
                } else {
                    presenter.addToReminder(anime)
                }
            }
            else -> {
                Log.d("AnimeDetailsFragment", "Noting clicked")
            }
        }
    }

    /**
     * Errors, headlines and videos reported by the presenter are not displayed by this fragment.
     */
    override fun onError(e: Throwable) {
    }

    override fun onHeadlinesLoaded(headlines: List<AnimeHeadline>) {
    }

    override fun onVideosLoaded(videos: List<AnimeVideo>) {
    }
}
