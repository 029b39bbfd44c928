/*
 * Drives the settings screen's delete-account flow under Robolectric, with the TestAccounts rule
 * supplying accounts and network control. Each step builds a fresh SettingsActivity through
 * delete(), which taps the delete entry, ticks the chosen boxes in the dialog and presses delete;
 * next() and backAtLoginAsDeviceUser() then read where the screen went. The first test covers
 * three cases: the starting user, who gets no dialog; an OAuth account without phone or email,
 * deleted at once; and a password account that must pass a verification screen first. The second
 * test covers a missing tick, an offline refusal and a server refusal.
 */
package com.weldario.app.article.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.weldario.*;
import com.weldario.app.article.R;
import com.weldario.app.unit.activity.SettingsActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsControllerTest {

    @Rule
    public TestAccounts accounts = new TestAccounts();
    /**
     * Set by each delete() call and read by next() and backAtLoginAsDeviceUser(), so those two
     * only make sense after a delete().
     */
    private SettingsActivity settings;

    /**
     * Returns the dialog, or null when the tap opened none, in which case nothing is ticked or
     * pressed; first and second choose which of the two boxes get ticked before the delete button
     * is pressed.
     */
    private AlertDialog delete(boolean first, boolean second) {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.delete_user.performClick();
        // Robolectric keeps the most recently shown alert dialog, so this is the one the tap on
        // delete_user just opened, if any.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            if (first) dialog.findViewById(R.id.iv_ops_first).performClick();
            if (second) dialog.findViewById(R.id.iv_ops_second).performClick();
            dialog.findViewById(R.id.tv_delete).performClick();
        }
        return dialog;
    }

    private String next() {
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Strips everything up to the last dot, so a short class name ending in
        // .ArticleLoginActivity gives ArticleLoginActivity; each call takes the next started
        // intent off the queue, and null means none was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private void backAtLoginAsDeviceUser() throws InterruptedException {
        // Polls because the deletion finishes asynchronously; every poll consumes an intent, so
        // any screen started earlier is skipped over.
        TestWait.until(() -> "ArticleLoginActivity".equals(next()));
        assertTrue(settings.isFinishing());
        // After a deletion the session falls back to the device user.
        assertTrue(UserManager.getInstance().isDidUser());
    }

    @Test
    public void deleteAccountAtOnceOrAfterVerification() throws Exception {
        // The user present at startup gets no confirmation dialog, so delete() returns null.
        assertNull(delete(true, true));

        // a QQ account: no phone or email
        TestWait.Got qq = new TestWait.Got();
        UserManager.loginOAuth("{}", "qq", "openid-1", "", "article", qq);
        // Makes the new OAuth user current; the cast relies on the callback delivering a UserInfo.
        UserManager.getInstance().swapUser(((UserInfo) qq.await()).userid, false);
        // With no phone or email on the account, deletion goes straight back to login without
        // verification.
        delete(true, true);
        backAtLoginAsDeviceUser();

        TestAccounts.signIn("alice", "123456");
        delete(true, true);
        // The account shows both a phone and an email, the case that routes through the
        // verification screen.
        assertEquals("alice 13800000001 alice@example.com", settings.tv_user_account.getText() + " "
                + settings.tv_user_phone.getText() + " " + settings.tv_email.getText());
        // Peeked before next() consumes it, so the same request can be answered with a result
        // afterwards.
        Intent verify = shadowOf(settings).peekNextStartedActivity();
        assertEquals("SecuritySystemActivity", next());
        // Answering the verification request with result code 110 is what lets the deletion go
        // ahead, as the following wait shows.
        shadowOf(settings).receiveResult(verify, 110, null);
        backAtLoginAsDeviceUser();

        // the deleted account can no longer sign in
        UserInfo again = new UserInfo();
        again.loginname = "alice";
        again.password = CommUtils.md5("123456");
        // A one-element array lets the anonymous callback hand the refused user back to the test
        // thread.
        final UserInfo[] refused = new UserInfo[1];
        UserManager.login(again, new ICallBack() {
            public void onSuccess(Object... msg) {
            }

            public void onFailed(Object... msg) {
                refused[0] = (UserInfo) msg[0];
            }
        });
        TestWait.until(() -> refused[0] != null);
        // The refusal text comes back in the user's errorMsg.
        assertEquals("账号不存在", refused[0].errorMsg);
    }

    @Test
    public void deleteNeedsBothTicksAndNetworkAndShowsTheRefusal() throws Exception {
        UserManager.getInstance().swapUser("u9999", false); // unknown to the server
        // Only the first box is ticked, so the delete press inside delete() leaves the dialog
        // showing.
        AlertDialog dialog = delete(true, false);
        assertTrue(dialog.isShowing());
        TestAccounts.network(false);
        // Ticks the second box, then presses delete while the network is off.
        dialog.findViewById(R.id.iv_ops_second).performClick();
        dialog.findViewById(R.id.tv_delete).performClick();
        // Runs the main looper so the toast posted by the offline check is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

        TestAccounts.network(true);
        dialog.findViewById(R.id.tv_delete).performClick();
        // Back online, the request reaches the server, which refuses the unknown user, and its
        // refusal text is toasted.
        TestWait.until(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused deletion starts no screen and keeps the user signed in.
        assertNull(next());
        assertTrue(UserManager.getInstance().isLogin());
    }
}
