/*
 * Runs the calendar list screen's "write note" button. A click that passes
 * CommUtils.isCheckClickTime logs an analytics event, then builds a fixed theme description on a
 * background task and posts it to the main handler. processMainHandleMessage passes it to
 * downTheme, which opens the web template editor only if the theme's index.html is already on
 * disk. mActivity is assigned in initView and read by every other method that uses the screen, so
 * those methods depend on initView having run first.
 */
package com.weldario.app.article.controller;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.note.activity.CalendarListViewActivity;
import com.weldario.app.note.activity.WebTemplateEditActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.ThemeInfo;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.worker.TemplateWorker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class CalendarListViewController extends BaseController {

    /**
     * Message code that links goToEditTheme's background task to processMainHandleMessage; it only
     * needs to differ from other codes this controller's handler sees.
     */
    private static final int GET_THEME_LIST_SUCCESS = 11211;

    private CalendarListViewActivity mActivity;

    public CalendarListViewController(CalendarListViewActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (CalendarListViewActivity) currAct;

        // The template icon is never shown on this screen.
        mActivity.iv_template.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.iv_write_note.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.iv_write_note:
                // The event is logged and the editor started only when isCheckClickTime returns
                // true.
                if (CommUtils.isCheckClickTime()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "日历");
                    MobclickAgent.onEvent(mActivity, "点击浮纽记事", map);
                    goToEditTheme();
                }

                break;

            default:

                break;
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);

        switch (msg.what) {
            case GET_THEME_LIST_SUCCESS:
            {

                // Only goToEditTheme sends this code, always with a ThemeInfo in msg.obj, so the
                // cast holds.
                ThemeInfo themeInfo = (ThemeInfo)msg.obj;

                downTheme(themeInfo);

                break;
            }

            default:

                break;
        }
    }

    private void goToEditTheme() {
        // The ThemeInfo is built off the main thread and handed back through
        // sendMainHandlerMessage, so downTheme and startActivity run from
        // processMainHandleMessage.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.down_js = "http://www.themes.example/SdkTheme/IndesignTheme/theme.js";
                themeInfo.down_url = "http://www.themes.example/SdkTheme/IndesignTheme/IndesignOne.zip";
                themeInfo.theme_id = "IndesignTheme";
                themeInfo.letter_paper = "IndesignOne";

                sendMainHandlerMessage(GET_THEME_LIST_SUCCESS, themeInfo);
            }
        });
    }

    private void downTheme(ThemeInfo themeInfo) {
        // With the values from goToEditTheme this resolves to
        // THEME_PATH/IndesignTheme/IndesignOne/index.html.
        String slPath = ResourceManager.THEME_PATH + File.separator + themeInfo.theme_id + File.separator + themeInfo.letter_paper + File.separator + "index.html";
        if (new File(slPath).exists()) {

            if (CommUtils.hasInternet()) {
                File themeFile = new File(ResourceManager.THEME_PATH + File.separator + themeInfo.theme_id, "theme.js");
                // A re-download of theme.js is requested only when the file exists with zero
                // bytes; a missing theme.js is not requested. The editor opens right after,
                // without waiting for the broadcast.
                if (themeFile.exists() && themeFile.length() == 0) {
                    TemplateWorker.broadcastDownloadThemeJs(mActivity, themeInfo.theme_id, themeInfo.down_js);

                }
            }

            loadThemeSuccess(themeInfo);
        } else {
            // Without the local index.html, no download is started and the editor is not opened.
            CommUtils.showToast("组件初始化中...请稍后再试");
        }
    }

    private void loadThemeSuccess(ThemeInfo themeInfo) {
        Intent intentAdd = new Intent(mActivity, WebTemplateEditActivity.class);

        intentAdd.putExtra("isNew", true);
        intentAdd.putExtra("baseThemeName", themeInfo.theme_id);
        intentAdd.putExtra("themeName", themeInfo.letter_paper);
        intentAdd.putExtra("editorNewAddForNotebookList", "");
        intentAdd.putExtra("tagName", "");
        // The note's creation time is the day selected in the calendar pager, not the current
        // time.
        intentAdd.putExtra("createTime", mActivity.cal_view_pager.getSelectedDayTimeInMillis());
        intentAdd.setPackage(mActivity.getPackageName());
        mActivity.startActivity(intentAdd);
    }
}
