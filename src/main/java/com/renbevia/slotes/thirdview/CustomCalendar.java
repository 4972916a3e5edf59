/*
 * The constructor settles both bounds, onCreateView copies their days into the two pickers, and
 * only a Done tap writes the picks back as new Calendar objects. Until then getFrom and getTo
 * return the constructor's bounds, and Cancel never changes them. The picker fields stay null
 * until onCreateView runs.
 */
package com.renbevia.slotes.thirdview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.renbevia.slotes.R;

import java.util.Calendar;

/**
 * Date-range dialog of the history tabs: a "from" and a "to" date. Done takes the picked days
 * (from 00:00:00 to 23:59:59, in order whichever picker holds the earlier day) and then calls the
 * done listener; getFrom and getTo give the range. Without a listener, Done and Cancel just close
 * the dialog.
 */
public class CustomCalendar extends DialogFragment {

    private Calendar from;
    private Calendar to;
    private View.OnClickListener doneOnClickListener;
    private View.OnClickListener cancelOnClickListener;
    private DatePicker fromPicker;
    private DatePicker toPicker;

    /**
     * Empty form used when Android re-creates the fragment; both bounds take the defaults.
     */
    public CustomCalendar() {
        this(null, null);
    }

    /**
     * A missing bound starts as the history screens' own default: six days ago and today.
     */
    public CustomCalendar(Calendar from, Calendar to) {
        // Example: opened on the 10th, from becomes the 4th, which makes seven days counting
        // today; both bounds keep the current time of day.
        if (from == null) {
            from = Calendar.getInstance();
            from.add(Calendar.DATE, -6);
        }
        if (to == null) {
            to = Calendar.getInstance();
        }
        this.from = from;
        this.to = to;
    }

    public void setDoneOnClickListener(View.OnClickListener listener) {
        doneOnClickListener = listener;
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelOnClickListener = listener;
    }

    public Calendar getFrom() {
        return from;
    }

    public Calendar getTo() {
        return to;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_calendar, container, false);
        fromPicker = (DatePicker) view.findViewById(R.id.custom_calendar_from);
        toPicker = (DatePicker) view.findViewById(R.id.custom_calendar_to);
        // Calendar.MONTH is 0-based like the picker's month, so it passes straight through; the
        // time of day is dropped.
        fromPicker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        toPicker.updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));

        view.findViewById(R.id.custom_calendar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is taken before the listener runs so that the listener can read it;
                // with a listener set, the dialog stays open until that listener dismisses it.
                takePickedRange();
                if (doneOnClickListener != null) {
                    doneOnClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.custom_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnClickListener != null) {
                    cancelOnClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    private void takePickedRange() {
        Calendar first = pickedDay(fromPicker);
        Calendar second = pickedDay(toPicker);
        // Example: from picker on the 20th and to picker on the 12th give from the 12th 00:00:00
        // and to the 20th 23:59:59.
        if (first.after(second)) {
            Calendar earlier = second;
            second = first;
            first = earlier;
        }
        // Only the later day gets an end-of-day time, so a single-day pick still spans that whole
        // day.
        second.set(Calendar.HOUR_OF_DAY, 23);
        second.set(Calendar.MINUTE, 59);
        second.set(Calendar.SECOND, 59);
        from = first;
        to = second;
    }

    private static Calendar pickedDay(DatePicker picker) {
        Calendar day = Calendar.getInstance();
        // Clearing first leaves milliseconds and the other fields at zero, so the day starts
        // exactly at midnight.
        day.clear();
        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        return day;
    }
}
