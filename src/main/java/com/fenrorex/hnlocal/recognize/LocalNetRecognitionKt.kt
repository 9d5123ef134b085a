@file:JvmName("LocalNetRecognitionKt")

package com.fenrorex.hnlocal.recognize

/**
 * Host handed to the stream transcriber when recognizeMode is not 0; the JVM system property
 * hnlocal.stream (host:port) replaces it.
 */
val STREAM_DOMAIN: String = System.getProperty("hnlocal.stream", "stream-asr.example")
