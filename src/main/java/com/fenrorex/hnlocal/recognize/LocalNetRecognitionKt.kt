@file:JvmName("LocalNetRecognitionKt")

package com.fenrorex.hnlocal.recognize

/**
 * Host handed to the stream transcriber when recognizeMode is not 0.
 */
const val STREAM_DOMAIN = "stream-asr.example"
