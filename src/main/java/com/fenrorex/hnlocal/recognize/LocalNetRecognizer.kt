/*
 * Forwards start and stop to whichever ILocalNetRecognizer is currently assigned. Both calls do
 * nothing while none is set.
 */
package com.fenrorex.hnlocal.recognize

import com.fenrorex.universal.speech.IRecognitionCallback

class LocalNetRecognizer {
    var iLocalNetRecognizer: ILocalNetRecognizer? = null

    fun startRecognize(langId: Int, callback: IRecognitionCallback) {
        iLocalNetRecognizer?.startRecognize(langId, callback)
    }

    fun stopRecognize() {
        iLocalNetRecognizer?.stopRecognize()
    }
}
