/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: a time picker with
 * a title bar (cancel, title, submit) over one wheel (a NumberPicker) for each of year, month and
 * day that the builder's type asks for, kept inside its date range; submit hands the chosen date to
 * the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = text(options.cancelText, options.cancelColor, options.contentSize);
        TextView title = text(options.titleText, options.titleColor, options.titleSize);
        TextView submit = text(options.submitText, options.submitColor, options.contentSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(options.context);
        row.setGravity(Gravity.CENTER);
        // Only year, month and day get a wheel here, and type entries 3 to 5 are ignored, unlike
        // Android-PickerView, whose time picker also shows hour, minute and second wheels when
        // type asks for them.
        for (int i = 0; i < 3; i++) {
            if (!options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(options.context);
            String label = options.labels[i];
            if (options.centerLabel) {
                row.addView(wheel);
                row.addView(text(label, options.titleColor, options.contentSize));
            } else {
                wheel.setFormatter(value -> value + label);
                row.addView(wheel);
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> bound());
            wheels[i] = wheel;
        }
        root.addView(row);

        Calendar date = options.date;
        wheels(0, year(options.startDate, 1900), year(options.endDate, 2100), date.get(Calendar.YEAR));
        wheels(1, 1, 12, date.get(Calendar.MONTH) + 1);
        wheels(2, 1, 31, date.get(Calendar.DAY_OF_MONTH));
        bound();

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            options.listener.onTimeSelect(chosen().getTime(), v);
            dialog.dismiss();
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        if (!options.isDialog) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    private TextView text(String text, int color, int sp) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private static int year(Calendar c, int otherwise) {
        return c == null ? otherwise : c.get(Calendar.YEAR);
    }

    private void wheels(int i, int min, int max, int value) {
        if (wheels[i] != null) {
            wheels[i].setMinValue(min);
            wheels[i].setMaxValue(max);
            wheels[i].setValue(value);
            wheels[i].setWrapSelectorWheel(options.cyclic);
        }
    }

    /** The date the wheels show; a field without a wheel keeps the builder's date. */
    private Calendar chosen() {
        Calendar c = (Calendar) options.date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int day = options.date.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 3; i++) {
            if (wheels[i] != null) {
                int value = wheels[i].getValue() - (i == 1 ? 1 : 0);
                if (i == 2) {
                    day = value;
                } else {
                    c.set(FIELDS[i], value);
                }
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    /** Keeps the month and day wheels within the range and the chosen month's length. */
    private void bound() {
        Calendar c = chosen();
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        boolean firstYear = start != null && c.get(Calendar.YEAR) == start.get(Calendar.YEAR);
        boolean lastYear = end != null && c.get(Calendar.YEAR) == end.get(Calendar.YEAR);
        wheels(1, firstYear ? start.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12,
                c.get(Calendar.MONTH) + 1);
        c = chosen();
        int month = c.get(Calendar.MONTH);
        boolean firstMonth = firstYear && month == start.get(Calendar.MONTH);
        boolean lastMonth = lastYear && month == end.get(Calendar.MONTH);
        wheels(2, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }
}
