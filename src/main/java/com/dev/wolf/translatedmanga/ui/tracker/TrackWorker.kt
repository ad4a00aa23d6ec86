/*
 * Background job that walks every favourite manga, fetches its details from the manga's source and
 * compares the chapters with the stored track. Each result is saved through TrackingRepository.
 * Manga with new chapters get a notification that opens the UPDATES list. A failure for one manga
 * is counted and skipped so the others still run, and the count decides between success and retry.
 */
package com.dev.wolf.translatedmanga.ui.tracker

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaChapter
import com.dev.wolf.translatedmanga.domain.tracking.TrackingRepository
import com.dev.wolf.translatedmanga.ui.list.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Checks every favourite manga for chapters its stored track does not know yet. New chapters are
 * written to the tracking log and announced on the "tracking" channel.
 */
class TrackWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    private val repository by inject<TrackingRepository>()

    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        val list = repository.getAllFavouritesManga()
        var errors = 0
        for (manga in list) {
            val details = try {
                manga.source.getRepository().getDetails(manga)
            } catch (e: Throwable) {
                // A manga whose details fail is skipped without storing a result, so its track
                // stays as it was.
                errors++
                continue
            }
            val chapters = details.chapters.orEmpty()
            val track = repository.getTrack(manga.id)
            // The first check only records what is there. After that, new chapters are those
            // after the last known one (the source lists them oldest first).
            val newChapters = when {
                track == null -> emptyList()
                // With ids 3, 5, 7, 9 and 11 and a last known id of 7 at index 2, drop(3) leaves 9
                // and 11. When the known id is gone, the count difference is used instead: 12
                // chapters against 10 known gives the last 2, and a shrunken list gives none.
                chapters.any { it.id == track.lastChapterId } ->
                    chapters.drop(chapters.indexOfFirst { it.id == track.lastChapterId } + 1)
                else -> chapters.takeLast((chapters.size - track.totalChapters).coerceAtLeast(0))
            }
            // The track is stored even when there are no new chapters, which is how the first
            // check records its baseline. An empty chapter list stores 0 as the last chapter id.
            repository.storeTrackResult(details, chapters.size, chapters.lastOrNull()?.id ?: 0L, newChapters)
            if (newChapters.isNotEmpty()) showNotification(details, newChapters)
        }
        // Retried only when every manga failed, as after a network loss.
        if (list.isNotEmpty() && errors == list.size) Result.retry() else Result.success()
    }

    private fun showNotification(manga: Manga, newChapters: List<MangaChapter>) {
        // The url hash serves as both the notification id and the PendingIntent request code, so a
        // later check for the same manga replaces its notification and intent.
        val id = manga.url.hashCode()
        val text = applicationContext.getString(R.string.new_chapters_count, newChapters.size)
        val intent = Intent(applicationContext, MainActivity::class.java).putExtra("selected", "UPDATES")
        val notification = NotificationCompat.Builder(applicationContext, "tracking")
            .setSmallIcon(R.drawable.ic_stat_book_plus)
            .setContentTitle(manga.title)
            .setContentText(text)
            .setNumber(newChapters.size)
            .setStyle(NotificationCompat.InboxStyle().also { style ->
                newChapters.forEach { style.addLine(it.name) }
                // The summary repeats the count text below the listed chapter names.
                style.setSummaryText(text)
            })
            .setContentIntent(
                PendingIntent.getActivity(
                    applicationContext, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .build()
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify("tracking", id, notification)
    }
}
