package com.brirolio.caramaps.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brirolio.caramaps.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * One line of a new spot's opening dates ("dd/MM" to "dd/MM") or hours ("HH:mm" to "HH:mm"):
 * each end opens a picker; hasBeenModify is ticked once an end is picked (only such lines are
 * kept); a new line has a button that takes it out of its layout.
 */
public class ItemOpeningDatesHours extends LinearLayout {

    public TextView fromTV;
    public TextView toTV;
    public CheckBox hasBeenModify;

    public ItemOpeningDatesHours(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        fromTV = end(context);
        toTV = end(context);
        hasBeenModify = new CheckBox(context);
        hasBeenModify.setEnabled(false);
        addView(fromTV);
        addView(toTV);
        addView(hasBeenModify);
    }

    private TextView end(Context context) {
        TextView end = new TextView(context);
        end.setTextColor(Color.GRAY);
        end.setPadding(16, 16, 16, 16);
        end.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return end;
    }

    /** Shows the line for dates or hours; a new line can be deleted from layout. */
    public void set(boolean isNew, final boolean isDates, FragmentManager fragmentManager, final LinearLayout layout) {
        String hint = getContext().getString(isDates ? R.string.opening_date_hint : R.string.opening_hour_hint);
        fromTV.setHint(hint);
        toTV.setHint(hint);
        fromTV.setOnClickListener(v -> pick(fromTV, isDates));
        toTV.setOnClickListener(v -> pick(toTV, isDates));
        if (isNew) {
            Button delete = new Button(getContext());
            delete.setText(R.string.delete);
            delete.setOnClickListener(v -> layout.removeView(this));
            addView(delete);
        }
    }

    private void pick(final TextView end, boolean isDates) {
        if (isDates) {
            new DatePickerDialog(getContext(), (picker, year, month, day) ->
                    picked(end, String.format(Locale.US, "%02d/%02d", day, month + 1)), Calendar.getInstance().get(Calendar.YEAR), 0, 1).show();
        } else {
            new TimePickerDialog(getContext(), (picker, hour, minute) ->
                    picked(end, String.format(Locale.US, "%02d:%02d", hour, minute)), 8, 0, true).show();
        }
    }

    private void picked(TextView end, String value) {
        end.setText(value);
        end.setTextColor(Color.BLACK);
        hasBeenModify.setChecked(true);
    }
}
