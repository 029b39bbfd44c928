/*
 * Checks ResourceManager's file upkeep: it checks the files a page lists, restores missing files
 * from the bundled assets, lists background covers, saves the start image and clears the resource
 * folder. Each test writes small files under the manager's fixed paths with one helper and then
 * checks what exists afterwards. One test also reads the log to see where a missing file was
 * looked for.
 */
package com.weldario.mark.model.manager;

import static org.junit.Assert.*;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.file.GlobalFileAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    private final ResourceManager rm = ResourceManager.getInstance();

    /**
     * Creates any missing parent folders, then writes a one-character file and returns it.
     */
    private static File file(String dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        return Files.writeString(f.toPath(), "x").toFile();
    }

    @Test
    public void aThemeMissingAListedFileIsRemovedWhole() throws Exception {
        File blue = file(ResourceManager.THEME_PATH, "Blue/index.html");
        File green = file(ResourceManager.THEME_PATH, "Green/theme.js");
        rm.checkLoadJsFileList(new ArrayList<>(Arrays.asList(ResourceManager.THEME_PATH + "/Blue/js/gone.js", " file://" + green)));
        assertFalse(blue.getParentFile().exists());
        assertTrue(green.exists());
    }

    @Test
    public void missingFilesAreRestoredFromTheBundleOrLeftMissing() throws Exception {
        File bundled = new File(ResourceManager.IMAGE_PATH, "img_splash_bg.jpg");
        File unbundled = new File(ResourceManager.TEMPLATE_PATH, "None/index.html");
        File magic = new File(ResourceManager.MAGIC_PATH, "spark.png");
        // Returns true even though one listed file has no bundled copy and stays missing.
        assertTrue(rm.checkLoadFileList(new ArrayList<>(Arrays.asList(bundled.getPath(), unbundled.getPath(), magic.getPath()))));
        // A length above 1000 bytes shows the real bundled image was copied, not an empty
        // placeholder.
        assertTrue(bundled.length() > 1000);
        assertFalse(unbundled.exists());
        // the magic file was looked for in the bundle
        assertTrue(ShadowLog.getLogsForTag("TemplateManager").stream().anyMatch(l -> l.msg.equals("no bundled copy of " + magic)));
        // A null list is rejected with false.
        assertFalse(rm.checkLoadFileList(null));
    }

    @Test
    public void backgroundCoversStartImageAndClearing() throws Exception {
        for (String name : new String[]{"index_a.webp", "b.jpg", "c.txt"}) {
            file(ResourceManager.INDEX_BACKGROUND_PATH, name);
        }
        // Of the three files, only the two images count as background covers; the .txt file is
        // left out.
        assertEquals(2, ResourceManager.getBackgroundCoverList().size());
        String dir = GlobalFileAccessor.getInstance().fileDir;
        File png = file(dir, "start.png");
        // Saving the start image puts a copy named start.png in the image folder.
        rm.saveStartImg(new FileInfo(png.getPath()));
        assertTrue(new File(ResourceManager.IMAGE_PATH, "start.png").isFile());
        File wav = file(dir, "r.wav");
        File jpg = file(dir, "p.jpg");
        rm.clearResourceFile();
        // Clearing removes the sound and photo files from the files folder but must leave
        // start.png in place.
        assertFalse(wav.exists() || jpg.exists() || !png.exists());
    }
}
