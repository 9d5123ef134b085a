/*
 * Declares the recognition contract: a RecognizeConfig with session, mode and language starts an
 * IRecognition, which takes audio, reports whether it is running and is stopped or destroyed. Its
 * IRecognitionCallback gets begin and end of speech, volume, RecognitionResults flagged as stream
 * or final, and one finish or error per session id. callback and updateConfig return the
 * IRecognition, so calls can chain.
 */
package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

/**
 * recognizeMode 0 recognizes one sentence; any other mode streams.
 */
class RecognizeConfig(var sessionId: Int, var recognizeMode: Int, var language: Language)

class RecognitionResult(
    val language: Language,
    val text: String,
    val sessionId: Int,
    val isStream: Boolean,
    val isFinal: Boolean
)

interface IRecognitionCallback {
    fun onBeginSpeech(sessionId: Int)

    fun onEndSpeech(sessionId: Int)

    fun onVolume(sessionId: Int, volume: Int)

    fun onResult(result: RecognitionResult)

    fun onFinished(sessionId: Int)

    fun onError(sessionId: Int, code: Int)
}

interface IRecognition {
    fun startRecognition(config: RecognizeConfig)

    fun stopRecognition()

    fun isRecognition(): Boolean

    fun writeAudio(audio: ByteArray?)

    fun updateConfig(config: RecognizeConfig): IRecognition

    fun callback(callback: IRecognitionCallback): IRecognition

    fun destroy()

    fun getRecognitionMode(): Int
}
