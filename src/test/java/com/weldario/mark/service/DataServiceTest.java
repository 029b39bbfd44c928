/*
 * Checks DataService: the app starts it, and its first start command unpacks the bundled theme and
 * cover folders only once. Later start commands must not unpack again. The service also downloads
 * a theme's script on request by broadcast and keeps the saved copy when a later download fails.
 * The tests wait for the service's background work by polling files and state or by short sleeps.
 */
package com.weldario.mark.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.weldario.TestWait;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.DBManager;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.worker.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppStartsItAndItsFirstRunUnpacksTheBundledFoldersOnce() throws Exception {
        // Launching the application alone must already have asked for DataService to start.
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ResourceManager.getInstance().firstStart());
        // Start command with flags 0 and start id 1; the unpacking runs in the background, so the
        // test waits until firstStart turns false.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        TestWait.until(() -> !ResourceManager.getInstance().firstStart());
        File js = new File(ResourceManager.THEME_PATH, "IndesignTheme/theme.js");
        assertTrue(js.length() > 0 && new File(ResourceManager.THEME_PATH, "IndesignTheme/IndesignOne/index.html").isFile());
        assertTrue(new File(ResourceManager.NOTEBOOK_COVER_PATH, "cover_default.png").isFile());

        // Deleting one unpacked file and starting again must not bring it back, because the
        // first-start step has already run.
        js.delete();
        service.startCommand(0, 2);
        Thread.sleep(300);
        assertFalse(js.exists());
    }

    @Test
    public void itFetchesThemeJsAndKeepsTheOldOneWhenTheFetchFails() throws Exception {
        // Only creates the service, which is enough for it to receive the theme-script download
        // broadcasts.
        Robolectric.buildService(DataService.class).create();
        File src = File.createTempFile("theme", ".js");
        Files.writeString(src.toPath(), "var a;");
        File js = new File(ResourceManager.THEME_PATH, "T1/theme.js");
        // A local file URI stands as the download source; the script appears under the theme's
        // folder.
        TemplateWorker.broadcastDownloadThemeJs(app, "T1", src.toURI().toString());
        TestWait.until(js::exists);
        TemplateWorker.broadcastDownloadThemeJs(app, "T1", src.toURI() + "-gone");
        // Delivers the second broadcast on the main looper, and the sleep gives its failing
        // download time to finish before the content is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // The failed download must leave the earlier script content as it was.
        assertEquals("var a;", Files.readString(js.toPath()));
    }
}
