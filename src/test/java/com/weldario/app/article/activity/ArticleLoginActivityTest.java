/*
 * Exercises ArticleLoginActivity under Robolectric, each test with a fresh ServerStandIn from the
 * TestAccounts rule. otherWay opens the screen and switches to the password fragment, and signIn
 * fills and submits it and returns the notice text at once. idle advances the main looper by one
 * second so that posted work and toasts appear. The tests cover a successful login with the token
 * and profile fetched afterwards, input checks, network and server failures, the two social-login
 * buttons, fragment switching with back, and the layout change when the keyboard opens.
 */
package com.weldario.app.article.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.weldario.TestAccounts;
import com.weldario.TestWait;
import com.weldario.app.article.R;
import com.weldario.app.article.fragment.ArticleLoginFragment;
import com.weldario.app.article.fragment.ArticleOtherLoginFragment;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.*;
import com.weldario.mark.service.DataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArticleLoginActivityTest {

    /**
     * Starts and stops the server around each test, and gives the tests access to it through
     * accounts.server.
     */
    @Rule
    public TestAccounts accounts = new TestAccounts();

    static void idle() {
        // Advances looper time only; work on other threads needs TestWait.until instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The login screen, switched to its other-way (password) fragment. */
    static ArticleLoginActivity otherWay() {
        ArticleLoginActivity a = Robolectric.buildActivity(ArticleLoginActivity.class).setup().get();
        // The click goes through the real listener, so the switch happens as it would for a user
        // tap.
        a.mLoginFragment.rl_other_way.performClick();
        idle();
        return a;
    }

    /** Types the name and password and taps login; the notice shown at once. */
    static String signIn(ArticleLoginActivity a, String name, String pwd) {
        ArticleOtherLoginFragment f = a.mOtherWayFragment;
        f.et_username.setText(name);
        f.et_pwd.setText(pwd);
        f.tv_login.performClick();
        // Read right after the click, so it shows only what the form set synchronously, such as a
        // validation message; a server reply arrives later.
        return f.tv_msg_notices.getText().toString();
    }

    @Test
    public void passwordLoginSwapsToTheUserOpensMainAndFetchesTokenAndProfile() throws Exception {
        // The service must be created so its receiver is registered, because the profile checked
        // at the end is written by DataService's pull-profile work.
        Robolectric.buildService(DataService.class).create();
        ArticleLoginActivity a = otherWay();
        // An empty notice means the padded name passed the checks and the request went out.
        assertEquals("", signIn(a, " alice ", "123456"));
        TestWait.until(a::isFinishing);
        assertEquals("u1001", UserManager.getInstance().getUserInfo().userid);
        // The next activity the login screen starts is the app's main screen, identified by its
        // action.
        assertEquals("com.weldario.app.article.MAIN", shadowOf(a).getNextStartedActivity().getAction());
        idle();
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        DBManager.SettingDAO dao = DBManager.getSettingDAO(a, "u1001");
        // The token and profile are saved by work that finishes after the activity does, so both
        // checks poll.
        TestWait.until(() -> !dao.findSetting("token").isEmpty());
        TestWait.until(() -> "Alice".equals(ProfileManager.getProfile("u1001").nickname));
    }

    @Test
    public void eachBadEntryShowsItsMessageAndNothingIsSent() {
        ArticleLoginActivity a = otherWay();
        // Each row holds a name, a password and the name of the string resource expected as the
        // notice; the two length cases use passwords of 5 and 33 characters.
        String[][] cases = {{"", "123456", "username_can_not_be_null"}, {"爱丽丝", "123456", "username_can_not_include_ch_char"},
                {"alice", " ", "password_can_not_be_null"}, {"alice", "密码123456", "password_can_not_include_ch_char"},
                {"alice", "12345", "password_length_limit"}, {"alice", "123456789012345678901234567890123", "password_length_limit"}};
        for (String[] c : cases) {
            // The message is looked up by resource name, so the table can hold plain strings.
            int id = a.getResources().getIdentifier(c[2], "string", a.getPackageName());
            assertEquals(a.getString(id), signIn(a, c[0], c[1]));
        }
        // After the last bad entry, the password row shows the red error background.
        assertEquals(R.drawable.shape_corner_red_error, shadowOf(a.mOtherWayFragment.rl_pwd_login.getBackground()).getCreatedFromResId());
        idle();
        // Nothing was accepted, so the screen stays open and UserManager still reports isDidUser
        // as it did before any login.
        assertFalse(a.isFinishing());
        assertTrue(UserManager.getInstance().isDidUser());
    }

    @Test
    public void noNetworkWrongPasswordAndServerDownEachSayWhyAndStay() throws Exception {
        ArticleLoginActivity a = otherWay();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the check fails before any request is made; the saved info is put
        // back for the next steps.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(a.getString(R.string.net_error), signIn(a, "alice", "123456"));
        shadowOf(cm).setActiveNetworkInfo(net);

        signIn(a, "alice", "1234567");
        // A wrong password does reach the server, and its reply text appears later, hence the
        // poll.
        TestWait.until(() -> "密码错误".equals(a.mOtherWayFragment.tv_msg_notices.getText().toString()));
        // With the server stopped, the request fails and the notice becomes NetManager.NET_ERROR.
        accounts.server.stop();
        signIn(a, "alice", "123456");
        TestWait.until(() -> NetManager.NET_ERROR.equals(a.mOtherWayFragment.tv_msg_notices.getText().toString()));
        assertFalse(a.isFinishing());
        assertTrue(UserManager.getInstance().isDidUser());
    }

    @Test
    public void weChatLoginSaysWeChatIsNotInstalled() {
        ArticleLoginActivity a = Robolectric.buildActivity(ArticleLoginActivity.class).setup().get();
        a.mLoginFragment.login_wx.performClick();
        idle();
        assertEquals(a.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginSaysQqIsNotInstalledElseRunsToTheStandInsCancel() {
        ArticleLoginActivity a = Robolectric.buildActivity(ArticleLoginActivity.class).setup().get();
        a.mLoginFragment.login_qq.performClick();
        idle();
        assertEquals(a.getString(R.string.OAuth_qq_is_not_install), ShadowToast.getTextOfLatestToast());

        // Installing a package of that name makes the installed check pass, so the tap reaches the
        // login flow, which here ends in a cancel toast.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(a.getPackageManager()).installPackage(qq);
        a.mLoginFragment.login_qq.performClick();
        idle();
        assertEquals("onCancel: ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherWayAndBackSwitchFragmentsAndBackThenLeaves() {
        ArticleLoginActivity a = otherWay();
        assertTrue(a.mCurrentFragment instanceof ArticleOtherLoginFragment);
        assertTrue(a.mOtherWayFragment.tv_login.isShown());
        a.mOtherWayFragment.iv_back.performClick();
        idle();
        assertTrue(a.mCurrentFragment instanceof ArticleLoginFragment);
        assertTrue(a.mLoginFragment.login_wx.isShown());
        a.mLoginFragment.rl_other_way.performClick();
        idle();
        // The first back returns from the password fragment to the first fragment and keeps the
        // activity open; the second back finishes it.
        a.onBackPressed();
        idle();
        assertTrue(a.mLoginFragment.login_qq.isShown());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void keyboardOpeningHidesTheLogoAndLiftsTheFormAndClosingPutsThemBack() {
        ArticleLoginActivity a = otherWay();
        View logo = a.mOtherWayFragment.logo_frame, content = a.mOtherWayFragment.ll_content_parent;
        View decor = a.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Shrinking the display to 300 px below the decor height makes the activity see a 300 px
        // keyboard, and dispatching the global layout runs its listener.
        display.setHeight(decor.getHeight() - 300); // the keyboard covers the lower 300 px
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(300, a.keyboardHeight);
        assertEquals(0f, logo.getAlpha(), 0);
        // The form is lifted by exactly the logo's bottom edge, and the next check makes sure that
        // lift is not zero.
        assertEquals(-logo.getBottom(), content.getTranslationY(), 0);
        assertTrue(logo.getBottom() > 0);

        // Restoring the full height makes the listener put the logo's alpha and the form's
        // translation back.
        display.setHeight(decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(1f, logo.getAlpha(), 0);
        assertEquals(0f, content.getTranslationY(), 0);
    }
}
