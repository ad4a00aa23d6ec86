/*
 * Runs the two background workers directly and checks how the home screen schedules them. work
 * builds WorkerParameters whose executors run tasks inline and whose progress and foreground
 * updaters return futures that are never set. It calls doWork on IO and polls for the result. Both
 * the track log and the posted notifications are checked, and notifications are read from the
 * shadow NotificationManager. The home screen is expected to enqueue one unique periodic work per
 * worker and to ask for storage permission until it is granted.
 */
package com.dev.wolf.translatedmanga.ui.tracker

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import android.widget.TextView
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.domain.favourites.FavouritesRepository
import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.details.anime.AnimeDetailsActivity
import kotlinx.android.synthetic.main.activity_main_home.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class WorkersTest : AppTest() {

	/**
	 * Reified lookup in the global Koin container, resolved at each call.
	 */
	private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

	private fun <T> io(block: suspend CoroutineScope.() -> T): T {
		val job = CoroutineScope(Dispatchers.IO).async(block = block)
		waitUntil { job.isCompleted }
		return runBlocking { job.await() }
	}

	/**
	 * Runs the worker's doWork on IO and returns its Result once the job completes.
	 */
	private fun work(create: (Context, WorkerParameters) -> CoroutineWorker): ListenableWorker.Result = io {
		create(app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, { it.run() },
			WorkManagerTaskExecutor { it.run() }, WorkerFactory.getDefaultWorkerFactory(),
			ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() })).doWork()
	}

	private fun notifications(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

	private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

	@Test
	fun trackWorkerLogsAndNotifiesNewChaptersOnlyAndHomeCountsThem() {
		val source = MangaSource.ENGLISH_API.getRepository()
		// Loads details for the first three English titles so their chapter lists are available.
		val (sky, cafe, chef) = runBlocking { source.getList(0, 3, null, null, null, null).map { source.getDetails(it) } }
		val tracking = get<TrackingRepository>()
		io {
			listOf(sky, cafe, chef).forEach { get<FavouritesRepository>().addToFavourites(it) }
			// Sky is tracked at its first chapter with a total of 1, cafe at its second with a
			// total of 2, and chef has no track yet. Only sky is expected to gain a logged chapter
			// and a notification. Chef gets a track with 2 chapters but no notification.
			tracking.storeTrackResult(sky, 1, sky.chapters!![0].id, emptyList())
			tracking.storeTrackResult(cafe, 2, cafe.chapters!![1].id, emptyList())
		}
		assertEquals(ListenableWorker.Result.success(), work(::TrackWorker))
		val log = io { tracking.getTrackingLog(0, 10) }.single()
		assertEquals(sky.id to listOf("Chapter 2"), log.manga.id to log.chapters)
		assertEquals(listOf(sky.title), notifications().map { it.title() })
		assertEquals(2, io { tracking.getTrack(chef.id) }!!.totalChapters)

		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		// The home counter is expected to show the one log entry the worker wrote.
		waitUntil { home.txt_notif_count.text == "1" }
	}

	@Test
	fun animeReminderNotifiesTodayRefreshesUndatedAndLeavesOtherDays() {
		// Sets the device clock to the wall clock that day() reads, so "today" matches in the
		// worker and in the test.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
		val api = AnimeSource.ANIME_ENGLISH_API.repository
		val (star, spell) = runBlocking { api.getList("summer-2024", "tv") }
		val harbor = runBlocking { api.getList("summer-2024", "movies") }.single()
		// day(d) formats noon d days from now as dd-MM-yyyy 12:00:00. day(0) is today at noon.
		val day = { d: Int -> SimpleDateFormat("dd-MM-yyyy 12:00:00", Locale.US).format(Date(System.currentTimeMillis() + d * 86_400_000L)) }
		// Star has no next date, spell airs today and harbor airs in three days, so only spell
		// should be notified.
		val stored = listOf(star.copy(next_show = ""), spell.copy(next_show = day(0)), harbor.copy(next_show = day(3)))
		val repo = get<AnimeDataRepository>()
		io { stored.forEach { repo.storeAnime(it) } }
		assertEquals(ListenableWorker.Result.success(), work(::AnimeReminder))

		val after = io { repo.getReminderList() }!!.associateBy { it.id }
		// Star's empty date is refilled with the value the source supplies. The dated entries keep
		// their dates.
		assertEquals("12-07-2024 17:00:00", after[star.id]!!.next_show)
		assertEquals(listOf(day(0), day(3)), listOf(after[spell.id]!!.next_show, after[harbor.id]!!.next_show))
		val notification = notifications().single()
		assertEquals(spell.title, notification.title())
		// The notification's intent opens details with the whole anime parcelled under "anime".
		val intent = shadowOf(notification.contentIntent).savedIntent
		assertEquals(AnimeDetailsActivity::class.java.name, intent.component?.className)
		assertEquals(spell.id, intent.getParcelableExtra<Anime>("anime")?.id)

		// An undated anime under an id and slug expected to be unknown to the source makes the
		// worker report retry.
		io { repo.storeAnime(star.copy(id = 1, slug = "gone", next_show = "")) }
		assertEquals(ListenableWorker.Result.retry(), work(::AnimeReminder))
	}

	@Test
	fun homeEnqueuesPeriodicWorksAndAsksForStorageUnlessGranted() {
		val works = WorkManager.getInstance(app)
		// Cancels earlier work and waits on the result future, so the counts below cover only this
		// launch.
		works.cancelAllWork().result.get()
		val dialogTitle = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text }
		Robolectric.buildActivity(MainHomeActivity::class.java).setup()
		for (name in listOf("tracking", "animeReminder")) {
			// Exactly one unfinished work is expected for each unique name.
			assertEquals(1, works.getWorkInfosForUniqueWork(name).get().count { !it.state.isFinished })
		}
		assertEquals(app.getString(R.string.no_storage_permission), dialogTitle())

		ShadowDialog.reset()
		// With both permissions granted, the next launch shows no storage dialog.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
		Robolectric.buildActivity(MainHomeActivity::class.java).setup()
		assertEquals(null, dialogTitle())
	}
}
