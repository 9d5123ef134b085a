package com.fenrorex.logger

import android.util.Log

/**
 * Writes every message to android.util.Log under one tag.
 */
object Logger {
    private const val TAG = "hnlocal"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        Log.w(TAG, msg)
    }
}
