/*
 * Lists the user's notes and offers a way into the article editor. onCreate looks up the views
 * into public fields, then attaches an optional NoteListController through appController. Every
 * onResume reloads the list into the NoteRowAdapter, so notes changed on other screens appear when
 * the user comes back.
 */
package com.weldario.app.note.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldario.app.note.R;
import com.weldario.app.note.adapter.NoteRowAdapter;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.NoteManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.ResourceManager;

import java.io.File;

/**
 * The user's notes, newest first; a tap opens one. The app's ".controller.NoteListController",
 * when it has one, joins as a plug-in and gives the floating button its action.
 */
public class NoteListActivity extends BaseActivity {

    public View iv_template;
    public View iv_main_all_shortcut;
    public View iv_bubble;
    public View multiple_actions;
    private NoteRowAdapter rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_note_list);
        iv_template = findViewById(R.id.iv_template);
        iv_main_all_shortcut = findViewById(R.id.iv_main_all_shortcut);
        iv_bubble = findViewById(R.id.iv_bubble);
        multiple_actions = findViewById(R.id.multiple_actions);
        rows = new NoteRowAdapter(findViewById(android.R.id.content));
        baseController = appController("NoteListController");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes true only when no notebook password is set; the key "" marks this request in
        // rows.load, so a later load under another key wins.
        NoteManager.asyncGetDataByCalendar(!NotebookManager.isPasswordSet(), 0, 1000, 0, 0, rows.load(""));
    }

    /** Opens the article editor on the IndesignTheme theme's IndesignOne page, once it is unpacked. */
    public void goToArticleTheme() {
        // The editor needs THEME_PATH/IndesignTheme/IndesignOne/index.html on disk; without it, a
        // toast is shown and nothing starts.
        if (!new File(ResourceManager.THEME_PATH + File.separator + "IndesignTheme" + File.separator + "IndesignOne", "index.html").exists()) {
            CommUtils.showToast(getString(R.string.theme_not_ready));
            return;
        }
        Intent intent = new Intent(this, WebTemplateEditActivity.class);
        intent.putExtra("isNew", true);
        intent.putExtra("baseThemeName", "IndesignTheme");
        intent.putExtra("themeName", "IndesignOne");
        intent.putExtra("editorNewAddForNotebookList", "");
        intent.putExtra("tagName", "");
        // setPackage limits the intent to this app's own package.
        intent.setPackage(getPackageName());
        startActivity(intent);
    }
}
