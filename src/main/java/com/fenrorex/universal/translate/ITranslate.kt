/*
 * A translation contract: translate returns its TransResult directly for one session's query
 * between two language ids.
 */
package com.fenrorex.universal.translate

import com.fenrorex.universal.entity.translate.TransResult

interface ITranslate {
    fun retryCount(count: Int)

    fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult

    fun onDestroy()
}
