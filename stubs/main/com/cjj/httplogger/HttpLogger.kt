/*
 * Stand-in for the httplogger library (com.cjj.httplogger), which no registry serves: an OkHttp
 * interceptor that logs each call to android.util.Log.
 */
package com.cjj.httplogger

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs the request with the code location carried in the header headerName (which is removed
 * before the request goes out), then the response code and body cut to maxLines, at the given
 * android.util.Log level under tag. The body is peeked, not consumed.
 */
class HttpLogger private constructor(
    private val tag: String,
    private val level: Int,
    private val maxLines: Int,
    private val headerName: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.println(level, tag, "--> ${request.method()} ${request.url()} at ${request.header(headerName)}")
        val response = chain.proceed(request.newBuilder().removeHeader(headerName).build())
        val body = response.peekBody(Long.MAX_VALUE).string().lineSequence().take(maxLines).joinToString("\n")
        Log.println(level, tag, "<-- ${response.code()} ${request.url()}\n$body")
        return response
    }

    class Builder {
        private var tag = "HttpLogger"
        private var level = Log.DEBUG
        private var maxLines = 30
        private var headerName = "location"

        fun setTag(tag: String) = apply { this.tag = tag }

        fun setLevel(level: Int) = apply { this.level = level }

        fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }

        fun setHeaderName(headerName: String) = apply { this.headerName = headerName }

        fun build() = HttpLogger(tag, level, maxLines, headerName)
    }
}
