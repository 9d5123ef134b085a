/*
 * Hands out one OkHttp client, built lazily on first request and shared afterwards, whose
 * interceptor logs each call at debug level under the tag HttpModel.
 */
package com.fenrorex.universal.http

import android.util.Log
import com.cjj.httplogger.HttpLogger
import okhttp3.OkHttpClient

object HttpModel {
    private val debugClient: OkHttpClient by lazy {
        OkHttpClient().newBuilder()
            .addInterceptor(HttpLogger.Builder().setTag("HttpModel").setLevel(Log.DEBUG).build())
            .build()
    }

    /**
     * One shared client that logs each call through HttpLogger.
     */
    @JvmStatic
    fun getOkHttpClientAsDebug(): OkHttpClient = debugClient
}
