/*
 * Defines a session-based synthesis backend: start or queue text with a language id, register
 * callbacks, stop, and destroy.
 */
package com.fenrorex.hnlocal.synthesize

import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback

interface ILocalNetSynthesis {

    fun startSynthesis(sId: Int, content: String, langId: Int): Boolean

    fun stopSynthesis()

    fun putSynthesis(sId: Int, content: String, langId: Int): Boolean

    fun callback(iCallback: ISynthesisCallback)

    fun audioCallback(aCallback: ITTSAudioCallback)

    fun destroy()

}
