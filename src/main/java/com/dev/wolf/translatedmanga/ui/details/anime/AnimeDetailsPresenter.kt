/*
 * Drives an anime details screen through a Moxy view state, loading an anime's overview, headlines
 * and videos from the repository of that anime's source on Dispatchers.Default. Each load shows
 * the loading indicator, reports failures other than cancellation through onError, and hides the
 * indicator in finally. The field anime holds the anime being shown, so reminder-change callbacks
 * from the AnimeDataRepository listener registry can be matched to it. The listener is registered
 * on first view attach and removed on destroy, when the presenter also drops its Holder cache
 * entry.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.domain.anime.OnReminderChangeListener
import com.dev.wolf.translatedmanga.ui.base.BasePresenter
import com.dev.wolf.translatedmanga.ui.base.SharedPresenterHolder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import org.koin.java.KoinJavaComponent.getKoin

@InjectViewState
class AnimeDetailsPresenter private constructor(private val key: Int) : BasePresenter<AnimeDetailsView>(), OnReminderChangeListener {

    /**
     * Set by getAnimeOverView and loadAnime. onReminderChanged reports this value to the view.
     */
    private var anime: Anime? = null
    /**
     * Resolved from Koin once, when the presenter is constructed.
     */
    private val animeDataRepository: AnimeDataRepository = getKoin().get()
    /**
     * Sends the stored copy of this anime to onReminderChange, or null if it is not stored.
     */
    private fun loadReminder(anime: Anime) {
            presenterScope.launch {
                try {
                    val reminder = withContext(Dispatchers.Default) {
                        animeDataRepository.findAnimeById(anime.id)
                    }
                    viewState.onReminderChange(reminder)
                } catch (t: Throwable) {
                    // a failed reminder lookup leaves the view unchanged
                }
            }
    }

    /**
     * The field is set before the fetch starts, so onReminderChanged already matches this anime
     * while its overview is loading.
     */
    fun getAnimeOverView(selected_anime: Anime) {
        anime = selected_anime

            presenterScope.launch {
                viewState.onLoadingStateChanged(true)
                try {
                      val data = withContext(Dispatchers.Default) {
                          // The !! turns a null overview into a NullPointerException, which the
                          // Throwable branch reports through onError.
                          selected_anime.source.repository.getAnimeOverview(selected_anime)!!
                      }
                     viewState.onAnimeOverviewLoaded(data)
                    // The reminder lookup uses the id of the fetched overview rather than the
                    // argument's id.
                    loadReminder(data)
                } catch (t: CancellationException) {
                } catch (t: Throwable) {
                    // Cancellation is caught by the empty branch before this one, so it never
                    // reaches the view as an error.
                    viewState.onError(t)
                } finally {
                    viewState.onLoadingStateChanged(false)
                }
            }
    }

     fun loadHeadlines(anime: Anime) {
            presenterScope.launch {
                viewState.onLoadingStateChanged(true)
                try {
                    val data = withContext(Dispatchers.Default) {
                        anime.source.repository.getAnimeHeadlines(anime)
                    }
                    viewState.onHeadlinesLoaded(data)
                } catch (t: CancellationException) {
                } catch (t: Throwable) {
                    viewState.onError(t)
                } finally {
                    viewState.onLoadingStateChanged(false)
                }
            }
     }

    fun loadVideos(anime: Anime) {
            presenterScope.launch {
                viewState.onLoadingStateChanged(true)
                try {
                    val data = withContext(Dispatchers.Default) {
                        anime.source.repository.getAnimeVideos(anime)
                    }
                  viewState.onVideosLoaded(data)
                } catch (t: CancellationException) {
                } catch (t: Throwable) {
                    viewState.onError(t)
                } finally {
                    viewState.onLoadingStateChanged(false)
                }
            }
    }

    /**
     * Shows the given anime as the overview without fetching anything.
     */
    fun loadAnime(anime: Anime) {
        this.anime = anime
        presenterScope.launch {
            viewState.onLoadingStateChanged(true)
            try {
                viewState.onAnimeOverviewLoaded(anime)
                loadReminder(anime)
            } catch (t: CancellationException) {
            } catch (t: Throwable) {
                viewState.onError(t)
            } finally {
                viewState.onLoadingStateChanged(false)
            }
        }
    }

    /**
     * Nothing on the view changes here.
     */
    fun addToReminder(anime: Anime) {
        presenterScope.launch {
            animeDataRepository.storeAnime(anime)
        }
    }

    fun removeFromReminder(anime: Anime) {
        presenterScope.launch {
            animeDataRepository.removeFromReminder(anime.id)
        }
    }


    /**
     * If no anime is stored under this id, the !! throws and onError is shown. Otherwise the
     * overview is loaded in a second coroutine. That coroutine turns the indicator on again after
     * this one's finally has turned it off.
     */
    fun getAnimeFromReminderID(anime_id: Long) {
        presenterScope.launch {
            viewState.onLoadingStateChanged(true)
            try {
                val reminder = withContext(Dispatchers.Default) {
                    animeDataRepository.findAnimeById(anime_id)
                }
                getAnimeOverView(reminder!!)
            } catch (t: CancellationException) {
            } catch (t: Throwable) {
                viewState.onError(t)
            } finally {
                viewState.onLoadingStateChanged(false)
            }
        }
    }
    /**
     * Removing the key makes the next request for it build a new presenter, and unregistering
     * stops callbacks to this one.
     */
    override fun onDestroy() {
        Holder.cache.remove(key)
        AnimeDataRepository.removeOnReminderChangeListener(this)
        super.onDestroy()
    }
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // This registers once per presenter, on its first view, so reminder changes reach the view
        // until the presenter is destroyed.
        AnimeDataRepository.addOnReminderChangeListener(this)
    }
    /**
     * For example, with anime 42 shown, a change for 42 is handled and a change for 7 returns
     * here. Before any anime is set, anime?.id is null, so no change is handled.
     */
    override fun onReminderChanged(animeId: Long) {
        // Changes to other anime leave the shown anime's reminder state as it is.
        if (animeId != anime?.id) return
        launchJob {
            val anime = animeDataRepository.findAnimeById(animeId)
            // the stored lookup only decides whether the current anime is shown as reminded
            if (anime != null)
                // This sends the anime currently shown, whose id is the one that changed.
                viewState.onReminderChange(this@AnimeDetailsPresenter.anime)
            else
                viewState.onReminderChange(null)
        }
    }
    /**
     * The key given here is kept by the presenter, so onDestroy removes the cache entry stored
     * under that same key.
     */
    companion object Holder : SharedPresenterHolder() {
        override fun onCreatePresenter(key: Int): MvpPresenter<*> {
            return AnimeDetailsPresenter(key)
        }
    }
}
