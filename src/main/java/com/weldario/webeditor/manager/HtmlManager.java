package com.weldario.webeditor.manager;

import android.text.TextUtils;

import com.weldario.mark.common.utils.CommUtils;
import com.weldario.webeditor.view.DiaryWriteViewer;

/** Puts html into the article through the page's editor script (zss_editor.insertHTML). */
public class HtmlManager {

    private final DiaryWriteViewer diaryWriteViewer;

    HtmlManager(DiaryWriteViewer diaryWriteViewer) {
        this.diaryWriteViewer = diaryWriteViewer;
    }

    /** A voice player of fileUrl when it is not empty, then the text when it is not empty. */
    public void insertVoiceIcon(String fileUrl, String text) {
        String html = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            html += "<audio class=\"voice\" controls src=\"" + TextUtils.htmlEncode(fileUrl) + "\"></audio>";
        }
        if (!TextUtils.isEmpty(text)) {
            html += "<p>" + TextUtils.htmlEncode(text) + "</p>";
        }
        if (!html.isEmpty()) {
            diaryWriteViewer.evaluateJavascript("zss_editor.insertHTML('" + CommUtils.formatHtml(html) + "')", null);
        }
    }
}
