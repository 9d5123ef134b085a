/*
 * Checks both synthesis paths against the test server: LocalNetSynthesis, whose playback runs on
 * the shadowed MediaPlayer, and SynthesisStrategy over HyLocalNetSynthesisImp. SynthesisEvents
 * keeps each callback as text, with audio cut to its first four bytes, so "audio RIFF" marks a WAV
 * answer. A 503, a dropped connection and an unreadable media file each surface as error 50000.
 */
package com.fenrorex.hnlocal

import android.os.Looper
import com.fenrorex.hnlocal.synthesize.HyLocalNetSynthesisImp
import com.fenrorex.hnlocal.synthesize.LocalNetSynthesis
import com.fenrorex.hnlocal.synthesize.SynthesisStrategy
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.SynthesisData
import java.io.IOException
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SynthesisTest {
    private val events = SynthesisEvents()

    @Before
    fun setUp() {
        TestServer.server
        // Every media source reports 2000 ms duration and no preparation delay, so a playback
        // completes once the main looper has been idled past two seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    @Test
    fun localNetSynthesisPlaysTheServersWav() {
        val synthesis = LocalNetSynthesis(RuntimeEnvironment.getApplication()).callback(events)
        assertTrue(synthesis.startSynthesis(SynthesisData(1, "hello", Language(3))))
        assertEquals(listOf("started 1", "audio RIFF", "finished"), events.await(3))
        assertTrue(synthesis.putSynthesis(SynthesisData(1, "again", Language(19))))
        // Waits for started and audio of the second session without idling the looper, so its
        // playback cannot complete yet and no finish arrives.
        events.await(5, idle = false)
        // Drains every recorded request with a zero timeout until the first null; the last one to
        // /sh/v1/tts belongs to the second session, and language 19 must go out as "ko".
        val requests = generateSequence { TestServer.server.takeRequest(0, TimeUnit.SECONDS) }
        assertTrue(requests.last { it.path == "/sh/v1/tts" }.body.readUtf8().contains("\"lang\":\"ko\""))
        synthesis.stopSynthesis()
        // Three seconds of looper time would outlast the two-second playback; the count staying at
        // 5 shows that stopSynthesis kept the finish from arriving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(5, events.events.size)
        synthesis.destroy()
    }

    @Test
    fun hyLocalNetSynthesisPlaysThroughPCMPlayer() {
        val strategy = SynthesisStrategy().apply { iLocalNetSynthesis = HyLocalNetSynthesisImp() }
        strategy.callback(events)
        assertTrue(strategy.startSynthesis(2, "hello", 3))
        // Sorted because the check here ignores the order in which the three events arrive.
        assertEquals(listOf("audio RIFF", "finished", "started 2"), events.await(3).sorted())
        assertTrue(strategy.putSynthesis(2, "again", 19))
        // Events accumulate, so drop(3) leaves only the second session's three.
        assertEquals(listOf("audio RIFF", "finished", "started 2"), events.await(6).drop(3).sorted())
        strategy.stopSynthesis()
        strategy.destroy()
    }

    @Test
    fun non2xxAnswerGivesError50000() = TestServer.failing {
        LocalNetSynthesis(RuntimeEnvironment.getApplication()).callback(events)
            .startSynthesis(SynthesisData(3, "hello", Language(3)))
        // The two failures share one events list, so the second await expects both errors.
        assertEquals(listOf("error 3 50000"), events.await(1))
        SynthesisStrategy().apply { iLocalNetSynthesis = HyLocalNetSynthesisImp() }
            .apply { callback(events) }.startSynthesis(4, "hello", 3)
        assertEquals(listOf("error 3 50000", "error 4 50000"), events.await(2))
    }

    @Test
    fun networkAndPlayerFailuresGiveError50000() {
        val synthesis = LocalNetSynthesis(RuntimeEnvironment.getApplication()).callback(events)
        val strategy = SynthesisStrategy().apply { iLocalNetSynthesis = HyLocalNetSynthesisImp() }.apply { callback(events) }
        // The server reads the request and then drops the connection without answering, a network
        // failure rather than an HTTP code.
        TestServer.failing(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) {
            synthesis.startSynthesis(SynthesisData(5, "hello", Language(3)))
            assertEquals(listOf("error 5 50000"), events.await(1))
            strategy.startSynthesis(6, "hello", 3)
            assertEquals(listOf("error 5 50000", "error 6 50000"), events.await(2))
        }
        // Media preparation now throws while the server answers normally; the two earlier errors
        // remain, so the third event is session 7's.
        ShadowMediaPlayer.setMediaInfoProvider { throw IOException("unreadable") }
        synthesis.startSynthesis(SynthesisData(7, "hello", Language(3)))
        assertEquals("error 7 50000", events.await(3).last())
    }
}
