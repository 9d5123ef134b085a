/*
 * Adapts ITranslate to a blocking HTTP lookup through Translate and returns each answer as a
 * one-entry TransResult for the caller's session. Its retry and destroy hooks do nothing.
 */
package com.fenrorex.hnlocal.translate

import android.content.Context

import com.fenrorex.hnlocal.Reply
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.translate.ITranslate

class LocalNetTranslate(context: Context) : ITranslate {

    private val translate = Translate()

    override fun retryCount(count: Int) {}

    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {
        // When the source and target are the same, or the text is empty, the network is skipped
        // and the query is echoed back with code 0.
        return if (fromId == toId || query.isEmpty()) {
            TransResult(session, fromId.toString(), toId.toString(),0,"",arrayOf(Result(query,query)))
        } else {
            val reply = translate.translate(fromId, toId, query)
            // On an HTTP failure, code holds the status and the translation is empty because
            // message stays null.
            TransResult(session, fromId.toString(), toId.toString(),reply.code,"", arrayOf(Result(query,reply.message ?: "")))
        }
    }

    override fun onDestroy() {}
}
