/*
 * Holds the JSON media type for request bodies and a relative PCM file path.
 */
@file:JvmName("HyLocalNetSynthesisImpKt")

package com.fenrorex.hnlocal.synthesize

import okhttp3.MediaType

val JSON: MediaType = MediaType.get("application/json; charset=utf-8")

const val NAME_PATH = "wyy/123.pcm"
