/*
 * Checks where SplashActivity sends the user once it is done, under Robolectric. start() builds a
 * splash, waits for its next started intent and classifies it: an intent with an action must
 * target the app's own package and is reported by that action, while one without must be an
 * explicit ArticleLoginActivity intent with normal=true, reported as "login". The tests vary the
 * current user, the stored currentVersion setting and the pageGuided preference to pick the
 * outcome. They also check that the demo articles are imported only on the first start.
 */
package com.weldario.app.article.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weldario.TestWait;
import com.weldario.app.article.activity.*;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;
import com.weldario.mark.model.manager.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashControllerTest {

    /**
     * Action of the main-screen intent, compared with what start() returns.
     */
    private static final String MAIN = "com.weldario.app.article.MAIN";

    /** Where the splash leaves for once its fade is over ("login": the login screen). */
    private static String start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Assigns inside the lambda so the polled intent is kept once the wait ends.
        TestWait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        if (next[0].getAction() != null) {
            assertEquals(splash.getPackageName(), next[0].getPackage());
            return next[0].getAction();
        }
        assertEquals(ArticleLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("normal", false));
        return "login";
    }

    @Test
    public void firstStartImportsTheDemoArticlesOnceAndOpensMain() throws Exception {
        assertEquals(MAIN, start());
        // The import runs after the splash leaves, so wait for one imported note before reading
        // another.
        TestWait.until(() -> NoteManager.getNoteDataInfoById("1001_1500894904231") != null);
        NoteDataInfo note = NoteManager.getNoteDataInfoById("1001_1500877608597");
        assertEquals("Welcome to Article IndesignTheme IndesignOne 1500877608000",
                note.dataTitle + " " + note.ntype + " " + note.templateName + " " + note.createTime);

        File notes = FileAccessor.getInstance(CommUtils.getDeviceId()).categoryNotePath;
        // The import left three files in the device user's category note folder.
        assertEquals(3, notes.list().length);
        for (File f : notes.listFiles()) {
            f.delete();
        }
        // A second start with those files deleted does not import again, so the folder stays
        // empty.
        assertEquals(MAIN, start());
        assertEquals(0, notes.list().length);
    }

    @Test
    public void leavesForLoginOrMainByUser() throws Exception {
        UserManager users = UserManager.getInstance();
        // With an empty user id the splash goes to login.
        users.swapUser("", false);
        assertEquals("login", start());
        users.swapUser("u1", false);
        assertEquals(MAIN, start());
        // Storing currentVersion 0.9 for u1 turns the outcome back to login.
        DBManager.getSettingDAO(CommUtils.getContext(), "u1").updateSetting("currentVersion", "0.9");
        assertEquals("login", start());

        String device = CommUtils.getDeviceId();
        // For the device user the same 0.9 setting still leads to main, and the notebook saved for
        // it is then first in Storage.list.
        users.swapUser(device, false);
        DBManager.getSettingDAO(CommUtils.getContext(), device).updateSetting("currentVersion", "0.9");
        DBManager.getInstance(CommUtils.getContext(), device).saveNotebook(new NoteBookInfo());
        assertEquals(MAIN, start());
        assertEquals(NoteBookInfo.class, Storage.list.get(0).getClass());
    }

    @Test
    public void skipLeavesAtOnceAndIsTheOnlyWayOnFromTheGuide() {
        // With pageGuided stored as true, five idle seconds start nothing; only the skip button
        // moves on.
        CommUtils.savePreferenceBoolean("pageGuided", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by five seconds so any timed departure would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.btn_skip.performClick();
        assertEquals(MAIN, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
