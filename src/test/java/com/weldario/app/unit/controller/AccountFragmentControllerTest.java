/*
 * Drives the account screen's grid of items and checks where each one leads: the screen it starts,
 * the toast it shows, the dialog it opens or the state it changes. The open helper builds
 * AccountActivity and waits until the fragment's item list and its container of child views agree
 * in size. The click helper clears toasts, clicks, runs pending main-thread work and returns
 * "screen|toast". The notebook helpers step a list screen and a notebook editor through their
 * lifecycles by hand to copy a return from the editor. Several tests sign in partway and reopen
 * the screen, because the grid depends on the user and the network.
 */
package com.weldario.app.unit.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldario.*;
import com.weldario.app.unit.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.app.unit.activity.SetDefaultNotebookActivity;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.entity.PropertyModel;
import com.weldario.app.unit.fragment.AccountFragment;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.manager.UserManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentControllerTest {

    /**
     * Provides the test users and the network switch that the signed-in and network-gated cases
     * use.
     */
    @Rule
    public TestAccounts accounts = new TestAccounts();
    private AccountActivity activity;
    private AccountFragment page;

    /**
     * Reopening after signing in or changing mode is needed because the grid is built when the
     * activity is created; the wait covers items that arrive on another thread.
     */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        page = (AccountFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TestWait.until(() -> tags().size() > 0 && page.rv_part_one_container.getChildCount() == tags().size());
    }

    private List<String> tags() {
        return page.partOneItemList.stream().map(m -> m.tag).collect(Collectors.toList());
    }

    /**
     * Gives the form click returns when no screen starts, for example "|" followed by the
     * login-required text.
     */
    private String toast(int id) {
        return "|" + activity.getString(id);
    }

    /**
     * An unknown tag has index -1, for which getChildAt returns null, so the call then fails with
     * a NullPointerException.
     */
    private TextView item(String tag) {
        return page.rv_part_one_container.getChildAt(tags().indexOf(tag)).findViewById(R.id.tv_item_title);
    }

    /** Clicks a view or a tag's item: "screen opened|toast shown". */
    private String click(Object what) {
        // Resetting first means a toast from an earlier click cannot be mistaken for this one;
        // when none is shown, the toast part reads "null".
        ShadowToast.reset();
        (what instanceof View ? (View) what : (View) item((String) what).getParent()).performClick();
        // Runs the work the click posted to the main looper, so started activities and toasts
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click reports only the
        // screen it started itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The regex keeps only the text after the last dot, so ".activity.SettingsActivity"
        // becomes "SettingsActivity".
        return (next == null ? "" : next.getComponent().getShortClassName().replaceAll(".*\\.", "")) + "|" + ShadowToast.getTextOfLatestToast();
    }

    /** The notebooks the screen lists, once it comes back from NotebookActivity. */
    private static String listed(ActivityController<SetDefaultNotebookActivity> books, ActivityController<NotebookActivity> notebook) {
        // Runs pending work, then steps both controllers as if the editor were closed: the editor
        // pauses, the list restarts and resumes, and the editor is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        notebook.pause();
        books.restart().start().resume();
        notebook.stop().destroy();
        ListView list = books.get().findViewById(R.id.lv_notebooks);
        // Returns the first name followed by the count, for example "Trips" and 1 give "Trips1";
        // an empty list gives "".
        return list.getCount() == 0 ? "" : (String) list.getItemAtPosition(0) + list.getCount();
    }

    private static ActivityController<NotebookActivity> opened(ActivityController<SetDefaultNotebookActivity> books) {
        // The list screen is paused and stopped before the editor is built from the intent it
        // started, as when one activity covers another.
        books.pause().stop();
        return Robolectric.buildActivity(NotebookActivity.class, shadowOf(books.get()).getNextStartedActivity()).setup();
    }

    @Test
    public void gridItemsOpenTheirScreens() throws Exception {
        open();
        // Signed out, the grid shows 19 items.
        assertEquals(19, tags().size());
        assertEquals("SettingsActivity|null", click("settings"));
        assertEquals("AboutUsActivity|null", click("aboutUs"));
        // Signed out, the profile header leads to login; signed in, it leads to the user-info
        // screen below.
        assertEquals("ArticleLoginActivity|null", click(page.ll_profile));
        TestAccounts.signIn("alice", "123456");
        open();
        assertEquals("WaterMarkActivity|null", click("waterMark"));
        assertEquals("UserInfoActivity|null", click(page.ll_profile));

        // notebookSetup lists the notebooks, makes, renames and deletes them through NotebookActivity
        CommUtils.copyFiles2Assets(activity, "notebook", ResourceManager.NOTEBOOK_COVER_PATH, true);
        ((View) item("notebookSetup").getParent()).performClick();
        ActivityController<SetDefaultNotebookActivity> books = Robolectric.buildActivity(SetDefaultNotebookActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        books.get().findViewById(R.id.tv_new_notebook).performClick();
        ActivityController<NotebookActivity> notebook = opened(books);
        notebook.get().et_notebook_name.setText("Trips");
        notebook.get().tvSave.performClick();
        // After Save the list holds exactly one notebook, "Trips".
        assertEquals("Trips1", listed(books, notebook));
        ((ListView) books.get().findViewById(R.id.lv_notebooks)).performItemClick(null, 0, 0);
        notebook = opened(books);
        notebook.get().et_notebook_name.setText("Walks");
        // Only the name field is changed here, with no Save click, and the list must show "Walks"
        // as its single entry.
        assertEquals("Walks1", listed(books, notebook));
        ((ListView) books.get().findViewById(R.id.lv_notebooks)).performItemClick(null, 0, 0);
        notebook = opened(books);
        notebook.get().ll_del_notebook.performClick();
        // Button -1 is DialogInterface.BUTTON_POSITIVE, which confirms the delete and leaves the
        // list empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertEquals("", listed(books, notebook));
    }

    @Test
    public void itemsGatedByLoginThenNetworkAndFourDropped() throws Exception {
        open();
        // removeAll returns false when it removes nothing, so none of the four tags is in the
        // grid.
        assertFalse(tags().removeAll(List.of("favorite", "editorSetup", "downloadManager", "remindWrite")));
        for (String tag : new String[]{"softwarePassword", "spaceSize"}) {
            // Signed out, both items toast that login is needed and start no screen.
            assertEquals(toast(R.string.used_it_after_login), click(tag));
        }
        TestAccounts.signIn("alice", "123456");
        open();
        TestAccounts.network(false);
        // Signed in but offline, the space item toasts that a network is needed; once the network
        // is back it opens its screen.
        assertEquals(toast(R.string.used_it_after_have_net), click("spaceSize"));
        TestAccounts.network(true);
        assertEquals("SpaceSizeActivity|null", click("spaceSize"));
        assertEquals("GestureManageActivity|null", click("softwarePassword"));
    }

    @Test
    public void theArticleAppsItemsReachTheGridOnTheMainThread() throws Exception {
        open();
        // Keeps the first item object so the test can tell whether the list was replaced.
        PropertyModel first = page.partOneItemList.get(0);
        BaseController articles = new com.weldario.app.article.controller.AccountFragmentController(activity, page, page.getView());
        // Reads the controller's private mainHandler through reflection so the test can see when
        // the result is queued.
        Field queue = BaseController.class.getDeclaredField("mainHandler");
        queue.setAccessible(true);
        Handler handler = (Handler) queue.get(articles);
        // Polls for at most 500 × 10 ms = 5 s until the handler holds message 11034, the queued
        // hand-over to the main thread.
        for (int i = 0; i < 500 && !handler.hasMessages(11034); i++) {
            Thread.sleep(10);
        }
        // Until the main looper runs, the grid still holds the same item object, so the list is
        // not changed from the worker thread.
        assertSame(first, page.partOneItemList.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, tags().size());
        // After the queued message runs, the list is rebuilt with new item objects but still holds
        // 19 entries.
        assertNotSame(first, page.partOneItemList.get(0));
    }

    @Test
    public void nightModeBothWaysKeptGridsRedrawn() throws Exception {
        open();
        // Switches to night and then back to day, so each direction checks the redrawn text
        // colour, the stored toggle state and the theme chosen when the screen is rebuilt.
        for (boolean night : new boolean[]{true, false}) {
            click("nightStyle");
            int colour = activity.getColor(night ? R.color.account_text_night : R.color.account_text_day);
            TestWait.until(() -> item("settings").getCurrentTextColor() == colour);
            assertEquals(night, NightModeToggle.getState());
            open();
            assertEquals(night ? R.style.NightTheme : R.style.DayTheme, activity.mCurrentTheme);
        }
    }

    @Test
    public void shareWechatPublicAndBindDialogs() throws Exception {
        open();
        click("share");
        Dialog share = ShadowDialog.getLatestDialog();
        // No chat app package is installed, so both chat share targets toast that it is missing.
        String wx = toast(R.string.wx_not_install);
        assertEquals(wx, click(share.findViewById(R.id.tv_weixin)));
        assertEquals(wx, click(share.findViewById(R.id.tv_friend)));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package under that name lets the QQ target proceed; the shadow never
        // completes the share, so it reports cancelled.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertEquals(toast(R.string.share_canceled), click(share.findViewById(R.id.tv_QQ)));

        click("wechatPublic");
        ClipboardManager clip = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The public-account item copies a text to the clipboard as well as showing a notice
        // dialog that Cancel closes.
        assertEquals(activity.getString(R.string.example_official), clip.getPrimaryClip().getItemAt(0).getText());
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tv_cancel).performClick();
        assertFalse(notice.isShowing());

        // Each click on the ad opens a bind dialog, from which phone and email lead to different
        // screens.
        click(page.ad);
        assertEquals("BindingPhoneActivity|null", click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind_phone)));
        click(page.ad);
        assertEquals("WebViewActivity|null", click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind_email)));
    }

    @Test
    public void logOutReturnsToTheDeviceUser() throws Exception {
        TestAccounts.signIn("alice", "123456");
        open();
        click(page.tv_logout);
        // After logout the current user must be the device user again.
        assertTrue(UserManager.getInstance().isDidUser());
    }
}
