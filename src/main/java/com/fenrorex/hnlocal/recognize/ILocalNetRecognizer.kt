/*
 * Defines how speech recognition is started and stopped for a numeric language id, and maps that
 * id to a language tag.
 */
package com.fenrorex.hnlocal.recognize

import com.fenrorex.universal.speech.IRecognitionCallback

interface ILocalNetRecognizer {
    fun startRecognize(langId: Int, callback: IRecognitionCallback)
    fun stopRecognize()
    fun getLanguage(langId: Int): String {
        // Only ids 0, 3, 18 and 19 are mapped; any other id, such as 5, falls back to en-US.
        return languages()[langId] ?: "en-US"
    }

    private fun languages(): Map<Int, String> = mapOf(
        0 to "zh-cmn-Hans-CN",
        3 to "en-US",
        18 to "ja-JP",
        19 to "ko-KR"
    )
}
