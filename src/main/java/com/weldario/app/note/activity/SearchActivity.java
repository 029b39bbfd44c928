/*
 * Searches notes as the user types and shows the matches on the single page of a pager. That page
 * is inflated once from note_rows and handed to a NoteRowAdapter, and the pager adapter always
 * returns that same view. After each edit, the trimmed text either clears the rows or starts an
 * asynchronous NoteManager search, with each result routed through rows.load using the text as its
 * key. An optional SearchController is then looked up by name in the app's package; a failure is
 * only logged.
 */
package com.weldario.app.note.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldario.app.note.R;
import com.weldario.app.note.adapter.NoteRowAdapter;
import com.weldario.app.unit.view.ScanScrollViewPager;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.model.manager.NoteManager;
import com.weldario.mark.model.manager.NotebookManager;

import java.util.ArrayList;

/**
 * Lists, in the pager's page, the user's notes whose title or text holds what is typed; a tap
 * opens one. The app's ".controller.SearchController", when it has one, joins as a plug-in.
 */
public class SearchActivity extends BaseFragmentActivity {

    public EditText et_search;
    public View search_indicator;
    public ScanScrollViewPager search_pager;
    public View rl_content_bg;
    private NoteRowAdapter rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        et_search = findViewById(R.id.et_search);
        search_indicator = findViewById(R.id.search_indicator);
        search_pager = findViewById(R.id.search_pager);
        rl_content_bg = findViewById(R.id.rl_content_bg);
        // Inflated with the pager as parent but not attached, so instantiateItem can add it; the
        // same view object serves as the one page.
        final View page = getLayoutInflater().inflate(R.layout.note_rows, search_pager, false);
        rows = new NoteRowAdapter(page);
        search_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Exactly one page; isViewFromObject works because instantiateItem returns the
                // page view itself.
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    // An empty query calls the callback directly with an empty list, which shows
                    // the empty view; the key "" also makes any search still running drop its
                    // results.
                    rows.load("").onSuccess(new ArrayList<>());
                } else {
                    // Keying by text lets only the newest text's results reach the rows: after
                    // typing "ab" then "abc", a late "ab" result is dropped because latest is then
                    // "abc".
                    NoteManager.asyncSearch(!NotebookManager.isPasswordSet(), text, rows.load(text));
                }
            }
        });
        try {
            // Needs a public constructor that takes a SearchActivity; any failure is logged and
            // the search still works.
            otherControllers.add((BaseController) Class.forName(getPackageName() + ".controller.SearchController")
                    .getConstructor(SearchActivity.class).newInstance(this));
        } catch (Exception e) {
            CommLog.e("SearchActivity", e.toString());
        }
    }
}
