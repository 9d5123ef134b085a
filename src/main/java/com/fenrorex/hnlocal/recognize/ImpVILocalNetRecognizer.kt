/*
 * Records microphone audio to a WAV file and turns it into text through a server, reporting
 * progress and results to an IRecognitionCallback. startRecognize stores the callback and
 * language, attaches the listeners and starts recording, and stopRecognize ends it. When the
 * recorder reports STOP, a new thread runs three steps in order: upload the file, check progress
 * for the returned id, then fetch the text. A failure at any step ends the chain with onError.
 */
package com.fenrorex.hnlocal.recognize

import android.content.Context
import android.util.Log
import com.cjj.httplogger.HttpLogger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult
import com.github.squti.androidwaverecorder.RecorderState
import com.github.squti.androidwaverecorder.WaveRecorder
import okhttp3.OkHttpClient
import java.io.File

class ImpVILocalNetRecognizer(private val sessionId: Int, private val context: Context) : ILocalNetRecognizer {
    /**
     * Built once per instance with a fixed file name, so every recording overwrites the same file.
     */
    private val filePath by lazy {
        StringBuilder().run {
            append(context.externalCacheDir?.absolutePath).append(File.separator).append("audioFile.wav")
            toString()
        }
    }
    private val waveRecorder: WaveRecorder by lazy {
        WaveRecorder(filePath)
    }
    private var mCallback: IRecognitionCallback? = null
    private var languageId = 0

    private val mInterceptor = HttpLogger.Builder()
                .setTag("TAG")//设置标签
                .setLevel(4)
                .setMaxLines(30)//设置json body body 的最大行数
                .setHeaderName("location")
                .build()
    private var client: OkHttpClient = OkHttpClient().newBuilder()
                .apply { addInterceptor(mInterceptor) }
                .build()
    /**
     * The listeners are replaced on every call, so only the latest callback and language are used.
     */
    override fun startRecognize(langId: Int, callback: IRecognitionCallback) {
        mCallback = callback
        mCallback?.onBeginSpeech(sessionId)
        languageId = langId
        waveRecorder.onStateChangeListener = { recorderState ->
            when(recorderState){
                RecorderState.STOP ->{
                    // Each STOP starts its own thread, which runs the whole upload, progress and
                    // text chain synchronously, so all later callbacks arrive on that thread.
                    Thread {
                        uploadFile()
                    }.start()

                }
            }
        }
        waveRecorder.onAmplitudeListener = { volume ->
            mCallback?.onVolume(sessionId, volume / 25)
        }
        waveRecorder.startRecording()
    }

    /**
     * An empty id counts as a failed upload. Every failure reports the same code 9000, and
     * onFinished is never called after one.
     */
    fun uploadFile() {
        val id = OKHttpJavaUtil.getInstance().uploadFile(filePath)
        if(id.isNotEmpty()) {
            progress(id)
        } else {
            mCallback?.onError(sessionId, 9000)
        }
    }

    private fun progress(id: String) {
        Log.d("wyy", "progress")
        val status = OKHttpJavaUtil.getInstance().progress(id)
        if(status) {
            getTextOfRecognize(id)
        } else {
            mCallback?.onError(sessionId, 9000)
        }
    }

    private fun getTextOfRecognize(rId: String) {
        val result = OKHttpJavaUtil.getInstance().getTextOfRecognize(rId)
        if(result.isNotEmpty()) {
            mCallback?.apply {
                onResult(RecognitionResult(Language().apply {
                    id = languageId
                }, result, sessionId, false,true))
            }
            // onFinished follows onResult only when the text is non-empty.
            mCallback?.onFinished(sessionId)
        } else {
            mCallback?.onError(sessionId, 9000)
        }
    }
    /**
     * Stopping makes the recorder report STOP, and that starts the upload.
     */
    override fun stopRecognize() {
        waveRecorder.stopRecording()
    }

}
