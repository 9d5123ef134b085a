/*
 * Declares the synthesis contract: SynthesisData with session, text and language goes to an
 * ISynthesis through startSynthesis or putSynthesis, each answering with a Boolean.
 * ISynthesisCallback gets start, PCM audio and errors by session, but its onFinished carries no
 * session id. The settings methods return the ISynthesis, so calls chain.
 */
package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

class SynthesisData(var sessionId: Int, var text: String, var language: Language)

interface ISynthesisCallback {
    fun onStarted(sessionId: Int)

    fun onPCMAudio(audio: ByteArray)

    fun onFinished()

    fun onError(sessionId: Int, code: Int)
}

/**
 * Takes a synthesis's audio; the synthesizers here hand it on through ISynthesisCallback.onPCMAudio.
 */
interface ITTSAudioCallback

interface ISynthesis {
    fun autoCleanPlay(clean: Boolean): ISynthesis

    fun autoPlay(autoPlay: Boolean): ISynthesis

    fun callback(callback: ISynthesisCallback): ISynthesis

    fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis

    fun startSynthesis(data: SynthesisData): Boolean

    fun putSynthesis(data: SynthesisData): Boolean

    fun stopSynthesis()

    fun destroy()
}
