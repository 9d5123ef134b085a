/*
 * Tracks the progress of one synthesis request: how many audio pieces were produced, whether
 * synthesis has ended, how many pieces have been played, and whether the request is still valid.
 * isFinished combines the first three to tell when playback is complete.
 */
package com.fenrorex.hnlocal.synthesize;

public class Item {
    /*音频总数*/
    private int audioCount = 0;
    /*合成是否结束*/
    private boolean isSynthesisEnd = false;
    /*播放总数*/
    private int playCount = 0;
    /*语音请求是否有效，默认有效*/
    private boolean isValid =  true;

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public boolean isSynthesisEnd() {
        return isSynthesisEnd;
    }

    public void setSynthesisEnd(boolean synthesisEnd) {
        isSynthesisEnd = synthesisEnd;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    /*播放结束*/
    public boolean isFinished(){
        // Needs both conditions. With synthesis ended and audioCount 3, a playCount of 2 gives
        // false, and the third play makes it true. Before synthesis ends it returns false even
        // when both counts are equal, for example 0 and 0 at the start.
        return isSynthesisEnd && audioCount == playCount;
    }
}
