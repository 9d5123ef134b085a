/*
 * Turns text into speech through an HTTP backend and plays the returned WAV audio on the device.
 * Start and put calls return true at once and queue the work on the shared synthesis thread, where
 * start posts a JSON request and plays the reply. The two callback fields, set by the setters,
 * receive start, audio, finish and error events. startSynthesis differs from putSynthesis only by
 * first clearing the history map. sessionId and the MediaPlayer are shared by every queued
 * request.
 */
package com.fenrorex.hnlocal.synthesize

import android.media.MediaPlayer
import com.cjj.httplogger.CodeUtils
import com.cjj.httplogger.HttpLogger
import com.fenrorex.hnlocal.Constants
import com.fenrorex.hnlocal.translate.Translate
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.thread.ExecutorManager
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class TtsLocalNetSynthesisImp : ILocalNetSynthesis {

    var iCallback: ISynthesisCallback? = null

    var iAudioCallback: ITTSAudioCallback? = null

    private val histories = mutableMapOf<Int, Item>()

    private var sessionId: Int = -1

    private val mMediaPlayer = MediaPlayer()


    /**
     * Returns true before the request runs, so a false result never signals a failed request;
     * failures arrive only through onError.
     */
    override fun startSynthesis(sId: Int, content: String, langId: Int): Boolean {
        getThread().execute {
            histories.clear()
            start(sId, content, langId)
        }
        return true
    }

    override fun stopSynthesis() {
        // Only halts playback; queued or running HTTP requests still go on and may start playing
        // again.
        mMediaPlayer.stop()
    }

    override fun putSynthesis(sId: Int, content: String, langId: Int): Boolean {
        getThread().execute {
            start(sId, content, langId)
        }
        return true
    }

    override fun callback(iCallback: ISynthesisCallback) {
        this.iCallback = iCallback
    }

    override fun audioCallback(aCallback: ITTSAudioCallback) {
        this.iAudioCallback = aCallback
    }

    override fun destroy() {
        stopSynthesis()
        histories.clear()
    }

    /**
     * Callbacks read the sessionId field rather than sId, so events report whichever session last
     * set it.
     */
    private fun start(sId: Int, content: String, langId: Int) {

        this.sessionId = sId

        histories[sessionId] = Item()

        // The langId is mapped to the language value the backend expects before the text is
        // serialized.
        val json: String = Gson().toJson(TtsRequestEntity(lang = Translate().getLanguage(langId), text = content))

        val mInterceptor: HttpLogger =
            HttpLogger.Builder()
                .setTag("TAG")
                .setLevel(4)
                .setMaxLines(30)
                .setHeaderName("location").build()

        val client = OkHttpClient().newBuilder().apply {
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            connectTimeout(30, TimeUnit.SECONDS)
            addInterceptor(mInterceptor)
        }.build()


        val body = RequestBody.create(JSON, json)
        val request = Request.Builder()
            .url(Constants.URL_SYNTHESIS_TTS)
            .header("Content-Type", "application/json")
            .header("location", CodeUtils.getCodeLine())
            .post(body).build()

        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {

                    try {
                        // A missing body becomes an empty array, which is still written out and
                        // handed to the player.
                        val wavBytes = response.body()?.bytes() ?: ByteArray(0)

                    val originalAudioFile = File.createTempFile("test", ".wav")
                    originalAudioFile.deleteOnExit()
                    originalAudioFile.outputStream().buffered().use { sw ->
                        sw.write(wavBytes)
                    }

                    mMediaPlayer.apply {
                        // reset returns the player to its idle state so a new data source is
                        // accepted even after earlier playback.
                        reset()
                        setDataSource(originalAudioFile.absolutePath)
                        // The player holds the file open from here, so it can go.
                        originalAudioFile.delete()
                        setOnCompletionListener {
                            iCallback?.onFinished()
                        }
                        prepare()
                        start()
                    }
                    // Both events fire only after playback has begun; onPCMAudio gets the full
                    // response bytes at once.
                    iCallback?.onStarted(sessionId)
                    iCallback?.onPCMAudio(wavBytes)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        iCallback?.onError(sessionId, 50000)
                    }
                } else {
                    // Non-2xx responses use the same 50000 code as I/O failures, so callers cannot
                    // tell them apart.
                    iCallback?.onError(sessionId, 50000)
                }
            }
        } catch (e: IOException) {
            // A network failure or timeout reports error 50000 too.
            iCallback?.onError(sessionId, 50000)
        }
    }

    /**
     * Returns the synthesis thread from ExecutorManager; startSynthesis and putSynthesis queue
     * their work on it.
     */
    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().getSynthesisThread()
    }
}
