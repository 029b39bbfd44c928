/*
 * Tests the password-reset screen: its selector opens either the phone form or the email web page,
 * a web error replaces the page only when the whole page fails, a recreated screen keeps a single
 * fragment, and a phone reset run against the accounts rule's server changes which password signs
 * in. The sign-in steps reuse the login test's static otherWay, signIn and idle helpers.
 */
package com.weldario.app.article.activity;

import static com.weldario.app.article.activity.ArticleLoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.weldario.TestAccounts;
import com.weldario.TestWait;
import com.weldario.app.article.R;
import com.weldario.app.article.fragment.UseEmailResetFragment;
import com.weldario.app.article.fragment.UsePhoneResetFragment;
import com.weldario.mark.model.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * The number registered to the seeded account, since the reset made with it changes that
     * account's password.
     */
    private static final String PHONE = "13800000001";
    /**
     * Supplies the seeded accounts and the server whose resetCode returns the code it issued for a
     * number.
     */
    @Rule
    public TestAccounts accounts = new TestAccounts();

    /** The reset screen with the selector's choice (tv_reset_by_phone or tv_reset_by_email) tapped. */
    private static ResetPasswordActivity choose(int choice) {
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        a.findViewById(choice).performClick();
        // idle runs the fragment switch posted by the tap before the screen is returned.
        idle();
        return a;
    }

    /** Fills the phone form (null leaves a field as it is) and taps the given button. */
    private static void fill(ResetPasswordActivity a, String phone, String code, String pwd, int button) {
        // texts and ids pair up by index: the phone goes to et_phone, the code to et_code, the
        // password to et_new_pwd.
        String[] texts = {phone, code, pwd};
        int[] ids = {R.id.et_phone, R.id.et_code, R.id.et_new_pwd};
        for (int i = 0; i < 3; i++) {
            if (texts[i] != null) {
                ((EditText) a.findViewById(ids[i])).setText(texts[i]);
            }
        }
        a.findViewById(button).performClick();
    }

    @Test
    public void theSelectorOpensThePhoneFormAndTheEmailPage() throws Exception {
        ResetPasswordActivity a = choose(R.id.tv_reset_by_phone);
        assertTrue(a.mCurrentFragment instanceof UsePhoneResetFragment);
        assertTrue(a.findViewById(R.id.et_phone).isShown());

        a = choose(R.id.tv_reset_by_email);
        assertTrue(a.mCurrentFragment instanceof UseEmailResetFragment);
        WebView web = a.findViewById(R.id.webview_container);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/email_resetpwd/index.php"));
        // a failed part of the page (a picture) leaves it shown; a failed page gives the error page
        for (boolean page : new boolean[]{false, true}) {
            // The proxy answers getUrl with a fixed URL and any other call with page, so
            // isForMainFrame reports whether the whole page failed.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse("https://m.app.example/") : page);
            shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
                public int getErrorCode() { return -2; }
                public CharSequence getDescription() { return "offline"; }
            });
            // Only the main-frame failure loads the bundled error page.
            assertEquals(page, "file:///android_asset/error_page.html".equals(shadowOf(web).getLastLoadedUrl()));
        }
        assertNotNull(a.getAssets().open("error_page.html"));
    }

    @Test
    public void aRecreatedScreenShowsOnePage() {
        // recreate() rebuilds the activity along with its restored fragments, so adding a fresh
        // fragment on creation as well would leave two; both screens must hold only their current
        // one.
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().recreate().get();
        assertEquals(List.of(a.mCurrentFragment), a.getSupportFragmentManager().getFragments());
        ArticleLoginActivity login = Robolectric.buildActivity(ArticleLoginActivity.class).setup().recreate().get();
        assertEquals(List.of(login.mCurrentFragment), login.getSupportFragmentManager().getFragments());
    }

    @Test
    public void aResetByPhoneMakesTheNewPasswordTheOneThatSignsIn() throws Exception {
        ResetPasswordActivity a = choose(R.id.tv_reset_by_phone);
        fill(a, PHONE, null, null, R.id.tv_send_code);
        TestWait.until(() -> a.getString(R.string.reset_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server for PHONE after it was sent, and the new password mixes
        // letters and digits.
        fill(a, null, accounts.server.resetCode(PHONE), "abc1234", R.id.tv_reset);
        // The screen closes on success; idle then lets the done toast show.
        TestWait.until(a::isFinishing);
        idle();
        assertEquals(a.getString(R.string.reset_done), ShadowToast.getTextOfLatestToast());

        ArticleLoginActivity login = otherWay();
        signIn(login, "alice", "123456");
        // The old password is now refused with the login form's error text, and the new one signs
        // in as u1001.
        TestWait.until(() -> "密码错误".equals(login.mOtherWayFragment.tv_msg_notices.getText().toString()));
        signIn(login, "alice", "abc1234");
        TestWait.until(login::isFinishing);
        assertEquals("u1001", UserManager.getInstance().getUserInfo().userid);
    }

    @Test
    public void emptyFieldsAWrongCodeAndAnUnknownPhoneAreAnsweredAndNothingIsReset() throws Exception {
        ResetPasswordActivity a = choose(R.id.tv_reset_by_phone);
        // An empty phone is refused before any request; an empty code with the other fields filled
        // gets the general empty-field message.
        fill(a, "", null, null, R.id.tv_send_code);
        idle();
        assertEquals(a.getString(R.string.reset_phone_empty), ShadowToast.getTextOfLatestToast());
        fill(a, PHONE, "", "abc1234", R.id.tv_reset);
        idle();
        assertEquals(a.getString(R.string.reset_field_empty), ShadowToast.getTextOfLatestToast());

        // An unregistered number and a code that cannot match are answered by the server's
        // messages as toasts, and the screen stays open.
        fill(a, "13900000000", null, null, R.id.tv_send_code);
        TestWait.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        fill(a, PHONE, "000000x", null, R.id.tv_reset);
        TestWait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
