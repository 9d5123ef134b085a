/*
 * Stand-in for the Huiyan speech SDK client (com.huiyan.sdk), which no registry serves.
 */
package com.huiyan.sdk.recognizer.transcriber

import com.huiyan.sdk.common.SpeechSocket
import com.huiyan.sdk.common.bean.WebSocketResult

/**
 * Stream recognition: start() streams the microphone and each server message arrives in onMsg;
 * stop() ends it.
 */
class Transcriber : SpeechSocket<Transcriber.Listener>() {
    fun start() = open()

    fun stop() = close()

    override fun reportStartConnect() { listener?.onStartConnect() }
    override fun reportConnectSuccess() { listener?.onConnectSuccess() }
    override fun reportStart() { listener?.onStart() }
    override fun reportVolume(volume: Double) { listener?.onVoiceVolume(volume) }
    override fun reportMessage(result: WebSocketResult?) { listener?.onMsg(result) }
    override fun reportStop() { listener?.onStop() }
    override fun reportError(err: String?) { listener?.onError(err) }

    interface Listener {
        fun onStart()
        fun onStop()
        fun onStartConnect()
        fun onConnectSuccess()
        fun onVoiceVolume(volume: Double)
        fun onError(err: String?)
        fun onMsg(res: WebSocketResult?)
    }
}
