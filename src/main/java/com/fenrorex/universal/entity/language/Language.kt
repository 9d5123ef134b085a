package com.fenrorex.universal.entity.language

/**
 * A language by its numeric id, e.g. 0 Chinese, 3 English, 18 Japanese, 19 Korean, 64 Vietnamese.
 */
class Language(var id: Int = 0)
