/*
 * Holds a numeric status code and an optional message, both mutable.
 */
package com.fenrorex.hnlocal

data class Reply(
    var code: Int = 0,
    var message: String? = null
)
