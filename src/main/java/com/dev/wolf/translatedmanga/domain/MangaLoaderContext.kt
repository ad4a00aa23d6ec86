/*
 * Builds form-encoded POST requests for the sources and sends them on the OkHttpClient from Koin.
 * Every URL passes through resolve first, which reads the base-URL setting on each call, so a
 * change applies to the next request.
 */
package com.dev.wolf.translatedmanga.domain

import android.content.Context
import androidx.preference.PreferenceManager
import com.dev.wolf.translatedmanga.core.db.await
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Sends the sources' requests through the shared OkHttpClient. The "api_base_url" setting (default
 * preferences), when set, replaces the scheme, host and port of every URL.
 */
open class MangaLoaderContext : KoinComponent {

	suspend fun httpPost(url: String, form: Map<String, String?>): Response {
		val body = FormBody.Builder().apply {
			// A null value drops the field entirely rather than sending it empty.
			form.forEach { (name, value) -> if (value != null) add(name, value) }
		}.build()
		return get<OkHttpClient>().newCall(Request.Builder().url(resolve(url)).post(body).build()).await()
	}

	private fun resolve(url: String): String {
		val base = PreferenceManager.getDefaultSharedPreferences(get<Context>())
			.getString(KEY_API_BASE_URL, null)?.takeIf { it.isNotBlank() }?.toHttpUrl() ?: return url
		// Path, query and fragment of the source URL are kept; only scheme, host and port come
		// from the setting.
		return url.toHttpUrl().newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
	}

	companion object {
		const val KEY_API_BASE_URL = "api_base_url"
	}
}
