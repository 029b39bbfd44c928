package com.weldario.mark.model.manager;

import android.content.Context;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The templates under one root folder. A missing template file is restored from the bundled copy
 * (assets mirror the folders under the root's parent, e.g. template/x/index.html), else left
 * missing.
 */
public class TemplateManager {

    private final String rootPath;

    public TemplateManager(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean checkFile(Context context, FileInfo fileInfo) {
        return restore(context, rootPath, fileInfo);
    }

    public boolean checkRemindFile(Context context, FileInfo fileInfo) {
        return restore(context, rootPath, fileInfo);
    }

    public boolean checkCardStoryFile(Context context, FileInfo fileInfo) {
        return restore(context, rootPath, fileInfo);
    }

    public boolean checkCollectionFile(Context context, FileInfo fileInfo) {
        return restore(context, rootPath, fileInfo);
    }

    /** Copies the bundled copy of the file into place; false when none ships or it fails. */
    static boolean restore(Context context, String rootPath, FileInfo fileInfo) {
        String base = new File(rootPath).getParent() + File.separator;
        File file = new File(fileInfo.filepath, fileInfo.filename);
        if (!file.getPath().startsWith(base)) {
            return false;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(file.getPath().substring(base.length()));
             OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
            return true;
        } catch (Exception e) {
            CommLog.e("TemplateManager", "no bundled copy of " + file);
            file.delete();
            return false;
        }
    }
}
