package com.fenrorex.hnlocal.synthesize

import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback

/**
 * Hands each TTS session to the local-network backend it holds.
 */
class SynthesisStrategy {

    /**
     * Every call below does nothing until this is set, and start and put then return false.
     */
    var iLocalNetSynthesis: ILocalNetSynthesis? =
            null

    /**
     * 各种CB回调信息处理
     * @param cb [ISynthesisCallback]
     */
    fun callback(cb: ISynthesisCallback) {
        iLocalNetSynthesis?.callback(cb)
    }

    /**
     * 音频数据回调
     * @param aCallback [ITTSAudioCallback]
     */
    fun audioCallback(aCallback: ITTSAudioCallback) {
        iLocalNetSynthesis?.audioCallback(aCallback)
    }

    /**
     *
     * @param sId Int
     * @param content String
     * @param langId Int
     * @return Boolean
     */
    fun startSynthesis(sId: Int, content: String, langId: Int): Boolean =
            iLocalNetSynthesis?.startSynthesis(sId, content, langId) ?: false

    /**
     * Returns false when no implementation is set, same as startSynthesis.
     */
    fun putSynthesis(sId: Int, content: String, langId: Int): Boolean {
        return iLocalNetSynthesis?.putSynthesis(sId, content, langId) ?: false
    }

    /**
     * 释放资源
     */
    fun destroy() {
        iLocalNetSynthesis?.destroy()
    }

    /**
     * 停止播放
     */
    fun stopSynthesis() {
        iLocalNetSynthesis?.stopSynthesis()
    }
}
