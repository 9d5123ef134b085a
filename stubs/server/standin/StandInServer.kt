/*
 * Stand-in for the module's servers on the local network, which can't be had here: one program,
 * a MockWebServer on one port of this machine, serves every route the module calls. Recognition
 * hands the audio to Debian's pocketsphinx (English, whatever language is asked), synthesis hands
 * the text to Debian's espeak-ng and sox; translation is a plain stand-in that marks the text with
 * the target language code.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString

object StandInServer {
    /**
     * Starts the server on port (0: a free one) and points the system properties hnlocal.server
     * and hnlocal.stream at it.
     */
    @JvmStatic
    fun start(port: Int = 0): MockWebServer = MockWebServer().apply {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        setDispatcher(StandInDispatcher())
        start(port)
        System.setProperty("hnlocal.server", "127.0.0.1:${this.port}")
        System.setProperty("hnlocal.stream", "127.0.0.1:${this.port}")
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toInt() ?: 0)
        println("stand-in server on 127.0.0.1:${server.port}")
    }
}

class StandInDispatcher : Dispatcher() {
    private val gson = Gson()
    private val transcripts = ConcurrentHashMap<String, String>()

    override fun dispatch(request: RecordedRequest): MockResponse = try {
        val url = request.requestUrl
        val id = url.queryParameter("id").orEmpty()
        when (url.encodedPath()) {
            "/nmt" -> translate(url.queryParameter("lang").orEmpty(), url.queryParameter("src").orEmpty())
            "/hy/stt/0", "/hy/stt/1" -> MockResponse().withWebSocketUpgrade(SpeechListener(false))
            "/" -> MockResponse().withWebSocketUpgrade(SpeechListener(true))
            "/dy/v1/asr/upload" -> upload(request)
            "/dy/v1/asr/progress" -> json(mapOf("status" to if (transcripts.containsKey(id)) 4 else 5))
            "/dy/v1/asr/text" -> transcripts[id]
                ?.let { json(mapOf("data" to listOf(mapOf("text" to it)))) } ?: MockResponse().setResponseCode(404)
            "/sh/v1/tts" -> json(request).let { synthesize(it["text"].asString, it["lang"].asString, "wav", 16000) }
            "/hy/v1/tts" -> json(request).let {
                synthesize(it["text"].asString, it["lang_type"].asString, it["format"].asString, it["sample_rate"].asInt)
            }
            else -> MockResponse().setResponseCode(404)
        }
    } catch (e: Exception) {
        MockResponse().setResponseCode(500).setBody(e.toString())
    }

    /**
     * Answers "[to] src" for lang=<from>_<to>, 400 for a language code it doesn't know.
     */
    private fun translate(lang: String, src: String): MockResponse {
        val codes = lang.split('_')
        return if (codes.size == 2 && codes.all { it in LANGUAGES }) {
            MockResponse().setBody("[${codes[1]}] $src")
        } else {
            MockResponse().setResponseCode(400)
        }
    }

    /**
     * Recognizes the multipart field "file" at once and keeps its text under a new id.
     */
    private fun upload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type").substringAfter("boundary=")
        val body = request.body.readByteString()
        val headersEnd = ByteString.encodeUtf8("\r\n\r\n")
        val delimiter = ByteString.encodeUtf8("\r\n--$boundary")
        var start = body.indexOf(ByteString.encodeUtf8("--$boundary"))
        while (start >= 0) {
            val contentStart = body.indexOf(headersEnd, start) + headersEnd.size()
            val end = body.indexOf(delimiter, contentStart)
            if (contentStart < headersEnd.size() || end < 0) break
            if (body.substring(start, contentStart).utf8().contains("name=\"file\"")) {
                val id = UUID.randomUUID().toString()
                transcripts[id] = recognize(body.substring(contentStart, end).toByteArray()).joinToString(" ")
                return json(mapOf("audios" to listOf(mapOf("id" to id, "status" to 1))))
            }
            start = end + 2
        }
        return MockResponse().setResponseCode(400)
    }

    /**
     * Speaks text with espeak-ng in the voice of language, converted by sox to 16-bit mono audio
     * of the given format and sample rate.
     */
    private fun synthesize(text: String, language: String, format: String, sampleRate: Int): MockResponse {
        val speech = File.createTempFile("speech", ".wav")
        val audio = File.createTempFile("audio", ".$format")
        try {
            run("espeak-ng", "-v", language, "-w", speech.path, text)
            run("sox", speech.path, "-r", "$sampleRate", "-c", "1", "-b", "16", audio.path)
            return MockResponse().setHeader("Content-Type", "audio/$format").setBody(Buffer().write(audio.readBytes()))
        } finally {
            speech.delete()
            audio.delete()
        }
    }

    /**
     * Collects the binary audio until {"type":"end"}, then answers what pocketsphinx heard and
     * closes: one message per utterance, with its index, for a stream, else one message.
     */
    private inner class SpeechListener(private val stream: Boolean) : WebSocketListener() {
        private val audio = Buffer()

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            audio.write(bytes)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (JsonParser.parseString(text).asJsonObject["type"].asString != "end") return
            val utterances = recognize(audio.readByteArray())
            val answers = if (stream) utterances else listOf(utterances.joinToString(" "))
            answers.forEachIndexed { index, result ->
                webSocket.send(gson.toJson(mapOf("payload" to mapOf("result" to result, "index" to index))))
            }
            webSocket.close(1000, null)
        }
    }

    /**
     * 16 kHz mono 16-bit PCM, raw or as a WAV file, to one line of text per utterance.
     */
    private fun recognize(audio: ByteArray): List<String> {
        val file = File.createTempFile("speech", ".raw")
        try {
            file.writeBytes(audio)
            return run("pocketsphinx_continuous", "-infile", file.path, "-logfn", "/dev/null").filter { it.isNotBlank() }
        } finally {
            file.delete()
        }
    }

    private fun run(vararg command: String): List<String> {
        val process = ProcessBuilder(*command).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val lines = process.inputStream.bufferedReader().readLines()
        check(process.waitFor() == 0) { "${command[0]} failed" }
        return lines
    }

    private fun json(request: RecordedRequest): JsonObject = JsonParser.parseString(request.body.clone().readUtf8()).asJsonObject

    private fun json(value: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(value))

    private companion object {
        val LANGUAGES = setOf("zh-cn", "en", "ja", "ko", "vi")
    }
}
