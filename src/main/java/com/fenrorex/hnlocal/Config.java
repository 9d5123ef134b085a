/*
 * Holds the settings for one recognition session: the Android context, the VAD configuration, the
 * language, the recognition mode and the session id, each set and read through plain getters and
 * setters.
 */
package com.fenrorex.hnlocal;

import android.content.Context;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.vad.VadConfig;

public class Config {
    /*Android上下文*/
    private Context context;
    /*VAD配置对象*/
    private VadConfig vadConfig;
    /*识别的语言*/
    private Language language;
    /*识别的模式*/
    private int recogMode;
    /*session标志*/
    private int sessionId;

    /**
     * Leaves every field at its default: object references null and ints 0, so callers must fill
     * in each setting before use.
     */
    public Config() {

    }

    /**
     * Sets four of the settings but not the VAD configuration, which stays null until setVadConfig
     * is called.
     */
    public Config(Context context, int sessionId,int recogMode,Language language) {
        this.context = context;
        this.sessionId = sessionId;
        this.recogMode = recogMode;
        this.language = language;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null unless setVadConfig has been called, because neither constructor sets it.
     */
    public VadConfig getVadConfig() {
        return vadConfig;
    }

    public void setVadConfig(VadConfig vadConfig) {
        this.vadConfig = vadConfig;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getRecogMode() {
        return recogMode;
    }

    public void setRecogMode(int recogMode) {
        this.recogMode = recogMode;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
