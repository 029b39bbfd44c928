/*
 * Runs as a started service: onStartCommand copies the bundled asset folders on a first start,
 * while a receiver registered for the service's lifetime takes the two broadcast actions and hands
 * each one to AsyncTaskUtils.execute. A pull-profile broadcast asks NetManager for the profile and
 * merges the nickname and head picture into ProfileManager's record. A theme-js broadcast streams
 * the file from its URL into a .part file and renames that over theme.js. The receiver only exists
 * between onCreate and onDestroy, so a broadcast sent while the service is not created is not
 * handled here.
 */
package com.weldario.mark.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.ProfileInfo;
import com.weldario.mark.model.manager.NetManager;
import com.weldario.mark.model.manager.ProfileManager;
import com.weldario.mark.model.manager.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The app's background service, started by the application. On the first run it unpacks the
 * bundled resource folders (assets theme/, template/, script/ ...) into ResourceManager's folders;
 * it then does the work the workers broadcast.
 */
public class DataService extends Service {

    public static final String ACTION_PULL_PROFILE = "com.weldario.mark.service.PULL_PROFILE";
    public static final String ACTION_DOWNLOAD_THEME_JS = "com.weldario.mark.service.DOWNLOAD_THEME_JS";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // onReceive only queues the work; the extras are read later, inside the runnable, from
            // the captured intent.
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Any action other than pull-profile is treated as the theme-js download, and
                    // the filter built in onCreate admits only these two actions.
                    if (ACTION_PULL_PROFILE.equals(intent.getAction())) {
                        pullProfile(intent.getStringExtra("userid"));
                    } else {
                        downloadThemeJs(intent.getStringExtra("themeId"), intent.getStringExtra("url"));
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_PULL_PROFILE);
        filter.addAction(ACTION_DOWNLOAD_THEME_JS);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service object.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ResourceManager.getInstance().firstStart()) {
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    copyBundledFiles();
                }
            });
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Each folder gets the asset folder of its own name, where one ships; then "firstrun" is cleared. */
    private void copyBundledFiles() {
        String[] dirs = {ResourceManager.THEME_PATH, ResourceManager.TEMPLATE_PATH, ResourceManager.SCRIPT_PATH,
                ResourceManager.IMAGE_PATH, ResourceManager.MAGIC_PATH, ResourceManager.FONT_PATH,
                ResourceManager.REMIND_TEMPLATE_PATH, ResourceManager.EXPORT_TEMPLATE_PATH,
                ResourceManager.CARDSTORY_TEMPLATE_PATH, ResourceManager.COLLECTION_TEMPLATE_PATH,
                ResourceManager.NOTEBOOK_COVER_PATH, ResourceManager.INDEX_BACKGROUND_PATH};
        for (String dir : dirs) {
            // The asset folder is the path's last segment, so a folder path ending in /theme is
            // filled from assets/theme.
            CommUtils.copyFiles2Assets(this, new File(dir).getName(), dir, true);
        }
        // Cleared only after the loop has gone through every folder.
        CommUtils.savePreferenceBoolean("firstrun", false);
    }

    /** Keeps the nickname and head picture the server has for the user. */
    private void pullProfile(final String userid) {
        NetManager.getProfile(userid, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // The stored profile is read and only two of its fields are replaced, so any other
                // saved fields are kept; msg[0] is taken as the nickname and msg[1] as the head
                // picture.
                ProfileInfo profile = ProfileManager.getProfile(userid);
                profile.nickname = (String) msg[0];
                profile.headImg = (String) msg[1];
                ProfileManager.saveProfile(userid, profile);
            }

            @Override
            public void onFailed(Object... msg) {
                // A failed pull only logs, and the saved profile is left untouched.
                CommLog.e("DataService", "profile not pulled: " + msg[0]);
            }
        });
    }

    /** Fetches theme.js into THEME_PATH/<themeId>/; a failed fetch leaves the file as it was. */
    private void downloadThemeJs(String themeId, String url) {
        // For themeId t1 this is THEME_PATH/t1/theme.js, which is first written as
        // THEME_PATH/t1/theme.js.part.
        File js = new File(ResourceManager.THEME_PATH + File.separator + themeId, "theme.js");
        File part = new File(js.getPath() + ".part");
        // The theme folder may not exist yet on a first download, and FileOutputStream does not
        // create parent folders.
        js.getParentFile().mkdirs();
        // Try-with-resources closes both streams before the rename below, so the .part file is
        // complete when it replaces theme.js.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            CommLog.e("DataService", "theme.js not fetched: " + e);
            part.delete();
            return;
        }
        // If the rename fails, the partial copy is removed and any old theme.js stays as it was.
        if (!part.renameTo(js)) {
            part.delete();
        }
    }
}
