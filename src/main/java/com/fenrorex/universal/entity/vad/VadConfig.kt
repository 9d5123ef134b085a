package com.fenrorex.universal.entity.vad

/**
 * Voice activity detection settings that a Config may carry; nothing in this module reads them.
 */
class VadConfig
