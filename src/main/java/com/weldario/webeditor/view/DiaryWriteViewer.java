package com.weldario.webeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The page an article is written in: a WebView running the theme's editor script. */
public class DiaryWriteViewer extends WebView {

    public DiaryWriteViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
    }
}
