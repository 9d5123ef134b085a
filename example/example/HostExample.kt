/*
 * Example, not a test: does the host app's part under Robolectric (the Android host here) and runs
 * every job against the stand-in server from stubs/, printing what the callbacks receive.
 * Input, as system properties on the command line, with defaults: example.text, example.from and
 * example.to (language ids), example.speech (16 kHz mono 16-bit PCM for the microphone).
 */
package example

import android.os.Looper
import com.fenrorex.hnlocal.recognize.LocalNetRecognition
import com.fenrorex.hnlocal.synthesize.HyLocalNetSynthesisImp
import com.fenrorex.hnlocal.synthesize.LocalNetSynthesis
import com.fenrorex.hnlocal.synthesize.SynthesisStrategy
import com.fenrorex.hnlocal.translate.LocalNetTranslate
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.speech.RecognizeConfig
import com.fenrorex.universal.speech.SynthesisData
import java.time.Duration
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.SpeechFile
import standin.StandInServer

/**
 * Runs under Robolectric so RuntimeEnvironment supplies the application context and the main
 * looper can be idled by hand; run goes through translation, four recognition sessions and two
 * syntheses in that order.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val text = System.getProperty("example.text", "go forward ten meters")
    /**
     * Parsed with toInt, so a property that is not a whole number throws when the class is
     * constructed.
     */
    private val from = System.getProperty("example.from", "3").toInt()
    private val to = System.getProperty("example.to", "0").toInt()
    private val speech = System.getProperty("example.speech", "/usr/share/pocketsphinx/test/data/goforward.raw")
    /**
     * Starts with no permits: each finish or error callback releases one and each await takes one,
     * pairing every job with its end.
     */
    private val done = Semaphore(0)

    @Test
    fun run() {
        StandInServer.start()
        val context = RuntimeEnvironment.getApplication()
        // Session 1; the call blocks until the TransResult is back, whose results[0] is read
        // directly.
        val translation = LocalNetTranslate(context).translate(1, text, from, to)
        println("translate $from to $to: code ${translation.code}, \"${translation.results[0].dst}\"")

        val recognition = LocalNetRecognition(context).callback(recognitionPrinter)
        // session to (recognizeMode, language): /hy/stt/0, /hy/stt/1, the stream, the uploaded file
        for ((session, config) in mapOf(2 to (0 to 3), 3 to (0 to 18), 4 to (1 to from), 5 to (0 to 64))) {
            // Each session gets a fresh feed of the speech file, and the loop waits on its
            // consumed signal.
            val microphone = SpeechFile.feed(speech)
            recognition.startRecognition(RecognizeConfig(session, config.first, Language(config.second)))
            // The wait's result is not checked, so after at most 60 seconds recognition is stopped
            // whether or not the file was read.
            microphone.consumed.await(60, TimeUnit.SECONDS)
            recognition.stopRecognition()
            // Waits for this session's finish or error before the next session starts.
            await()
        }

        // Every media source reports 1000 ms duration and no preparation delay, so the shadowed
        // MediaPlayer completes once await has idled the looper past one second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val synthesis = LocalNetSynthesis(context).callback(synthesisPrinter)
        // Session 6 goes through LocalNetSynthesis; session 7 below goes through
        // SynthesisStrategy, which takes session, text and language id directly.
        synthesis.startSynthesis(SynthesisData(6, text, Language(from)))
        await()
        // Stopped and destroyed only after await, so playback has already finished or failed.
        synthesis.stopSynthesis()
        synthesis.destroy()

        val strategy = SynthesisStrategy().apply { iLocalNetSynthesis = HyLocalNetSynthesisImp() }
        strategy.callback(synthesisPrinter)
        strategy.startSynthesis(7, text, from)
        await()
        strategy.stopSynthesis()
        strategy.destroy()
        println("done")
    }

    /**
     * Waits for a finish or an error, idling the main looper, where MediaPlayer completes.
     */
    private fun await() {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done.tryAcquire(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            // Advances the main looper 100 ms of clock time per round; once 60 seconds of real
            // time pass, the loop ends even without a permit and run goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private val recognitionPrinter = object : IRecognitionCallback {
        override fun onBeginSpeech(sessionId: Int) = println("recognize $sessionId: begin")
        override fun onEndSpeech(sessionId: Int) = println("recognize $sessionId: end")
        override fun onVolume(sessionId: Int, volume: Int) {}
        override fun onResult(result: RecognitionResult) = println("recognize ${result.sessionId}: \"${result.text}\"")
        // Both onFinished and onError release the semaphore, so await returns on either.
        override fun onFinished(sessionId: Int) = println("recognize $sessionId: finished").also { done.release() }
        override fun onError(sessionId: Int, code: Int) = println("recognize $sessionId: error $code").also { done.release() }
    }

    private val synthesisPrinter = object : ISynthesisCallback {
        override fun onStarted(sessionId: Int) = println("synthesize $sessionId: started")
        // Only the size is printed, since this callback carries no session id.
        override fun onPCMAudio(audio: ByteArray) = println("synthesize: ${audio.size} bytes of audio")
        override fun onFinished() = println("synthesize: finished").also { done.release() }
        override fun onError(sessionId: Int, code: Int) = println("synthesize $sessionId: error $code").also { done.release() }
    }
}
