package com.weldario.mark.model.worker;

import android.content.Context;
import android.content.Intent;

import com.weldario.mark.service.DataService;

/** Theme and template work done by DataService. */
public class TemplateWorker extends BaseWorker {

    /** Asks DataService to fetch the theme's theme.js from url into THEME_PATH/<themeId>/theme.js. */
    public static void broadcastDownloadThemeJs(Context context, String themeId, String url) {
        broadcast(context, new Intent(DataService.ACTION_DOWNLOAD_THEME_JS).putExtra("themeId", themeId).putExtra("url", url));
    }
}
