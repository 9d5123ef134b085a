package com.fenrorex.hnlocal

import android.os.Looper
import com.fenrorex.hnlocal.synthesize.HyLocalNetSynthesisImp
import com.fenrorex.hnlocal.synthesize.LocalNetSynthesis
import com.fenrorex.hnlocal.synthesize.SynthesisStrategy
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.SynthesisData
import java.time.Duration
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
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    @Test
    fun localNetSynthesisPlaysTheServersWav() {
        val synthesis = LocalNetSynthesis(RuntimeEnvironment.getApplication()).callback(events)
        assertTrue(synthesis.startSynthesis(SynthesisData(1, "hello", Language(3))))
        assertEquals(listOf("started 1", "audio RIFF", "finished"), events.await(3))
        assertTrue(synthesis.putSynthesis(SynthesisData(1, "again", Language(3))))
        events.await(5, idle = false)
        synthesis.stopSynthesis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(5, events.events.size)
        synthesis.destroy()
    }

    @Test
    fun hyLocalNetSynthesisPlaysThroughPCMPlayer() {
        val strategy = SynthesisStrategy().apply { iLocalNetSynthesis = HyLocalNetSynthesisImp() }
        strategy.callback(events)
        assertTrue(strategy.startSynthesis(2, "hello", 3))
        assertEquals(listOf("audio RIFF", "finished", "started 2"), events.await(3).sorted())
        assertTrue(strategy.putSynthesis(2, "again", 19))
        assertEquals(listOf("audio RIFF", "finished", "started 2"), events.await(6).drop(3).sorted())
        strategy.stopSynthesis()
        strategy.destroy()
    }

    @Test
    fun non2xxAnswerGivesError50000() = TestServer.failing {
        LocalNetSynthesis(RuntimeEnvironment.getApplication()).callback(events)
            .startSynthesis(SynthesisData(3, "hello", Language(3)))
        assertEquals(listOf("error 3 50000"), events.await(1))
        SynthesisStrategy().apply { iLocalNetSynthesis = HyLocalNetSynthesisImp() }
            .apply { callback(events) }.startSynthesis(4, "hello", 3)
        assertEquals(listOf("error 3 50000", "error 4 50000"), events.await(2))
    }
}
