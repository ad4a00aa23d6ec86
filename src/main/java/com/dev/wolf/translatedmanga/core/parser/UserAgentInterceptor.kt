/*
 * Gives outgoing OkHttp requests a default User-Agent.
 */
package com.dev.wolf.translatedmanga.core.parser

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Gives every request the app's User-Agent unless the request already names one.
 */
class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            if (request.header("User-Agent") != null) request
            else request.newBuilder().header("User-Agent", userAgent).build()
        )
    }

    /**
     * Built once per interceptor from the device's Android release and model.
     */
    private val userAgent = "TranslatedManga (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
}
