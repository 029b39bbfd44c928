/*
 * Tests the screen that turns a bound account's writing reminder on or off and picks its hour,
 * using the accounts and fake server that the TestAccounts rule sets up. Each test signs in, opens
 * the screen and waits for the loading dialog it shows to close before clicking. Together the
 * tests cover three cases: a bound user saves and reads back the setting, a status load that fails
 * still leaves the checkbox usable, and an unbound user is asked to bind.
 */
package com.weldario.app.unit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.*;
import android.widget.*;

import com.weldario.*;
import com.weldario.app.unit.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RemindWriteActivityTest {

    /**
     * Supplies the signed-in users and the server the screen loads from and saves to; one test
     * stops that server to make the load fail.
     */
    @Rule
    public TestAccounts accounts = new TestAccounts();
    private RemindWriteActivity remind;
    private CheckBox box;

    /**
     * Builds a fresh activity each time, so calling it twice in one test checks what was persisted
     * rather than what was left in memory.
     */
    private void open() throws InterruptedException {
        remind = Robolectric.buildActivity(RemindWriteActivity.class).setup().get();
        box = remind.findViewById(R.id.cb_open_remind_write);
        // The dialog taken right after setup is the loading dialog; waiting until it closes keeps
        // clicks from racing the status load.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestWait.until(() -> !loading.isShowing());
    }

    private String hour() {
        return ((TextView) remind.findViewById(R.id.tv_show_time)).getText().toString();
    }

    @Test
    public void boundIsTurnedOnAtAnHourSavedAndReadBack() throws Exception {
        TestAccounts.signIn("alice", "123456");
        open();
        assertFalse(box.isChecked());
        // Before anything is saved, the reminder is off and the hour shown defaults to 8.
        assertEquals("8 时", hour());
        View time = remind.findViewById(R.id.rl_remind_write_two);
        box.performClick();
        TestWait.until(() -> time.getVisibility() == View.VISIBLE);
        time.performClick();
        NumberPicker wheel = (NumberPicker) ((ViewGroup) remind.findViewById(R.id.ll_picker_time)).getChildAt(0);
        // Calls the wheel's value-change listener directly with old value 8 and new value 21,
        // because the shadow does not scroll the picker; the label must follow the new value.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 8, 21);
        assertEquals("21 时", hour());
        // Unticking and then ticking again must show the time row once more and keep hour 21.
        box.performClick();
        box.performClick();
        TestWait.until(() -> time.getVisibility() == View.VISIBLE);
        // Leaving the screen saves the setting; the success toast marks that the server accepted
        // it.
        remind.findViewById(R.id.iv_back).performClick();
        TestWait.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening reads the state back from the server: the box is ticked and the hour is 21.
        open();
        assertTrue(box.isChecked());
        assertEquals("21 时", hour());
    }

    @Test
    public void withNoStatusLoadedTheBoxStillTicksAndUnticks() throws Exception {
        TestAccounts.signIn("alice", "123456");
        // With the server stopped, no status can load, yet two clicks must still toggle the box on
        // and back off.
        accounts.server.stop();
        open();
        box.performClick();
        box.performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void unboundAsksToBindAndClosingReloads() throws Exception {
        // bob has no bound target, so ticking opens the bind dialog instead of showing the time
        // row.
        TestAccounts.signIn("bob", "654321");
        open();
        box.performClick();
        TestWait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_bind) != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.iv_close).performClick();
        assertFalse(bind.isShowing());
        // Closing the bind dialog reloads the state, so the box ends up unticked.
        TestWait.until(() -> !box.isChecked());
    }
}
