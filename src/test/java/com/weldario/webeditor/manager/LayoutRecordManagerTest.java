/*
 * Checks the editor's recording panel: opening and closing it, its voice and text options, tap
 * recording into the files folder, hold-to-speak through a speech plug-in, and the HTML each mode
 * inserts into the page. A fresh editor is opened before each test, and touches are sent to the
 * record button with pending main-thread work run after each one. DeviceRecorder shadows
 * MediaRecorder with device-like failures for one test. A fake plug-in stores the listener the app
 * passes in, so a test can feed it results and errors and then read the last script run on the
 * page.
 */
package com.weldario.webeditor.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.TestWait;
import com.weldario.app.note.activity.WebTemplateEditActivity;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.pluginlib.PluginSpeech;
import com.weldario.mark.pluginlib.PluginSpeechListener;
import com.weldario.webeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LayoutRecordManagerTest {

    private WebTemplateEditActivity act;
    private LayoutRecordManager record;

    @Before
    public void openEditor() {
        // External storage is reported as mounted before the editor opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("isNew", true).putExtra("baseThemeName", "IndesignTheme")
                .putExtra("themeName", "IndesignOne").putExtra("createTime", System.currentTimeMillis());
        act = Robolectric.buildActivity(WebTemplateEditActivity.class, intent).setup().get();
        record = act.layoutManager.layoutRecordManager;
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    private String tip() {
        return ((TextView) view(R.id.tv_record_tip)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends an event at (0, 0) with zero times and returns whether the record button handled it.
     */
    private boolean touch(int action) {
        boolean handled = view(R.id.iv_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /**
     * Gives the resource id the view's drawable was created from, so icons can be compared with
     * mipmap ids.
     */
    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRecordButtonOpensThePanelAndTheOptionsToggle() {
        // Gives the page focus first, so opening the panel has a keyboard to hide.
        act.diary_write_viewer.getOnFocusChangeListener().onFocusChange(act.diary_write_viewer, true);
        click(R.id.rb_record);
        assertTrue(view(R.id.iv_record).isShown());
        assertEquals(R.mipmap.btn_tape_activation, icon(view(R.id.rb_record)));
        assertFalse(keyboardShown());

        // Turning text off switches the button to tap mode, with its tip and a visible timer;
        // turning text back on restores hold mode and hides the timer.
        click(R.id.iv_text);
        assertEquals(R.mipmap.icon_record_unselect, icon(view(R.id.iv_text)));
        assertEquals(R.mipmap.btn_tape_record, icon(view(R.id.iv_record)));
        assertEquals("点击开始录音 " + View.VISIBLE, tip() + " " + view(R.id.chronometer).getVisibility());
        click(R.id.iv_text);
        assertEquals(R.mipmap.btn_tape, icon(view(R.id.iv_record)));
        assertEquals("按住说话 " + View.GONE, tip() + " " + view(R.id.chronometer).getVisibility());

        click(R.id.rb_record);
        // Closing the panel takes the record button out of the view tree and shows the keyboard
        // again.
        assertNull(view(R.id.iv_record));
        assertTrue(keyboardShown());
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void aTapRecordsIntoTheFilesFolderAndASecondTapInsertsTheVoice() {
        click(R.id.rb_record);
        click(R.id.iv_text);
        // The first tap starts recording; both touches must be handled, and the non-short-circuit
        // & sends both.
        assertTrue(touch(MotionEvent.ACTION_DOWN) & touch(MotionEvent.ACTION_UP));
        assertEquals("正在录音 00:%s", tip() + " " + ((Chronometer) view(R.id.chronometer)).getFormat());
        // Nothing is inserted while recording; the second tap stops it and inserts an mp3 audio
        // tag.
        assertNull(taken());
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals("点击开始录音", tip());
        assertTrue(taken().matches("zss_editor.insertHTML\\('" + voice("mp3") + "'\\)"));
        assertEquals("语音转文字已关闭,录音时长可支持2小时", ShadowToast.getTextOfLatestToast());
    }

    /** The recorder as a device has it: prepare fails with no folder to write in, start needs prepare, and a stop with no sound taken throws. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // Fails the way a device does when the output folder is missing; sneak lets a checked
            // IOException escape this method, which does not declare it.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                DeviceRecorder.<RuntimeException>sneak(new IOException("no folder"));
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Starting without a successful prepare throws, as the platform recorder does.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException();
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            // Each stop throws, as when no sound was taken.
            throw new RuntimeException("no sound taken");
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void sneak(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aRecordingThatCannotStartOrTookNoSoundLeavesNoVoice() {
        click(R.id.rb_record);
        click(R.id.iv_text);
        String files = ResourceManager.FILES_ABSOLUTE_PATH;
        // The files path is a shared static, so it is pointed at a missing folder only for the
        // touch that starts recording and is restored in finally even if that touch throws.
        try {
            ResourceManager.FILES_ABSOLUTE_PATH = files + "/gone";
            touch(MotionEvent.ACTION_DOWN);
        } finally {
            ResourceManager.FILES_ABSOLUTE_PATH = files;
        }
        // The failed start puts the tip back to tap mode and shows the failure toast.
        assertEquals("点击开始录音 录音失败", tip() + " " + ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_UP);
        // With the folder back, the next tap starts recording; the tap after that stops it, the
        // stop throws, and no voice is inserted.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("正在录音", tip());
        touch(MotionEvent.ACTION_UP);
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("点击开始录音", tip());
        assertNull(taken());
    }

    private static String voice(String ext) {
        // Builds the regex for an inserted audio tag; \d+ matches the numeric file name and ext is
        // mp3 or wav.
        return "<audio class=\"voice\" controls src=\"file://" + ResourceManager.FILES_ABSOLUTE_PATH + "/\\d+\\." + ext + "\"></audio>";
    }

    @Test
    public void holdingListensThroughThePlugInAndSilenceRestsThePanelASecond() throws Exception {
        click(R.id.rb_record);
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("按住说话", tip());
        // With no plug-in loaded, holding shows the hold tip and then the listening tip once
        // listening begins.
        TestWait.until(() -> tip().equals("正在倾听"));
        touch(MotionEvent.ACTION_UP);
        assertEquals("没有听到声音哦! 请去插件管理中加载语音插件", tip() + " " + ShadowToast.getTextOfLatestToast());
        // Straight after the no-sound toast the panel ignores touches, until the hold tip returns.
        assertFalse(touch(MotionEvent.ACTION_DOWN));
        TestWait.until(() -> tip().equals("按住说话"));
        assertTrue(touch(MotionEvent.ACTION_DOWN) & touch(MotionEvent.ACTION_UP));
    }

    @Test
    public void eachOptionRefusesToSwitchOffTheLastOne() {
        // Each option refuses to turn off while the other is already off, with the same toast.
        click(R.id.rb_record);
        click(R.id.iv_text);
        click(R.id.iv_yuyin);
        assertEquals("至少保留一个选项", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_record_select, icon(view(R.id.iv_yuyin)));
        click(R.id.iv_text);
        click(R.id.iv_yuyin);
        assertEquals(R.mipmap.icon_record_unselect, icon(view(R.id.iv_yuyin)));
        click(R.id.iv_text);
        assertEquals("至少保留一个选项", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_record_select, icon(view(R.id.iv_text)));
        click(R.id.iv_yuyin);
        // Text-only mode hides the text option row, makes the voice option unclickable and shows
        // it unselected.
        record.setOnlyText();
        assertFalse(view(R.id.ll_record_text).isShown() || view(R.id.iv_yuyin).isClickable());
        assertEquals(R.mipmap.icon_record_unselect, icon(view(R.id.iv_yuyin)));
    }

    /**
     * Set by the fake plug-in's startListening to the listener the app passes in.
     */
    private PluginSpeechListener heard;

    /** Holds and releases the record button; the listener the app handed to the plug-in. */
    private PluginSpeechListener hold() throws Exception {
        // Cleared first so the wait below sees the listener from this hold, not one from an
        // earlier hold.
        heard = null;
        touch(MotionEvent.ACTION_DOWN);
        TestWait.until(() -> heard != null);
        touch(MotionEvent.ACTION_UP);
        return heard;
    }

    /** The last script run on the page since the previous call, or null. */
    private String taken() {
        String js = shadowOf(act.diary_write_viewer).getLastEvaluatedJavascript();
        // Evaluating an empty script resets the last evaluated script, so the next call returns
        // null unless something new ran.
        act.diary_write_viewer.evaluateJavascript("", null);
        return js == null || js.isEmpty() ? null : js;
    }

    @Test
    public void resultsAreJoinedAndResultsAndErrorsInsertedByMode() throws Exception {
        // parseJson takes the first candidate word of each group and joins them: "he" + "llo" =
        // "hello", and the second candidate "ha" is dropped.
        assertEquals("hello", record.parseJson("{\"ws\":[{\"cw\":[{\"w\":\"he\"},{\"w\":\"ha\"}]},{\"cw\":[{\"w\":\"llo\"}]}]}"));
        String he = "{\"ws\":[{\"cw\":[{\"w\":\"he\"}]}]}";
        click(R.id.rb_record);
        record.setPluginSpeech(new PluginSpeech() {
            public void startListening(Activity a, PluginSpeechListener l, String path, boolean net) {
                heard = l;
            }

            public void stopListening() {
            }
        });
        // With both options on, a partial result and then a final result insert the wav audio
        // followed by the joined text in a paragraph.
        PluginSpeechListener both = hold();
        both.onResult(he, false);
        both.onResult(he.replace("he", "llo"), true);
        assertTrue(taken().matches("zss_editor.insertHTML\\('" + voice("wav") + "<p>hello</p>'\\)"));
        // Error 10114 shows the asserted toast and still inserts the recording without text.
        both.onError(10114);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前无网络状态，仅保留录音功能", ShadowToast.getTextOfLatestToast());
        assertTrue(taken().matches("zss_editor.insertHTML\\('" + voice("wav") + "'\\)"));

        PluginSpeechListener voiceOnly = hold();
        // Turning text off after the hold makes a result insert only the audio.
        click(R.id.iv_text);
        voiceOnly.onResult(he, true);
        assertTrue(taken().matches("zss_editor.insertHTML\\('" + voice("wav") + "'\\)"));
        // Error 20006 only shows a toast; error 20002 then inserts the audio.
        voiceOnly.onError(20006);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请去安全中心权限管理中打开语音权限", ShadowToast.getTextOfLatestToast());
        voiceOnly.onError(20002);
        assertTrue(taken().matches("zss_editor.insertHTML\\('" + voice("wav") + "'\\)"));

        click(R.id.iv_text);
        // Text-only mode inserts just the paragraph; error 20002 there only toasts, and nothing is
        // inserted.
        record.setOnlyText();
        PluginSpeechListener textOnly = hold();
        textOnly.onResult(he, true);
        assertEquals("zss_editor.insertHTML('<p>he</p>')", taken());
        textOnly.onError(20002);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络不佳,不能转换成文字", ShadowToast.getTextOfLatestToast());
        assertNull(taken());
    }
}
