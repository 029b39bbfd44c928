package com.weldario.mark.pluginlib;

import android.os.Bundle;

/** What a PluginSpeech engine reports while it listens. */
public interface PluginSpeechListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** A piece of the result as JSON; isLast marks the final piece. */
    void onResult(String json, boolean isLast);

    /** For example 10118: nothing was heard. */
    void onError(int code);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
