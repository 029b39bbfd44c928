package com.weldario.mark.pluginlib;

import android.app.Activity;

/** A speech-to-text engine, supplied by a plug-in. */
public interface PluginSpeech {

    /**
     * Starts listening; the engine reports to listener on the main thread and keeps the audio in
     * filePath. hasInternet tells it whether it may recognise online.
     */
    void startListening(Activity activity, PluginSpeechListener listener, String filePath, boolean hasInternet);

    /** Stops listening; what was heard is then reported. */
    void stopListening();
}
