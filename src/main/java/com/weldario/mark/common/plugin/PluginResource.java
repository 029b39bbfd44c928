package com.weldario.mark.common.plugin;

import android.content.Context;

import java.io.File;

/** Sets up the app's plug-in folder ("plugin_opt"), where PluginManager's files are looked for. */
public class PluginResource {

    private static final PluginResource INSTANCE = new PluginResource();
    private File pluginDir;

    public static PluginResource getInstance() {
        return INSTANCE;
    }

    /** Makes the plug-in folder if it is missing and keeps it. */
    public void initPluginResource(Context context) {
        pluginDir = context.getDir("plugin_opt", Context.MODE_PRIVATE);
    }

    public File getPluginDir() {
        return pluginDir;
    }
}
