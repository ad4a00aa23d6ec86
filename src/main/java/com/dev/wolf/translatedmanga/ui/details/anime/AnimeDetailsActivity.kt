/*
 * Shows one anime's detail screen: a collapsing header with the title and cover, plus a three-page
 * pager whose tabs are labelled here and badged with the counts the presenter reports. onCreate
 * starts the presenter loads only on a fresh start, either from a parcelled anime or by id. In the
 * id case, the loadByLocalID flag makes onAnimeOverviewLoaded start the video and headline loads.
 * An interstitial ad is loaded at creation and shown on destroy unless the purchase flag is set,
 * and any error shows a toast and closes the screen.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import coil.load

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getDisplayMessage
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeHeadline
import com.dev.wolf.translatedmanga.core.model.anime.AnimeVideo
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.ui.base.BaseActivity
import com.facebook.ads.InterstitialAd
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import moxy.ktx.moxyPresenter

import org.koin.android.ext.android.inject

class AnimeDetailsActivity : BaseActivity(), AnimeDetailsView,
	TabLayoutMediator.TabConfigurationStrategy {
	private val settings: AppSettings by inject()
	private var loadByLocalID: Boolean = false
	/**
	 * The presenter comes from a holder keyed by this activity's hashCode().
	 */
	private val presenter by moxyPresenter {
		AnimeDetailsPresenter.Holder.getInstance(hashCode()) as AnimeDetailsPresenter
	}
	private lateinit var mInterstitialAd: InterstitialAd

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_anime_details)
		enableTransparentStatusBar(R.color.transparent)
		findViewById<ViewPager2>(R.id.pager).adapter = AnimeDetailsAdapter(this)
		TabLayoutMediator(findViewById<TabLayout>(R.id.tabs), findViewById<ViewPager2>(R.id.pager), this).attach()
		// Loads start only when there is no saved state carrying the Moxy delegate bundle; a
		// restored screen relies on the presenter replaying what it already has.
		if (savedInstanceState == null || !savedInstanceState.containsKey("MoxyDelegateBundle")) {
			val extra: Anime? = intent?.getParcelableExtra("anime")
			if (extra != null) {
				setAnimeFromExtra(extra)
				presenter.loadAnime(extra)
				presenter.loadVideos(extra)
				presenter.loadHeadlines(extra)
			} else {
				// Without an anime extra, fall back to loading by the stored local id
				intent?.getLongExtra("anime_id", 0L).takeIf {
					// 0L is what getLongExtra returns when the extra is absent, so it counts as no
					// id; that case, or a null intent, ends at finishAfterTransition.
					it != 0L
				}?.let {
					// This flag makes onAnimeOverviewLoaded start the list loads once the anime
					// arrives.
					loadByLocalID = true
					presenter.getAnimeFromReminderID(it)
				} ?: finishAfterTransition()
			}
		}
		findViewById<ImageView>(R.id.btnBack).setOnClickListener {
			super.onBackPressed()
		}
		// The ad is created and loaded on every onCreate, recreation included, and onDestroy shows
		// it only if loading has finished by then.
		this.mInterstitialAd = InterstitialAd(this, getString(R.string.fb_Interst_id))
		mInterstitialAd.loadAd()
	}

	override fun onDestroy() {
		// This runs on any destroy, not only when the user leaves, and is skipped when
		// settings.appPurchased is true.
		if(mInterstitialAd.isAdLoaded && !settings.appPurchased) {
			mInterstitialAd.show()
		}
		super.onDestroy()
	}


	override fun onLoadingStateChanged(isLoading: Boolean) {
	}

	override fun onAnimeOverviewLoaded(anime: Anime) {
		// The header is filled on every call, so a recreated screen that gets the overview replayed
		// shows it too. When the anime came as an extra, onCreate already started the list loads,
		// so repeating them would load twice.
		setAnimeFromExtra(anime)
		if (loadByLocalID) {
			presenter.loadVideos(anime)
			presenter.loadHeadlines(anime)
		}
	}

	/**
	 * Index 1 is the videos tab, as in onConfigureTab. An empty list removes the badge; otherwise
	 * the badge shows the count, so 12 videos give a badge reading 12.
	 */
	override fun onVideosLoaded(videos: List<AnimeVideo>) {
		findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.apply {
			if (videos.isEmpty()){
				removeBadge()
				return@apply
			}
			val badge = getOrCreateBadge()
			badge.number = videos.size
			badge.backgroundColor = ContextCompat.getColor(this@AnimeDetailsActivity, R.color.colorPrimary)
			badge.badgeTextColor = ContextCompat.getColor(this@AnimeDetailsActivity, R.color.md_white_1000)
			badge.isVisible = true
		}
	}

	/**
	 * Same badge rule as onVideosLoaded, applied to the headlines tab at index 2.
	 */
	override fun onHeadlinesLoaded(headlines: List<AnimeHeadline>) {
		findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.apply {
			if (headlines.isEmpty()) {
				removeBadge()
				return@apply
			}
			val badge = getOrCreateBadge()
			badge.number = headlines.size
			badge.backgroundColor = ContextCompat.getColor(this@AnimeDetailsActivity, R.color.colorPrimary)
			badge.badgeTextColor = ContextCompat.getColor(this@AnimeDetailsActivity, R.color.md_white_1000)
			badge.isVisible = true
		}
	}

	/**
	 * Positions follow the adapter's page order; any other position gets no text.
	 */
	override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
		tab.text = when(position) {
			0 -> getString(R.string.details)
			1 -> getString(R.string.anime_videos)
			2 -> getString(R.string.anime_headlines)
			else -> null
		}
	}

	override fun onReminderChange(anime: Anime?) {
	}

	/**
	 * Every error both shows a message and closes the screen, so a failed video or headline load
	 * also ends it.
	 */
	override fun onError(e: Throwable) {
		Toast.makeText(this, e.getDisplayMessage(resources), Toast.LENGTH_LONG).show()
		finishAfterTransition()
	}

	/**
	 * Used for both the intent extra and the loaded overview. Coil ties the image request to this
	 * activity's lifecycle and uses the fallback drawable when coverUrl is null.
	 */
	private fun setAnimeFromExtra(anime: Anime) {
		findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title = anime.title
		findViewById<ImageView>(R.id.mangaImage).load(anime.coverUrl) {
			crossfade(true)
			fallback(R.drawable.ic_placeholder)
			lifecycle(lifecycle)
		}
	}
}
