package com.fenrorex.universal.player

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * One piece of a session's audio: 16 kHz mono 16-bit PCM.
 */
class AudioData(val sessionId: Int, val bytes: ByteArray)

interface IPlayerCallback {
    fun onPlayerStarted(sessionId: Int)

    fun onPlayerFinished(sessionId: Int)

    fun onPlayerFailure(sessionId: Int, error: Int)
}

/**
 * Plays the queued AudioData one after another on its own thread, each through an AudioTrack.
 */
class PCMPlayer {
    private val queue = LinkedBlockingQueue<AudioData>()
    private var callback: IPlayerCallback? = null
    /**
     * Raised by stopPlay; a piece started before the raise stops at its next chunk.
     */
    @Volatile
    private var stops = 0

    fun callback(callback: IPlayerCallback) {
        this.callback = callback
    }

    fun startPlay() {
        thread(isDaemon = true, name = "PCMPlayer") {
            while (true) play(queue.take())
        }
    }

    fun writeAudio(data: AudioData) {
        queue.put(data)
    }

    /**
     * Drops what is queued and stops what plays; audio written afterwards plays as usual.
     */
    fun stopPlay() {
        stops++
        queue.clear()
    }

    private fun play(data: AudioData) {
        val stop = stops
        callback?.onPlayerStarted(data.sessionId)
        var result = AudioTrack.SUCCESS
        try {
            val size = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
            val track = AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL, ENCODING, size, AudioTrack.MODE_STREAM)
            track.play()
            var offset = 0
            while (result >= 0 && offset < data.bytes.size && stop == stops) {
                result = track.write(data.bytes, offset, minOf(size, data.bytes.size - offset))
                offset += result
            }
            if (stop == stops) {
                track.stop()
            } else {
                track.pause()
                track.flush()
            }
            track.release()
        } catch (e: RuntimeException) {
            result = AudioTrack.ERROR
        }
        if (result < 0) {
            callback?.onPlayerFailure(data.sessionId, result)
        } else if (stop == stops) {
            callback?.onPlayerFinished(data.sessionId)
        }
    }

    private companion object {
        const val SAMPLE_RATE = 16000
        const val CHANNEL = AudioFormat.CHANNEL_OUT_MONO
        const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
