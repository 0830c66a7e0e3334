/*
 * Replacement for the date picker pop-up window of the brucetoo pickview library (not served):
 * only the members the app calls, written from its callers. A bar with cancel and confirm over a
 * day, a month and a year wheel (NumberPickers), the day wheel holding the days of the month and
 * year chosen; confirm hands the date to the listener.
 */
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

    /** The date picked: year, month (1 to 12), day, and the same as "yyyy-MM-dd". */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String confirm = "OK";
        private String cancel = "Cancel";
        private int textSize = 16;
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.GRAY;
        private int minYear = 1900;
        private int maxYear = 2100;
        private boolean dayMonthYear;
        private String chosen;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String text) {
            confirm = text;
            return this;
        }

        public Builder textCancel(String text) {
            cancel = text;
            return this;
        }

        public Builder btnTextSize(int size) {
            textSize = size;
            return this;
        }

        /** The wheels' text size: NumberPicker keeps the platform's. */
        public Builder viewTextSize(int size) {
            // The size passed in is dropped here, while the library's builder applies it to the
            // text of its wheels.
            return this;
        }

        public Builder colorCancel(int color) {
            colorCancel = color;
            return this;
        }

        public Builder colorConfirm(int color) {
            colorConfirm = color;
            return this;
        }

        public Builder minYear(int year) {
            minYear = year;
            return this;
        }

        public Builder maxYear(int year) {
            maxYear = year;
            return this;
        }

        /** The wheels in the order day, month, year (else year, month, day). */
        public Builder showDayMonthYear(boolean show) {
            dayMonthYear = show;
            return this;
        }

        /** The date shown first, as "yyyy-MM-dd". */
        public Builder dateChose(String date) {
            chosen = date;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private DatePickerPopWin(Builder b) {
        super(b.context);
        NumberPicker year = wheel(b.context, b.minYear, b.maxYear);
        NumberPicker month = wheel(b.context, 1, 12);
        NumberPicker day = wheel(b.context, 1, 31);
        NumberPicker.OnValueChangeListener fitDays = (picker, before, after) -> day.setMaxValue(
                new GregorianCalendar(year.getValue(), month.getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        String[] parts = b.chosen == null ? new String[0] : b.chosen.split("-");
        if (parts.length == 3) {
            year.setValue(Integer.parseInt(parts[0]));
            month.setValue(Integer.parseInt(parts[1]));
            day.setValue(Integer.parseInt(parts[2]));
        }
        fitDays.onValueChange(month, 0, month.getValue());
        Button cancel = button(b.context, b.cancel, b.textSize, b.colorCancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = button(b.context, b.confirm, b.textSize, b.colorConfirm);
        confirm.setOnClickListener(v -> {
            dismiss();
            b.listener.onDatePickCompleted(year.getValue(), month.getValue(), day.getValue(),
                    String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
        });
        LinearLayout bar = new LinearLayout(b.context);
        bar.addView(cancel);
        bar.addView(confirm);
        LinearLayout wheels = new LinearLayout(b.context);
        for (NumberPicker picker : b.dayMonthYear ? new NumberPicker[]{day, month, year} : new NumberPicker[]{year, month, day}) {
            wheels.addView(picker);
        }
        LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar);
        content.addView(wheels);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    private static NumberPicker wheel(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    private static Button button(Context context, String text, int size, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(size);
        button.setTextColor(color);
        return button;
    }

    /** Shows the window at the bottom of the activity. */
    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
