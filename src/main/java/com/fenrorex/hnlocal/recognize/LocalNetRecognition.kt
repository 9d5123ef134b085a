/*
 * Implements IRecognition by choosing a recognizer from the config on each start and passing it to
 * a shared LocalNetRecognizer. callback() must be called before startRecognition, or no recognizer
 * is started. isRecognizing decides whether stopRecognition forwards the stop. writeAudio and
 * updateConfig ignore their input.
 */
package com.fenrorex.hnlocal.recognize

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognizeConfig

/**
 * Host handed to the stream transcriber when recognizeMode is not 0; the JVM system property
 * hnlocal.stream (host:port) replaces it.
 */
val STREAM_DOMAIN: String = System.getProperty("hnlocal.stream", "stream-asr.example")

class LocalNetRecognition(private val context: Context) : IRecognition {
    // Set on start and cleared only by stopRecognition or destroy. It is not cleared when a
    // session finishes or fails on its own.
    private var isRecognizing = false
    private var mConfig: RecognizeConfig? = null
    private var callback: IRecognitionCallback? = null
    private val mLocalNetRecognizer: LocalNetRecognizer = LocalNetRecognizer()

    private var mImpLocalNetRecognizer: ImpLocalNetRecognizer? = null
    private var mImpLocalNetTranscriber: ImpLocalNetTranscriber? = null

    override fun startRecognition(config: RecognizeConfig) {
        Logger.d("wyy=======startRecognition")
        this.mConfig = config
        isRecognizing = true
        // Mode 0 with language id 64 uses the recording recognizer, which needs the context. Mode
        // 0 with any other language, for example 12, uses ImpLocalNetRecognizer. Any non-zero mode
        // uses the stream transcriber.
        val iLocalNetRecognizer: ILocalNetRecognizer = if (config.recognizeMode == 0) {
            Logger.d("一句话识别模式")
            if(config.language.id == 64) {
                ImpVILocalNetRecognizer(config.sessionId, context)
            } else {
                ImpLocalNetRecognizer(config.sessionId)
            }
        } else {
            // 默认为流识别模式
            Logger.d("默认为流识别模式")
            mImpLocalNetTranscriber ?: ImpLocalNetTranscriber(config.sessionId, STREAM_DOMAIN)
        }
        mLocalNetRecognizer.iLocalNetRecognizer = iLocalNetRecognizer
        // Without a prior callback() call nothing starts, yet isRecognizing is already true.
        callback?.let { mLocalNetRecognizer.startRecognize(config.language.id, it) }
    }

    override fun stopRecognition() {
        Logger.d("wyy=======stopRecognition")
        // A second stop in a row is not forwarded, because the flag is already false.
        if (isRecognizing) {
            mLocalNetRecognizer.stopRecognize()
        }
        isRecognizing = false
    }

    override fun isRecognition(): Boolean {
        return isRecognizing
    }

    override fun writeAudio(audio: ByteArray?) {}
    override fun updateConfig(config: RecognizeConfig): IRecognition {
        return this
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    // Only stops the recognizer; the callback and config remain set.
    override fun destroy() {
        stopRecognition()
    }

    override fun getRecognitionMode(): Int {
        // Returns -1 until startRecognition has been called.
        return mConfig?.recognizeMode ?: -1
    }

}
