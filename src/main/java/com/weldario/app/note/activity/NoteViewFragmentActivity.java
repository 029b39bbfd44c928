/*
 * Shows one or more notes as ViewPager pages, each built on demand from NoteManager using the id
 * at its position. The ids come from the "dataIds" extra; when that is absent, the list holds just
 * "dataId", and the pager opens on that id's page. Save and share both send the note on the
 * current page to PreviewPictureActivity and differ only in the "tag" extra. Last, a controller
 * class is looked up by name in the app's package and added to otherControllers; if that fails,
 * the stack trace is printed and the screen works without it.
 */
package com.weldario.app.note.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.manager.NoteManager;

import java.util.ArrayList;

/**
 * Shows the note "dataId" (title, date, content), one page per note of "dataIds", so a swipe
 * moves to its neighbours. The app's own controller.NoteViewFragmentController joins it.
 */
public class NoteViewFragmentActivity extends BaseFragmentActivity {

    public View info_send_short_cut;
    public ViewPager vp_note_view;
    private ArrayList<String> dataIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_note_view);
        info_send_short_cut = findViewById(R.id.info_send_short_cut);
        vp_note_view = (ViewPager) findViewById(R.id.vp_note_view);
        findViewById(R.id.tv_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save picture and Share picture preview the note on show through the bundled template.
        View.OnClickListener preview = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is looked up at click time from the current page, so after a swipe the
                // preview follows the visible note; the tag is pic_save for tv_preview_save and
                // pic_share otherwise.
                startActivity(new Intent(NoteViewFragmentActivity.this, PreviewPictureActivity.class)
                        .putExtra("shareDataInfo", NoteManager.getNoteDataInfoById(dataIds.get(vp_note_view.getCurrentItem())))
                        .putExtra("shareTemplate", "ShuiMoMeiHua")
                        .putExtra("tag", v.getId() == R.id.tv_preview_save ? "pic_save" : "pic_share"));
            }
        };
        findViewById(R.id.tv_preview_save).setOnClickListener(preview);
        findViewById(R.id.tv_preview_share).setOnClickListener(preview);
        String dataId = getIntent().getStringExtra("dataId");
        dataIds = getIntent().getStringArrayListExtra("dataIds");
        // With no list passed, the pager holds only the single dataId.
        if (dataIds == null) {
            dataIds = new ArrayList<>();
            dataIds.add(dataId);
        }
        vp_note_view.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return dataIds.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.item_note_view, container, false);
                NoteDataInfo note = NoteManager.getNoteDataInfoById(dataIds.get(position));
                // A note that can't be found still gets a page, only with the layout's unset
                // texts, so the page count always equals dataIds.size().
                if (note != null) {
                    ((TextView) page.findViewById(R.id.tv_view_title)).setText(CommUtils.getDateTitle(note.dataTitle, note.dataDescribe));
                    ((TextView) page.findViewById(R.id.tv_view_time)).setText(CommUtils.paserTimeToYMD(note.createTime, "yyyy-MM-dd HH:mm"));
                    ((TextView) page.findViewById(R.id.tv_view_content)).setText(Html.fromHtml(note.dataContent == null ? "" : note.dataContent));
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are built anew in instantiateItem each time, so removing the view is all
                // the cleanup a page needs.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // indexOf returns -1 when dataId is not in the given list, for example when only "dataIds"
        // was passed; Math.max turns that into the first page, 0.
        vp_note_view.setCurrentItem(Math.max(0, dataIds.indexOf(dataId)));
        try {
            // The controller needs a public constructor that takes a NoteViewFragmentActivity; any
            // reflective failure, including a missing class, lands in the catch.
            otherControllers.add((BaseController) Class.forName(getPackageName() + ".controller.NoteViewFragmentController")
                    .getConstructor(NoteViewFragmentActivity.class).newInstance(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
