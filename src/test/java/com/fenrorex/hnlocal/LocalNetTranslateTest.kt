/*
 * Checks LocalNetTranslate against the test server: English text from 3 to 0 comes back with its
 * source echoed, same source and target or empty text succeed while the server answers only 503,
 * and a failed request carries its HTTP code with an empty translation.
 */
package com.fenrorex.hnlocal

import com.fenrorex.hnlocal.translate.LocalNetTranslate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalNetTranslateTest {
    /**
     * Reading TestServer.server first starts the server before the translator is built.
     */
    private val translate = TestServer.server.let { LocalNetTranslate(RuntimeEnvironment.getApplication()) }

    @Test
    fun translatesThroughTheServer() {
        val result = translate.translate(1, "hello world", 3, 0)
        assertEquals(0, result.code)
        assertEquals("hello world", result.results[0].src)
        assertEquals("[zh-cn] hello world", result.results[0].dst)
    }

    @Test
    fun sameLanguagesOrEmptyTextComeBackUnchangedWithoutARequest() = TestServer.failing {
        assertEquals("hello", translate.translate(2, "hello", 18, 18).results[0].dst)
        assertEquals(0, translate.translate(2, "", 3, 0).code)
    }

    @Test
    fun failedRequestCarriesItsHttpCode() {
        val result = TestServer.failing { translate.translate(3, "hello", 3, 64) }
        assertEquals(503, result.code)
        assertEquals("", result.results[0].dst)
    }
}
