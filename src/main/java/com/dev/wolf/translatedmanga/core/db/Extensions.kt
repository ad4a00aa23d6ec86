/*
 * Collects small extension helpers used across the app: view visibility and animation,
 * RecyclerView queries, JSON and file reading, string and date conversion, debug logging, OkHttp
 * suspension and JSON parsing, ad slots in manga lists, and billing lookups. Most functions stand
 * alone. showAnimated and hideAnimated both drive a Motion through one ViewPropertyAnimator.
 * toFileNameSafe runs the private transliteration table and then two shared regexes, and the four
 * loggers share one tag prefix. A Response from await can go to parseJson, which closes it. No
 * mutable state is kept: the private tables and regexes are built once and then only read.
 */
package com.dev.wolf.translatedmanga.core.db

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.collection.ArraySet
import androidx.core.content.res.use
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import com.android.billingclient.api.Purchase
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.db.dao.TagsDao
import com.dev.wolf.translatedmanga.core.db.entity.TagEntity
import com.dev.wolf.translatedmanga.core.exceptions.EmptyHistoryException
import com.dev.wolf.translatedmanga.core.exceptions.UnsupportedFileException
import com.dev.wolf.translatedmanga.core.model.Manga
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.ui.base.ChipsFactory
import com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus
import com.dev.wolf.translatedmanga.utils.anim.Duration
import com.dev.wolf.translatedmanga.utils.anim.Motion
import com.dev.wolf.translatedmanga.utils.ext.format
import com.google.android.datatransport.cct.zzc
import com.google.android.datatransport.runtime.retries.Function
import com.google.android.datatransport.runtime.retries.RetryStrategy
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.internal.closeQuietly
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Always returns false, so as a long-click handler it leaves the event unconsumed.
 */
fun onItemLongClick(view: View): Boolean = false

/**
 * Any failure, such as a bad pattern, returns the raw milliseconds as text. An unrecognised `days`
 * value formats the date without shifting it.
 */
fun formatDate(milisecond: Long, newFormat: String, days: String): String {
	// The try covers both building the formatter and formatting, so an invalid pattern lands in
	// the catch. Calendar.add clamps to the last valid day: a time on the 31st with "monthly_subs"
	// moves to the last day of a shorter next month.
	val date = try {
		val dateFormat = SimpleDateFormat(newFormat, Locale.getDefault())
		if (days.isNotEmpty()) {
			val c = Calendar.getInstance()
			c.time = Date(milisecond)
			when (days) {
				"weekly_subs" -> c.add(Calendar.DAY_OF_MONTH, 7)
				"monthly_subs" -> c.add(Calendar.MONTH, 1)
				"3_months_subs" -> c.add(Calendar.MONTH, 3)
			}
			dateFormat.format(c.time)
		} else dateFormat.format(Date(milisecond))
	} catch (e: Exception) {
		milisecond.toString()
	}
	return date
}

/**
 * The scope is tied to the fragment's view lifecycle, so work launched here is cancelled when the
 * view is destroyed. Reading it while the fragment has no view throws, because viewLifecycleOwner
 * does.
 */
val Fragment.viewLifecycleScope: LifecycleCoroutineScope
	get() = viewLifecycleOwner.lifecycle.coroutineScope

/**
 * Known failure types get fixed localized texts. Any other throwable shows its own message, or the
 * generic error text when that message is null.
 */
fun Throwable.getDisplayMessage(resources: Resources) = when (this) {
	is UnsupportedOperationException -> resources.getString(R.string.operation_not_supported)
	is UnsupportedFileException -> resources.getString(R.string.text_file_not_supported)
	is EmptyHistoryException -> resources.getString(R.string.history_is_empty)
	is SocketTimeoutException -> resources.getString(R.string.network_error)
	else -> message ?: resources.getString(R.string.error_occurred)
}

/**
 * Runs only while hidden, so repeated calls don't restart an animation that is already showing the
 * view.
 */
fun View.showAnimated(motion: Motion, duration: Duration = Duration.MEDIUM, onEnd: (() -> Unit)? = null) {
	// hideView is applied while the view is still not visible, then visibility flips, and show
	// configures the same animator before start. When the view is already visible nothing runs and
	// onEnd is never called.
	if (!isVisible) {
		clearAnimation()
		motion.hideView(this)
		visibility = View.VISIBLE
		// The duration is an integer resource read as milliseconds, the unit setDuration expects.
		animate()
			.setDuration(context.resources.getInteger(duration.resId).toLong())
			.also { motion.show(this, it) }
			.withEndAction(onEnd)
			.start()
	}
}

/**
 * Always removes index 0, because each removal shifts the remaining decorations down.
 */
fun RecyclerView.clearItemDecorations() {
	while (itemDecorationCount > 0) {
		removeItemDecoration(getItemDecorationAt(0))
	}
}

/**
 * The view stays visible during the animation and becomes GONE only in the end action.
 */
fun View.hideAnimated(motion: Motion, duration: Duration = Duration.MEDIUM, onEnd: (() -> Unit)? = null) {
	// As with showAnimated, a call on a view that is already hidden does nothing and never calls
	// onEnd.
	if (isVisible) {
		clearAnimation()
		animate()
			.setDuration(context.resources.getInteger(duration.resId).toLong())
			.also { motion.hide(this, it) }
			.withEndAction(hideAnimatedEnd(this, motion, onEnd))
			.start()
	}
}

/**
 * Runs as the end action: the view goes GONE first, then the motion's reset is applied to it, and
 * onEnd runs last.
 */
private fun hideAnimatedEnd(v: View, motion: Motion, onEnd: (() -> Unit)?): () -> Unit = {
	v.visibility = View.GONE
	motion.resetAfterAnimation(v)
	onEnd?.invoke()
}

/**
 * Reads a private RecyclerView field by reflection. Any failure is logged and never thrown.
 * Listeners get dx = dy = 0.
 */
fun RecyclerView.callOnScrollListeners() {
	runCatching {
		val field = RecyclerView::class.java.getDeclaredField("mScrollListeners")
		field.isAccessible = true
		// If the field holds null or another type the cast throws, and runCatching turns that into
		// the log entry as well.
		val listeners = field.get(this) as List<*>
		listeners.forEach { listener ->
			(listener as RecyclerView.OnScrollListener).onScrolled(this, 0, 0)
		}
	}.onFailure {
		Log.e(null, "RecyclerView.callOnScrollListeners() failed", it)
	}
}

fun RecyclerView.findCenterViewPosition(): Int {
	// Looks up the child under the list's centre point. A gap between items there, or a child with
	// no adapter position, gives NO_POSITION.
	return findChildViewUnder(width / 2f, height / 2f)?.let { getChildAdapterPosition(it) } ?: NO_POSITION
}

/**
 * The getter gives NO_POSITION when the layout manager is not a LinearLayoutManager. The setter
 * ignores NO_POSITION.
 */
var RecyclerView.firstItem: Int @IntRange(from = -1) get() = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: NO_POSITION
	set(value) {
		// Offset 0 aligns the item's start with the list's start edge, rather than just scrolling
		// it into view.
		if (value != NO_POSITION) {
			(layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(value, 0)
		}
	}

/**
 * A string starting with uppercase "EP" loses everything up to and including its first "EP", so
 * "EP12" gives "12". Any other string comes back unchanged.
 */
fun String.getEpisodeNumber(): String = if (this.lowercase(Locale.getDefault()).startsWith("ep")) this.substringAfter("EP") else this

/**
 * getJSONObject throws JSONException for an element that is not an object, so one bad element
 * fails the whole mapping.
 */
fun <T> JSONArray.map(block: (JSONObject) -> T): List<T> = MutableList(length()) { i -> block(getJSONObject(i)) }

/**
 * Works like map, but the block also gets the element's index, and the result is a read-only List.
 */
fun <T> JSONArray.mapIndexed(block: (Int, JSONObject) -> T): List<T> = List(length()) { i -> block(i, getJSONObject(i)) }

/**
 * opt gives null only for a missing key. A JSON null is JSONObject.NULL, which gives the text
 * "null", and numbers or booleans come back as their text.
 */
fun JSONObject.getStringOrNull(name: String): String? = opt(name)?.toString()

/**
 * Equal mapped items collapse into one, so the set can be smaller than length().
 */
inline fun <T> JSONArray.mapToSet(block: (JSONObject) -> T): Set<T> = ArraySet<T>(length()).also { result ->
	for (i in 0 until length()) {
		val item = block(getJSONObject(i))
		result.add(item)
	}
}

/**
 * As with the JSON overload, mapped results that are equal collapse into one entry.
 */
inline fun <T, R> Iterable<T>.mapToSet(block: (T) -> R): Set<R> = mapTo(ArraySet<R>(), block)

/**
 * False both when no adapter is set and when the adapter has no items.
 */
val RecyclerView.hasItems: Boolean get() = (adapter?.itemCount ?: 0) > 0

/**
 * Matching is exact, with no trimming or case folding, so " " or "n/a" counts as empty only when
 * listed in check_array.
 */
fun String.isEmptyBlankValue(check_array: Array<String> = arrayOf()): Boolean {
	val list = listOf("", "N/A", "-*-")
	return (list.contains(this) || (check_array.isNotEmpty() && check_array.contains(this)))
}


/**
 * fallbackColor is returned when the theme doesn't define the attribute; use recycles the
 * TypedArray afterwards.
 */
fun Context.getThemeColor(attrResId: Int, fallbackColor: Int = 0) = obtainStyledAttributes(intArrayOf(attrResId)).use {
	it.getColor(0, fallbackColor)
}

fun View.measureHeight(): Int {
	val h = height
	// A laid-out view whose height really is 0 also takes the measuring branch.
	if (h != 0) {
		return h
	} else {
		// 0 is an UNSPECIFIED measure spec in both axes, so this gives the natural height of a
		// view not yet laid out.
		measure(0, 0)
		return measuredHeight
	}
}

/**
 * Each read builds a new handler that ignores the exception. On a root coroutine, a failure then
 * ends it quietly instead of reaching the thread's uncaught-exception handler.
 */
val ignoreErrors: CoroutineExceptionHandler
    get() = CoroutineExceptionHandler { _, _ -> }

/**
 * Takes the middle element as the list is ordered, without sorting. For an even size it is the
 * upper one: [1, 2, 3, 4] gives 3.
 */
fun <T> List<T>.medianOrNull(): T? {
	return if (isEmpty()) {
		null
	} else {
		get((size / 2).coerceIn(indices))
	}
}

/**
 * Counts only the contents, recursively. listFiles() is null for a plain or unreadable file, which
 * gives 0.
 */
fun File.computeSize(): Long {
	var size = 0L
	listFiles()?.forEach { file ->
		size += if (file.isDirectory) {
			file.computeSize()
		} else {
			file.length()
		}
	}
	return size
}

/**
 * Null when the file is missing or unreadable at the time of the call, so callers can chain with
 * ?..
 */
fun File.takeIfReadable(): File? = if (exists() && canRead()) this else null

/**
 * getStorageVolume needs API 24. Any exception, or no match, falls back to the "other storage"
 * label.
 */
fun File.getStorageName(context: Context): String {
	return runCatching {
		val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
		val volume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) sm.getStorageVolume(this) else null
		volume?.getDescription(context) ?: when {
			// The checks run in order, so a volume that is both emulated and removable gets the
			// internal-storage label.
			Environment.isExternalStorageEmulated(this) -> context.getString(R.string.internal_storage)
			Environment.isExternalStorageRemovable(this) -> context.getString(R.string.external_storage)
			else -> null
		}
	}.getOrNull() ?: context.getString(R.string.other_storage)
}

/**
 * Suspends until any network is available, using a default NetworkRequest. The callback
 * unregisters itself on the first onAvailable, so the continuation is resumed once, and
 * cancellation unregisters it too. A network that is already up is reported through onAvailable
 * right after registering, so the call then returns without waiting for a change.
 */
suspend fun ConnectivityManager.waitForNetwork(): Network {
	val request = NetworkRequest.Builder().build()
	return suspendCancellableCoroutine { cont ->
		val callback = object : ConnectivityManager.NetworkCallback() {
			override fun onAvailable(network: Network) {
				unregisterNetworkCallback(this)
				cont.resume(network)
			}
		}
		registerNetworkCallback(request, callback)
		cont.invokeOnCancellation {
			unregisterNetworkCallback(callback)
		}
	}
}

/**
 * Transliterates first so Cyrillic letters survive. Then every other unsafe char becomes a space,
 * and space runs become one underscore: "Ёж 1" gives "jozh_1".
 */
fun String.toFileNameSafe(): String =
	this.transliterate().replace(unsafeLocalFileNameChars, " ").replace(whitespaces, "_")

// Updates each tag and inserts the ones that were not updated
suspend fun TagsDao.upsert(tags: Iterable<TagEntity>) {
	for (tag in tags) {
		// update returns the number of rows it changed. 0 means no row matched this tag's primary
		// key, so the tag is inserted instead.
		if (update(tag) <= 0) {
			insert(tag)
		}
	}
}


//STRING
fun String.longHashCode(): Long {
	// Starts from a fixed odd seed rather than 0, so the empty string hashes to that seed.
	// Otherwise it is String.hashCode's multiply-by-31 scheme in 64 bits.
	var h = 1125899906842597L
	val length = length
	for (i in 0 until length) {
		// Long overflow wraps silently. For "a" the result is 1125899906842597 * 31 + 97.
		h = 31 * h + this[i].code
	}
	return h
}

/**
 * The receiver must be as long as `s` or one char longer: "abc".interleave("xy") gives "axbyc".
 */
fun String.interleave(s: String): String {
	val diff = this.length - s.length
	// So the length difference must be 0 or 1: "ab".interleave("xyz") and "abc".interleave("x")
	// both throw IllegalArgumentException.
	require(!(diff < 0 || diff > 1)) { "Invalid input received" }
	val sb = StringBuilder(this.length + s.length)
	for (i in this.indices) {
		sb.append(this[i])
		// When s is one char shorter, the receiver's last char is appended alone at the end.
		if (s.length > i) {
			sb.append(s[i])
		}
	}
	return sb.toString()
}

/**
 * The result is at most maxLength chars, ellipsis included: "abcdefg".ellipsize(5) gives "abcd…".
 * maxLength must be at least 1, since take() rejects a negative count.
 */
fun String.ellipsize(maxLength: Int): String = if (length > maxLength) {
	take(maxLength - 1) + "\u2026"
}else {
	this
}

/**
 * Index-aligned with transliterationStrings, 28 entries each.
 */
private val transliterationChars = charArrayOf(
	'а', 'б', 'в', 'г', 'д', 'ё', 'ж', 'з', 'и', 'к', 'л', 'м', 'н', 'п',
	'р', 'с', 'т', 'у', 'ў', 'ф', 'х', 'ц', 'ш', 'щ', 'ы', 'э', 'ю', 'я'
)
private val transliterationStrings = arrayOf(
	"a", "b", "v", "g", "d", "jo", "zh", "z", "i", "k", "l", "m", "n", "p",
	"r", "s", "t", "u", "w", "f", "h", "ts", "sh", "sch", "", "e", "ju", "ja"
)

private fun String.transliterate(): String {
	val sb = StringBuilder(length + 5)
	for (c in this) {
		val lc = c.lowercaseChar()
		// Matching is on the lowercase char, so the output is lowercase for mapped letters. 'ы'
		// maps to "" and is dropped. Unmapped chars (indexOf gives -1) are copied unchanged.
		val i = transliterationChars.indexOf(lc)
		if (i in transliterationStrings.indices) {
			sb.append(transliterationStrings[i])
		} else {
			sb.append(c)
		}
	}
	return sb.toString()
}

/**
 * IGNORE_CASE lets uppercase Latin letters pass too. Any char outside a-z, A-Z, digits, underscore
 * and hyphen is replaced.
 */
private val unsafeLocalFileNameChars = Regex("[^a-z0-9_\\-]", setOf(RegexOption.IGNORE_CASE))

private val whitespaces = "\\s+".toRegex()

/**
 * Takes the UTC wall-clock fields of the parsed time and rebuilds them as the same fields in the
 * default time zone.
 */
fun String.toLocalDate(default_format: String = "dd-MM-yyyy HH:mm:ss"): Date{
	val dateTimeParser = DateTimeFormat.forPattern(default_format)
	// The pattern has no zone, so DateTime.parse reads the text in the default zone, and it throws
	// IllegalArgumentException when the text doesn't match. Example: 10:00:00 read in a UTC+2 zone
	// is 08:00 UTC, so the result shows 08:00 local time.
	var remoteDate = DateTime.parse(this, dateTimeParser)
	remoteDate = remoteDate.withZone(DateTimeZone.UTC)
	val ldt = remoteDate.toLocalDateTime()
	// The Date constructor wants year - 1900 and a zero-based month.
	val cal: Date = Date(
		ldt.year - 1900, ldt.monthOfYear - 1, ldt
			.dayOfMonth, ldt.hourOfDay, ldt.minuteOfHour, ldt.secondOfMinute
	)
	// The millisecond part is added separately because the Date constructor stops at seconds.
	cal.time = cal.time + ldt.millisOfSecond
	val tz: TimeZone = TimeZone.getDefault()
	var ret: Calendar = Calendar.getInstance(tz)
	ret.time = cal
	// did we decrease date to ensure it is not in future?
	var l = LocalDateTime.fromCalendarFields(ret)
	// If the wall time doesn't exist locally because of a forward DST gap, this ends on the first
	// second whose local time is not before ldt.
	result@ if (l.isBefore(ldt)) {
		// advance by 1 minute until it is either equals or becomes future
		while (l.isBefore(ldt)) {
			ret.timeInMillis = ret.timeInMillis + DateUtils.MINUTE_IN_MILLIS
			l = LocalDateTime.fromCalendarFields(ret)
		}
		// keep decreasing by 1 second until we got back in past
		while (!l.isBefore(ldt)) {
			ret.timeInMillis = ret.timeInMillis - DateUtils.SECOND_IN_MILLIS
			l = LocalDateTime.fromCalendarFields(ret)
		}
		// now advance by 1 second to ensure date is no longer in future
		ret.timeInMillis = ret.timeInMillis + DateUtils.SECOND_IN_MILLIS
	} else if (l == ldt) // if result is the same as we initially have, check if we got DST shift
	{
		// Looks one DST offset earlier. When that instant shows the same wall time, the time lies
		// in a backward-shift overlap, and the earlier instant is taken. Where a zone has no DST,
		// dstSavings is 0 and test is the same instant.
		val test: Calendar = Calendar.getInstance(tz)
		test.timeInMillis = ret.timeInMillis - tz.dstSavings
		l = LocalDateTime.fromCalendarFields(test)
		if (l == ldt) {
			ret = test
		}
	}
	return ret.time
}

fun String.toLocalPairDateTime(
	default_format: String = "dd-MM-yyyy HH:mm:ss",
	date_format: String = "dd MMM yyyy",
	time_format: String = "HH:mm a"
): Pair<String, String>{
	val dateTimeParser = DateTimeFormat.forPattern(default_format)
	val remoteDate = DateTime.parse(this, dateTimeParser)
	// keeps the UTC wall-clock fields and places them in the default time zone
	val date = remoteDate.toDateTime(DateTimeZone.UTC).toLocalDateTime().toDateTime().toDate()
	return Pair(date.format(date_format), date.format(time_format))
}

/**
 * Non-lenient parsing rejects out-of-range fields such as day 32 or month 13. parse needs only a
 * valid prefix, so trailing text after a full date still counts as a date.
 */
fun String.isDate(format: String = "dd/MM/yyyy"):Boolean{
	val sdf = SimpleDateFormat(format, Locale.getDefault())
	sdf.isLenient = false
	return try {
		sdf.parse(this.trim())
		true
	} catch (pe: ParseException) {
		false
	}
}

//LOGGER
fun getTag(tag: String) = "TransportRuntime.$tag"

/**
 * All four loggers prefix the tag with "TransportRuntime." through getTag. Both d overloads format
 * with String.format in the default locale, and a null argument prints as "null".
 */
fun d(tag: String, content: String, arg: Any?) {
	Log.d(getTag(tag), String.format(content, arg))
}

fun d(tag: String, content: String, vararg args: Any?) {
	Log.d(getTag(tag), String.format(content, *args))
}

fun i(tag: String, content: String) {
	Log.i(getTag(tag), content)
}

fun e(tag: String, content: String, error: Throwable) {
	Log.e(getTag(tag), content, error)
}


//NETWORKS
@Throws(IOException::class, JSONException::class)
fun Response.parseJson(): JSONObject {
	// The response is closed even when reading or parsing throws. A null body raises
	// NullPointerException.
	try {
		return JSONObject(body?.string() ?: throw NullPointerException("Response body is null"))
	} finally {
		closeQuietly()
	}
}

/**
 * The extension above also compiles to a static parseJson(Response), so this wrapper needs its own
 * JVM name to avoid a clash; Java callers use parseResponseJson.
 */
@JvmName("parseResponseJson") fun parseJson(response: Response): JSONObject = response.parseJson()

/**
 * Inserts an ad at index 0 and then every 8th index of the growing list, so each ad precedes seven
 * items. With 10 items, ads land at 0 and 8 and the list ends at 12. An empty list or a subscriber
 * gets an unchanged copy.
 */
fun List<Manga>.addAds(isSubscribed: Boolean): List<Manga> {
	val list: MutableList<Manga> = this.toMutableList()
	return if(this.isEmpty() || isSubscribed) this.toMutableList()
	else{
		// One ad object fills every slot, so all ad entries in the result are the same instance.
		val ad = Manga(
			-1947L,
			"ads-translated-manga",
			"Ads Translated Manga",
			"en",
			coverUrl = "",
			largeCoverUrl = "",
			source = MangaSource.ENGLISH_API,
		)
		var i = 0
		// The bound is re-read on each pass because inserts grow the list, and <= allows an ad at
		// the very end. Example: 7 items become 8 after the first ad, so the second ad lands at
		// index 8, after all seven.
		while (i <= list.size){
			list.add(element = ad, index = i)
			i += 8
		}
		list
	}
}

/**
 * Reads the whole entry as UTF-8 text, and use closes the stream even when reading fails.
 */
fun ZipFile.readText(entry: ZipEntry) = getInputStream(entry).bufferedReader().use { it.readText() }

/**
 * when needs no else because Coil's ImageResult is sealed to these two results. A failed load
 * rethrows its own error.
 */
fun ImageResult.requireBitmap(): Bitmap {
	return when (this) {
		is SuccessResult -> drawable.toBitmap()
		is ErrorResult -> throw throwable
	}
}

/**
 * Unlike requireBitmap, a failed load or a failed drawable conversion gives null instead of
 * throwing.
 */
fun ImageResult.toBitmapOrNull(): Bitmap? {
	return when (this) {
		is SuccessResult -> {
			runCatching {
				drawable.toBitmap()
			}.getOrNull()
		}
		is ErrorResult -> {
			null
		}
	}
}

/**
 * One factory serves every chip in the call. Chips are appended after those already in the group,
 * in the order of data.
 */
fun <T> ChipGroup.addChips(data: Iterable<T>, action: ChipsFactory.(T) -> Chip){
	val factory = ChipsFactory(context)
	data.forEach { addView(factory.action(it)) }
}

/**
 * Casts inputs and results to zzc.zza and zzc.zzb, so it only works with those types.
 */
fun <TInput, TResult, TException : Throwable> retry(
	maxRetries: Int,
	request: TInput,
	function: Function<TInput, TResult, TException>,
	retryCondition: RetryStrategy<TInput, TResult>,
): TResult {
	// With maxRetries below 1 there is a single call and no redirect handling.
	if (maxRetries < 1) {
		return function.apply(request)
	}
	var currentInput: TInput? = request
	var remainingRetries = maxRetries
	var result: TResult
	// maxRetries counts calls, not extra tries: 3 allows at most three calls and so follows up to
	// two redirects. The last result is returned even if it still names a redirect.
	do {
		result = function.apply(currentInput as TInput)
		// follow the redirect of the response while one is given and attempts are left
		val previousRequest = currentInput as zzc.zza
		val response = result as zzc.zzb
		currentInput = if (response.zzb != null) {
			d("CctTransportBackend", "Following redirect to: %s", response.zzb)
			// Keeps the other two fields of the previous request and swaps in the redirect target.
			zzc.zza(response.zzb, previousRequest.zzb, previousRequest.zzc) as TInput
		} else {
			null
		}
	} while (currentInput != null && --remainingRetries >= 1)
	return result
}

/**
 * A null list gives false, because purchaseForSku then returns null.
 */
fun List<Purchase>?.deviceHasGooglePlaySubscription(sku: String): Boolean {
	return purchaseForSku(sku) != null
}

/**
 * Returns the first match. A null list gives null.
 */
fun List<Purchase>?.purchaseForSku(sku: String): Purchase?{
	this?.forEach {
		if(it.sku == sku){
			return it
		}
	}
	return null
}

/**
 * The same first-match lookup as purchaseForSku, over subscription statuses; a null list gives
 * null.
 */
fun List<SubscriptionStatus>?.subscriptionForSku(sku: String): SubscriptionStatus?{
	this?.forEach {
		if(it.sku == sku){
			return it
		}
	}
	return null
}

fun String.toUriOrNull(): Uri? {
	// Only an empty string gives null; a blank string is still parsed.
	return if(isEmpty()) null else Uri.parse(this)
}

/**
 * Both short codes and uppercase names are accepted and matched exactly, so "EN" or "english"
 * comes back unchanged.
 */
fun String.toFullNameLang(context: Context): String = when (this){
	"en_news", "ENGLISH_NEWS" -> context.resources.getString(R.string.anime_news)
	"en", "ENGLISH" ->  context.resources.getString(R.string.english)
	"fr", "FRENCH" -> context.resources.getString(R.string.french)
	"ar", "ARABIC" -> context.resources.getString(R.string.arabic)
	"es", "SPANISH" -> context.resources.getString(R.string.spanish)
	"ru", "RUSSIAN" -> context.resources.getString(R.string.russ)
	else -> this //return same value
}

/**
 * The Response is handed over open, so the caller must close it, as parseJson does.
 */
suspend fun Call.await(): Response {
	return suspendCancellableCoroutine { continuation ->
		val callback = object : Callback {

			override fun onResponse(call: Call, response: Response) {
				continuation.resume(response)
			}

			override fun onFailure(call: Call, e: IOException) {
				// Cancelling the coroutine cancels the OkHttp call, which then reports a failure.
				// That failure is dropped.
				if (continuation.isCancelled) return // ignore error
				continuation.resumeWithException(e)
			}
		}
		enqueue(callback)
		continuation.invokeOnCancellation {
			cancel()
		}
	}
}

fun View.makeItVisible(){
	visibility = View.VISIBLE
}

fun View.makeItGone(){
	visibility = View.GONE
}

/**
 * An invisible view never contains the point. x and y are in the same global coordinates that
 * getGlobalVisibleRect reports.
 */
fun View.hasGlobalPoint(x: Int, y: Int): Boolean {
	if (!isVisible) {
		return false
	}
	val rect = Rect()
	getGlobalVisibleRect(rect)
	return rect.contains(x, y)
}

/**
 * Returns only leaf views under the point. Visible ViewGroups are searched recursively and not
 * added themselves.
 */
fun ViewGroup.hitTest(x: Int, y: Int): Set<View> {
	val result = HashSet<View>(4)
	val rect = Rect()
	for (view in children) {
		// One Rect is reused for every child. getGlobalVisibleRect returns false for a child with
		// no visible part, which skips that child.
		if (view.isVisible && view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
			if (view is ViewGroup) {
				result += view.hitTest(x, y)
			} else {
				result += view
			}
		}
	}
	return result
}

/**
 * The text is always assigned. Null or empty text then also hides the view, and any other text
 * shows it.
 */
fun TextView.setTextAndVisible(text: CharSequence?) {
	this.text = text
	visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
