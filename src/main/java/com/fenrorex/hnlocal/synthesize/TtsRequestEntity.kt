/*
 * Request body for the synthesis endpoint, sent with the default level strings.
 */
package com.fenrorex.hnlocal.synthesize

data class TtsRequestEntity(
    val lang: String = "en",
    val text: String,
    val tone:String = "3",
    val volume:String = "3",
    val speed:String = "3",
)
