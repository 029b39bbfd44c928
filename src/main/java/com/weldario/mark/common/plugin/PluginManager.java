package com.weldario.mark.common.plugin;

import android.os.Build;

/**
 * Names plug-in files: a plug-in is built per CPU type, so the speech plug-in's file is
 * getPhoneCPU() + PLUGIN_LAST_NAME inside the app's "plugin_opt" folder.
 */
public class PluginManager {

    public static final String PLUGIN_LAST_NAME = "_speech.so";

    /** The device's preferred ABI, for example "arm64-v8a". */
    public static String getPhoneCPU() {
        return Build.SUPPORTED_ABIS[0];
    }
}
