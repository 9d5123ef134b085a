/*
 * Stand-in for the Huiyan speech SDK client (com.huiyan.sdk), which no registry serves.
 */
package com.huiyan.sdk.common.bean

/**
 * One server message: {"payload":{"result":"...","index":0}}.
 */
class WebSocketResult(val payload: Payload?) {
    class Payload(val result: String?, val index: Int?)

    override fun toString() = "WebSocketResult(result=${payload?.result}, index=${payload?.index})"
}
