/*
 * Adapts ISynthesis onto a SynthesisStrategy whose backend is a TtsLocalNetSynthesisImp created
 * alongside this object. Each call unpacks SynthesisData into session id, text and language id and
 * forwards them. The setters return this so they can be chained.
 */
package com.fenrorex.hnlocal.synthesize

import android.content.Context
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData

class LocalNetSynthesis(context: Context) : ISynthesis {
    private var isAutoPlay = true
    private var isAutoClear = true
    private val mTtsLocalNetSynthesisImp = TtsLocalNetSynthesisImp()
    private val mSynthesisStrategy = SynthesisStrategy().apply { iLocalNetSynthesis = mTtsLocalNetSynthesisImp }


    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        this.isAutoClear = clean
        return this
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        this.isAutoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        mSynthesisStrategy.callback(callback)
        return this
    }

    /**
     * stopSynthesis goes through the strategy, so the strategy is asked to stop before it is
     * destroyed.
     */
    override fun destroy() {
        stopSynthesis()
        mSynthesisStrategy.destroy()
    }

    override fun putSynthesis(data: SynthesisData): Boolean {
        // The strategy's backend is set at construction, so putSynthesis and the callbacks reach it
        // before any start.
        return mSynthesisStrategy.putSynthesis(data.sessionId, data.text, data.language.id)
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        // Reassigns the same backend before every start, so the strategy targets this
        // implementation even if its backend was replaced elsewhere.
        mSynthesisStrategy.iLocalNetSynthesis = mTtsLocalNetSynthesisImp
        return mSynthesisStrategy.startSynthesis(data.sessionId, data.text, data.language.id)
    }

    override fun stopSynthesis() {
        mSynthesisStrategy.stopSynthesis()
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        mSynthesisStrategy.audioCallback(callback)
        return this
    }

}
