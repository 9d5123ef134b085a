/*
 * Stand-in for the device's microphone: feeds Robolectric's ShadowAudioRecord from a speech file of
 * 16 kHz mono 16-bit PCM (such as goforward.raw of Debian's pocketsphinx-testdata), then silence.
 */
package standin

import java.io.File
import java.util.concurrent.CountDownLatch
import org.robolectric.shadows.ShadowAudioRecord

class SpeechFile(path: String) : ShadowAudioRecord.AudioRecordSource {
    private val input = File(path).inputStream()
    /**
     * Counts down once the whole file has been read.
     */
    val consumed = CountDownLatch(1)

    /**
     * The file as fast as it is read, then silence in real time, 32 bytes a millisecond.
     */
    override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
        val read = input.read(audioData, offsetInBytes, sizeInBytes)
        if (read > 0) return read
        consumed.countDown()
        Thread.sleep(sizeInBytes / 32L)
        audioData.fill(0, offsetInBytes, offsetInBytes + sizeInBytes)
        return sizeInBytes
    }

    companion object {
        /**
         * Every AudioRecord from now on reads the speech file at path.
         */
        @JvmStatic
        fun feed(path: String) = SpeechFile(path).also { ShadowAudioRecord.setSource(it) }
    }
}
