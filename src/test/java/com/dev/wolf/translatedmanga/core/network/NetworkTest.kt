/*
 * Tests the app's HTTP stack against a JDK HttpServer started per test: the Koin OkHttpClient must
 * send its user agent, cache a cacheable response, and persist only unexpired cookies across a new
 * jar, while API repositories must surface a server error and truncated JSON as JSONException.
 * serve starts the server and returns its base URL; stopServer shuts it after each test, so every
 * test must call serve.
 */
package com.dev.wolf.translatedmanga.core.network

import androidx.preference.PreferenceManager
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.core.model.MangaSource
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.core.network.cookies.PersistentCookieJar
import com.dev.wolf.translatedmanga.core.network.cookies.cache.SetCookieCache
import com.dev.wolf.translatedmanga.core.network.cookies.persistence.SharedPrefsCookiePersistor
import com.dev.wolf.translatedmanga.domain.MangaLoaderContext
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class NetworkTest : AppTest() {

	private lateinit var server: HttpServer

	private fun serve(answer: (HttpExchange) -> Pair<Int, String>): String {
		// Loopback with port 0, so the system picks a free port; the chosen port goes into the
		// URL.
		server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
		server.createContext("/") { ex ->
			val (code, body) = answer(ex)
			// body.length counts chars, which matches the bytes written because every body here is
			// ASCII.
			ex.sendResponseHeaders(code, body.length.toLong())
			ex.responseBody.use { it.write(body.toByteArray()) }
		}
		server.start()
		return "http://127.0.0.1:${server.address.port}"
	}

	@After
	fun stopServer() = server.stop(0)

	@Test
	fun clientKeepsCookiesAcrossRestartSendsUserAgentAndCaches() {
		val agents = mutableListOf<String>()
		val url = serve { ex ->
			agents += ex.requestHeaders.getFirst("User-Agent")
			ex.responseHeaders.add("Set-Cookie", "kept=1; Max-Age=3600")
			// An Expires date in the past marks this cookie expired on arrival, so it must not be
			// stored.
			ex.responseHeaders.add("Set-Cookie", "gone=1; Expires=Thu, 01 Jan 2015 00:00:00 GMT")
			// max-age=60 lets the cache answer the second call without contacting the server.
			ex.responseHeaders.add("Cache-Control", "max-age=60")
			200 to "hi"
		}
		val client = GlobalContext.get().get<OkHttpClient>()
		repeat(2) { client.newCall(Request.Builder().url(url).build()).execute().use { assertEquals("hi", it.body!!.string()) } }
		// Two calls but one request: the second was served from cache, counted as one hit.
		assertEquals(1, agents.size)
		assertEquals(1, client.cache!!.hitCount())
		assertTrue(agents[0].startsWith("TranslatedManga (Android"))
		// A restart: a new jar on the same storage.
		val jar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app))
		// Only the cookie with a future Max-Age survives in persisted storage.
		assertEquals(listOf("kept"), jar.loadForRequest(url.toHttpUrl()).map { it.name })
	}

	@Test
	fun serverErrorAndBadJsonReachTheCallerAsErrors() {
		val url = serve { ex ->
			if (ex.requestBody.reader().readText().contains("ANIME")) 200 to "{\"data\":[" else 500 to "{\"error\":\"down\"}"
		}
		// Repoints the API from the shared stub to this server for the next calls.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MangaLoaderContext.KEY_API_BASE_URL, url).commit()
		// The French list request gets the 500 answer, and it must reach the caller as
		// JSONException.
		assertThrows(JSONException::class.java) { runBlocking { MangaSource.FRENCH_API.getRepository().getList(0, 10, null, null, null, null) } }
		// The anime request body names ANIME, so it gets the cut-off JSON, which also throws.
		assertThrows(JSONException::class.java) { runBlocking { AnimeSource.ANIME_ENGLISH_API.repository.getList("summer-2024", "tv") } }
	}
}
