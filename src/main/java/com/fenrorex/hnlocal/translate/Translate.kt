/*
 * Translates text with a blocking HTTP GET and wraps the outcome in a Reply. translate maps both
 * language ids to codes through getLanguage, joins them with an underscore, adds the URL-encoded
 * text to the query, then stores either the response body or the HTTP status.
 */
package com.fenrorex.hnlocal.translate

import com.fenrorex.hnlocal.Constants
import com.fenrorex.hnlocal.Reply
import com.fenrorex.logger.Logger
import com.fenrorex.universal.http.HttpModel

import java.net.URLEncoder

import okhttp3.Request

class Translate {

    /**
     * translate method
     * @param fromLangId 源语言
     * @param toLangId 目标语言
     * @param text 需要翻译的文本
     * */
    fun translate(fromLangId: Int, toLangId: Int, text: String): Reply {
        val client = HttpModel.getOkHttpClientAsDebug()
        val request = Request.Builder()
                .url("${Constants.URL_TRANSLATE}/nmt?lang=${getLangValue(fromLangId, toLangId)}&src=${getSrcContent(text)}")
                .build()

        // Code stays 0 on success; only a failed HTTP status replaces it.
        val feedback = Reply(0)

        // execute is synchronous and network errors propagate to the caller; use closes the
        // response.
        client.newCall(request).execute().use {
            if (it.isSuccessful) {
                feedback.message = it.body()?.string()
                Logger.w("translate result : ${feedback.message}")
            } else {
                feedback.code = it.code()
                Logger.w("translate failure,http code : ${feedback.code}")
            }
        }
        return feedback
    }

    private fun getSrcContent(content: String): String {
        return URLEncoder.encode(content, "UTF-8")
    }

    private fun getLangValue(fromLangId: Int, toLangId: Int): String {
        return "${getLanguage(fromLangId)}_${getLanguage(toLangId)}"
    }

    /**
     * 0	中文
     * 3	English
     * 18	日本語
     * 19	한국어
     * 64	Tiếng Việt
     *
     * @param langId ITranslate keep language id
     * @return 以上五种语言，未知时为 "en"
     * */
    internal fun getLanguage(langId: Int): String {
        // Unlisted ids, such as 5, fall back to "en".
        return languages()[langId] ?: "en"
    }

    private fun languages(): Map<Int, String> {
        return mapOf(
                0 to "zh-cn",   //中文
                3 to "en",      //英文
                18 to "ja",     //日文
                19 to "ko",     //韩文
                64 to "vi"      //越文
        )
    }
}
