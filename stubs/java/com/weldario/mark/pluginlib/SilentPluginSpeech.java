package com.weldario.mark.pluginlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the speech plug-in, which cannot be had here, nor can a microphone. It hears
 * nothing: it reports the start of speech, then, when stopped or after SILENCE_MS, the end of
 * speech and error 10118 (nothing heard), all on the main thread.
 */
public class SilentPluginSpeech implements PluginSpeech {

    public static final long SILENCE_MS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PluginSpeechListener listener;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            PluginSpeechListener l = listener;
            listener = null;
            if (l != null) {
                l.onEndOfSpeech();
                l.onError(10118);
            }
        }
    };

    @Override
    public void startListening(Activity activity, final PluginSpeechListener l, String filePath, boolean hasInternet) {
        main.removeCallbacks(end);
        listener = l;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
            }
        });
        main.postDelayed(end, SILENCE_MS);
    }

    @Override
    public void stopListening() {
        main.removeCallbacks(end);
        main.post(end);
    }
}
