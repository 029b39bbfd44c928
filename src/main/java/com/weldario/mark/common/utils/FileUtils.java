/*
 * Static file helpers built on java.io and NIO channels: listing files by name ending, deleting a
 * tree depth-first, and copying either stream to stream or file to file.
 */
package com.weldario.mark.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** Paths of the files in dir whose names end with ext, looking into sub-folders when iterative. */
    public static List<String> GetFiles(String dir, String ext, boolean iterative) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is missing, is not a folder or cannot be read, so those
        // cases return an empty list.
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    if (iterative) {
                        // The sub-folder's matches come back as absolute paths and are added in
                        // the order listFiles returned them.
                        paths.addAll(GetFiles(f.getPath(), ext, true));
                    }
                } else if (f.getName().endsWith(ext)) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        // A plain file has no children (listFiles gives null), so only folders recurse; children
        // go first because a folder must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed is left without
        // notice.
        file.delete();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies in 8 KB chunks; neither stream is closed here, so the caller keeps ownership of
        // both.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    public static void fileChannelCopy(File src, File dst) {
        // The destination's folders are made first so that FileOutputStream can create dst.
        dst.getParentFile().mkdirs();
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            // A failed copy is only printed, so callers cannot tell it from success.
            e.printStackTrace();
        }
    }
}
