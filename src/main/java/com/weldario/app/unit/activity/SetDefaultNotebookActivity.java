/*
 * Uses a layout that adds a list and a new-notebook button under the plain title bar. On every
 * resume it rebuilds the notebook list and a matching list of titles. Because row positions and
 * list indexes come from the same pass, a tap always picks the notebook whose title was shown.
 */
package com.weldario.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.unit.R;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;

import java.util.ArrayList;

/**
 * The signed-in user's notebooks by name: the title bar's button opens NotebookActivity to make a
 * new one, a tap opens it on that notebook; the list is read again when the screen comes back.
 */
public class SetDefaultNotebookActivity extends PlainActivity {

    private ListView lv_notebooks;
    /**
     * Replaced on each resume. Names are built from it in the same order, so a row's position is
     * its index here.
     */
    private ArrayList<NoteBookInfo> notebooks;

    public SetDefaultNotebookActivity() {
        super(R.string.account_default_notebook, R.layout.act_set_default_notebook);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv_notebooks = findViewById(R.id.lv_notebooks);
        findViewById(R.id.tv_new_notebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No DataInfo is sent with this intent, only isNew set to true.
                startActivity(new Intent(SetDefaultNotebookActivity.this, NotebookActivity.class).putExtra("isNew", true));
            }
        });
        lv_notebooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped notebook travels under "DataInfo", the key the edit screen's notebook
                // is read from.
                startActivity(new Intent(SetDefaultNotebookActivity.this, NotebookActivity.class).putExtra("isNew", false)
                        .putExtra("DataInfo", notebooks.get(position)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume instead of onCreate, so renames, new notebooks and deletions made in
        // NotebookActivity appear on return. An empty result gives an empty list.
        notebooks = NotebookManager.getNotebookListAll();
        ArrayList<String> names = new ArrayList<>();
        for (NoteBookInfo book : notebooks) {
            names.add(book.dataTitle);
        }
        lv_notebooks.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
