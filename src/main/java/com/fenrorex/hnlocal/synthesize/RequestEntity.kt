/*
 * Holds the text to speak plus default language, wav format, 16000 sample rate, volume and rates.
 */
package com.fenrorex.hnlocal.synthesize

data class RequestEntity(
        val text: String,
        val lang_type: String = "zh-cmn-Hans-CN",
        val format: String = "wav",
        val sample_rate: Int = 16000,
        val volume: Int = 50,
        val speech_rate: Int = 1,
        val pitch_rate: Int = 0
)
