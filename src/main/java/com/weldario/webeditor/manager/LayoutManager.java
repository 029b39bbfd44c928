package com.weldario.webeditor.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.weldario.webeditor.R;
import com.weldario.webeditor.utils.EditorUtils;
import com.weldario.webeditor.view.DiaryWriteViewer;

/**
 * The editor's bottom bar: the keyboard button (rb_board), the voice button (rb_record) and,
 * below them, the panel a button opens in the keyboard's place. The activity's layout holds them.
 */
public class LayoutManager {

    /** Whether the page has the focus, so that closing a panel brings the keyboard back. */
    static boolean webIsFocus;

    Activity mActivity;
    LayoutInflater mInflater;
    HtmlManager htmlManager;
    ImageButton rb_record;
    ImageButton rb_board;
    DiaryWriteViewer diaryWriteViewer;
    private final FrameLayout fl_editor_panel;
    public final LayoutRecordManager layoutRecordManager;

    public LayoutManager(Activity activity, DiaryWriteViewer viewer) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        diaryWriteViewer = viewer;
        htmlManager = new HtmlManager(viewer);
        rb_record = activity.findViewById(R.id.rb_record);
        rb_board = activity.findViewById(R.id.rb_board);
        fl_editor_panel = activity.findViewById(R.id.fl_editor_panel);
        layoutRecordManager = new LayoutRecordManager(this);
        viewer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                webIsFocus = hasFocus;
            }
        });
        rb_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutRecordManager.setOnRecordClick();
            }
        });
        rb_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOthersSaveKeyboard(rb_board);
                EditorUtils.showKeyBoard(diaryWriteViewer);
            }
        });
    }

    /** Closes the panels of the other buttons and the keyboard. */
    void hideOthers(ImageButton button) {
        hideOthersSaveKeyboard(button);
        EditorUtils.hideKeyBoard(diaryWriteViewer);
    }

    /** Opens panel below the bar; button shows iconRes and is tagged as open. */
    void showLayout(ImageButton button, View panel, int iconRes) {
        fl_editor_panel.addView(panel);
        fl_editor_panel.setVisibility(View.VISIBLE);
        button.setImageResource(iconRes);
        button.setTag(iconRes);
    }

    /** Closes the panels of the other buttons and leaves the keyboard as it is. */
    void hideOthersSaveKeyboard(ImageButton button) {
        if (button != rb_record) {
            rb_record.setTag(null);
            rb_record.setImageResource(R.mipmap.btn_editor_record);
        }
        fl_editor_panel.removeAllViews();
    }

    void hideBottom() {
        fl_editor_panel.setVisibility(View.GONE);
    }
}
