/*
 * Tests the header, footer and item bookkeeping of RecycleViewBasicAdapter: the view type at each
 * position, how a header shifts items by one, and the insert and remove notices sent as header and
 * footer come and go. It then checks that ArticleMainPageListAdapter reports appended rows as one
 * insertion and inflates a footer given as a layout id.
 */
package com.weldario.app.article.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.FrameLayout;

import com.weldario.app.article.R;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecycleViewBasicAdapterTest {

    /**
     * Each position becomes its view type followed by h for the header, f for the footer or
     * nothing, so "10h 0 1 11f " is a header of type 10, items of types 0 and 1, and a footer of
     * type 11.
     */
    private static String types(RecycleViewBasicAdapter a) {
        String s = "";
        for (int i = 0; i < a.getItemCount(); i++) {
            s += a.getItemViewType(i) + (a.isHeader(i) ? "h " : a.isFooter(i) ? "f " : " ");
        }
        return s;
    }

    @Test
    public void theFooterFollowsTheItemsAndAHeaderShiftsEverythingByOne() {
        // The abstract hooks are stubbed empty because only positions and types are examined.
        RecycleViewBasicAdapter a = new StaggeredGridLayoutAdapter(CommUtils.getContext()) {
            protected void onBindHeaderView(View v) {}
            protected void onBindFooterView(View v) {}
            public ArticleMainPageListAdapter.BaseHolder onCreateHolder(ViewGroup p, int t) { return null; }
            protected void onBindItemView(ArticleMainPageListAdapter.BaseHolder h, BaseDataInfo d) {}
        };
        StringBuilder events = new StringBuilder();
        a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { events.append('+').append(start); }
            public void onItemRangeRemoved(int start, int count) { events.append('-').append(start); }
        });
        ArrayList<BaseDataInfo> list = new ArrayList<>();
        JsonDataInfo story = new JsonDataInfo();
        // A JsonDataInfo of this ntype gets item type 1, a plain BaseDataInfo type 0.
        story.ntype = "PictureStoryTheme";
        list.add(new BaseDataInfo());
        list.add(story);
        a.setDataInfos(list);
        assertEquals("0 1 ", types(a));
        a.setFooterView(new View(CommUtils.getContext()));
        assertEquals("0 1 11f ", types(a));
        a.setHeaderView(R.layout.footer_list_more);
        assertEquals("10h 0 1 11f ", types(a));
        assertSame(story, a.getItemByPosition(2));
        a.setFooterView(null);
        // A layout id of 0 removes the header.
        a.setHeaderView(0);
        assertEquals("0 1 ", types(a));
        // Traced: the footer inserted at 2 after two items, the header inserted at 0, the footer
        // removed at 3 behind header and items, the header removed at 0.
        assertEquals("+2+0-3-0", events.toString());
    }

    @Test
    public void appendedRowsAreInsertedAndALayoutFooterIsInflated() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleMainPageListAdapter a = new ArticleMainPageListAdapter(act, null);
        StringBuilder events = new StringBuilder();
        a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { events.append('+').append(start).append(',').append(count); }
            public void onItemRangeChanged(int start, int count) { events.append('~').append(start).append(',').append(count); }
        });
        ArrayList<BaseDataInfo> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(new BaseDataInfo());
        }
        a.setDataInfos(new ArrayList<>(list.subList(0, 2)));
        // The second call passes all five rows with a count of 3, reported as three rows inserted
        // at 2 after the two already shown, with no change notice.
        a.setDataInfos(list, 3);
        assertEquals("+2,3", events.toString());

        a.setFooterView(R.layout.footer_list_more);
        // The footer holder is made by inflating footer_list_more, so its load-more text is found.
        assertNotNull(a.onCreateViewHolder(new FrameLayout(act), RecycleViewBasicAdapter.Item.TYPE_FOOTER).itemView.findViewById(R.id.tv_load_more));
    }
}
