/*
 * Stand-in for the Android Wave Recorder library (com.github.squti.androidwaverecorder), which no
 * registry serves: records the microphone into a WAV file.
 */
package com.github.squti.androidwaverecorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.math.abs

/**
 * Only STOP exists here, and it is the only state reported; the library's RecorderState also has
 * RECORDING and PAUSE, and its WaveRecorder reports RECORDING when recording starts.
 */
enum class RecorderState { STOP }

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into the WAV file at filePath, on its own
 * thread.
 */
class WaveRecorder(private val filePath: String) {
    var onStateChangeListener: ((RecorderState) -> Unit)? = null
    /**
     * Gets each buffer's peak amplitude.
     */
    var onAmplitudeListener: ((Int) -> Unit)? = null
    @Volatile
    private var recording = false
    private var recorder: Thread? = null

    fun startRecording() {
        recording = true
        recorder = thread(name = "WaveRecorder") { record() }
    }

    /**
     * Waits until the WAV header is complete, then reports RecorderState.STOP.
     */
    fun stopRecording() {
        recording = false
        recorder?.join()
        onStateChangeListener?.invoke(RecorderState.STOP)
    }

    private fun record() {
        val size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        val buffer = ByteArray(size)
        RandomAccessFile(filePath, "rw").use { file ->
            file.setLength(0)
            file.write(ByteArray(HEADER_SIZE))
            audioRecord.startRecording()
            while (recording) {
                val read = audioRecord.read(buffer, 0, size)
                if (read > 0) {
                    file.write(buffer, 0, read)
                    onAmplitudeListener?.invoke(peak(buffer, read))
                }
            }
            audioRecord.stop()
            audioRecord.release()
            file.seek(0)
            file.write(header((file.length() - HEADER_SIZE).toInt()))
        }
    }

    private fun peak(buffer: ByteArray, length: Int): Int {
        val samples = ByteBuffer.wrap(buffer, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        var peak = 0
        while (samples.hasRemaining()) peak = maxOf(peak, abs(samples.get().toInt()))
        return peak
    }

    private fun header(dataSize: Int): ByteArray = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        put("data".toByteArray()).putInt(dataSize)
    }.array()

    private companion object {
        const val SAMPLE_RATE = 16000
        const val HEADER_SIZE = 44
    }
}
