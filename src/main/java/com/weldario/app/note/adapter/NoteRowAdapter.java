package com.weldario.app.note.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.app.note.activity.NoteViewFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;

import java.util.ArrayList;

/**
 * The rows (title and date) of a list of notes in the note_rows views, "No notes" when there are
 * none; a tapped row opens that note in NoteViewFragmentActivity with the ids of the whole list.
 */
public class NoteRowAdapter extends ArrayAdapter<BaseDataInfo> implements AdapterView.OnItemClickListener {

    private final Handler main = new Handler(Looper.getMainLooper());
    private String latest = "";

    /** rows holds (or is an ancestor of) the note_rows views. */
    public NoteRowAdapter(View rows) {
        super(rows.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1);
        ListView list = rows.findViewById(R.id.lv_notes);
        list.setEmptyView(rows.findViewById(R.id.tv_empty));
        list.setAdapter(this);
        list.setOnItemClickListener(this);
    }

    /**
     * A NoteManager callback whose notes become the rows, on the main thread, unless notes asked
     * for under another key were asked for later.
     */
    public ICallBack load(final String key) {
        latest = key;
        return new ICallBack() {
            @Override
            public void onSuccess(final Object... msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(latest)) {
                            clear();
                            addAll((ArrayList<BaseDataInfo>) msg[0]);
                        }
                    }
                });
            }

            @Override
            public void onFailed(Object... msg) {
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        BaseDataInfo info = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(CommUtils.getDateTitle(info.dataTitle, info.dataDescribe));
        ((TextView) row.findViewById(android.R.id.text2)).setText(CommUtils.paserTimeToYMD(info.createTime, "yyyy-MM-dd HH:mm"));
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            ids.add(getItem(i).dataId);
        }
        Intent intent = new Intent(getContext(), NoteViewFragmentActivity.class);
        intent.putExtra("dataId", getItem(position).dataId);
        intent.putStringArrayListExtra("dataIds", ids);
        getContext().startActivity(intent);
    }
}
