/*
 * Opens a date picker when a touch on the birth date field ends. The dialog starts at the
 * fragment's calendar, and the picked date goes to the fragment's dateSetListener.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;

import com.solbevo.clipindia.fragments.EditProfileFragment;

import java.util.Calendar;

/**
 * Opens the date picker on the birth date field, at the date last picked (today at first).
 */
public final class DatePickerTouchListener implements View.OnTouchListener {
    public final EditProfileFragment fragment;

    public DatePickerTouchListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP opens the dialog, so one tap opens one picker rather than one per touch
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Calendar calendar = fragment.calendar;
            new DatePickerDialog(fragment.requireContext(), fragment.dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        // Returning true consumes every touch, so the field never handles touches itself.
        return true;
    }
}
