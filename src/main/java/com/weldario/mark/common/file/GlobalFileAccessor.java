package com.weldario.mark.common.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders, shared by every user. init() runs in the application's init, before
 * ResourceManager reads them.
 */
public class GlobalFileAccessor {

    private static final GlobalFileAccessor instance = new GlobalFileAccessor();

    /** Downloaded resources (theme and template archives, fonts). */
    public String resourcePath = "";
    /** The app's private files folder. */
    public String internalFileDir = "";
    /** Shared storage, ending with a separator. */
    public String sdPath = "";
    /** Where recordings and pictures made while writing are kept. */
    public String fileDir = "";

    public static GlobalFileAccessor getInstance() {
        return instance;
    }

    public void init(Context context) {
        internalFileDir = context.getFilesDir().getAbsolutePath();
        fileDir = internalFileDir;
        resourcePath = internalFileDir + File.separator + "resource";
        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
