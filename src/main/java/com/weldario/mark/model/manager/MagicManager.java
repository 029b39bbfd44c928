package com.weldario.mark.model.manager;

import android.content.Context;

import com.weldario.mark.common.file.FileInfo;

/** The pictures and effects under one root folder; a missing one is restored as TemplateManager does. */
public class MagicManager {

    private final String rootPath;

    public MagicManager(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean checkFile(Context context, FileInfo fileInfo) {
        return TemplateManager.restore(context, rootPath, fileInfo);
    }
}
