/*
 * Shared fixtures for the hnlocal tests: one server started when TestServer is first used, a way
 * to make it answer every request with a fixed response for the length of a block, and Events
 * subclasses that turn recognition and synthesis callbacks into text lines for comparison. Tests
 * read TestServer.server before building the code under test so that the server runs first.
 */
package com.fenrorex.hnlocal

import android.os.Looper
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.RecognitionResult
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import standin.StandInDispatcher
import standin.StandInServer

const val GO_FORWARD = "/usr/share/pocketsphinx/test/data/goforward.raw"

/**
 * The stand-in server, started once before the code under test reads its address.
 */
object TestServer {
    /**
     * Runs once, when the object is first initialized.
     */
    val server = StandInServer.start()

    /**
     * Runs block while the server answers every request with response, 503 unless told.
     */
    fun <T> failing(response: MockResponse = MockResponse().setResponseCode(503), block: () -> T): T {
        // Replaces the dispatcher for every request, whatever its path.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = response
        })
        try {
            return block()
        } finally {
            // Restored in finally, so a failed assertion inside block does not leave the server
            // answering with errors for later tests.
            server.setDispatcher(StandInDispatcher())
        }
    }
}

/**
 * Callback events as text, in the order they arrive.
 */
open class Events {
    /**
     * A CopyOnWriteArrayList because callbacks are appended from other threads while await reads
     * the size.
     */
    val events = CopyOnWriteArrayList<String>()

    /**
     * Waits, idling the main looper, until count events arrived, and returns them.
     */
    fun await(count: Int, idle: Boolean = true): List<String> {
        val deadline = System.currentTimeMillis() + 60_000
        while (events.size < count && System.currentTimeMillis() < deadline) {
            // Each round advances the main looper by 500 ms of clock time, letting posted
            // callbacks and MediaPlayer completion run.
            if (idle) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        // Fails both when too few events came within 60 seconds and when more than count arrived
        // by then: await(3) with four recorded fails.
        assertEquals(count, events.size)
        return events.toList()
    }
}

class RecognitionEvents : Events(), IRecognitionCallback {
    /**
     * Counted apart from events, so the lists that tests compare do not depend on how many volume
     * calls arrive.
     */
    var volumes = 0

    override fun onBeginSpeech(sessionId: Int) { events += "begin $sessionId" }
    override fun onEndSpeech(sessionId: Int) { events += "end $sessionId" }
    override fun onVolume(sessionId: Int, volume: Int) { volumes++ }
    override fun onResult(result: RecognitionResult) { events += "result ${result.sessionId} ${result.text}" }
    override fun onFinished(sessionId: Int) { events += "finished $sessionId" }
    override fun onError(sessionId: Int, code: Int) { events += "error $sessionId $code" }
}

class SynthesisEvents : Events(), ISynthesisCallback {
    override fun onStarted(sessionId: Int) { events += "started $sessionId" }
    /**
     * The first four bytes decoded with the default charset, "RIFF" for a WAV; audio shorter than
     * four bytes throws.
     */
    override fun onPCMAudio(audio: ByteArray) { events += "audio ${String(audio, 0, 4)}" }
    override fun onFinished() { events += "finished" }
    override fun onError(sessionId: Int, code: Int) { events += "error $sessionId $code" }
}
