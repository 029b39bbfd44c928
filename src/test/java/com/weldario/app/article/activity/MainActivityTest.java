/*
 * Robolectric tests that drive MainActivity's article list and the screens it opens: paging from
 * the notes database, pull-down reload, select mode and delete, the article viewer and its picture
 * preview, the back-to-exit warning, the start-up notice dialog and the routing of activity
 * results to fragments. Each test seeds notes straight into DBManager through note() or
 * articles(). start() then builds the activity and waits until the HomeFragment's adapter holds a
 * list, filling the home and rv fields that the later helpers read. Every test begins offline,
 * since the @Before hook clears the active network and keeps the old one in online.
 */
package com.weldario.app.article.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.weldario.TestWait;
import com.weldario.app.article.R;
import com.weldario.app.article.adapter.ArticleMainPageListAdapter;
import com.weldario.app.article.fragment.ArticleFragment;
import com.weldario.app.article.fragment.HomeFragment;
import com.weldario.app.note.activity.NoteViewFragmentActivity;
import com.weldario.app.note.activity.PreviewPictureActivity;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;
import com.weldario.mark.model.manager.*;
import com.weldario.stub.ServerStandIn;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Base creation time in milliseconds; articles() spaces its notes 1000 ms apart from here, so
     * a higher index is newer.
     */
    private static final long T0 = 1600000000000L;
    private MainActivity main;
    private HomeFragment home;
    private RecyclerView rv;
    private ConnectivityManager cm;
    /**
     * The network that was active before offline() cleared it, kept so a test can put it back with
     * setActiveNetworkInfo(online).
     */
    private NetworkInfo online;

    /**
     * Runs before every test: it remembers the active network, then sets none through the shadow
     * so the app sees no connection unless a test restores online.
     */
    @Before
    public void offline() {
        cm = (ConnectivityManager) CommUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Saves one note for the device's user through DBManager; the title is the id upper-cased and
     * the description is "text " plus the id, which is what list rows and viewer pages are later
     * compared against.
     */
    private static void note(String id, long time, String ntype, String content) {
        NoteDataInfo n = new NoteDataInfo();
        n.dataId = id;
        n.dataTitle = id.toUpperCase();
        n.dataDescribe = "text " + id;
        n.dataContent = content;
        n.createTime = time;
        n.ntype = ntype;
        n.dataCategory = "1001";
        n.templateName = "IndesignOne";
        DBManager.getInstance(CommUtils.getContext(), CommUtils.getDeviceId()).saveNote(n);
    }

    /**
     * Saves n themed articles a0 to a(n-1) with createTime T0 + i * 1000, so for n = 3 the list
     * shows a2 (T0 + 2000), then a1, then a0.
     */
    private static void articles(int n) {
        for (int i = 0; i < n; i++) {
            note("a" + i, T0 + i * 1000, "IndesignTheme", "<p>text a" + i + "</p>");
        }
    }

    private ArticleMainPageListAdapter ad() {
        return home.articleFragment.mainRecycleViewAdapter;
    }

    private List<BaseDataInfo> list() {
        return ad().getList();
    }

    private String ids() {
        return shown(main);
    }

    /** The ids the main list shows, newest first; "" until it has loaded. */
    public static String shown(MainActivity main) {
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        ArticleFragment list = pages.isEmpty() ? null : ((HomeFragment) pages.get(0)).articleFragment;
        return list == null || list.mainRecycleViewAdapter == null || list.mainRecycleViewAdapter.getList() == null ? ""
                : list.mainRecycleViewAdapter.getList().stream().map(i -> i.dataId).collect(Collectors.joining(" "));
    }

    private void start() throws Exception {
        // setup() takes the activity through create, start and resume before the list's
        // asynchronous load is awaited.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition assigns home as it polls, so ad(), list() and every later helper depend on
        // start() having returned.
        TestWait.until(() -> (home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0)).articleFragment != null
                && ad() != null && list() != null);
        rv = home.articleFragment.getView().findViewById(R.id.main_recycler_view);
    }

    private View row(int position) throws Exception {
        // A holder exists only once the RecyclerView has laid out and bound that position, which
        // can lag behind the adapter's data.
        TestWait.until(() -> rv.findViewHolderForLayoutPosition(position) != null);
        return rv.findViewHolderForLayoutPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    private static void idle(long ms) {
        // Robolectric's paused main looper runs nothing by itself; idleFor advances its clock by
        // ms and runs every task due within that span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View v) {
        v.performClick();
        idle(100);
    }

    /**
     * Scrolling back 500 px before the large downward scroll means a call made while already at
     * the end still produces a downward scroll for the list's listener.
     */
    private void scrollDown() {
        rv.scrollBy(0, -500);
        rv.scrollBy(0, 1000000);
    }

    private void back() {
        // Only the ACTION_DOWN of the back key is sent; idle(0) then runs what it posted without
        // advancing the clock.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private String footer() {
        return text(ad().getFooterView(), R.id.tv_load_more);
    }

    @Test
    public void listShowsArticlesNewestFirstByPagesAndReloadsOnPullDown() throws Exception {
        // The splash screen seeds three notes of its own, and the test waits for one of them
        // before adding its articles; those three close the fully loaded list checked below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestWait.until(() -> NoteManager.getNoteDataInfoById("1001_1500894904231") != null);
        articles(195);
        // Saving a194 again under the same id replaces it, now with a picture in its content, so
        // only the first row should show an image.
        note("a194", T0 + 194000, "IndesignTheme", "<p>x</p><img src=\"file:///android_asset/img/img_splash_bg.jpg\">");
        // Notes of type "note" are never listed: n0 and n1 fall between articles by time yet are
        // absent from ids() below.
        note("n0", T0 + 194500, "note", "");
        note("n1", T0 + 193500, "note", "");
        start();
        assertTrue(list().size() == 98 && ids().startsWith("a194 a193 a192"));
        View first = row(0);
        assertEquals("A194 text a194 " + CommUtils.paserTimeToYMD(T0 + 194000, "yyyy-MM-dd"),
                text(first, R.id.tv_note_title) + " " + text(first, R.id.tv_note_content) + " " + text(first, R.id.tv_note_time));
        // The picture's drawable arrives asynchronously and is awaited, while row 1 (a193, no
        // picture) hides its image view.
        TestWait.until(() -> ((ImageView) first.findViewById(R.id.iv_main_note)).getDrawable() != null);
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_main_note).getVisibility());

        // no loading in select mode
        row(0).performLongClick();
        scrollDown();
        // The real sleep gives any background page load time to finish before idle delivers it, so
        // a count still at 98 means no load was started.
        Thread.sleep(300);
        idle(100);
        assertEquals(98, list().size());
        tap(home.getView().findViewById(R.id.tv_editing_cancel));
        assertTrue(ad().isSelectedDataIds.isEmpty() && !ad().isSelected.containsValue(true));

        scrollDown();
        // 198 is every listed item, the 195 articles plus the three splash notes, yet the footer
        // keeps saying loading until a further scroll finds nothing.
        TestWait.until(() -> list().size() == 198);
        assertEquals(main.getString(R.string.loading_data), footer());
        scrollDown();
        TestWait.until(() -> footer().equals(main.getString(R.string.no_more_data)));
        // The splash notes are older than every article, so they end the list after a0.
        assertTrue(ids().endsWith("a0 1001_1500894904231 1001_1500883917581 1001_1500877608597"));
        assertFalse(ids().contains("n"));

        note("fresh", T0 + 300000, "IndesignTheme", "");
        // the layout's pull-down hands over to its listener once the spinner has settled
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(home.articleFragment.mSwipeRefLayout)).onRefresh();
        // The reload starts again from one page of 98, now headed by the newer fresh note.
        TestWait.until(() -> list().size() == 98 && ids().startsWith("fresh a194"));
    }

    @Test
    public void aPageThatFailsToLoadSaysSoAndTheNextScrollAsksAgain() throws Exception {
        articles(150);
        start();
        SQLiteDatabase db = DBManager.getInstance(CommUtils.getContext(), CommUtils.getDeviceId()).getWritableDatabase();
        // Renaming the table makes the next page's query fail while the rows already shown stay in
        // the adapter.
        db.execSQL("ALTER TABLE notes RENAME TO gone");
        scrollDown();
        // 150 articles fill the first page of 98 and leave 52 for the page that fails here.
        TestWait.until(() -> footer().equals(main.getString(R.string.load_data_failed)));
        db.execSQL("ALTER TABLE gone RENAME TO notes");
        // (a scroll that lands while an earlier retry is still out asks nothing)
        TestWait.until(() -> {
            scrollDown();
            return list().size() == 150;
        });
    }

    @Test
    public void aThemedArticlesPreviewIsWeightedAndASaveThatCannotBeMadeEnds() throws Exception {
        note("a0", T0, "IndesignTheme", "<p>x</p>");
        Intent save = new Intent().putExtra("shareDataInfo", NoteManager.getNoteDataInfoById("a0"))
                .putExtra("shareTemplate", "IndesignOne").putExtra("tag", "pic_save");
        // Leaving out visible() keeps the views off a window, so they have no measured size when
        // save is first tapped; visible() below attaches them.
        ActivityController<PreviewPictureActivity> shown = Robolectric.buildActivity(PreviewPictureActivity.class, save).create().start().resume();
        PreviewPictureActivity preview = shown.get();
        assertTrue(preview.findViewById(R.id.scrollView).getParent() instanceof LinearLayout);
        idle(0);
        // tapped before the page is measured
        preview.findViewById(R.id.diary_save_pic).performClick();
        // The failed save must end with the failure toast and with the progress dialog dismissed
        // rather than left open.
        TestWait.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // measured, with a file where the pictures' folder goes
        shown.visible();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(ResourceManager.YINJINOTE_PATH);
        folder.getParentFile().mkdirs();
        // createNewFile succeeds only if nothing existed at that path, so a plain file now sits
        // where the pictures' folder would be created.
        assertTrue(folder.createNewFile());
        // Clearing toasts lets the wait below match only a toast from the second tap.
        ShadowToast.reset();
        preview.findViewById(R.id.diary_save_pic).performClick();
        TestWait.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The file is removed so it cannot get in the way of saves in other tests.
        folder.delete();
    }

    /**
     * Returns title, time and content of the pager page on screen: idle lets the pager settle, and
     * the child whose left edge equals the pager's scroll offset is the visible one.
     */
    private static String page(NoteViewFragmentActivity viewer) {
        ViewPager vp = viewer.vp_note_view;
        idle(100);
        View shown = null;
        for (int i = 0; i < vp.getChildCount(); i++) {
            shown = vp.getChildAt(i).getLeft() == vp.getScrollX() ? vp.getChildAt(i) : shown;
        }
        return text(shown, R.id.tv_view_title) + " " + text(shown, R.id.tv_view_time) + " " + text(shown, R.id.tv_view_content);
    }

    @Test
    public void tapOpensTheViewerOnTheArticleAndItsNeighboursWhichPreviewsItsPage() throws Exception {
        articles(3);
        start();
        // Rows are newest first, so position 1 is a1.
        row(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteViewFragmentActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets the tapped id plus every listed id in list order, which lets it page to
        // the neighbours.
        assertEquals("a1 [a2, a1, a0]", open.getStringExtra("dataId") + " " + open.getStringArrayListExtra("dataIds"));
        NoteViewFragmentActivity viewer = Robolectric.buildActivity(NoteViewFragmentActivity.class, open).setup().get();
        assertEquals(View.GONE, viewer.info_send_short_cut.getVisibility());
        // The viewer's time includes hours and minutes, unlike the date-only list row.
        assertEquals("A1 " + CommUtils.paserTimeToYMD(T0 + 1000, "yyyy-MM-dd HH:mm") + " text a1", page(viewer));
        // Page 2 of [a2, a1, a0] is a0.
        viewer.vp_note_view.setCurrentItem(2, false);
        assertEquals("A0 " + CommUtils.paserTimeToYMD(T0, "yyyy-MM-dd HH:mm") + " text a0", page(viewer));

        // Theme assets are copied to THEME_PATH and storage is mounted before the preview is
        // requested, so its template can load and the picture can be written.
        CommUtils.copyFiles2Assets(main, "theme", ResourceManager.THEME_PATH, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.tv_preview_save).performClick();
        Intent save = shadowOf(viewer).getNextStartedActivity();
        assertEquals("a0 ShuiMoMeiHua pic_save", ((NoteDataInfo) save.getSerializableExtra("shareDataInfo")).dataId
                + " " + save.getStringExtra("shareTemplate") + " " + save.getStringExtra("tag"));
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, save).setup().get();
        assertTrue(preview.findViewById(R.id.rl_save).isShown());
        preview.findViewById(R.id.diary_save_pic).performClick();
        File picture = new File(ResourceManager.YINJINOTE_PATH, "yinji_a0.jpeg");
        // A successful save writes yinji_ plus the id as a JPEG in YINJINOTE_PATH and toasts that
        // path.
        TestWait.until(() -> ("路径保存为：" + picture.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picture.length() > 0);

        // Sharing runs with the network restored; the save above ran offline.
        shadowOf(cm).setActiveNetworkInfo(online);
        viewer.findViewById(R.id.tv_preview_share).performClick();
        preview = Robolectric.buildActivity(PreviewPictureActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        assertTrue(preview.findViewById(R.id.rl_share).isShown());
        preview.findViewById(R.id.go_to_weixin).performClick();
        // The share button is answered with a toast because the target app is not installed on the
        // test device.
        TestWait.until(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressSelectsTapsRecountDeleteRemovesAndBackLeaves() throws Exception {
        // Each article gets an .eml file in the note folder so the test can check that deleting an
        // article removes its file.
        File dir = FileAccessor.getInstance(CommUtils.getDeviceId()).categoryNotePath;
        articles(3);
        for (int i = 0; i < 3; i++) {
            new File(dir, "a" + i + ".eml").createNewFile();
        }
        start();
        View editing = home.getView().findViewById(R.id.ll_main_editing);
        row(0).performLongClick();
        idle(100);
        assertTrue(editing.isShown());
        assertEquals("1 selected", text(editing, R.id.tv_editing_sel_count));
        // Taps in select mode toggle rows: row 2 is added, tapped again it drops out, then row 1
        // is added, leaving a2 and a1 selected.
        tap(row(2));
        assertEquals("2 selected", text(editing, R.id.tv_editing_sel_count));
        tap(row(2));
        tap(row(1));
        assertEquals("2 selected", text(editing, R.id.tv_editing_sel_count));
        tap(editing.findViewById(R.id.tv_editing_delete));
        assertNull(NoteManager.getNoteDataInfoById("a2"));
        assertNull(NoteManager.getNoteDataInfoById("a1"));
        // Only a0 and its file remain, and the editing bar is hidden once the delete is done.
        assertEquals("a0 [a0.eml] false", ids() + " " + List.of(dir.list()) + " " + editing.isShown());

        // Select mode is entered again so back can be checked while selecting.
        row(0).performLongClick();
        back();
        assertFalse(home.isNoteOperating || editing.isShown());
        // Back in select mode only leaves it; the exit warning toast is not shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsGoesHome() throws Exception {
        start();
        // The first back only warns and starts nothing; neither press advances the clock, so the
        // second lands within the window and starts an intent with ACTION_MAIN and CATEGORY_HOME.
        back();
        assertEquals(main.getString(R.string.next_exit_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        back();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && Intent.ACTION_MAIN.equals(home.getAction()));
    }

    @Test
    public void noticeShowsItsPictureClosesOrOpensItsLinkButNotOffline() throws Exception {
        // Port 0 lets the test server take any free port; the system property points the app at
        // its base URL and is cleared in finally so later tests do not reach it.
        ServerStandIn server = ServerStandIn.start(0);
        System.setProperty("weldario.server", server.baseUrl);
        try {
            start();
            // The clock advance runs delayed main-thread tasks and the real sleep gives background
            // threads time, so the checks below mean nothing happened while offline.
            idle(2000);
            Thread.sleep(300);
            // Besides no dialog, nothing was written to the cache folder.
            assertTrue(ShadowDialog.getLatestDialog() == null && main.getCacheDir().list().length == 0);

            shadowOf(cm).setActiveNetworkInfo(online);
            start();
            // Each start() builds a fresh MainActivity; with the network back the notice dialog
            // appears with its picture.
            TestWait.until(() -> ShadowDialog.getLatestDialog() != null);
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing() && ((ImageView) notice.findViewById(R.id.iv_dialog)).getDrawable() != null);
            notice.findViewById(R.id.iv_close).performClick();
            assertFalse(notice.isShowing());

            start();
            // getLatestDialog keeps returning the closed dialog until the new activity shows its
            // own, hence the wait for a different one.
            TestWait.until(() -> ShadowDialog.getLatestDialog() != notice);
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
            // Tapping the picture opens the notice's link, served by the test server, in
            // WebViewActivity.
            assertEquals(server.baseUrl + "file/notice.html", shadowOf((WebView) web.findViewById(R.id.wv_web_content)).getLastLoadedUrl());
        } finally {
            server.stop();
            System.clearProperty("weldario.server");
        }
    }

    /**
     * A fragment that appends each request code it receives, followed by a space, to got.
     */
    public static class Probe extends Fragment {
        String got = "";

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            got += requestCode + " ";
        }
    }

    @Test
    public void resultsGoToTheFragmentOfTheUpperBitsAndItsChildren() throws Exception {
        start();
        Probe probe = new Probe(), child = new Probe();
        main.getSupportFragmentManager().beginTransaction().add(probe, "p").commitNow();
        probe.getChildFragmentManager().beginTransaction().add(child, "c").commitNow();
        int index = main.getSupportFragmentManager().getFragments().indexOf(probe);
        // The upper 16 bits carry the fragment's index plus one and the lower 16 the request code;
        // with index 1, say, this is (2 << 16) | 7 = 131079, delivered as 7 to probe and passed on
        // to its child.
        main.onActivityResult(((index + 1) << 16) | 7, 0, null);
        // With the upper bits zero no fragment is addressed, so neither probe records it.
        main.onActivityResult(7, 0, null);
        // Index plus two names the slot after probe, which neither probe occupies.
        main.onActivityResult((index + 2) << 16, 0, null);
        // Exactly one delivery each: probe and child both got only the first code.
        assertEquals("7 7 ", probe.got + child.got);
    }
}
