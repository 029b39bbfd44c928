package com.weldario.mark.common.file;

import java.io.File;
import java.io.Serializable;

/** A file's folder and name. */
public class FileInfo implements Serializable {
    public String filepath = "";
    public String filename = "";

    public FileInfo(String path) {
        File file = new File(path);
        filepath = file.getParent() == null ? "" : file.getParent();
        filename = file.getName();
    }

    /** The path without spaces around it or a leading "file://". */
    public static String trim(String path) {
        String p = path.trim();
        return p.startsWith("file://") ? p.substring("file://".length()) : p;
    }
}
