/*
 * Runs streaming speech recognition over a WebSocket for one session and relays its events to an
 * IRecognitionCallback. startRecognize stores the callback and language, closes any open socket,
 * picks the endpoint by language id and opens a new socket. The listener keeps the latest message
 * text in resultValue, and onStop reports that text as a result followed by onFinished.
 */
package com.fenrorex.hnlocal.recognize

import com.fenrorex.hnlocal.Constants
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult
import com.huiyan.sdk.common.bean.WebSocketResult
import com.huiyan.sdk.recognizer.Recognizer
import com.huiyan.sdk.recognizer.bean.RecognizerPostResult

class ImpLocalNetRecognizer(private val sessionId: Int) : ILocalNetRecognizer {
    private var callback: IRecognitionCallback? = null
    private var languageId: Int = 0
    /**
     * Each message replaces this value rather than appending, and a null message or result leaves
     * it empty; it is not cleared when a new recognition starts.
     */
    var resultValue = ""

    /**
     * Built on first use, so the listener is attached once and the same instance is reused by
     * every startRecognize.
     */
    private val recognizer: Recognizer by lazy {
        Recognizer().apply {
            setListener(getRecognizerListener())
            setEnableHttps(false)
            params.apply {
                setEnableIntermediateResult(true)
                setEnablePunctuationPrediction(true)
                setEnableInverseTextNormalization(true)
            }
        }
    }

    override fun startRecognize(langId: Int, callback: IRecognitionCallback) {
        this.callback = callback
        this.callback?.onBeginSpeech(sessionId)
        this.languageId = langId
        // Closes any socket left from an earlier start before the URL and language change.
        recognizer.stopWebSocket()
        recognizer.setUrl(getUrlByLangId())
        recognizer.params.setLangType(getLanguage(langId))
        recognizer.doWebSocket()
    }

    /**
     * Ids 0 and 3 use the sentence endpoint; any other id, such as 1, uses the Japanese and Korean
     * one.
     */
    private fun getUrlByLangId(): String =
        if (languageId == 0 || languageId == 3)
            Constants.URL_RECOGNIZE_SENTENCE
        else
            Constants.URL_RECOGNIZE_SENTENCE_FOR_JA_AND_KO

    private fun getRecognizerListener() = object : Recognizer.Listener {
        override fun onStart() {
        }

        override fun onStop() {
            // Sends the last stored text with the flags false then true, before onFinished.
            callback?.onResult(
                RecognitionResult(
                    Language().apply { id = languageId },
                    resultValue,
                    sessionId,
                    false,
                    true
                )
            )
            callback?.onFinished(sessionId)
        }

        override fun onVoiceVolume(volume: Double) {
            this@ImpLocalNetRecognizer.callback?.onVolume(sessionId, volume.toInt())
        }

        override fun onStartConnect() {
        }

        override fun onConnectSuccess() {
        }

        override fun onWebSocketMsg(msg: WebSocketResult?) {
            resultValue = msg?.payload?.result ?: ""
        }

        override fun onPostMsg(result: RecognizerPostResult?) {
        }

        override fun onPostError(err: String?) {
            // Post errors and socket errors both report the same code, 9000.
            this@ImpLocalNetRecognizer.callback?.onError(sessionId, 9000)
        }

        override fun onSocketError(err: String?) {
            this@ImpLocalNetRecognizer.callback?.onError(sessionId, 9000)
        }
    }

    override fun stopRecognize() {
        this.callback?.onEndSpeech(sessionId)
        recognizer.stopWebSocket()

    }

}
