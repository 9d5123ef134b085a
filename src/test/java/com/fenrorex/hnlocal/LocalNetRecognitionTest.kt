/*
 * Checks LocalNetRecognition against the test server: speak feeds goforward.raw as microphone
 * input, starts a session, stops it once that input is consumed, and RecognitionEvents records the
 * callbacks as text. Sessions in mode 0 and mode 1 both expect begin, end, one result and finish,
 * while language 64 expects no end event; with a failing server every session reports error 9000.
 */
package com.fenrorex.hnlocal

import com.fenrorex.hnlocal.recognize.LocalNetRecognition
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.RecognizeConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.SpeechFile

@RunWith(RobolectricTestRunner::class)
class LocalNetRecognitionTest {
    private val events = RecognitionEvents()
    /**
     * Reading TestServer.server first initializes that object, so the server runs before
     * LocalNetRecognition is constructed.
     */
    private val recognition = TestServer.server.let {
        LocalNetRecognition(RuntimeEnvironment.getApplication()).callback(events)
    }

    /**
     * Speaks goforward.raw into the microphone between start and stop.
     */
    private fun speak(session: Int, mode: Int, language: Int) {
        val microphone = SpeechFile.feed(GO_FORWARD)
        recognition.startRecognition(RecognizeConfig(session, mode, Language(language)))
        assertTrue(recognition.isRecognition())
        assertEquals(mode, recognition.getRecognitionMode())
        // Fails the test if the microphone input is not fully read within 30 seconds.
        assertTrue(microphone.consumed.await(30, TimeUnit.SECONDS))
        recognition.stopRecognition()
        assertFalse(recognition.isRecognition())
    }

    @Test
    fun sentenceGivesOneFinalResult() {
        speak(1, 0, 19)
        assertEquals(listOf("begin 1", "end 1", "result 1 go forward ten meters", "finished 1"), events.await(4))
        // Volume calls are only counted, since how many arrive varies with the audio.
        assertTrue(events.volumes > 0)
    }

    @Test
    fun streamGivesAResultPerUtterance() {
        speak(2, 1, 3)
        assertEquals(listOf("begin 2", "end 2", "result 2 go forward ten meters", "finished 2"), events.await(4))
        assertTrue(events.volumes > 0)
    }

    @Test
    fun vietnameseIsRecognizedFromAnUploadedFile() {
        speak(3, 0, 64)
        assertEquals(listOf("begin 3", "result 3 go forward ten meters", "finished 3"), events.await(3))
        assertTrue(events.volumes > 0)
    }

    @Test
    fun failedServerGivesError9000() = TestServer.failing {
        recognition.startRecognition(RecognizeConfig(4, 0, Language(0)))
        // The error comes without any stop call, and no end event precedes it.
        assertEquals(listOf("begin 4", "error 4 9000"), events.await(2))
        recognition.stopRecognition()
        speak(5, 0, 64)
        events.await(5)
        recognition.startRecognition(RecognizeConfig(6, 1, Language(3)))
        // Events accumulate across sessions: session 4 gets its end only from the stop above,
        // session 5 errors without an end, and session 6 in mode 1 adds begin and error, making 7.
        assertEquals(listOf("begin 4", "error 4 9000", "end 4", "begin 5", "error 5 9000", "begin 6", "error 6 9000"),
            events.await(7))
    }
}
