/*
 * Stand-in for the Huiyan speech SDK client (com.huiyan.sdk), which no registry serves: streams the
 * microphone over an OkHttp WebSocket and hands back what the server answers.
 */
package com.huiyan.sdk.common

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.google.gson.Gson
import com.huiyan.sdk.common.bean.WebSocketResult
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.math.log10
import kotlin.math.sqrt
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * What the start message asks of the server.
 */
class Params {
    internal val values = linkedMapOf<String, Any>()

    fun setLangType(langType: String) {
        values["lang_type"] = langType
    }

    fun setEnableIntermediateResult(enable: Boolean) {
        values["enable_intermediate_result"] = enable
    }

    fun setEnablePunctuationPrediction(enable: Boolean) {
        values["enable_punctuation_prediction"] = enable
    }

    fun setEnableInverseTextNormalization(enable: Boolean) {
        values["enable_inverse_text_normalization"] = enable
    }
}

/**
 * Opens ws://url (wss:// with https), sends {"type":"start","params":{...}}, then the microphone's
 * 16 kHz mono 16-bit PCM as binary messages, and {"type":"end"} once closed from this side; the
 * server answers with WebSocketResult messages and closes.
 */
abstract class SpeechSocket<L : Any> {
    val params = Params()
    @JvmField
    protected var listener: L? = null
    private var url = ""
    private var https = false
    private var socket: WebSocket? = null
    private var capture: Thread? = null
    @Volatile
    private var capturing = false

    fun setListener(listener: L) {
        this.listener = listener
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setEnableHttps(enable: Boolean) {
        https = enable
    }

    protected abstract fun reportStartConnect()
    protected abstract fun reportConnectSuccess()
    protected abstract fun reportStart()
    protected abstract fun reportVolume(volume: Double)
    protected abstract fun reportMessage(result: WebSocketResult?)
    protected abstract fun reportStop()
    protected abstract fun reportError(err: String?)

    protected fun open() {
        reportStartConnect()
        val request = Request.Builder().url("${if (https) "wss" else "ws"}://$url").build()
        val webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = reportConnectSuccess()

            override fun onMessage(webSocket: WebSocket, text: String) =
                reportMessage(gson.fromJson(text, WebSocketResult::class.java))

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = reportStop()

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                capturing = false
                reportError(t.toString())
            }
        })
        // Sent once the socket is open, in this order.
        webSocket.send(gson.toJson(mapOf("type" to "start", "params" to params.values)))
        socket = webSocket
        capturing = true
        capture = thread(name = "SpeechSocket") { capture(webSocket) }
        reportStart()
    }

    /**
     * Ends the audio; the server's last answers and its close follow. Does nothing when not open.
     */
    protected fun close() {
        val webSocket = socket ?: return
        socket = null
        capturing = false
        capture?.join()
        webSocket.send(gson.toJson(mapOf("type" to "end")))
    }

    private fun capture(webSocket: WebSocket) {
        val size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        val buffer = ByteArray(size)
        audioRecord.startRecording()
        while (capturing) {
            val read = audioRecord.read(buffer, 0, size)
            if (read > 0) {
                webSocket.send(ByteString.of(buffer, 0, read))
                reportVolume(level(buffer, read))
            }
        }
        audioRecord.stop()
        audioRecord.release()
    }

    /**
     * The buffer's loudness in decibels above a sample of 1, 0 for silence.
     */
    private fun level(buffer: ByteArray, length: Int): Double {
        val samples = ByteBuffer.wrap(buffer, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val count = samples.remaining()
        var sum = 0.0
        while (samples.hasRemaining()) sum += samples.get().toDouble().let { it * it }
        val rms = sqrt(sum / count)
        return if (rms < 1) 0.0 else 20 * log10(rms)
    }

    private companion object {
        const val SAMPLE_RATE = 16000
        val client = OkHttpClient()
        val gson = Gson()
    }
}
