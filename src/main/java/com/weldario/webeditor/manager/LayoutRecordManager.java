/*
 * Runs the editor's voice panel. The constructor copies views and helpers from a LayoutManager,
 * inflates the record panel and attaches its listeners. Two flags, isRecord and isTranslate,
 * choose between speech-to-text, audio only, or both. Holding the mic starts plugin speech
 * recognition after 250 ms, and MyRecognizerListener inserts a voice icon, text or both through
 * HtmlManager when the last result arrives. With translation off, taps start and stop a
 * MediaRecorder session instead, and the saved file is inserted when it stops. Any recognition
 * error starts a one-second timer that sets isDismiss back to true and resets the tip text.
 */
package com.weldario.webeditor.manager;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldario.mark.common.plugin.PluginManager;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.VoiceBean;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.pluginlib.PluginSpeech;
import com.weldario.mark.pluginlib.PluginSpeechListener;
import com.weldario.webeditor.R;
import com.weldario.webeditor.utils.EditorUtils;
import com.weldario.webeditor.view.DiaryWriteViewer;
import com.weldario.webeditor.view.WaterWaveView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only code in the same package can build it, because the constructor is package-private. The
 * LayoutManager passed in must already hold every field the constructor reads.
 */
public class LayoutRecordManager {

    private LayoutManager layoutManager;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private HtmlManager htmlManager;
    private ImageButton rb_record;
    private DiaryWriteViewer diaryWriteViewer;
    /**
     * Fetched once in the constructor and used for the press feedback pattern and its cancel on
     * release.
     */
    private Vibrator vibrator;
    private ImageButton rb_board;

    private boolean isDismiss = true;  //语音窗口是否准备就绪
    /**
     * Inflated with no parent, so it stays detached until setOnRecordClick passes it to
     * LayoutManager.showLayout.
     */
    private View layout_record;
    private ImageView iv_record;
    private Chronometer chronometer;
    private TextView tv_record_tip;
    private WaterWaveView waterview;
    private LinearLayout ll_record_text;
    private ImageView iv_text;//语音转文字
    private ImageView iv_yuyin;//语音
    /**
     * Must run before initListener, which sets listeners on the views found here.
     */
    private void initRecord() {
        this.layout_record = mInflater.inflate(R.layout.layout_record, null);
        this.iv_record = (ImageView) layout_record.findViewById(R.id.iv_record);
        this.chronometer = (Chronometer) layout_record.findViewById(R.id.chronometer);
        this.tv_record_tip = (TextView) layout_record.findViewById(R.id.tv_record_tip);
        this.waterview = (WaterWaveView) layout_record.findViewById(R.id.waterview);
        this.ll_record_text = (LinearLayout) layout_record.findViewById(R.id.ll_record_text);
        this.iv_text = (ImageView) layout_record.findViewById(R.id.iv_text);
        this.iv_yuyin = (ImageView) layout_record.findViewById(R.id.iv_yuyin);
    }

    //开始录音
    private MediaRecorder mRecorder;
    /**
     * The two option buttons keep at least one of isRecord and isTranslate true: each refuses to
     * turn its own flag off while the other flag is already off. setOnlyText is the one path that
     * clears isRecord without this check.
     */
    private boolean isRecord = true;//是否录音
    private boolean isTranslate = true;//语音转文字
    private boolean isOnlyRecord=false;//是否仅仅录音
    /**
     * A new name is built from the current millisecond time for each session, ending ".mp3" for
     * tap recording and ".wav" for plugin listening. stopRecord, the recognizer listener and
     * onErrorChangeNetStaus all read the latest value.
     */
    private String voicePathName;//录音文件路径
    /**
     * MediaRecorder requires this order: audio source, then output format, then output file and
     * encoder, then prepare before start. When prepare fails, the recorder is released and
     * mRecorder is left null.
     */
    private void startRecord(){
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(voicePathName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            mRecorder.release();
            mRecorder = null;
            ToastUtil.makeText(mActivity, "录音失败");
            return;
        }
        // Reached only after prepare succeeds; the error path has already returned with mRecorder
        // set to null.
        mRecorder.start();
    }

    /**
     * 结束录音
     */
    private boolean stopRecord(){
        // The null check lets this run when nothing is recording, and clearing the field after
        // release stops a second release. A stop right after the start, with no sound taken yet,
        // throws: that file holds no recording and is deleted, and false is returned.
        boolean kept = false;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                kept = true;
            } catch (RuntimeException e) {
                new File(voicePathName).delete();
            }
            mRecorder.release();
            mRecorder = null;
        }
        return kept;
    }

    //语音移植
    private PluginSpeech pluginSpeech;
    /**
     * Field copies come first because initRecord needs mInflater. initListener comes last because
     * it needs the views that initRecord finds.
     */
    LayoutRecordManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.mActivity = layoutManager.mActivity;
        this.mInflater = layoutManager.mInflater;
        this.htmlManager = layoutManager.htmlManager;
        this.rb_record = layoutManager.rb_record;
        this.diaryWriteViewer = layoutManager.diaryWriteViewer;
        this.rb_board = layoutManager.rb_board;
        vibrator = (Vibrator) mActivity.getSystemService(Activity.VIBRATOR_SERVICE);
        initRecord();
        initListener();
    }

    private void initListener() {
        iv_record.setOnTouchListener(new MyMicOnTouchListener());
        iv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a tap recording runs (isOnlyRecord), both option buttons are ignored, so
                // the mode cannot change in the middle of a recording.
                if (!isOnlyRecord){
                    if (isRecord){
                        // Turning translation off switches the panel to tap mode: a record image,
                        // red wave, a tap tip and a visible chronometer. Turning it back on
                        // restores hold-to-talk and hides the chronometer.
                        if (isTranslate){
                            isTranslate = false;
                            iv_text.setImageResource(R.mipmap.icon_record_unselect);
                            iv_record.setImageResource(R.mipmap.btn_tape_record);
                            waterview.setWaveColor(Color.parseColor("#f16868"));
                            ToastUtil.makeText(mActivity,"语音转文字已关闭,录音时长可支持2小时");
                            tv_record_tip.setText("点击开始录音");
                            chronometer.setVisibility(View.VISIBLE);
                        }else{
                            isTranslate = true;
                            iv_text.setImageResource(R.mipmap.icon_record_select);
                            iv_record.setImageResource(R.mipmap.btn_tape);
                            waterview.setWaveColor(Color.parseColor("#afdafe"));
                            ToastUtil.makeText(mActivity,"语音转文字已开启,说话别超过1分钟哦");
                            tv_record_tip.setText("按住说话");
                            chronometer.setVisibility(View.GONE);
                            // Resets the chronometer to zero so the next tap recording does not
                            // show a stale time.
                            chronometer.setBase(SystemClock.elapsedRealtime());
                        }
                    }else{
                        ToastUtil.makeText(mActivity,"至少保留一个选项");
                    }
                }

            }
        });

        iv_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnlyRecord) {
                    if (isTranslate) {
                        // This only flips the flag and its icon. The flag is read when results or
                        // errors arrive, not when a press starts.
                        if (isRecord){
                            isRecord = false;
                           iv_yuyin.setImageResource(R.mipmap.icon_record_unselect);
                        }else{
                            isRecord = true;
                           iv_yuyin.setImageResource(R.mipmap.icon_record_select);
                        }
                    } else {
                        ToastUtil.makeText(mActivity, "至少保留一个选项");
                    }
                }
            }
        });


    }

    /**
     * Forces text-only output. The audio option is switched off, made unclickable and its row is
     * hidden. isTranslate is left as it is.
     */
    public void setOnlyText(){
        isRecord = false;
        iv_yuyin.setImageResource(R.mipmap.icon_record_unselect);
        iv_yuyin.setClickable(false);
        ll_record_text.setVisibility(View.GONE);
    }


    /**
     * Until this is set, listen() does nothing and releasing the mic stops no session.
     */
    public void setPluginSpeech(PluginSpeech pluginSpeech) {
        this.pluginSpeech = pluginSpeech;
    }

    //点击语音图案时执行
    public void setOnRecordClick(){
        // A null tag on rb_record opens the record panel after hiding the other panels. Any other
        // tag closes it and returns to the keyboard if the web view has focus; otherwise the
        // bottom area is hidden.
        if (rb_record.getTag()==null){
            layoutManager.hideOthers(rb_record);
            layoutManager. showLayout(rb_record, layout_record, R.mipmap.btn_tape_activation);
        } else{
            layoutManager.  hideOthersSaveKeyboard(rb_board);
            if (LayoutManager.webIsFocus) {
                EditorUtils.showKeyBoard(diaryWriteViewer);
            } else {
                layoutManager.hideBottom();
            }
        }
    }

    /**
     * The fields carry state from a press to its release. flag stays true from ACTION_DOWN until
     * release, or until the delayed task starts listening.
     */
    private class MyMicOnTouchListener implements  View.OnTouchListener {
        Timer timer;
        Boolean flag = false;
        boolean sdCardExist;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    CommLog.e("tag", "按下了！！！！！！！！！");
                    // While isDismiss is false (set by one error code for one second), the press
                    // is declined and nothing starts.
                    if (isDismiss) {
                        flag = true;
                        sdCardExist = CommUtils.hasSDCard();
                        if (sdCardExist) {
                            // Record-only mode works by taps, not holds: each ACTION_DOWN either
                            // starts or stops the recording, and ACTION_UP returns early in this
                            // mode.
                            if (isRecord && !isTranslate){
                                if(isOnlyRecord){
                                    waterview.setStart(false);
                                    isOnlyRecord = false;
                                    tv_record_tip.setText("点击开始录音");
                                    boolean kept = stopRecord();
                                    chronometer.stop();
                                    if (kept) {
                                        htmlManager.insertVoiceIcon("file://"+voicePathName,"");
                                    }
                                }else{
                                    waterview.setStart(true);
                                    isOnlyRecord = true;
                                    tv_record_tip.setText("正在录音");
                                    // A press ending a tap recording reuses this path; stopRecord
                                    // deletes the file if stop failed.
                                    voicePathName = ResourceManager.FILES_ABSOLUTE_PATH+ File.separator+ System.currentTimeMillis()+".mp3";
                                    startRecord();
                                    if (mRecorder == null) {
                                        // Nothing could be recorded: the panel waits for a tap again.
                                        waterview.setStart(false);
                                        isOnlyRecord = false;
                                        tv_record_tip.setText("点击开始录音");
                                        return true;
                                    }
                                    chronometer.setBase(SystemClock.elapsedRealtime());
                                    // setBase was called just before, so the elapsed time is near
                                    // 0 ms, and 0 / 1000 / 60 gives hour 0. The format becomes
                                    // "00:%s", so the chronometer's minutes:seconds appear after a
                                    // leading 00.
                                    int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
                                    chronometer.setFormat("0" + hour + ":%s");
                                    chronometer.start();
                                }
                                return true;
                            }
                            // From here the panel is in hold-to-talk mode: isTranslate is true, or
                            // isRecord is false.
                            isOnlyRecord = false;
                            // The vibration waits 250 ms and then buzzes for 50 ms, the same
                            // moment the timer starts listening. A release before then cancels
                            // both.
                            long[] pattern = {250, 50}; // 停止 开启
                            vibrator.vibrate(pattern, -1);  //-1 不重复，只震动一次

                            // Listening starts only if the finger is still down after 250 ms;
                            // ACTION_UP (or ACTION_CANCEL) clears flag and cancels this timer, so
                            // shorter taps start nothing.
                            timer = new Timer();// 实例化Timer类
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    mActivity.runOnUiThread(new Runnable() {  // UI thread
                                        @Override
                                        public void run() {
                                            if (flag) {//手指仍未抬起
                                                // The plugin writes its audio to this ".wav" path,
                                                // which the result and error handlers later insert.
                                                voicePathName = ResourceManager.FILES_ABSOLUTE_PATH+ File.separator+ System.currentTimeMillis()+".wav";
                                                listen();
                                                flag = false;
                                            }
                                        }
                                    });
                                }
                            }, 250);
                        } else {
                            Toast.makeText(mActivity, "请插入SD卡！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    CommLog.e("tag", "抬起了！！！！！！！！！");
                    // In tap mode, release does nothing. The recording is stopped by the next
                    // press.
                    if (isOnlyRecord || !isTranslate){
                        return true;
                    }
                    String plugin = PluginManager.getPhoneCPU();
                    waterview.setStart(false);
                    waterview.resetWave();
                    // The plugin file is expected in the app's private "plugin_opt" directory,
                    // named by the CPU string plus PluginManager's suffix. A missing file only
                    // shows a toast, and the release handling continues.
                    String opt = mActivity.getDir("plugin_opt",Activity.MODE_PRIVATE).getAbsolutePath() + File.separator + plugin +  PluginManager.PLUGIN_LAST_NAME;
                    //检测插件文件是否存在
                    if(!new File(opt).exists()){
                        CommUtils.showToast("请去插件管理中加载语音插件");
                    }
                    if(timer!=null){
                        timer.cancel();
                    }
                    // Clearing flag also stops a run that the timer has already posted to the UI
                    // thread but that has not yet executed, because that runnable checks flag
                    // first.
                    flag = false;
                    vibrator.cancel();
                        // Stopping only asks the plugin to finish. The final text arrives later
                        // through MyRecognizerListener.onResult or onError.
                        if (sdCardExist && pluginSpeech != null) {//只有sdcard存在时才有意义
                            pluginSpeech.stopListening();

                        }
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * A new listener is built for each session, so its text buffer starts empty. The plugin is
     * given the output path and whether the device currently has internet.
     */
    private void listen() {

        MyRecognizerListener mRecoListener = new MyRecognizerListener();

        if (pluginSpeech != null) {
            waterview.setStart(true);
            tv_record_tip.setText("正在倾听");
            pluginSpeech.startListening(mActivity, mRecoListener,voicePathName, CommUtils.hasInternet());
        }
    }

    /**
     * The flags choose the outcome. Text only shows a toast and inserts nothing. Audio only
     * inserts the recording without a message. Both shows the given status and inserts the
     * recording without text.
     */
    private void onErrorChangeNetStaus(String staus){
        tv_record_tip.setText("按住说话");
        if (isTranslate&&!isRecord){
            ToastUtil.makeText(mActivity,"当前网络不佳,不能转换成文字");
        }else if (!isTranslate&&isRecord){
            htmlManager.insertVoiceIcon("file://"+voicePathName,"");
        }else{
            ToastUtil.makeText(mActivity, staus);
            htmlManager.insertVoiceIcon("file://"+voicePathName,"");
        }
    }

    /**
     * Collects partial recognition results and acts once, on the result marked last.
     */
    class MyRecognizerListener implements PluginSpeechListener {
        StringBuilder sb = null;
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            CommLog.e("abc", volume + ":音量大小");
        }

        @Override
        public void onBeginOfSpeech() {
            CommLog.e("abc", "开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            CommLog.e("abc", "结束说话");
        }

        @Override
        public void onResult(String recognizerResult, boolean isLast) {
            CommLog.e("onResult", "onResult");
            // Created on the first result. It is replaced after the last result so that any later
            // session on this listener starts empty.
            if (sb == null) {
                sb = new StringBuilder();
            }
            String s = parseJson(recognizerResult);
            sb.append(s);
            if (isLast) {
                CommLog.e("onResult", sb.toString());
                // Same three-way split as onErrorChangeNetStaus: text only inserts an empty path
                // with the text, audio only inserts the path with empty text, and both inserts
                // both.
                if (isTranslate&&!isRecord){
                    htmlManager.insertVoiceIcon("",sb.toString());
                }else if (!isTranslate&&isRecord){
                    htmlManager.insertVoiceIcon("file://"+voicePathName,"");
                }else{
                    htmlManager.insertVoiceIcon("file://"+voicePathName, sb.toString());
                }
                tv_record_tip.setText("按住说话");
                sb = new StringBuilder();
            }
        }

        @Override
        public void onError(int error) {
            CommLog.e("onError", "onError");
            // Two codes go to onErrorChangeNetStaus with different messages, and one shows a
            // permission toast. 10118 sets isDismiss false so new presses are refused. Any other
            // code only reaches the reset timer below.
            switch (error) {
                case 10114:
                    onErrorChangeNetStaus("当前无网络状态，仅保留录音功能");
                    break;
                case 20002:
                    onErrorChangeNetStaus("当前网络状态不佳，仅保留录音功能");
                    break;
                case 20006:
                    CommUtils.showToast("请去安全中心权限管理中打开语音权限");
                    break;
                case 10118:
                    isDismiss = false;
                    tv_record_tip.setText("没有听到声音哦!");
                    break;
            }

            // Runs for every error code. After one second, on the UI thread, presses are allowed
            // again and the tip goes back to hold-to-talk.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer's one task has come, so its thread is let go.
                    t.cancel();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDismiss = true;
                            tv_record_tip.setText("按住说话");
                        }
                    });
                }
            }, 1000);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            CommLog.d("onEvent", "onEvent");
        }
    }



    /**
     * Gson maps the JSON onto VoiceBean, and the first cw entry's w of each ws item is joined in
     * order. For example, ws items with w "ab" and then "c" give "abc", and an empty ws list gives
     * "".
     */
    public String parseJson(String resultString) {
        Gson gson = new Gson();
        VoiceBean voiceBean = gson.fromJson(resultString, VoiceBean.class);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < voiceBean.ws.size(); i++) {
            String word = voiceBean.ws.get(i).cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }






}
