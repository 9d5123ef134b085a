package com.fenrorex.universal.entity.translate

/**
 * One translated text: src is the query, dst its translation.
 */
class Result(val src: String, val dst: String)

/**
 * code is 0 on success, else the HTTP code of the failed request.
 */
class TransResult(
    val sessionId: Int,
    val from: String,
    val to: String,
    val code: Int,
    val message: String,
    val results: Array<Result>
)
