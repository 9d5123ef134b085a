package com.fenrorex.hnlocal

object Constants {
    /**
     * The recognize-sentence URLs below are built from this bare host and port, so they carry no
     * scheme. The VI URLs include the http prefix.
     */
    private const val URL_RECOGNIZE_BASE_DOMAIN = "203.0.113.10:808"
    private const val URL_RECOGNIZE_BASE_URL = "http://$URL_RECOGNIZE_BASE_DOMAIN"
    const val URL_RECOGNIZE_SENTENCE = "$URL_RECOGNIZE_BASE_DOMAIN/hy/stt/0" // 识别
    const val URL_RECOGNIZE_SENTENCE_FOR_JA_AND_KO = "$URL_RECOGNIZE_BASE_DOMAIN/hy/stt/1" // For Japanese & Korean
    const val URL_RECOGNIZE_VI_UPLOAD = "$URL_RECOGNIZE_BASE_URL/dy/v1/asr/upload"
    /**
     * Ends in "id=", so the caller appends the id.
     */
    const val URL_RECOGNIZE_VI_PROGRESS = "$URL_RECOGNIZE_BASE_URL/dy/v1/asr/progress?id="
    const val URL_RECOGNIZE_VI_TEXT = "$URL_RECOGNIZE_BASE_URL/dy/v1/asr/text?id="

    const val URL_TRANSLATE_TTS = "http://203.0.113.10:808" // 翻译
    const val URL_SYNTHESIS_TTS = "http://203.0.113.10:808/sh/v1/tts" // 合成
    const val URL_SYNTHESIS_HY = "http://203.0.113.10:808/hy/v1/tts" // 合成
}
