package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.WheelDate;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the picker library's embedded date picker (no registry serves this class): an
 * hour wheel (0-23, a NumberPicker) that fills the given container and reports the date with
 * the chosen hour.
 */
public class DatePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker wheel;
    private final Calendar time = Calendar.getInstance();

    public DatePickerView(Context context, WheelDate.Type type, LinearLayout parent) {
        wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(23);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.removeAllViews();
        parent.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the hour of date; a null date leaves the wheel as it is. */
    public void setTime(Date date) {
        if (date != null) {
            time.setTime(date);
            wheel.setValue(time.get(Calendar.HOUR_OF_DAY));
        }
    }

    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(final OnTimeSelectListener listener) {
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                time.set(Calendar.HOUR_OF_DAY, newVal);
                listener.onTimeSelect(time.getTime());
            }
        });
    }
}
