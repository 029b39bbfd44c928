package com.weldario.app.note.activity;

import android.os.Bundle;
import android.view.View;

import com.weldario.app.note.R;
import com.weldario.app.note.adapter.NoteRowAdapter;
import com.weldario.app.unit.view.CalendarViewPager;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.model.manager.NoteManager;
import com.weldario.mark.model.manager.NotebookManager;

import java.util.Calendar;

/**
 * The notes of the day chosen on a pager of months (today at first); a tap opens one. The app's
 * ".controller.CalendarListViewController", when it has one, joins as a plug-in and gives the
 * write button its action.
 */
public class CalendarListViewActivity extends BaseActivity {

    public View iv_template;
    public View iv_write_note;
    public CalendarViewPager cal_view_pager;
    private NoteRowAdapter rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calendar_list_view);
        iv_template = findViewById(R.id.iv_template);
        iv_write_note = findViewById(R.id.iv_write_note);
        cal_view_pager = findViewById(R.id.cal_view_pager);
        rows = new NoteRowAdapter(findViewById(android.R.id.content));
        cal_view_pager.setOnDaySelectedListener(new CalendarViewPager.OnDaySelectedListener() {
            @Override
            public void onDaySelected(long dayStart) {
                loadDay();
            }
        });
        baseController = appController("CalendarListViewController");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDay();
    }

    /** Lists the notes made from the selected day's start up to the next day's. */
    private void loadDay() {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(cal_view_pager.getSelectedDayTimeInMillis());
        end.add(Calendar.DAY_OF_MONTH, 1);
        NoteManager.asyncGetDataByCalendar(!NotebookManager.isPasswordSet(), 0, 1000,
                cal_view_pager.getSelectedDayTimeInMillis(), end.getTimeInMillis(), rows.load(String.valueOf(end.getTimeInMillis())));
    }
}
