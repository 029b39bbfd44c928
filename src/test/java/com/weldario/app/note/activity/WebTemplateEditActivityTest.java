/*
 * Checks the full path of writing a themed article: a stored note is shown on the main screen, the
 * editor is opened with the extras the calendar list passes, content arrives through the page's
 * JavaScript bridge, and Save closes the editor. The saved article is then read back through
 * NoteManager's calendar query, once bounded to its day and once unbounded. Finally the main
 * screen is paused and resumed, and it must list the new article ahead of the older note.
 */
package com.weldario.app.note.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldario.TestWait;
import com.weldario.app.note.R;
import com.weldario.app.article.activity.MainActivity;
import com.weldario.app.article.activity.MainActivityTest;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.JsonDataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.manager.DBManager;
import com.weldario.mark.model.manager.NoteManager;
import com.weldario.mark.model.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebTemplateEditActivityTest {

    /**
     * One day in milliseconds, used both to round a timestamp down to a day boundary and to build
     * the one-day query range.
     */
    private static final long DAY = 86400000L;

    /**
     * Runs the asynchronous calendar query (secret notes included, offset 0, page size 10), blocks
     * until the callback delivers its list, and returns the first entry cast to JsonDataInfo, so
     * it fails if the list is empty or the entry is a plain note.
     */
    private static JsonDataInfo first(long from, long to) throws Exception {
        TestWait.Got got = new TestWait.Got();
        NoteManager.asyncGetDataByCalendar(true, 0, 10, from, to, got);
        return (JsonDataInfo) ((ArrayList<?>) got.await()).get(0);
    }

    @Test
    public void aWrittenArticleIsSavedAsAnArticleOfItsDayAndListedOnReturn() throws Exception {
        NoteDataInfo old = new NoteDataInfo();
        old.dataId = "old";
        old.ntype = "IndesignTheme";
        // Seeds one themed note so the main screen has something to show before the article
        // exists; the final assertion expects it to stay second.
        DBManager.getInstance(CommUtils.getContext(), CommUtils.getDeviceId()).saveNote(old);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestWait.until(() -> MainActivityTest.shown(main.get()).equals("old"));

        // Integer division drops the remainder: 1750000000000 / 86400000 = 20254, so day =
        // 1749945600000 and time = day + 9 h = 1749978000000, a creation time inside the queried
        // day.
        long day = 1750000000000L / DAY * DAY, time = day + 9 * 3600000L;
        // the intent CalendarListViewController.loadThemeSuccess builds
        Intent intent = new Intent().putExtra("isNew", true).putExtra("baseThemeName", "IndesignTheme")
                .putExtra("themeName", "IndesignOne").putExtra("editorNewAddForNotebookList", "")
                .putExtra("tagName", "").putExtra("createTime", time);
        WebTemplateEditActivity act = Robolectric.buildActivity(WebTemplateEditActivity.class, intent).setup().get();
        // The editor must load the index page of the chosen theme folder under the base theme
        // folder.
        assertEquals("file://" + ResourceManager.THEME_PATH + "/IndesignTheme/IndesignOne/index.html",
                shadowOf(act.diary_write_viewer).getLastLoadedUrl());

        // The expected title "Sunny däy" is the first line of text: the leading div that holds
        // only a non-breaking space is skipped, and the text stops at the br.
        String html = "<div>&nbsp;</div>Sunny d\u00e4y<br>we walked<div>home</div>";
        ((WebTemplateEditActivity.Bridge) shadowOf(act.diary_write_viewer).getJavascriptInterface("android_editor"))
                .onContentChange(html);
        act.findViewById(R.id.tv_save).performClick();
        // Save finishes the activity, so the article must already be written when the query below
        // runs.
        assertTrue(act.isFinishing());

        JsonDataInfo article = first(day, day + DAY);
        // All the checked fields are joined into one string, so a single failure shows every value
        // at once.
        assertEquals("Sunny d\u00e4y IndesignTheme IndesignOne " + time + " " + html, article.dataTitle + " "
                + article.ntype + " " + article.templateName + " " + article.createTime + " " + article.dataContent);
        // With from and to both 0 the query has no date bound, so the new article must also be the
        // newest of all notes, ahead of "old".
        assertEquals(article.dataId, first(0, 0).dataId);
        // Pausing and resuming the main screen makes it list its notes again, and that list must
        // now include the article.
        main.pause().resume();
        TestWait.until(() -> MainActivityTest.shown(main.get()).equals(article.dataId + " old"));
    }
}
