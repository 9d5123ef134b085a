/*
 * Turns text into speech by posting it as JSON to a remote synthesis endpoint and playing the PCM
 * bytes that come back. startSynthesis and putSynthesis run start on the synthesis thread pool;
 * only startSynthesis first clears every tracked session. start stores an Item for the session id
 * in histories and sends one blocking POST. On success it marks the Item ended, gives a copy of
 * the bytes to the PCMPlayer and the bytes to the callback. The player callbacks set up in init
 * read the same histories to report start and finish.
 */
package com.fenrorex.hnlocal.synthesize

import com.cjj.httplogger.CodeUtils
import com.cjj.httplogger.HttpLogger
import com.fenrorex.hnlocal.Constants
import com.fenrorex.logger.Logger
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.PCMPlayer
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.thread.ExecutorManager
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

val JSON: MediaType = MediaType.get("application/json; charset=utf-8")

const val NAME_PATH = "wyy/123.pcm"

class HyLocalNetSynthesisImp : ILocalNetSynthesis {


    private var iCallback: ISynthesisCallback? = null
    private var iAudioCallback: ITTSAudioCallback? = null
    private val mPlayer = PCMPlayer()
    /**
     * Written in start on the pool thread, then read and removed in the player callbacks.
     */
    private val histories = ConcurrentHashMap<Int, Item>()
    /**
     * Id of the latest start call, and -1 before any. Results in start are reported under this
     * field rather than the parameter.
     */
    private var sessionId = -1
    private var mOutput: OutputStream? = null


    override fun startSynthesis(sId: Int, content: String, langId: Int): Boolean {
        // True only means the job was queued, not that synthesis worked.
        getThread().execute {
            // Once cleared, a late player callback for an older session finds no Item and reports
            // nothing.
            histories.clear()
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


    private fun start(sId: Int, content: String, langId: Int) {
        this.sessionId = sId
        // A new Item replaces any existing one for the same id, which resets its counts.
        histories[sessionId] = Item()
        // Unknown ids fall back to en-US, so langId 5 sends en-US.
        val entity = RequestEntity(content, getLanguage(langId))
        val json = Gson().toJson(entity)

        val mInterceptor = HttpLogger.Builder()
            .setTag("TAG")
            .setLevel(4)
            .setMaxLines(30)
            .setHeaderName("location")
            .build()


        // A new client is built for every request, with 30-second read, write and connect
        // timeouts.
        val builder = OkHttpClient().newBuilder()
        builder.readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
        builder.writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
        builder.connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间

        builder.addInterceptor(mInterceptor)

        val client = builder.build()
        val body = RequestBody.create(JSON, json)
        val request = Request.Builder()
            .url(Constants.URL_SYNTHESIS_HY)
            .header("Content-Type", "application/json")
            .header("location", CodeUtils.getCodeLine())
            .post(body)
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // A missing body becomes an empty array, which is still counted and played.
                    val bytes = response.body()?.bytes() ?: ByteArray(0)
                    // The Item is updated before the audio reaches the player, so the state is set
                    // before any player callback for this audio.
                    histories[sessionId]?.apply {
                        audioCount += 1
                        isSynthesisEnd = true
                    }
                    //post stream to Player
                    mPlayer.writeAudio(AudioData(sessionId, bytes.copyOf()))
                    // The player gets a copy, so a listener that changes this array does not
                    // change what is played.
                    iCallback?.onPCMAudio(bytes)
                } else {
                    // Any non-2xx response reports error 50000 for the session.
                    iCallback?.onError(sessionId, 50000)
                }
            }
        } catch (e: IOException) {
            // A network failure or timeout reports error 50000 too.
            iCallback?.onError(sessionId, 50000)
        }
    }


    /**
     * Replaces any directory at the target path, creates missing parent folders and writes the
     * bytes. Write errors are printed, and the stream is closed in every case.
     */
    private fun createFiles(bytes: ByteArray) {
        val path = "/sdcard/$NAME_PATH"
        val file = File(path)
        if (file.isDirectory) {
            file.delete()
        }
        val parentFile = file.parentFile
        if (parentFile == null || !parentFile.exists()) {
            file.parentFile?.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        mOutput = FileOutputStream(file)
        try {
            mOutput?.write(bytes)
            mOutput?.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mOutput?.close()
        }
    }

    /**
     * Plays as session 0, which has no Item unless a request used that id, so no start or finish
     * is reported.
     */
    fun playTest() {
        val input = FileInputStream(File("/sdcard/wyy/test.pcm"))
        mPlayer.writeAudio(AudioData(0, input.use { it.readBytes() }.copyOf()))
    }

    /**
     * Keeps earlier histories, so sessions that are still playing can still report finish.
     */
    override fun putSynthesis(sId: Int, content: String, langId: Int): Boolean {
        getThread().execute {
            start(sId, content, langId)
        }
        return true
    }


    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().synthesisThread
    }

    override fun stopSynthesis() {
        // Only stops playback. A request already running in start still writes to the player.
        mPlayer.stopPlay()
    }

    override fun destroy() {
        stopSynthesis()
        histories.clear()
    }

    init {
        mPlayer.callback(object : IPlayerCallback {
            override fun onPlayerFailure(sessionId: Int, error: Int) {
                Logger.d("onPlayerFailure")
                iCallback?.onError(sessionId, error)
            }

            override fun onPlayerFinished(sessionId: Int) {
                Logger.d("onPlayerFinished")
                val item = histories[sessionId]
                // The entry is removed after onFinished, so a later finished event for this
                // session reports nothing.
                if (item != null && item.isFinished()) {
                    iCallback?.onFinished()
                    histories.remove(sessionId)
                }
            }

            override fun onPlayerStarted(sessionId: Int) {
                Logger.d("onPlayerStarted")
                val item = histories[sessionId]
                if (item != null) {
                    // Only the first started event of a session reports onStarted. For example, a
                    // second event only raises the count from 1 to 2.
                    if (item.getPlayCount() == 0) {
                        iCallback?.onStarted(sessionId)
                    }
                    item.setPlayCount(item.getPlayCount() + 1)
                }
            }
        })
        // Playback starts at construction, before any audio is written.
        mPlayer.startPlay()
    }


    private fun getLanguage(langId: Int): String {
        return languages()[langId] ?: "en-US"
    }

    /**
     * A new map is built on every lookup.
     */
    private fun languages(): Map<Int, String> {
        return mapOf(
            0 to "zh-cmn-Hans-CN",
            3 to "en-US",
            18 to "ja-JP",
            19 to "ko-KR"
        )
    }

}
