package com.weldario.mark.common.plugin;

import android.content.Context;

/** Sets up the app's plug-in folder ("plugin_opt"), where PluginManager's files are looked for. */
public class PluginResource {

    private static final PluginResource INSTANCE = new PluginResource();

    public static PluginResource getInstance() {
        return INSTANCE;
    }

    /** Makes the plug-in folder if it is missing. */
    public void initPluginResource(Context context) {
        context.getDir("plugin_opt", Context.MODE_PRIVATE);
    }
}
