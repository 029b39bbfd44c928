/*
 * Hosts the main screen's title bar and selection bar above an ArticleFragment child that it
 * creates and links back to itself. Views are found and click listeners attached in onCreateView,
 * but the child is only added in onViewCreated, so articleFragment stays null until then. Any
 * click or setMultipleOperate call that reaches the child needs the view to exist first. Each
 * title-bar button starts a screen, while Delete and Cancel act on the child's select mode;
 * setMultipleOperate mirrors that mode by swapping the two bars.
 */
package com.weldario.app.article.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldario.app.article.R;
import com.weldario.app.note.activity.CalendarListViewActivity;
import com.weldario.app.note.activity.NoteListActivity;
import com.weldario.app.note.activity.SearchActivity;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.model.manager.NoteManager;

/**
 * The main screen's fragment: a title bar opening the account, search, calendar and note-list
 * screens, the editing bar of select mode, and the article list as its child.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only cleared here, by setMoveDone; nothing in this fragment sets it to true.
     */
    public boolean isNotebookMoving = false;
    /**
     * Holds the last value passed to setMultipleOperate.
     */
    public boolean isNoteOperating = false;
    public ArticleFragment articleFragment;
    public TextView tv_editing_sel_count;
    private View ll_main_title;
    private View ll_main_editing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ll_main_title = view.findViewById(R.id.ll_main_title);
        ll_main_editing = view.findViewById(R.id.ll_main_editing);
        tv_editing_sel_count = (TextView) view.findViewById(R.id.tv_editing_sel_count);
        // One listener serves all six buttons, and onClick tells them apart by view id, so a new
        // button needs both an id here and a case there.
        for (int id : new int[]{R.id.tv_main_account, R.id.tv_main_search, R.id.tv_main_calendar,
                R.id.tv_main_note_list, R.id.tv_editing_cancel, R.id.tv_editing_delete}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh child is made each time the view is built, and setFragment gives it a reference
        // back to this fragment.
        articleFragment = new ArticleFragment();
        articleFragment.setFragment(this);
        // Added through the child fragment manager, so the article list's lifecycle follows this
        // fragment; fl_main_article must exist in fragment_home.
        getChildFragmentManager().beginTransaction().add(R.id.fl_main_article, articleFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_account:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            case R.id.tv_main_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_main_calendar:
                startActivity(new Intent(getActivity(), CalendarListViewActivity.class));
                break;
            case R.id.tv_main_note_list:
                startActivity(new Intent(getActivity(), NoteListActivity.class));
                break;
            case R.id.tv_editing_delete:
                // the selected articles leave storage, then the list
                for (String dataId : articleFragment.mainRecycleViewAdapter.isSelectedDataIds) {
                    // Each selected id is deleted from storage one at a time, before
                    // splitDeleteIds updates the list, so the adapter's selection must still be
                    // intact here.
                    NoteManager.deleteNote(dataId);
                }
                articleFragment.splitDeleteIds();
                // Delete and Cancel both end with exitRecycleSelectModel, so either button leaves
                // select mode.
                articleFragment.exitRecycleSelectModel();
                break;
            case R.id.tv_editing_cancel:
                articleFragment.exitRecycleSelectModel();
                break;
        }
    }

    /** Shows the editing bar in place of the title bar while articles are being selected; pull-down is off meanwhile. */
    public void setMultipleOperate(boolean operate) {
        isNoteOperating = operate;
        // The two bars are kept exclusive: one is VISIBLE and the other GONE, so they can share
        // the same place.
        ll_main_title.setVisibility(operate ? View.GONE : View.VISIBLE);
        ll_main_editing.setVisibility(operate ? View.VISIBLE : View.GONE);
        articleFragment.mSwipeRefLayout.setEnabled(!operate);
    }

    /** Ends a notebook move. */
    public void setMoveDone() {
        isNotebookMoving = false;
    }

    @Override
    public void onSelected() {
    }
}
