package com.weldario.mark.common.plugin;

import android.content.Context;

import java.io.File;

/** The folder where plug-ins (the speech plug-in) are kept. */
public class PluginResource {

    private static final PluginResource instance = new PluginResource();

    public File pluginDir;

    public static PluginResource getInstance() {
        return instance;
    }

    public void initPluginResource(Context context) {
        pluginDir = context.getDir("plugin_opt", Context.MODE_PRIVATE);
    }
}
