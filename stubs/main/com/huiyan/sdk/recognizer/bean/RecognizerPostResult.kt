/*
 * Stand-in for the Huiyan speech SDK client (com.huiyan.sdk), which no registry serves.
 */
package com.huiyan.sdk.recognizer.bean

/**
 * The answer to a posted recognition; this stand-in streams over a WebSocket and posts nothing.
 */
class RecognizerPostResult
