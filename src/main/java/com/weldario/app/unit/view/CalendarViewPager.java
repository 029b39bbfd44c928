/*
 * Builds one page per month on demand, each a yyyy-MM title over a seven-column grid headed by the
 * short week-day names, Sunday first. One Calendar, selected, holds the chosen day at local
 * midnight. It starts as today and is changed by a tap on a day cell, and every page reads it to
 * mark its cell. After a tap all pages are rebuilt so only the new day stays marked, and the
 * listener, if set, gets the day's start.
 */
package com.weldario.app.unit.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.mark.common.utils.CommUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A pager of months (page 0 is January 1970), each a grid of its days under the week days. The
 * tapped day is the selected one; today is selected at first.
 */
public class CalendarViewPager extends ViewPager {

    /** Told the start of the day that was tapped. */
    public interface OnDaySelectedListener {
        void onDaySelected(long dayStart);
    }

    /**
     * 200 years of months, so the pages run from January 1970 to December 2169.
     */
    private static final int MONTHS = 12 * 200;
    /**
     * The array is indexed by the Calendar week-day constants, from SUNDAY (1) to SATURDAY (7).
     */
    private static final String[] WEEK_DAYS = DateFormatSymbols.getInstance().getShortWeekdays();

    private final Calendar selected = Calendar.getInstance();
    private OnDaySelectedListener listener;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drops the time of day but keeps today's date, so selected starts at local midnight.
        selected.set(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        selected.set(Calendar.MILLISECOND, 0);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MONTHS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = monthPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // pages are made again, so that only the selected day is marked
                return POSITION_NONE;
            }
        });
        // Opens on today's month: page = (year − 1970) × 12 + month, with months counted from 0,
        // so March 2024 gives 54 × 12 + 2 = 650.
        setCurrentItem((selected.get(Calendar.YEAR) - 1970) * 12 + selected.get(Calendar.MONTH));
    }

    /** The start (local midnight) of the selected day, in ms. */
    public long getSelectedDayTimeInMillis() {
        return selected.getTimeInMillis();
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    private View monthPage(int index) {
        final Calendar month = Calendar.getInstance();
        // Clearing zeroes the time fields, so month is the 1st at midnight and a tap can copy its
        // time straight into selected.
        month.clear();
        month.set(1970 + index / 12, index % 12, 1);
        // the grid holds the 7 week days, the blank cells before the 1st, then the days
        final int first = 7 + (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        final int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        final boolean selectedMonth = month.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) == selected.get(Calendar.MONTH);
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setTag(index);
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        title.setText(CommUtils.DateToString(month.getTime(), "yyyy-MM"));
        page.addView(title);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Header row, blanks and days, so a 31-day month starting on a Wednesday has 41
                // cells.
                return first + days;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells keep their old text and background, so both are set again for
                // every position.
                TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 12, 0, 12);
                int day = position - first + 1;
                // Header and blank cells get a day of 0 or less, so the blanks show empty text.
                cell.setText(position < 7 ? WEEK_DAYS[Calendar.SUNDAY + position] : day > 0 ? String.valueOf(day) : "");
                // Header and blank cells never match, because their day is below 1.
                boolean isSelected = selectedMonth && day == selected.get(Calendar.DAY_OF_MONTH);
                cell.setBackgroundResource(isSelected ? R.color.slate_grey : R.color.transparent);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Week-day headers and the blanks before the 1st are not days.
                if (position < first) {
                    return;
                }
                selected.setTimeInMillis(month.getTimeInMillis());
                selected.set(Calendar.DAY_OF_MONTH, position - first + 1);
                // Because getItemPosition answers POSITION_NONE, this rebuilds every page the
                // pager holds, which clears the old mark even on a neighbouring month.
                getAdapter().notifyDataSetChanged();
                if (listener != null) {
                    listener.onDaySelected(getSelectedDayTimeInMillis());
                }
            }
        });
        page.addView(grid);
        return page;
    }
}
