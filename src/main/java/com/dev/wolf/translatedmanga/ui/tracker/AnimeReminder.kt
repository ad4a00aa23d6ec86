/*
 * A background worker that reads the stored reminder list, posts a notification for each anime
 * whose next showing is today, and fetches a fresh overview from the anime's own source when the
 * date is blank or was yesterday. doWork drives the run and calls checkAnimeOverview, which saves
 * new data through the shared repository, and showNotification, which builds and posts the alert.
 * The repository, image loader and settings come from Koin, and the notification manager is
 * fetched lazily from the application context. The run succeeds only if no fetch failed; otherwise
 * it asks WorkManager to retry.
 */
package com.dev.wolf.translatedmanga.ui.tracker

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import coil.ImageLoader
import coil.request.ImageRequest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.getEpisodeNumber
import com.dev.wolf.translatedmanga.core.db.isEmptyBlankValue
import com.dev.wolf.translatedmanga.core.db.toBitmapOrNull
import com.dev.wolf.translatedmanga.core.db.toLocalDate
import com.dev.wolf.translatedmanga.core.db.toLocalPairDateTime
import com.dev.wolf.translatedmanga.core.db.toUriOrNull
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.prefs.AppSettings
import com.dev.wolf.translatedmanga.domain.anime.AnimeDataRepository
import com.dev.wolf.translatedmanga.ui.details.anime.AnimeDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.LazyThreadSafetyMode

class AnimeReminder(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {
    /**
     * The service is looked up without locking on first use, and the only read is inside the
     * Main-dispatcher block of showNotification.
     */
    private val notificationManager: NotificationManager by lazy(LazyThreadSafetyMode.NONE) {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    private val coil by inject<ImageLoader>()
    private val repository by inject<AnimeDataRepository>()
    val settings by inject<AppSettings>()

    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        val list = repository.getReminderList()
        // A null or empty list ends the run as a success without doing anything.
        if (list.isNullOrEmpty()) return@withContext Result.success()
        var errors = 0
        // Each anime takes at most one branch: no date means fetch one, today means notify,
        // yesterday means refresh. Other dates are left alone. A failed fetch counts as an error,
        // and any error makes the run ask for a retry.
        list.map { anime ->
            if (anime.next_show.isEmptyBlankValue()) { if (!checkAnimeOverview(anime)) errors++ }
            else {
                // toLocalDate().time is epoch millis, so for a date of yesterday, adding
                // DAY_IN_MILLIS (86,400,000) moves it into today and the second test passes.
                if (DateUtils.isToday(anime.next_show.toLocalDate().time)) showNotification(anime)
                // the show was due yesterday: refresh its overview
                else if (DateUtils.isToday(anime.next_show.toLocalDate().time + DateUtils.DAY_IN_MILLIS) && !checkAnimeOverview(anime)) errors++
            }
        }
        // A retry reruns the whole list, so today's notifications may be posted again.
        return@withContext if (errors == 0) Result.success() else Result.retry()
    }

    /**
     * Returns false when the overview could not be fetched.
     */
    suspend fun checkAnimeOverview(anime: Anime): Boolean {
        // Any thrown error becomes null and is counted as a failed fetch.
        val newData = try {
            anime.source.repository.getAnimeOverview(anime)
        } catch (e: Throwable) {
            null
        }
        // A fetched result with a blank next_show is not stored but still counts as success.
        if (newData?.next_show.isNullOrEmpty().not()) repository.storeAnime(newData!!)
        return newData != null
    }

    suspend fun showNotification(anime: Anime) {
        // The URL hash serves as both the notification id and the PendingIntent request code. A
        // repeat alert for the same anime therefore replaces the earlier one, and each anime gets
        // its own intent.
        val id = anime.url.hashCode()
        val colorPrimary = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        val builder = NotificationCompat.Builder(applicationContext, "animeReminder")
        val content = applicationContext.getString(
            R.string.episode_start_soon,
            anime.next_episode.getEpisodeNumber(),
            anime.next_show.toLocalPairDateTime().second
        )
        builder.setContentText(content)
        builder.setContentTitle(anime.title)
        val imageRequest = ImageRequest.Builder(applicationContext).data(anime.coverUrl).build()
        builder.setLargeIcon(coil.execute(imageRequest).toBitmapOrNull())
        builder.setSmallIcon(R.drawable.ic_stat_book_plus)
        builder.setStyle(NotificationCompat.InboxStyle(builder).run {
            setSummaryText(anime.title)
            setBigContentTitle(content)
        })
        builder.setContentIntent(
            PendingIntent.getActivity(
                applicationContext,
                id,
                Intent(applicationContext, AnimeDetailsActivity::class.java).putExtra(
                    "anime",
                    anime
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        builder.setAutoCancel(true)
        builder.setColor(colorPrimary)
        builder.setShortcutId(anime.id.toString())
        builder.priority = NotificationCompat.PRIORITY_DEFAULT
        // From Android O on, sound, lights and vibration belong to the "animeReminder" channel, so
        // these settings are applied only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(settings.notificationSound.toUriOrNull())
            var defaults = 0
            if (settings.notificationLight) {
                // The light stays on for 1000 ms and off for 5000 ms.
                builder.setLights(colorPrimary, 1000, 5000)
                defaults = defaults or Notification.DEFAULT_LIGHTS
            }
            if (settings.notificationVibrate) {
                // The pattern alternates a 500 ms wait with 500 ms of vibration, twice.
                builder.setVibrate(longArrayOf(500, 500, 500, 500))
                defaults = defaults or Notification.DEFAULT_VIBRATE
            }
            builder.setDefaults(defaults)
        }
        withContext(Dispatchers.Main) {
            notificationManager.notify("animeReminder", id, builder.build())
        }
    }

}
