/*
 * Drives the gesture lock, the account verification screen and the notebook password through their
 * activities, checking what each stores in UserManager, NotebookManager and SettingManager and
 * which screen it starts next. Helpers open activities from recorded intents, draw patterns by
 * sending touch events to the gesture pad, and press the positive button of the latest
 * MaterialDialog. Accounts come from the TestAccounts rule, and every sign-out is checked through
 * assertSignedOutToLogin.
 */
package com.weldario.app.article.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.TestAccounts;
import com.weldario.TestWait;
import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.article.activity.MainActivity;
import com.weldario.app.article.activity.MainActivityTest;
import com.weldario.app.note.receiver.HomeKeyEventReceiver;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.*;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;
import com.weldario.mark.model.manager.*;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The gesture lock, the account verification screen and the notebook password, run from their screens. */
@RunWith(RobolectricTestRunner.class)
public class SecurityControllersTest {

    @Rule
    public TestAccounts accounts = new TestAccounts();
    private final Context ctx = CommUtils.getContext();

    /**
     * YinjiApplication.isGesture is static, so it is cleared after each test to keep a lock state
     * from carrying into the next.
     */
    @After
    public void noLockShowing() {
        YinjiApplication.isGesture = false;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling the main looper runs what the activity posted during setup before the test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that from started last, checking it is a cls. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Taking the intent removes it from the shadow's queue, so the next call sees the screen
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Draws code (point indexes) with the finger on the gesture pad in container. */
    private static void draw(ViewGroup container, String code) {
        // The pad is the first child of the container's first child; it is split into a 3 by 3
        // grid of cells s pixels wide, and point i sits at the centre of column i % 3, row i / 3.
        View pad = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        float s = pad.getWidth() / 3f;
        // code.length() + 1 events are sent: down on the first point, a move to each later point,
        // and up repeated on the last; "0125" gives down at (0.5s, 0.5s), moves to points 1, 2 and
        // 5 at (2.5s, 1.5s), then up at point 5.
        for (int k = 0; k <= code.length(); k++) {
            int i = code.charAt(Math.min(k, code.length() - 1)) - '0';
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k < code.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (i % 3 + .5f) * s, (i / 3 + .5f) * s, 0));
        }
    }

    private GestureVerifyActivity lock() {
        return open(GestureVerifyActivity.class, new Intent(ctx, GestureVerifyActivity.class));
    }

    private void assertSignedOutToLogin(Activity from) {
        // A sign-out starts ArticleLoginActivity flagged gestureLogin, leaves UserManager
        // reporting isDidUser() true and finishes the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("gestureLogin", false));
        assertTrue(UserManager.getInstance().isDidUser());
        assertTrue(from.isFinishing());
    }

    /** The screen that from started for a result last. */
    private static IntentForResult forResult(Activity from) {
        // A start for a result is also recorded as a plain start; taking that entry first keeps it
        // out of later getNextStartedActivity checks.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void clickDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void settingAGestureFromTheAccountGrid() throws Exception {
        TestAccounts.signIn("alice", "123456");
        GestureManageActivity manage = open(GestureManageActivity.class, null);
        // With no gesture set the switch opens the editor; the same pattern drawn twice saves it,
        // turns gestureOpen on and closes the editor.
        manage.tv_gesture_switch.performClick();
        GestureEditActivity edit = next(manage, GestureEditActivity.class);
        draw(edit.mGestureContainer, "0125");
        draw(edit.mGestureContainer, "0125");
        assertTrue(edit.isFinishing());
        assertEquals("0125", UserManager.getGesture());
        assertTrue(SettingManager.getInstance().getAllSetting().gestureOpen);
    }

    @Test
    public void drawingTheGestureUnlocksTheAppWhenItComesBack() throws Exception {
        TestAccounts.signIn("alice", "123456");
        UserManager.setGesture("0125");
        ActivityController<GestureManageActivity> screen = Robolectric.buildActivity(GestureManageActivity.class).setup();
        // The home-key broadcast marks the app as left, so the next resume starts the lock; a
        // second pause and resume starts nothing more while it is up.
        new HomeKeyEventReceiver(screen.get()).onReceive(ctx,
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        screen.pause().resume();
        GestureVerifyActivity lock = next(screen.get(), GestureVerifyActivity.class);
        screen.pause().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        draw(lock.mGestureContainer, "0124");
        // A wrong pattern shows the error count, animates the tip and vibrates with the pattern
        // {0, 50}; the right one closes the lock and resets the count to 0 while keeping the
        // gesture.
        assertEquals(lock.getString(R.string.gesture_error_times, 1), lock.mTextTip.getText().toString());
        assertNotNull(lock.mTextTip.getAnimation());
        assertArrayEquals(new long[]{0, 50}, shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        draw(lock.mGestureContainer, "0125");
        assertTrue(lock.isFinishing());
        assertEquals(0, UserManager.getGestureError());
        assertEquals("0125", UserManager.getGesture());
    }

    @Test
    public void theGestureIsTurnedOffByDrawingItInCancelMode() throws Exception {
        TestAccounts.signIn("alice", "123456");
        UserManager.setGesture("0125");
        GestureManageActivity manage = open(GestureManageActivity.class, null);
        manage.tv_gesture_switch.performClick();
        // With a gesture set the same switch opens verification instead, and drawing the gesture
        // there clears it.
        GestureVerifyActivity verify = next(manage, GestureVerifyActivity.class);
        draw(verify.mGestureContainer, "0125");
        assertTrue(verify.isFinishing());
        assertEquals("", UserManager.getGesture());
    }

    @Test
    public void theVerificationScreenAnswersByPasswordOrForgottenPassword() throws Exception {
        TestAccounts.signIn("alice", "123456");
        SecuritySystemActivity check = open(SecuritySystemActivity.class, null);
        // A wrong password leaves the screen open with a toast; the right one finishes it with
        // result 110.
        check.et_password.setText("123457");
        check.findViewById(R.id.btn_confirm).performClick();
        TestWait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(check.isFinishing());
        check.et_password.setText("123456");
        check.findViewById(R.id.btn_confirm).performClick();
        TestWait.until(check::isFinishing);
        assertEquals(110, shadowOf(check).getResultCode());

        // Of these channels only "close" and "modify" start with c or m, so those two sign out to
        // login once forgot password is confirmed, while "gesture" and "accountCancel" return
        // result 120 and finish; swapUser signs the account back in for each round.
        for (String channel : new String[]{"gesture", "accountCancel", "close", "modify"}) {
            UserManager.getInstance().swapUser("u1001", false);
            check = open(SecuritySystemActivity.class, new Intent(ctx, SecuritySystemActivity.class).putExtra("channel", channel));
            check.tv_forgot_password.performClick();
            clickDialog();
            if (channel.startsWith("c") || channel.startsWith("m")) {
                assertSignedOutToLogin(check);
            } else {
                assertEquals(120, shadowOf(check).getResultCode());
                assertTrue(check.isFinishing());
            }
        }
    }

    @Test
    public void notebookPasswordIsSetChangedTurnedOffAndForgotten() throws Exception {
        TestAccounts.signIn("alice", "123456");
        NoteDataInfo note = new NoteDataInfo();
        // A secret note lets the test watch the main list hide it once a notebook password exists.
        note.secret = true;
        note.dataId = "secret";
        note.ntype = "IndesignTheme";
        DBManager.getInstance(ctx, "u1001").saveNote(note);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestWait.until(() -> MainActivityTest.shown(main.get()).equals("secret"));
        NotebookPasswordActivity about = open(NotebookPasswordActivity.class, null);
        about.findViewById(R.id.tv_set_notebook_password).performClick();
        SetNotebookPasswordActivity set = next(about, SetNotebookPasswordActivity.class);
        type(set, "abc");
        // A differing second entry sends the screen back to asking for a new password, so abc must
        // then be entered twice.
        type(set, "abd");
        assertEquals(set.getString(R.string.notebook_password_new), set.tv_tip.getText().toString());
        type(set, "abc");
        type(set, "abc");
        assertTrue(set.isFinishing());
        TestWait.Got notes = new TestWait.Got();
        // With a password set the first argument is false, and the empty result shows the secret
        // note is no longer returned; resuming main reloads its list without it.
        NoteManager.asyncGetDataByCalendar(!NotebookManager.isPasswordSet(), 0, 10, 0, 0, notes);
        assertTrue(((ArrayList<?>) notes.await()).isEmpty());
        main.pause().resume();
        TestWait.until(() -> MainActivityTest.shown(main.get()).isEmpty());

        // Type 3 opens the screen for an existing password: a wrong entry keeps the change and
        // close choices hidden, the right one lets them be used.
        set = typeThree();
        type(set, "abd");
        assertEquals(View.GONE, set.ll_choice.getVisibility());
        type(set, "abc");
        set.tv_change.performClick();
        type(set, "xyz");
        type(set, "xyz");
        assertTrue(NotebookManager.checkPassword("xyz"));

        set = typeThree();
        type(set, "xyz");
        set.tv_close.performClick();
        assertFalse(NotebookManager.isPasswordSet());

        // Forgot password starts SecuritySystemActivity for a result with channel "close" and
        // request code 116; a result of 110 turns the password off and closes the screen.
        NotebookManager.setPassword("q");
        set = typeThree();
        set.tv_forgot_password.performClick();
        IntentForResult verify = forResult(set);
        assertEquals("close", verify.intent.getStringExtra("channel"));
        shadowOf(set).receiveResult(verify.intent, 110, null);
        assertEquals(116, verify.requestCode);
        assertFalse(NotebookManager.isPasswordSet());
        assertTrue(set.isFinishing());
    }

    private SetNotebookPasswordActivity typeThree() {
        return open(SetNotebookPasswordActivity.class, new Intent(ctx, SetNotebookPasswordActivity.class).putExtra("type", 3));
    }

    private static void type(SetNotebookPasswordActivity set, String text) {
        set.et_password.setText(text);
        set.btn_confirm.performClick();
    }

    @Test
    public void wrongGesturesCountAcrossVisitsAndTheFifthTurnsOnTheAccount() throws Exception {
        TestAccounts.signIn("alice", "123456");
        UserManager.setGesture("0125");
        GestureVerifyActivity lock = lock();
        draw(lock.mGestureContainer, "0124");
        draw(lock.mGestureContainer, "0124");
        // A new lock screen keeps the two earlier errors, so its three wrong draws count 3, 4 and
        // 5, and nothing is started before the fifth.
        lock = lock();
        for (int n = 3; n <= 5; n++) {
            assertNull(shadowOf(lock).getNextStartedActivity());
            draw(lock.mGestureContainer, "0124");
            assertEquals(lock.getString(R.string.gesture_error_times, n), lock.mTextTip.getText().toString());
        }
        // The fifth error starts verification for a result with channel "gesture" and request code
        // 120; a result of 120 signs out.
        IntentForResult verify = forResult(lock);
        assertEquals(SecuritySystemActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals("gesture", verify.intent.getStringExtra("channel"));
        assertEquals(120, verify.requestCode);
        shadowOf(lock).receiveResult(verify.intent, 120, null);
        assertSignedOutToLogin(lock);

        UserManager.getInstance().swapUser("u1001", false);
        lock = lock();
        // Signed back in, a single wrong draw starts verification again; a result of 110 closes
        // the lock, clears the gesture and resets the count.
        draw(lock.mGestureContainer, "0124");
        verify = forResult(lock);
        shadowOf(lock).receiveResult(verify.intent, 110, null);
        assertTrue(lock.isFinishing());
        assertEquals("", UserManager.getGesture());
        assertEquals(0, UserManager.getGestureError());

        // the seed's bob has a phone: a QQ account has neither phone nor email
        TestWait.Got got = new TestWait.Got();
        UserManager.loginOAuth("", "qq", "q1", "", "app", got);
        String qq = ((UserInfo) got.await()).userid;
        UserManager.getInstance().swapUser(qq, false);
        UserManager.setGesture("0125");
        // With four errors stored, the fifth signs this account out directly, without
        // verification, and leaves its gesture setting empty.
        UserManager.setGestureError(4);
        lock = lock();
        draw(lock.mGestureContainer, "0124");
        assertSignedOutToLogin(lock);
        assertEquals("", DBManager.getSettingDAO(ctx, qq).findSetting("gesture"));

        UserManager.getInstance().swapUser(qq, false);
        UserManager.setGesture("0125");
        lock = lock();
        // Re-login asks first: nothing is started until the dialog's positive button is pressed.
        lock.tv_re_login.performClick();
        assertNull(shadowOf(lock).getNextStartedActivity());
        clickDialog();
        assertSignedOutToLogin(lock);
    }

    @Test
    public void shortOrDifferingPatternsAreRefusedAndTheSignedOutAreSentToSignIn() throws Exception {
        TestAccounts.signIn("alice", "123456");
        GestureEditActivity edit = open(GestureEditActivity.class, null);
        // Each draw is paired with its tip: three points are too short, a first pattern asks for a
        // repeat, a differing repeat is refused and the next draw becomes a new first pattern, so
        // nothing is saved until 0126 is drawn twice in a row.
        String[] codes = {"012", "0125", "0126", "0126"};
        int[] tips = {R.string.gesture_too_short, R.string.gesture_draw_again, R.string.gesture_not_same,
                R.string.gesture_draw_again};
        for (int k = 0; k < codes.length; k++) {
            draw(edit.mGestureContainer, codes[k]);
            assertEquals(edit.getString(tips[k]), edit.mTextTip.getText().toString());
        }
        assertEquals("", UserManager.getGesture());
        draw(edit.mGestureContainer, "0126");
        assertEquals("0126", UserManager.getGesture());

        // Swapping to the device id's user gives the state assertSignedOutToLogin expects, and the
        // editor then sends the user to sign in.
        UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);
        assertSignedOutToLogin(open(GestureEditActivity.class, null));
    }
}
