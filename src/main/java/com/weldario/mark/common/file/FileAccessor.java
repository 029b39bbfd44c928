package com.weldario.mark.common.file;

import java.io.File;

/** One user's folders under the app's files folder. */
public class FileAccessor {

    /** The user's own folder. */
    public final File userPath;
    /** The user's notes, one <dataId>.eml file each. */
    public final File categoryNotePath;

    private FileAccessor(String userid) {
        userPath = new File(GlobalFileAccessor.getInstance().internalFileDir + File.separator + "user", userid);
        categoryNotePath = new File(userPath, "note");
        categoryNotePath.mkdirs();
    }

    public static FileAccessor getInstance(String userid) {
        return new FileAccessor(userid);
    }
}
