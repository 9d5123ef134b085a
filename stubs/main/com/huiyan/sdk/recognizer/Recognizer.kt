/*
 * Stand-in for the Huiyan speech SDK client (com.huiyan.sdk), which no registry serves.
 */
package com.huiyan.sdk.recognizer

import com.huiyan.sdk.common.SpeechSocket
import com.huiyan.sdk.common.bean.WebSocketResult
import com.huiyan.sdk.recognizer.bean.RecognizerPostResult

/**
 * Sentence recognition: doWebSocket() streams the microphone, stopWebSocket() ends the sentence.
 */
class Recognizer : SpeechSocket<Recognizer.Listener>() {
    fun doWebSocket() = open()

    fun stopWebSocket() = close()

    override fun reportStartConnect() { listener?.onStartConnect() }
    override fun reportConnectSuccess() { listener?.onConnectSuccess() }
    override fun reportStart() { listener?.onStart() }
    override fun reportVolume(volume: Double) { listener?.onVoiceVolume(volume) }
    override fun reportMessage(result: WebSocketResult?) { listener?.onWebSocketMsg(result) }
    override fun reportStop() { listener?.onStop() }
    override fun reportError(err: String?) { listener?.onSocketError(err) }

    interface Listener {
        fun onStart()
        fun onStop()
        fun onVoiceVolume(volume: Double)
        fun onStartConnect()
        fun onConnectSuccess()
        fun onWebSocketMsg(msg: WebSocketResult?)
        fun onPostMsg(result: RecognizerPostResult?)
        fun onPostError(err: String?)
        fun onSocketError(err: String?)
    }
}
