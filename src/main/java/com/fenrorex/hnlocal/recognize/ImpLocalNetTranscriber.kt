/*
 * Streams speech to a transcriber service at the URL given at construction and relays its events
 * to one recognition callback tagged with sessionId. startRecognize records the callback and
 * language id, then restarts the transcriber with that id's language tag. The listener reads those
 * fields as messages arrive. Each message is forwarded at once as a result carrying its own text,
 * while onStop only signals finished. stopRecognize reports end of speech before stopping.
 */
package com.fenrorex.hnlocal.recognize

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult
import com.huiyan.sdk.common.bean.WebSocketResult
import com.huiyan.sdk.recognizer.transcriber.Transcriber

class ImpLocalNetTranscriber(private val sessionId: Int, private val mUrl: String) : ILocalNetRecognizer {
    private var callback: IRecognitionCallback? = null
    private var total = ""
    private var current = ""
    private var languageId: Int = 0

    /**
     * Built on first use, so the URL and listener are fixed then; later starts change only the
     * language tag.
     */
    private val transcriber: Transcriber by lazy {
        Transcriber().apply {
            setListener(getTranscriberListener())
            setUrl(mUrl)
            params.apply {
                setEnableIntermediateResult(true) //同时返回中间结果
                setEnablePunctuationPrediction(true) //返回标点符号
                setEnableInverseTextNormalization(true)
            }
        }
    }

    override fun startRecognize(langId: Int, callback: IRecognitionCallback) {
        this.callback = callback
        this.callback?.onBeginSpeech(sessionId)
        this.languageId = langId
        // Stopping first means a repeated call restarts the session with the new language tag.
        transcriber.stop()
        transcriber.params.setLangType(getLanguage(langId))
        transcriber.start()
    }

    override fun stopRecognize() {
        this.callback?.onEndSpeech(sessionId)
        transcriber.stop()
    }

    private fun getTranscriberListener() = object : Transcriber.Listener {
        var lastIndex = -1
        override fun onStart() {
            Logger.i("onStart")
        }

        // Sends no result of its own; text reaches the callback only through onMsg.
        override fun onStop() {
            Logger.i("onStop")
            this@ImpLocalNetTranscriber.callback?.onFinished(sessionId)
        }

        override fun onStartConnect() {
            Logger.i("onStartConnect")
        }

        override fun onConnectSuccess() {
            Logger.i("onConnectSuccess")
        }

        override fun onVoiceVolume(volume: Double) {
            this@ImpLocalNetTranscriber.callback?.onVolume(sessionId, volume.toInt())
        }

        // Every error string, including null, maps to code 9000 after logging.
        override fun onError(err: String?) {
            Logger.w("onError : $err")
            this@ImpLocalNetTranscriber.callback?.onError(sessionId, 9000)
        }

        override fun onMsg(res: WebSocketResult?) {
            Logger.i("onMsg WebSocketResult:$res")
            // A missing payload yields index -1 and empty text, which are still forwarded.
            val index = res?.payload?.index ?: -1
            val result = res?.payload?.result ?: ""
            Logger.i("onMsg result:$result")
            if (lastIndex == index) {
                current = result
            } else {
                total += current
            }
            lastIndex = index
            // Each message is passed on with its own text as soon as it arrives, with both flags
            // true.
            callback?.onResult(
                RecognitionResult(
                    Language().apply { id = languageId },
                    result,
                    sessionId,
                    true,
                    true
                )
            )
        }
    }

}
