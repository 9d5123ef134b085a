package com.fenrorex.hnlocal

object Constants {
    /**
     * The URLs below are built from this bare host and port, which the JVM system property
     * hnlocal.server (host:port) replaces. The recognize-sentence URLs carry no scheme; the others
     * include the http prefix.
     */
    private val URL_RECOGNIZE_BASE_DOMAIN = System.getProperty("hnlocal.server", "203.0.113.10:808")
    private val URL_RECOGNIZE_BASE_URL = "http://$URL_RECOGNIZE_BASE_DOMAIN"
    @JvmField val URL_RECOGNIZE_SENTENCE = "$URL_RECOGNIZE_BASE_DOMAIN/hy/stt/0" // 识别
    @JvmField val URL_RECOGNIZE_SENTENCE_FOR_JA_AND_KO = "$URL_RECOGNIZE_BASE_DOMAIN/hy/stt/1" // For Japanese & Korean
    @JvmField val URL_RECOGNIZE_VI_UPLOAD = "$URL_RECOGNIZE_BASE_URL/dy/v1/asr/upload"
    /**
     * Ends in "id=", so the caller appends the id.
     */
    @JvmField val URL_RECOGNIZE_VI_PROGRESS = "$URL_RECOGNIZE_BASE_URL/dy/v1/asr/progress?id="
    @JvmField val URL_RECOGNIZE_VI_TEXT = "$URL_RECOGNIZE_BASE_URL/dy/v1/asr/text?id="

    @JvmField val URL_TRANSLATE = URL_RECOGNIZE_BASE_URL // 翻译
    @JvmField val URL_SYNTHESIS_TTS = "$URL_RECOGNIZE_BASE_URL/sh/v1/tts" // 合成
    @JvmField val URL_SYNTHESIS_HY = "$URL_RECOGNIZE_BASE_URL/hy/v1/tts" // 合成
}
