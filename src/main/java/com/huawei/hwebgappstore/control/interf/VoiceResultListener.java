/*
 * Click callback carrying a typeId and a categaryId from a voice result.
 */
package com.huawei.hwebgappstore.control.interf;

public interface VoiceResultListener {

    public void voiceResultOnClick(int typeId, int categaryId);
}
