/*
 * Exercises the note app's screens under Robolectric: the notebook editor, note list, search,
 * calendar and picture preview. Before each test unpack() copies the notebook, template and
 * collection_template assets under ResourceManager's files path. Theme assets are copied only by
 * tests that call unpackTheme(), so those tests can first see each screen act without them.
 * Helpers seed notes straight into the device user's database (note), wait for list contents
 * (listed), click past the static click throttle (click), build previews (preview) and read what
 * the preview WebView was given (web, shown). Each test then checks screen state, toasts, started
 * intents and saved data.
 */
package com.weldario.app.note.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.weldario.TestWait;
import com.weldario.app.note.R;
import com.weldario.app.unit.activity.NotebookPasswordActivity;
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;
import com.weldario.mark.model.manager.*;
import com.weldario.mark.service.DataService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.Calendar;

/** The notebook screen, the note list, search, the calendar, the preview. */
@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {

    @Before
    public void unpack() {
        // Copies each asset folder to the folder of the same name under FILES_ABSOLUTE_PATH.
        for (String dir : new String[]{"notebook", "template", "collection_template"}) {
            CommUtils.copyFiles2Assets(CommUtils.getContext(), dir, ResourceManager.FILES_ABSOLUTE_PATH + "/" + dir, true);
        }
    }

    /**
     * Kept out of unpack() so a test can first check the not-ready behaviour, then call this.
     */
    private static void unpackTheme() {
        CommUtils.copyFiles2Assets(CommUtils.getContext(), "theme", ResourceManager.THEME_PATH, true);
    }

    private static String toast() {
        // Idles the main looper first so a toast posted to it is shown before being read; gives
        // null if none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the editor on the first stored notebook with isNew=false, editing it rather than
     * creating one.
     */
    private static ActivityController<NotebookActivity> edit() {
        return Robolectric.buildActivity(NotebookActivity.class, new Intent().putExtra("isNew", false)
                .putExtra("DataInfo", NotebookManager.getNotebookListAll().get(0))).setup();
    }

    /**
     * Summarises the first stored notebook as title, cover file name and openStatus, e.g. "Trips
     * cover_working.jpg 1".
     */
    private static String kept() {
        NoteBookInfo book = NotebookManager.getNotebookListAll().get(0);
        return book.dataTitle + " " + book.coverInfo.fileInfo.filename + " " + book.openStatus;
    }

    private static void note(String id, String content, long time) {
        NoteDataInfo note = new NoteDataInfo();
        note.dataId = note.dataTitle = id;
        note.dataContent = content;
        // The id doubles as the title, and the description is the content with tags stripped, e.g.
        // "<p>A PLUM tree</p>" becomes "A PLUM tree".
        note.dataDescribe = content.replaceAll("<[^>]*>", "");
        note.createTime = time;
        // Saved into the device user's database, where the list screens read it.
        DBManager.getInstance(CommUtils.getContext(), CommUtils.getDeviceId()).saveNote(note);
    }

    /** The ids of the listed notes once there are n. */
    private static String listed(Activity act, int n) throws InterruptedException {
        ListView list = act.findViewById(R.id.lv_notes);
        // The list fills asynchronously, so wait until its count is n, then read the ids in order,
        // each followed by a space; n=0 gives "".
        TestWait.until(() -> list.getCount() == n);
        String ids = "";
        for (int i = 0; i < n; i++) {
            ids += ((BaseDataInfo) list.getItemAtPosition(i)).dataId + " ";
        }
        return ids;
    }

    /** A click past the (static) click throttle: the screen it starts, or null after a toast. */
    private static Intent click(Activity act, View v) throws Exception {
        // Sets CommUtils' private static lastClickTime to one second ago so the throttle lets this
        // click through, whatever clicked before.
        Field last = CommUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, SystemClock.elapsedRealtime() - 1000);
        // Clearing toasts first means a toast seen by the wait was caused by this click.
        ShadowToast.reset();
        v.performClick();
        Intent[] next = new Intent[1];
        // Stops at whichever comes first, a started screen or a toast; with only a toast next[0]
        // stays null.
        TestWait.until(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    /**
     * A note in category 1001 on layout IndesignOne with font kai; callers vary only ntype and
     * contentStyle.
     */
    private static PreviewPictureActivity preview(String template, String ntype, String style) {
        NoteDataInfo note = new NoteDataInfo();
        note.dataId = "1001_7";
        note.dataCategory = "1001";
        note.ntype = ntype;
        note.templateName = "IndesignOne";
        note.contentStyle = style;
        note.fontName = "kai";
        return preview(template, note);
    }

    private static PreviewPictureActivity preview(String template, BaseDataInfo info) {
        // Hands the template name and the data item over as the shareTemplate and shareDataInfo
        // extras.
        return Robolectric.buildActivity(PreviewPictureActivity.class, new Intent().putExtra("shareTemplate", template)
                .putExtra("shareDataInfo", info)).setup().get();
    }

    private static ShadowWebView web(PreviewPictureActivity act) {
        // Idles the main looper so the page load posted at setup has run.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) act.findViewById(R.id.diary_preview_container));
    }

    /** The page's base, the page, and the last script it got once loaded. */
    private static String shown(PreviewPictureActivity act) {
        ShadowWebView web = web(act);
        // Nothing has been loaded by URL before the page finishes, so the last URL read afterwards
        // is the script sent in response.
        assertNull(web.getLastLoadedUrl());
        // Robolectric's WebView loads nothing itself, so the finish callback is fired by hand to
        // trigger that script.
        web.getWebViewClient().onPageFinished(null, "");
        // Joins base URL, page HTML and last loaded URL with newlines, so tests check them with
        // startsWith, contains and endsWith.
        return web.getLastLoadDataWithBaseURL().baseUrl + "\n" + web.getLastLoadDataWithBaseURL().data + "\n" + web.getLastLoadedUrl();
    }

    @Test
    public void aNewNotebookIsKeptWithItsCoverAndPermissionThenRenamedAndDeleted() {
        NotebookActivity act = Robolectric.buildActivity(NotebookActivity.class).setup().get();
        // "a<b" holds a refused character, and the field turns crimson as soon as the text
        // changes.
        act.et_notebook_name.setText("a<b");
        assertEquals(act.getColor(R.color.crimson), act.et_notebook_name.getCurrentTextColor());
        // Losing focus with a bad name sets an animation on the field and toasts the refused
        // characters.
        act.et_notebook_name.getOnFocusChangeListener().onFocusChange(act.et_notebook_name, false);
        assertNotNull(act.et_notebook_name.getAnimation());
        assertTrue(toast().contains("< > |"));
        // Save is refused while the name is bad.
        act.tvSave.performClick();
        assertEquals(act.getString(R.string.notebook_name_refused), toast());
        act.et_notebook_name.setText("Trips");
        // The cover at adapter position 2 is the one saved as cover_working.jpg.
        act.RvCoverContainer.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Opens the permission chooser and picks public, stored as openStatus 1 and shown as
        // Public.
        act.rl_open_permission.performClick();
        act.tv_open.performClick();
        act.tvSave.performClick();
        assertTrue(act.isFinishing());
        assertEquals("Trips cover_working.jpg 1", kept());

        ActivityController<NotebookActivity> screen = edit();
        act = screen.get();
        assertEquals("Trips Public", act.et_notebook_name.getText() + " " + act.tv_set_open.getText());
        // Adding a password opens NotebookPasswordActivity.
        act.ll_add_password.performClick();
        assertEquals(NotebookPasswordActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.et_notebook_name.setText("Walks");
        act.RvCoverContainer.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Edits are kept without pressing save: taking the screen through pause, stop and destroy
        // stores the new name and the cover at position 1.
        screen.pause().stop().destroy();
        assertEquals("Walks cover_acquiesce.jpg 1", kept());

        act = edit().get();
        act.ll_del_notebook.performClick();
        // Button -1 is DialogInterface.BUTTON_POSITIVE, the confirming button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        // Idles the looper so the deletion has finished before the check.
        toast();
        assertTrue(act.isFinishing() && NotebookManager.getNotebookListAll().isEmpty());
    }

    @Test
    public void theNoteListListsNotesAndItsButtonOpensTheArticleEditor() throws Exception {
        note("n1", "", 1000);
        note("n2", "", 2000);
        NoteListActivity act = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        // Newest first: n2 (time 2000) comes before n1 (1000).
        assertEquals("n2 n1 ", listed(act, 2));
        // Without the theme unpacked the button opens nothing and toasts theme_not_ready.
        assertNull(click(act, act.multiple_actions));
        assertEquals(act.getString(R.string.theme_not_ready), ShadowToast.getTextOfLatestToast());
        unpackTheme();
        // With the theme present it opens the editor for a new article on base theme
        // IndesignTheme, layout IndesignOne.
        Intent edit = click(act, act.multiple_actions);
        assertEquals(WebTemplateEditActivity.class.getName() + "IndesignThemeIndesignOnetrue", edit.getComponent().getClassName()
                + edit.getStringExtra("baseThemeName") + edit.getStringExtra("themeName") + edit.getBooleanExtra("isNew", false));
    }

    @Test
    public void searchListsTheNotesHoldingTheTextAndNoneForOtherText() throws Exception {
        // Search ignores case and markup: Plum matches by title, n2 by the tag-free text "A PLUM
        // tree", while n3 has plum only inside a class attribute.
        note("Plum", "<p>x</p>", 1000);
        note("n2", "<p>A PLUM tree</p>", 2000);
        note("n3", "<p class=\"plum\">y</p>", 3000);
        SearchActivity act = Robolectric.buildActivity(SearchActivity.class).setup().get();
        act.et_search.setText("plum");
        // Newest first again, so n2 (2000) is above Plum (1000).
        assertEquals("n2 Plum ", listed(act, 2));
        ((ListView) act.findViewById(R.id.lv_notes)).performItemClick(null, 1, 0);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(NoteViewFragmentActivity.class.getName() + "Plum[n2, Plum]", view.getComponent().getClassName()
                + view.getStringExtra("dataId") + view.getStringArrayListExtra("dataIds"));
        act.et_search.setText("pear");
        // A term no note holds empties the list.
        assertEquals("", listed(act, 0));
    }

    @Test
    public void theCalendarListsTheChosenDaysNotesAndWritesOnThatDay() throws Exception {
        Calendar day = Calendar.getInstance();
        // Midnight starting the 15th of the current month.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 15, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        // One millisecond before, ten hours into (36,000,000 ms), and exactly one day after
        // (86,400,000 ms) that midnight: only d15 falls on the 15th.
        note("d14", "", start - 1);
        note("d15", "", start + 36_000_000);
        note("d16", "", start + 86_400_000);
        CalendarListViewActivity act = Robolectric.buildActivity(CalendarListViewActivity.class).setup().get();
        // The current month page is the pager child tagged with the current item, and its child 1
        // is the day grid.
        GridView month = (GridView) ((ViewGroup) act.cal_view_pager.findViewWithTag(act.cal_view_pager.getCurrentItem())).getChildAt(1);
        for (int i = 0; i < month.getCount(); i++) {
            // Finds the day cell labelled 15 by rendering each adapter view and clicks it.
            if (((TextView) month.getAdapter().getView(i, null, month)).getText().equals("15")) {
                month.performItemClick(null, i, i);
            }
        }
        assertEquals("d15 ", listed(act, 1));

        // Without the theme unpacked, the write button opens nothing and only toasts.
        assertNull(click(act, act.iv_write_note));
        assertEquals("组件初始化中...请稍后再试", ShadowToast.getTextOfLatestToast());
        unpackTheme();
        // Writes an empty theme.js into the unpacked IndesignTheme folder before the next clicks.
        new FileWriter(new File(ResourceManager.THEME_PATH, "IndesignTheme/theme.js")).close();
        ConnectivityManager net = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Offline, the editor opens for the chosen day with createTime at its midnight, and no
        // broadcast is sent.
        shadowOf(net).setActiveNetworkInfo(null);
        assertEquals(start, click(act, act.iv_write_note).getLongExtra("createTime", 0));
        assertTrue(shadowOf(act.getApplication()).getBroadcastIntents().isEmpty());
        shadowOf(net).setActiveNetworkInfo(online);
        // Online, the same click also broadcasts a request to download the IndesignTheme theme
        // script.
        click(act, act.iv_write_note);
        Intent fetch = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
        assertEquals(DataService.ACTION_DOWNLOAD_THEME_JS + "IndesignTheme", fetch.getAction() + fetch.getStringExtra("themeId"));
    }

    @Test
    public void aNoteOrArticleRendersThroughItsTemplateOrThemeAndIsSavedAndShared() throws Exception {
        unpackTheme();
        // An item with ntype IndesignTheme renders from the theme folder IndesignTheme/IndesignOne
        // rather than the named template, and the script sent on load sets its font.
        String page = shown(preview("ShuiMoMeiHua", "IndesignTheme", ""));
        assertTrue(page.startsWith("file://" + ResourceManager.THEME_PATH + "/IndesignTheme/IndesignOne/\n"));
        assertTrue(page.contains("IndesignOne/js/browsedPage.js") && page.contains("IndesignTheme/theme.js"));
        assertTrue(page.endsWith("\njavascript:zss_editor.setFontFaMily('kai')"));
        FavoriteInfo favorite = new FavoriteInfo();
        favorite.dataCategory = "1006";
        favorite.dataContent = "It's";
        // A favourite in category 1006 gets its content through setHTML, with the quote escaped:
        // It's is sent as 'It\'s'.
        assertTrue(shown(preview("ShuiMoMeiHua", favorite)).endsWith("javascript:zss_editor.setHTML('It\\'s')"));

        // The picture save below runs with external storage marked as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain note renders from the template folder, with its JSON contentStyle turned into
        // CSS such as color:red;.
        PreviewPictureActivity act = preview("ShuiMoMeiHua", "note", "{\"color\":\"red\"}");
        page = shown(act);
        assertTrue(page.startsWith("file://" + ResourceManager.TEMPLATE_PATH + "/ShuiMoMeiHua/\n"));
        assertTrue(page.contains("class=\"text\"") && page.contains("/yinji_common.js") && page.contains("color:red;"));
        assertTrue(page.endsWith("\njavascript:zss_editor.setFontFaMily('kai')"));
        // Saving writes yinji_ plus the data id as a JPEG under YINJINOTE_PATH and toasts the
        // path.
        act.findViewById(R.id.diary_save_pic).performClick();
        File picture = new File(ResourceManager.YINJINOTE_PATH, "yinji_1001_7.jpeg");
        TestWait.until(() -> ("路径保存为：" + picture.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picture.length() > 0);

        ConnectivityManager net = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Offline, sharing only toasts that a network is needed; online, with no app to share to,
        // it toasts the not-installed message.
        shadowOf(net).setActiveNetworkInfo(null);
        act.findViewById(R.id.go_to_weixin).performClick();
        TestWait.until(() -> "分享需要联网".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(net).setActiveNetworkInfo(online);
        act.findViewById(R.id.go_to_weixin).performClick();
        TestWait.until(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRulesNotebookNamesCoverOrderTemplatePathsAndNoteStyles() throws Exception {
        // A cover file of the user's own in NOTEBOOK_COVER_PATH, which the saved notebook then
        // uses.
        new File(ResourceManager.NOTEBOOK_COVER_PATH, "mine.png").createNewFile();
        NoteBookInfo book = new NoteBookInfo();
        book.coverInfo = new NoteBookInfo.CoverInfo();
        book.coverInfo.fileInfo = new FileInfo("mine.png");
        NotebookManager.saveNotebook(book);
        NotebookActivity act = edit().get();
        // Each of / \ : * ? " < > | makes the name unavailable.
        for (char c : "/\\:*?\"<>|".toCharArray()) {
            act.et_notebook_name.setText("a" + c);
            assertFalse(act.notebookNameAvailable);
        }
        // Commas, digits, brackets, spaces and non-ASCII letters are allowed; the empty name is
        // not.
        act.et_notebook_name.setText("Trips, 2024 (ü)");
        assertTrue(act.notebookNameAvailable);
        act.et_notebook_name.setText("");
        assertFalse(act.notebookNameAvailable);
        String order = "";
        for (int i = 0; i < 3; i++) {
            order += act.mDiaryCoverList.get(i).file.getName() + act.mDiaryCoverList.get(i).property + act.mDiaryCoverList.get(i).isSelect + " ";
        }
        // The notebook's own cover comes first with property 1 and selected, then built-in covers
        // with property 2, unselected.
        assertEquals("mine.png1true cover_acquiesce.jpg2false cover_feeling.jpg2false ", order);

        unpackTheme();
        // A template name that climbs out of the template folder with .. loads nothing and shows a
        // toast instead.
        PreviewPictureActivity preview = preview("../theme/IndesignTheme/IndesignOne", "note", "");
        assertNull(web(preview).getLastLoadDataWithBaseURL());
        assertEquals("模板加载出错", ShadowToast.getTextOfLatestToast());
        // The private parseDefaultJsonStyle is reached by reflection.
        Method parse = PreviewPictureActivity.class.getDeclaredMethod("parseDefaultJsonStyle", String.class);
        parse.setAccessible(true);
        // Only known CSS keys are kept, font-size written before color whatever the JSON order,
        // inside a style block for div.box div.mess div.text; the unknown key x is dropped.
        assertEquals("<style type=\"text/css\">div.box div.mess div.text {\nfont-size:20px;color:red;}\n</style>\n",
                parse.invoke(preview, "{\"color\":\"red\",\"font-size\":\"20px\",\"x\":1}"));
        // With no known key, or with text that is not JSON, the result is empty.
        assertEquals("", parse.invoke(preview, "{\"x\":1}"));
        assertEquals("", parse.invoke(preview, "color:red"));
    }
}
